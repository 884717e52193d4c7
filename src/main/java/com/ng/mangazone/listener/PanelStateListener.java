package com.ng.mangazone.listener;

/** The screen whose drag panel sits over its fragments' lists. */
public interface PanelStateListener {
	/** atTop: the list is at its top, so a drag down may open the panel. */
	void setListAtTop(boolean atTop);

	void setDragEnabled(boolean enabled);
}
