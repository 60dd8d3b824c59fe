package com.lordavia.pickerview.listener;

/**
 * Item Selected listener.
 */
public interface OnItemSelectedListener {
	/** 
	 * on Select
	 * @param index
	 * the item's index
	 */
	void onItemSelected(int index);
}
