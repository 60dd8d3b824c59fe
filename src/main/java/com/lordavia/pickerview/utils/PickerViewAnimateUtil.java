/*
 * Maps a picker's gravity to its slide animation resource.
 */
package com.lordavia.pickerview.utils;

import android.view.Gravity;

import com.lordavia.pickerview.R;

/**
 * 动画工具类
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取PickerView的进入或退出动画
     * @param gravity 位置
     * @param isInAnim 是否是进入
     * @return 动画资源id，没有时为INVALID
     */
    public static int getAnimationResource(int gravity, boolean isInAnim) {
        int resId = INVALID;
        // Only Gravity.BOTTOM has animations, sliding in or out at the bottom; any other gravity
        // returns INVALID (-1).
        switch (gravity) {
            case Gravity.BOTTOM:
                resId = isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return resId;
    }
}
