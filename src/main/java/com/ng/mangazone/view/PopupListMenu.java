/*
 * Wraps a PopupWindow holding a ListView that is set up through chained setters and shown with
 * showAsDropDown. Tapping a row passes its position and the PopupMenuItem from the list given to
 * setItems to the item listener, then closes the popup. However the popup closes, the activity
 * window's alpha goes back to 1 and the dismiss listener is then called. Dimming to 0.7 happens
 * only in showAsDropDown after setDimBackground(true), and the animation settings are stored and
 * applied only at the next show.
 */
package com.ng.mangazone.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ng.mangazone.bean.PopupMenuItem;
import com.ng.mangazone.listener.OnPopupItemClickListener;
import com.ng.mangazone.util.UiUtils;

import java.util.ArrayList;

/**
 * A list of text lines in a popup under a view (the reader's chapter menu); the setters chain.
 * A picked line is handed to the item listener; the popup dims the screen behind it if asked.
 */
public class PopupListMenu {

	private final Activity activity;
	private final PopupWindow popup;
	private final ListView listView;
	/**
	 * The list given to setItems replaces this one by reference, and the click handler indexes
	 * that same list.
	 */
	private ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
	private boolean dimBackground;
	/**
	 * Read only in showAsDropDown; when false the popup shows with animation style 0, which is no
	 * animation.
	 */
	private boolean animationEnabled;
	private int animationStyle;
	private OnPopupItemClickListener itemClickListener;
	private PopupWindow.OnDismissListener dismissListener;

	public PopupListMenu(Activity activity) {
		this.activity = activity;
		listView = new ListView(activity);
		popup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Runs on every dismissal, so the dim from showAsDropDown is always undone; when no dim
		// was set, alpha is simply set to 1 again.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dim(1f);
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null) {
					// The item listener runs before dismiss, so it fires before the dismiss
					// listener.
					itemClickListener.onItemClick(position, items.get(position));
				}
				popup.dismiss();
			}
		});
	}

	public PopupListMenu setHeight(int height) {
		popup.setHeight(height);
		return this;
	}

	public PopupListMenu setWidth(int width) {
		popup.setWidth(width);
		return this;
	}

	public PopupListMenu setDimBackground(boolean dim) {
		dimBackground = dim;
		return this;
	}

	public PopupListMenu setAnimationEnabled(boolean enabled) {
		animationEnabled = enabled;
		return this;
	}

	public PopupListMenu setAnimationStyle(int style) {
		animationStyle = style;
		return this;
	}

	public PopupListMenu setFocusable(boolean focusable) {
		popup.setFocusable(focusable);
		return this;
	}

	public PopupListMenu setOutsideTouchable(boolean touchable) {
		popup.setOutsideTouchable(touchable);
		return this;
	}

	public PopupListMenu setItems(ArrayList<PopupMenuItem> list) {
		items = list;
		// With resource 0 no layout is inflated, so getView builds or reuses a plain TextView
		// itself.
		listView.setAdapter(new ArrayAdapter<PopupMenuItem>(activity, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row keeps its old values, so the padding, text and colour are set
				// again on every call.
				TextView text = convertView == null ? new TextView(activity) : (TextView) convertView;
				int padding = UiUtils.dip2px(activity, 12);
				text.setPadding(padding, padding, padding, padding);
				text.setText(getItem(position).getContent());
				// A text colour of 0 means none was given, and the row falls back to dark gray.
				text.setTextColor(getItem(position).getTextColor() != 0 ? getItem(position).getTextColor() : Color.DKGRAY);
				return text;
			}
		});
		return this;
	}

	public PopupListMenu setOnDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	public PopupListMenu setOnItemClickListener(OnPopupItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}

	/** Scrolls the list so that this line is at its top. */
	public void setSelection(int position) {
		listView.setSelection(position);
	}

	/** Shows the menu under the anchor; a null offset or gravity is 0 and top-start. */
	public void showAsDropDown(View anchor, Integer xOffset, Integer gravity, int yOffset) {
		// Applied at each show, so changes to the animation setters take effect on the next
		// showAsDropDown.
		popup.setAnimationStyle(animationEnabled ? animationStyle : 0);
		// e.g. a null xOffset and gravity with yOffset 8 show the list 8 px below the anchor,
		// aligned to its start edge.
		PopupWindowCompat.showAsDropDown(popup, anchor, xOffset == null ? 0 : xOffset, yOffset,
				gravity == null ? Gravity.TOP | Gravity.START : gravity);
		if (dimBackground) {
			// Dims the whole activity window, not only the area behind the popup.
			dim(0.7f);
		}
	}

	public void dismiss() {
		popup.dismiss();
	}

	private void dim(float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
