package com.ng.mangazone.bean;

/** One line of a PopupListMenu: its text, its colour (0 for the default) and the object it stands for. */
public class PopupMenuItem {

	private String content;
	private int textColor;
	private Object object;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
