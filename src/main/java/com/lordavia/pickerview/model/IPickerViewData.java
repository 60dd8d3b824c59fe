/*
 * Items implement this to give the text a picker shows.
 */
package com.lordavia.pickerview.model;

public interface IPickerViewData {

    /**
     * 转换成String
     */
    String getPickerViewText();
}
