/*
 * Fills the flow layout with tappable keyword chips from one of three sources: search history
 * entries, hot keywords or a string array. Each setter records the source type and the data, then
 * adds one TextView per item. Every chip gets a shared height, dp-based margins, a source-specific
 * color and background, and a click listener that holds the item's index. On a click, the recorded
 * type is used to look that index up in the stored data, and the keyword text is passed to the
 * OnFlowClickListener.
 */
package com.ng.mangazone.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.HotKeyword;
import com.ng.mangazone.model.SearchHistory;
import com.ng.mangazone.util.DensityUtils;
import com.ng.mangazone.util.Logger;

import java.util.ArrayList;

public class MangaFlowView extends FlowLayout {
	private Context context;
	/**
	 * The list is kept by reference and indexed again on each click.
	 */
	ArrayList<SearchHistory> historyData;
	ArrayList<HotKeyword> hotData;
	private String[] genes;
	public int itemHorizontalMargin;
	public int itemVerticalMargin;
	public static final String TAG = "MangaFlowView";
	/**
	 * Selects whether a click reads historyData, hotData or genes.
	 */
	public int dataType;// history,hot,gene
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_HOT = 1;
	public static final int TYPE_GENE = 2;

	public MangaFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MangaFlowView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Both constructors call this after FlowLayout has set up its gravity. The margins are
	 * converted from dp so that the gaps scale with screen density.
	 */
	public void init(Context context) {
		this.context = context;
		// 默认间隔结合为5,8
		itemHorizontalMargin = DensityUtils.dpToPx(context, 5F);
		// FlowLayout adds each child's margins to its size, so neighbouring chips end up 10 dp
		// apart and lines end up 16 dp apart.
		itemVerticalMargin = DensityUtils.dpToPx(context, 8F);
	}

	public void setHistoryData(ArrayList<SearchHistory> data) {
		this.dataType = TYPE_HISTORY;
		this.historyData = data;
		Resources rs = context.getResources();
		// Every chip gets this fixed height, and because lp.height is fixed, FlowLayout measures
		// the chip EXACTLY at that height.
		int height = (int) rs.getDimension(R.dimen.search_history_item_height);
		int textColor = rs.getColor(R.color.search_history_text_color);
		for (int i = 0; i < data.size(); i++) {
			SearchHistory item = data.get(i);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.view_mangaflow_item, null);
			TextView itemView = (TextView) view.findViewById(R.id.tv_mangaflow_item);
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(itemHorizontalMargin, itemVerticalMargin, itemHorizontalMargin, itemVerticalMargin);
			layoutParams.height = height;
			// The padding is read before the background is set and restored afterwards, because
			// setBackgroundResource replaces a view's padding with the drawable's own padding.
			int bottom = itemView.getPaddingBottom();
			int top = itemView.getPaddingTop();
			int right = itemView.getPaddingRight();
			int left = itemView.getPaddingLeft();

			itemView.setTextColor(textColor);
			itemView.setLayoutParams(layoutParams);
			itemView.setText(item.getKeyword());
			itemView.setBackgroundResource(R.drawable.mangaflow_history);
			itemView.setGravity(Gravity.CENTER);
			itemView.setPadding(left, top, right, bottom);

			// The listener keeps the index i, which onClick uses to find the item again.
			itemView.setOnClickListener(new ItemClickListener(i));
			addView(itemView);
		}
	}

	/**
	 * Builds chips the same way as setHistoryData, but with the gene color and background and the
	 * array entry itself as the text.
	 */
	public void setGenes(String[] data) {
		this.dataType = TYPE_GENE;
		this.genes = data;
		Resources rs = context.getResources();
		int height = (int) rs.getDimension(R.dimen.search_history_item_height);
		int textColor = rs.getColor(R.color.welcome_bg_color);
		for (int i = 0; i < data.length; i++) {
			String item = data[i];
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.view_mangaflow_item, null);
			TextView itemView = (TextView) view.findViewById(R.id.tv_mangaflow_item);
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(itemHorizontalMargin, itemVerticalMargin, itemHorizontalMargin, itemVerticalMargin);
			layoutParams.height = height;
			int bottom = itemView.getPaddingBottom();
			int top = itemView.getPaddingTop();
			int right = itemView.getPaddingRight();
			int left = itemView.getPaddingLeft();

			itemView.setTextColor(textColor);
			itemView.setLayoutParams(layoutParams);
			itemView.setText(item);
			itemView.setBackgroundResource(R.drawable.manga_flow_gene);
			itemView.setGravity(Gravity.CENTER);
			itemView.setPadding(left, top, right, bottom);

			itemView.setOnClickListener(new ItemClickListener(i));
			addView(itemView);
		}
	}


	/**
	 * Builds chips the same way as setHistoryData, but with the hot-keyword color and background
	 * and each item's name as the text.
	 */
	public void setHotData(ArrayList<HotKeyword> data) {
		this.dataType = TYPE_HOT;
		this.hotData = data;
		Resources rs = context.getResources();
		int height = (int) rs.getDimension(R.dimen.search_history_item_height);
		int textColor = rs.getColor(R.color.search_hot_text_color);
		for (int i = 0; i < data.size(); i++) {
			HotKeyword item = data.get(i);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.view_mangaflow_item, null);
			TextView itemView = (TextView) view.findViewById(R.id.tv_mangaflow_item);
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(itemHorizontalMargin, itemVerticalMargin, itemHorizontalMargin, itemVerticalMargin);
			layoutParams.height = height;
			int bottom = itemView.getPaddingBottom();
			int top = itemView.getPaddingTop();
			int right = itemView.getPaddingRight();
			int left = itemView.getPaddingLeft();

			itemView.setTextColor(textColor);
			itemView.setLayoutParams(layoutParams);
			itemView.setText(item.getName());
			itemView.setBackgroundResource(R.drawable.mangaflow_hot);
			itemView.setGravity(Gravity.CENTER);
			itemView.setPadding(left, top, right, bottom);

			itemView.setOnClickListener(new ItemClickListener(i));
			addView(itemView);
		}
	}


	class ItemClickListener implements OnClickListener {
		int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Logger.d(TAG, "position =" + position);
			// Stays empty when dataType matches none of the three types.
			String keyWords = "";
			if (dataType == TYPE_HISTORY) {
				SearchHistory history = historyData.get(position);
				keyWords = history.getKeyword();
			} else if (dataType == TYPE_HOT) {
				keyWords = hotData.get(position).getName();
			} else if (dataType == TYPE_GENE) {
				keyWords = genes[position];
			}
			// Passes on the looked-up keyword text, not the index.
			flowClickListener.onFlowClick(keyWords);
		}

	}

	OnFlowClickListener flowClickListener;

	public void setOnFlowClickListener(OnFlowClickListener flowClickListener) {
		this.flowClickListener = flowClickListener;
	}

	public interface OnFlowClickListener {
		public void onFlowClick(String keyWords);
	}
}
