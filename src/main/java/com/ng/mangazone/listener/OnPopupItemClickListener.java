/*
 * Told which entry of a popup menu was tapped: its index and its item.
 */
package com.ng.mangazone.listener;

import com.ng.mangazone.bean.PopupMenuItem;

public interface OnPopupItemClickListener {
	void onItemClick(int position, PopupMenuItem item);
}
