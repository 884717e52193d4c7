package com.ng.mangazone.bean.read;

/**
 * A block of the chapter list's jump grid: the first and last position it covers, and whether it
 * is the block in view.
 */
public class JumpSectionBean {

	private int startPos;
	private int endPos;
	private boolean select;

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
