/*
 * Maps wheel positions to consecutive integers and back by their offset from minValue, so position
 * 0 is minValue and both bounds are items.
 */
package com.lordavia.pickerview.adapter;

/**
 * The whole numbers from minValue to maxValue, as wheel items.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted, so 0 to 59 gives 60 items.
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return minValue + index;
    }

    @Override
    public int indexOf(Integer o) {
        return o - minValue;
    }
}
