/*
 * Paints a filled speech-bubble shape: a rounded rectangle with a triangular arrow on one side. A
 * Builder collects the rect, sizes, colour, arrow side and centring flag, and build hands it to
 * the private constructor. On each draw the shared Path is cleared and rebuilt by the method for
 * the chosen side, then filled with one anti-aliased Paint whose colour is set once at
 * construction. The shape is laid out from the stored rect, not from the drawable's bounds, so
 * setBounds does not move or resize it.
 */
package com.ng.mangazone.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class BubbleDrawable extends Drawable{
	private final static String TAG = BubbleDrawable.class.getSimpleName();

	public static enum ArrowDirection {
		LEFT(0), TOP(1), RIGHT(2), BOTTOM(3);
		private int value;

		private ArrowDirection(int value) {
			this.value = value;
		}

		private int getIntValue() {
			return this.value;
		}

		public static ArrowDirection getDefault() {
			return LEFT;
		}

		/**
		 * Maps a stored int back to a side by scanning all four values; any unmatched number, such
		 * as 7, falls back to LEFT.
		 */
		public static ArrowDirection fromIntValue(int value) {
			for (ArrowDirection direction : ArrowDirection.values()) {
				if (value == direction.getIntValue()) {
					return direction;
				}
			}
			return getDefault();
		}
	}

	/**
	 * The whole area of the bubble, arrow included; it is the Builder's RectF object itself, so
	 * changing that object later changes the next draw.
	 */
	private RectF mRect;

	private float arrowWidth;

	private float arrowHeight;

	private float cornerRadius;

	/**
	 * Distance to the first corner of the arrow's base, measured from rect.top for LEFT and RIGHT
	 * arrows or from rect.left for TOP and BOTTOM; autoCenter replaces it on each draw.
	 */
	private float arrowPosition;

	private int color;

	private ArrowDirection arrowDirection;

	private boolean autoCenter;

	private Path path = new Path();

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private BubbleDrawable(Builder builder) {
		this.mRect = builder.rect;
		this.cornerRadius = builder.cornerRadius;
		this.arrowWidth = builder.arrowWidth;
		this.arrowHeight = builder.arrowHeight;
		this.arrowPosition = builder.arrowPosition;
		this.color = builder.color;
		mPaint.setColor(color);
		this.arrowDirection = builder.arrowDirection;
		this.autoCenter = builder.autoCenter;
	}

	@Override
	public void draw(Canvas canvas) {

		// Without this reset the path would keep the previous outlines, and each draw would add
		// another copy of the shape.
		path.reset();
		buildArrowPath(arrowDirection, path);
		canvas.drawPath(path, mPaint);

	}

	@Override
	public void setAlpha(int alpha) {
		// Replaces the alpha of the Builder's colour, since both live on the same Paint.
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reports TRANSLUCENT whatever the colour, which holds because the corners and the area
		// beside the arrow stay unpainted.
		return PixelFormat.TRANSLUCENT;
	}

	private void buildArrowPath(ArrowDirection arrowDirection, Path path) {

		// A null direction, which the Builder accepts, makes this switch throw
		// NullPointerException.
		switch (arrowDirection) {
		case LEFT:
			setUpLeftPath(mRect, path);
			break;

		case TOP:
			setUpTopPath(mRect, path);
			break;

		case RIGHT:
			setUpRightPath(mRect, path);
			break;

		case BOTTOM:
			setUpBottomPath(mRect, path);
			break;
		}

	}

	private void setUpLeftPath(RectF rect, Path path) {

		// This overwrites the stored arrowPosition, so the Builder's value is lost when autoCenter
		// is on. Centring uses arrowHeight, the arrow's vertical extent: a rect 100 tall with
		// arrowHeight 25 gives 37.5.
		if (autoCenter) {
			arrowPosition = (rect.bottom - rect.top - arrowHeight) / 2;
		}

		// The arrow takes the strip from rect.left to rect.left + arrowWidth, and the body starts
		// to the right of it.
		path.moveTo(rect.left + arrowWidth + cornerRadius, rect.top);
		path.lineTo(rect.width() - cornerRadius, rect.top);
		Log.i(TAG,
				"====setUpLeftPath========" + (rect.width() - cornerRadius)
						+ "======= : " + (rect.right - cornerRadius));
		// Each corner arc is a quarter of an oval cornerRadius across, so the visible radius is
		// half of cornerRadius, 10 for the default 20. arcTo draws a straight joining segment from
		// the current point to the arc's start. Angles are degrees clockwise from the positive x
		// axis, so 270 is the top.
		path.arcTo(
				new RectF(rect.right - cornerRadius, rect.top, rect.right,
						rect.top + cornerRadius), 270, 90);
		path.lineTo(rect.right, rect.bottom - cornerRadius);
		path.arcTo(new RectF(rect.right - cornerRadius, rect.bottom
				- cornerRadius, rect.right, rect.bottom), 0, 90);
		path.lineTo(rect.left + arrowWidth + cornerRadius, rect.bottom);
		path.arcTo(new RectF(rect.left + arrowWidth,
				rect.bottom - cornerRadius, rect.left + arrowWidth
						+ cornerRadius, rect.bottom), 90, 90);
		// As in the right-arrow path, arrowPosition is an offset from rect.top.
		path.lineTo(rect.left + arrowWidth, rect.top + arrowPosition + arrowHeight);
		// Tip of the arrow: on rect.left, halfway down the arrow's base.
		path.lineTo(rect.left, rect.top + arrowPosition + arrowHeight / 2);
		path.lineTo(rect.left + arrowWidth, rect.top + arrowPosition);
		path.lineTo(rect.left + arrowWidth,
				rect.top + cornerRadius);
		path.arcTo(new RectF(rect.left
				+ arrowWidth, rect.top, rect.left + arrowWidth
				+ cornerRadius, rect.top + cornerRadius), 180, 90);
		path.close();
	}

	private void setUpTopPath(RectF rect, Path path) {
		
		// Centres across the width: a rect 200 wide with arrowWidth 25 gives 87.5.
		if(autoCenter){
			arrowPosition = (rect.right - rect.left - arrowWidth )/2;
		}
		
		// The min keeps the start point from passing the arrow's base when the arrow sits near the
		// left corner; arrowPosition 10 with radius 20 starts at rect.left + 10. The body's top
		// edge is rect.top + arrowHeight, and the arrow apex reaches rect.top.
		path.moveTo(rect.left + Math.min(cornerRadius, arrowPosition), rect.top + arrowHeight);
		path.lineTo(rect.left + arrowPosition, rect.top
				+ arrowHeight);
		path.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.top);
		path.lineTo(rect.left + arrowPosition + arrowWidth, rect.top
				+ arrowHeight);
		
		// TOP RIGHT
		path.lineTo(rect.right - cornerRadius, rect.top
				+ arrowHeight);
		path.arcTo(new RectF(rect.right - cornerRadius, rect.top
				+ arrowHeight, rect.right, rect.top + arrowHeight
				+ cornerRadius), 270, 90);
		
		// BOTTOM RIGHT
		path.lineTo(rect.right, rect.bottom - cornerRadius);
		path.arcTo(new RectF(rect.right - cornerRadius, rect.bottom
				- cornerRadius, rect.right, rect.bottom), 0, 90);
		
		// BOTTOM LEFT
		path.lineTo(rect.left + cornerRadius, rect.bottom);
		path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius,
				rect.left + cornerRadius, rect.bottom), 90, 90);
		
		// TOP LEFT
		path.lineTo(rect.left, rect.top + arrowHeight
				+ cornerRadius);
		path.arcTo(new RectF(rect.left, rect.top + arrowHeight, rect.left
				+ cornerRadius, rect.top + arrowHeight + cornerRadius), 180, 90);
		path.close();

	}

	private void setUpRightPath(RectF rect, Path path) {
		
		if(autoCenter){
			arrowPosition = (rect.bottom - rect.top - arrowHeight )/2;
		}
		// The body runs from rect.left to rect.right - arrowWidth, and the tip touches rect.right.
		path.moveTo(rect.left + cornerRadius, rect.top);
		path.lineTo(rect.right - cornerRadius
				- arrowWidth, rect.top);
		path.arcTo(new RectF(rect.right - arrowWidth - cornerRadius,
				rect.top, rect.right - arrowWidth,
				rect.top + cornerRadius), 270, 90);
		path.lineTo(rect.right - arrowWidth, rect.top
				+ arrowPosition);
		path.lineTo(rect.right, rect.top + arrowPosition + arrowHeight / 2);
		path.lineTo(rect.right - arrowWidth, rect.top
				+ arrowPosition + arrowHeight);
		path.lineTo(rect.right - arrowWidth,
				rect.bottom - cornerRadius);
		path.arcTo(new RectF(rect.right - arrowWidth
				- cornerRadius, rect.bottom - cornerRadius, rect.right
				- arrowWidth, rect.bottom), 0, 90);
		path.lineTo(rect.right - arrowWidth - cornerRadius,
				rect.bottom);
		path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius,
				rect.left + cornerRadius, rect.bottom), 90, 90);
		path.lineTo(rect.left, rect.top + cornerRadius);
		path.arcTo(new RectF(rect.left, rect.top, rect.left
				+ cornerRadius, rect.top + cornerRadius), 180, 90);
		path.close();
	}

	private void setUpBottomPath(RectF rect, Path path) {
		if(autoCenter){
			arrowPosition = (rect.right - rect.left - arrowWidth )/2;
		}
		path.moveTo(rect.left + cornerRadius, rect.top);
		path.lineTo(rect.right - cornerRadius, rect.top);
		path.arcTo(new RectF(rect.right - cornerRadius, rect.top,
				rect.right, rect.top + cornerRadius), 270, 90);
		// The body ends arrowHeight above rect.bottom, leaving that band for the arrow.
		path.lineTo(rect.right, rect.bottom - arrowHeight
				- cornerRadius);
		path.arcTo(new RectF(rect.right - cornerRadius, rect.bottom
				- arrowHeight - cornerRadius, rect.right, rect.bottom
				- arrowHeight), 0, 90);
		// The bottom edge is walked right to left, so the arrow's far base corner comes first and
		// its apex sits on rect.bottom.
		path.lineTo(rect.left + arrowPosition + arrowWidth, rect.bottom
				- arrowHeight);
		path.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.bottom);
		path.lineTo(rect.left + arrowPosition, rect.bottom
				- arrowHeight);
		path.lineTo(rect.left + cornerRadius, rect.bottom
				- arrowHeight);
		path.arcTo(new RectF(rect.left, rect.bottom - arrowHeight
				- cornerRadius, rect.left + cornerRadius, rect.bottom
				- arrowHeight), 90, 90);
		path.lineTo(rect.left, rect.top + cornerRadius);
		path.arcTo(new RectF(rect.left, rect.top, rect.left
				+ cornerRadius, rect.top + cornerRadius), 180, 90);
		path.close();

	}

	public static class Builder {
		/**
		 * These defaults are public, static and not final, so assigning one changes the starting
		 * value of every Builder created afterwards, but not of those already made.
		 */
		public static float DEFAULT_ARROW_WIDTH = 25f;
		public static float DEFAULT_ARROW_HEIGHT = 25f;
		public static float DEFAULT_CORNER_RADIUS = 20f;
		public static float DEFAULT_ARROW_POSITION = 50f;
		public static int DEFAULT_COLOR = Color.parseColor("#848484");

		private RectF rect;
		private float arrowWidth = DEFAULT_ARROW_WIDTH;
		private float arrowHeight = DEFAULT_ARROW_HEIGHT;
		private float cornerRadius = DEFAULT_CORNER_RADIUS;
		private float arrowPosition = DEFAULT_ARROW_POSITION;
		private int color = DEFAULT_COLOR;
		/**
		 * Off by default, so the arrow sits at arrowPosition, which is 50 unless set.
		 */
		private boolean autoCenter;
		private ArrowDirection arrowDirection = ArrowDirection.LEFT;

		public Builder setRect(RectF rect) {
			this.rect = rect;
			return this;
		}

		public Builder setArrowWidth(float arrowWidth) {
			this.arrowWidth = arrowWidth;
			return this;
		}

		public Builder setArrowHeight(float arrowHeight) {
			this.arrowHeight = arrowHeight;
			return this;
		}

		public Builder setCornerRadius(float cornerRadius) {
			this.cornerRadius = cornerRadius;
			return this;
		}

		public Builder setArrowPosition(float arrowPosition) {
			this.arrowPosition = arrowPosition;
			return this;
		}

		public Builder setColor(int color) {
			this.color = color;
			return this;
		}

		public Builder setArrowDirection(ArrowDirection arrowDirection) {
			this.arrowDirection = arrowDirection;
			return this;
		}

		public Builder setAutoCenter(boolean autoCenter) {
			this.autoCenter = autoCenter;
			return this;
		}

		public BubbleDrawable build() {

			// Only the rect is checked; sizes, colour and direction pass through without
			// validation.
			if (rect == null) {
				throw new IllegalArgumentException(
						"BubbleDrawable RectF can not be null");
			}

			return new BubbleDrawable(this);
		}
	}
}
