package com.ng.mangazone.j;

/**
 * A form of EmailOperActivity asks for another: EmailOperActivity.TYPE_LOGIN, TYPE_UPDATE,
 * TYPE_FORGET or TYPE_REGISTER.
 */
public interface OnTypeChangeListener {

	void onTypeChanged(int type);
}
