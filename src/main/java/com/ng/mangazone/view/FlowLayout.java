package com.ng.mangazone.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ng.mangazone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out left to right and starts a new line when the next child's width plus margins
 * would pass the parent width. mGravity places the block of lines in the parent, and each child's
 * own gravity places it within its line.
 */
@TargetApi(14)
public class FlowLayout extends ViewGroup {
	private int mGravity;

	/**
	 * The four lists are parallel: index i in each describes line i. They are rebuilt on every
	 * onLayout.
	 */
	private final List<List<View>> lineViews;
	private final List<Integer> lineHeights;
	private final List<Integer> lineOffsets;
	private final List<Integer> lineWidths;

	public FlowLayout(Context context) {
		super(context);

		mGravity = Gravity.TOP | (supportsRtlGravity() ? Gravity.START : Gravity.LEFT);

		lineViews = new ArrayList<List<View>>();
		lineHeights = new ArrayList<Integer>();
		lineOffsets = new ArrayList<Integer>();
		lineWidths = new ArrayList<Integer>();
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mGravity = Gravity.TOP | (supportsRtlGravity() ? Gravity.START : Gravity.LEFT);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
		// The default is -1, and only positive values are applied, so an unset or zero attribute
		// keeps TOP with START (or LEFT).
		final int gravity = a.getInt(R.styleable.FlowLayout_android_gravity, -1);
		if (gravity > 0) {
			setGravity(gravity);
		}
		a.recycle();

		lineViews = new ArrayList<List<View>>();
		lineHeights = new ArrayList<Integer>();
		lineOffsets = new ArrayList<Integer>();
		lineWidths = new ArrayList<Integer>();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// clear views from last layout
		lineViews.clear();
		lineHeights.clear();
		lineOffsets.clear();
		lineWidths.clear();

		// variable that is used for caching current line.
		List<View> lineViewList;

		// parent's width
		int parentWidth = getWidth();
		int parentHeight = getHeight();
		// the total height of all lines
		int usedHeight = 0;
		// width and height for a child view
		int width;
		int height;

		// line width and line height of the current line
		int lineWidth = 0;
		int lineHeight = 0;

		lineViewList = new ArrayList<View>();
		// the factor that is used for calculating line offset
		// if gravity is left, offset = 0
		// if gravity is center, offset = 0.5 * diff
		// if gravity is right, offset = 1.0 * diff
		float offsetFactor;
		// only the axis bits are checked, so START and END act as LEFT and RIGHT
		int horizontalGravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		switch (horizontalGravity) {
		case Gravity.LEFT:
			offsetFactor = 0.f;
			break;
		case Gravity.CENTER_HORIZONTAL:
			offsetFactor = 0.5f;
			break;
		case Gravity.RIGHT:
			offsetFactor = 1.0f;
			break;
		default:
			offsetFactor = 0.f;
			break;
		}
		
		for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == GONE) {
				continue;
			}

			LayoutParams p = (LayoutParams) v.getLayoutParams();

			width = v.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			height = v.getMeasuredHeight() + p.topMargin + p.bottomMargin;

			// If the first child alone is wider than the parent, an empty line with height 0 is
			// recorded before it. It adds no height.
			if (lineWidth + width > parentWidth) {
				// add line and update usedHeight and lineWidth
				lineHeights.add(lineHeight);
				lineViews.add(lineViewList);
				// Offset example: parentWidth 300, lineWidth 200, centered gives 0.5 * 100 = 50.
				lineOffsets.add((int) (offsetFactor * (parentWidth - lineWidth)));
				lineWidths.add(lineWidth);
				usedHeight += lineHeight;

				lineHeight = 0;
				lineWidth = 0;

				lineViewList = new ArrayList<View>();
			}

			// update line information
			lineWidth += width;
			lineHeight = Math.max(lineHeight, height);
			lineViewList.add(v);
		}
		// add the last line
		lineHeights.add(lineHeight);
		lineViews.add(lineViewList);
		lineOffsets.add((int) (offsetFactor * (parentWidth - lineWidth)));
		lineWidths.add(lineWidth);
		usedHeight += lineHeight;

		// layout children by its offset type
		int verticalOffset = 0;
		// Other vertical values leave the offset at 0. When the lines are taller than the parent,
		// BOTTOM and CENTER_VERTICAL give a negative offset and shift the lines up.
		switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			verticalOffset = 0;
			break;
		case Gravity.BOTTOM:
			verticalOffset = parentHeight - usedHeight;
			break;
		case Gravity.CENTER_VERTICAL:
			// Example: parentHeight 500, usedHeight 300 gives 100.
			verticalOffset = (parentHeight - usedHeight) / 2;
			break;
		}
		int currentTop = 0;
		int currentLeft = 0;
		for (int i = 0, lineCount = lineViews.size(); i < lineCount; i++) {
			// for each line
			lineHeight = lineHeights.get(i);
			lineWidth = lineWidths.get(i);
			lineViewList = lineViews.get(i);
			currentLeft = lineOffsets.get(i);
			for (int j = 0, viewCount = lineViewList.size(); j < viewCount; j++) {
				View v = lineViewList.get(j);
				if (v.getVisibility() == GONE) {
					continue;
				}

				LayoutParams lp = (LayoutParams) v.getLayoutParams();
				// Children with a MATCH_PARENT height are measured again here, because the line
				// height is only known after the lines are built. Width is bounded by the whole
				// line's width.
				if (lp.height == LayoutParams.MATCH_PARENT) {
					// if the height is fill_parent, it can only stretch to line
					// height
					int widthSpec;
					if (lp.width == LayoutParams.MATCH_PARENT) {
						widthSpec = MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.EXACTLY);
					} else if (lp.width >= 0) {
						widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
					} else {
						widthSpec = MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST);
					}
					v.measure(widthSpec, MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin,
							MeasureSpec.EXACTLY));
				}
				height = v.getMeasuredHeight();
				width = v.getMeasuredWidth();

				int childTopOffset = 0;
				// A child gravity of -1 (unset) is not vertical, so the child stays at the line
				// top. The switch matches exact values only, so a combination such as BOTTOM|LEFT
				// also stays at the top.
				if (Gravity.isVertical(lp.gravity)) {
					// take care of child's top and bottom margin
					switch (lp.gravity) {
					case Gravity.TOP:
						break;
					case Gravity.BOTTOM:
						// Example: lineHeight 60, child height 40, margins 0 gives 20.
						childTopOffset = lineHeight - height - lp.topMargin - lp.bottomMargin;
						break;
					case Gravity.CENTER_VERTICAL:
					case Gravity.CENTER:
						childTopOffset = (lineHeight - height - lp.topMargin - lp.bottomMargin) / 2;
						break;
					}
				}
				// currentTop is the sum of the heights of earlier lines. The block's
				// verticalOffset is added to every child.
				v.layout(currentLeft + lp.leftMargin, currentTop + lp.topMargin + childTopOffset + verticalOffset,
						currentLeft + width + lp.leftMargin, currentTop + childTopOffset + height + lp.topMargin
								+ verticalOffset);
				currentLeft += width + lp.leftMargin + lp.rightMargin;
			}
			currentTop += lineHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This sets a provisional size that setMeasuredDimension below replaces.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int maxChildWidth = 0;
		int maxChildHeight = 0;

		int lineWidth = 0;
		int lineHeight = 0;

		for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() == GONE) {
				// A trailing GONE child must still close the last line, or that line's width and
				// height would be left out.
				if (i == childCount - 1) {
					maxChildWidth = Math.max(maxChildWidth, lineWidth);
					maxChildHeight += lineHeight;
				}
				continue;
			}

			LayoutParams lp = (LayoutParams) childView.getLayoutParams();

			int childWidthMeasureSpec;
			int childHeightMeasureSpec;

			if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - (lp.leftMargin + lp.rightMargin),
						MeasureSpec.EXACTLY);
			} else if (lp.width >= 0) {
				// exact
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else {
				// wrap content
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
			}

			// MATCH_PARENT heights are measured as AT_MOST here and stretched to the line height
			// in onLayout.
			if (lp.height >= 0) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				// wrap content or match parent
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
			}

			childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

			int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

			// This wrap rule has to match the one in onLayout, or the measured height will not
			// match the lines that are laid out.
			if (lineWidth + childWidth > widthSize) {
				maxChildWidth = Math.max(maxChildWidth, lineWidth);
				maxChildHeight += lineHeight;
				lineWidth = childWidth;
				// a new line starts with its own height
				lineHeight = Math.max(0, childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}

			// The last visible child closes the final line.
			if (i == childCount - 1) {
				maxChildWidth = Math.max(maxChildWidth, lineWidth);
				maxChildHeight += lineHeight;
			}
		}

		// With no visible children, a dimension that is not EXACTLY comes out as 0.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : maxChildWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : maxChildHeight);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Sets the gravity of the layout, adding a default horizontal and vertical
	 * gravity where the given value has none.
	 */
	@TargetApi(14)
	public void setGravity(int gravity) {
		if (mGravity != gravity) {
			// Make sure there's a horizontal gravity
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
				// Example: setGravity(Gravity.BOTTOM) is stored as BOTTOM | START.
				gravity |= supportsRtlGravity() ? Gravity.START : Gravity.LEFT;
			}
			// and vertical gravity
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}
			mGravity = gravity;
			requestLayout();
		}
	}

	/**
	 * Whether or not the platform supports the gravity values
	 * <code>Gravity.START</code> and <code>Gravity.END</code>
	 */
	public static boolean supportsRtlGravity() {
		// START and END exist as Gravity constants from API 14.
		return Build.VERSION.SDK_INT >= 14;
	}

	/**
	 * Per-child layout information associated with FlowLayout.
	 */
	public static class LayoutParams extends MarginLayoutParams {

		/**
		 * The gravity to apply with the view to which these layout parameters
		 * are associated.
		 * 
		 * @see android.view.Gravity
		 * @see #LayoutParams(android.content.Context, android.util.AttributeSet)
		 */
		public int gravity = -1;

		/**
		 * Creates a new set of layout parameters. The values are extracted from
		 * the supplied attributes set and context, including the gravity to
		 * apply to the child.
		 * 
		 * @param c
		 *            the application environment
		 * @param attrs
		 *            the set of attributes from which to extract the layout
		 *            parameters' values
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
			// It is -1 when unset, which onLayout treats as top-aligned.
			gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
			a.recycle();
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}
	}
}
