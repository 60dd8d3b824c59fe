/*
 * Callback taking one object, invoked when a picker is dismissed.
 */
package com.lordavia.pickerview.listener;

/**
 * dismiss监听器
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
