/*
 * Wraps a PopupWindow whose content, size and focus come from a PopupBuilder. Width and height
 * default to wrap-content and focus defaults to on. The builder's values are copied into the
 * window once, in the constructor, so changing the builder after create does not alter a popup
 * already made. The show methods return the same instance for chaining, and isPopupShowing and
 * onDismiss act on that one window.
 */
package com.ng.mangazone.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window over a screen, made by its PopupBuilder: the content view, its size and whether
 * it takes focus (the builder's setView/setContentView and create/build are the same steps).
 */
public class BasePopup {

	private final PopupWindow window;

	private BasePopup(PopupBuilder builder) {
		window = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
		// A transparent background gives the window a background without drawing over the content.
		// Outside-touchable lets the popup receive touches outside its bounds.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public BasePopup showBelow(View anchor, int x, int y) {
		// x and y are offsets from the anchor's bottom-left corner.
		window.showAsDropDown(anchor, x, y);
		return this;
	}

	public BasePopup showAt(View parent, int gravity, int x, int y) {
		// gravity places the popup in the parent's window, and x and y shift it from there.
		window.showAtLocation(parent, gravity, x, y);
		return this;
	}

	public BasePopup showAtLocation(View parent, int gravity, int x, int y) {
		return showAt(parent, gravity, x, y);
	}

	public boolean isPopupShowing() {
		return window.isShowing();
	}

	/** Closes the popup. */
	public void onDismiss() {
		window.dismiss();
	}

	public static class PopupBuilder {

		private final Context context;
		private View view;
		private int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
		private boolean focusable = true;

		public PopupBuilder(Context context) {
			this.context = context;
		}

		public PopupBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public PopupBuilder setContentView(View view) {
			return setView(view);
		}

		public PopupBuilder setFocusable(boolean focusable) {
			this.focusable = focusable;
			return this;
		}

		/**
		 * Takes pixel sizes or the LayoutParams constants such as MATCH_PARENT.
		 */
		public PopupBuilder setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public BasePopup create() {
			return new BasePopup(this);
		}

		public BasePopup build() {
			return create();
		}
	}
}
