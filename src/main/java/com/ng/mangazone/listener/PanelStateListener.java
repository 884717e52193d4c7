package com.ng.mangazone.listener;

/** The screen whose drag panel sits over its fragments' lists. */
public interface PanelStateListener {
	/** enabled: the list is at its top, so a drag down may open the panel. */
	void setPanelExpanded(boolean enabled);

	void setDragEnabled(boolean enabled);
}
