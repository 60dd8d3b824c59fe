/*
 * Names the preference keys that record whether the user has rated the app, how many more skips
 * remain, and whether the rating prompt is hidden.
 */
package com.lordavia.timerhelper.constant;

public final class PreferenceKey {
    public static final String KEY_IS_COMMENTED = "KEY_IS_COMMENTED";//是否已经评论

    public static final String KEY_REMAIN_NO_COMMENT_COUNT = "KEY_REMAIN_NO_COMMENT_COUNT";//剩余不评论的次数
    public static final String KEY_HIDE_GOTO_COMMENT_DLG = "KEY_HIDE_GOTO_COMMENT_DLG";//是否隐藏去评论弹出框
}
