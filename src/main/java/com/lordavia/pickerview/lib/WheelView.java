/*
 * Shows an adapter's items on the platform's NumberPicker by turning each item into a label and
 * using the item positions 0 to count−1 as the picker's values. The picker value, the current item
 * and the index sent to the listener are therefore the same position. A label is the item's picker
 * text when the item implements IPickerViewData, and its String.valueOf otherwise.
 */
package com.lordavia.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.lordavia.pickerview.adapter.WheelAdapter;
import com.lordavia.pickerview.listener.OnItemSelectedListener;
import com.lordavia.pickerview.model.IPickerViewData;

/**
 * A wheel of the items of a WheelAdapter, turned by the platform's NumberPicker.
 */
public class WheelView extends NumberPicker {
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wheel is turned, not typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onItemSelectedListener != null) {
                    // newVal is an item position, because setAdapter sets the minimum value to 0.
                    onItemSelectedListener.onItemSelected(newVal);
                }
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            Object item = adapter.getItem(i);
            items[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // Clearing the old labels before changing the range keeps NumberPicker from indexing the
        // previous, possibly shorter, label array with the new values.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int currentItem) {
        setValue(currentItem);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
