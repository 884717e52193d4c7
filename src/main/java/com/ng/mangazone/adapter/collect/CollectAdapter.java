/*
 * Fills the cells of a three-column favorites grid, where each item is either a collected manga or
 * a collected novel. The constructor fixes one cover size from the screen width. bindItem picks
 * the manga or novel branch from the item's collect type and fills the cover, name, read and
 * latest section text, completed tag, update dot, paid lock and novel tag. It then sets the
 * cover's size, its column margins, its click tag and the selection mark. The edit-mode flag is
 * state read on every bind: it hides the update dot and shows the favorites background and the
 * selection mark.
 */
package com.ng.mangazone.adapter.collect;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.adapter.read.ReadListAdapter;
import com.ng.mangazone.adapter.read.ReadViewHolder;
import com.ng.mangazone.util.ImageOptions;
import com.ng.mangazone.common.view.RecycledImageView;
import com.ng.mangazone.entity.read.ChangedCollectEntity;
import com.ng.mangazone.utils.DateUtils;
import com.ng.mangazone.utils.LocaleUtils;
import com.ng.mangazone.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的收藏Adapter.
 */
public class CollectAdapter extends ReadListAdapter<ChangedCollectEntity> {
    // Activity Or Frament点击事件监听
    private View.OnClickListener clickListener;
    // 每项宽度
    private int itemWidth = 0;
    // 每项高度
    private int itemHeight = 0;
    // 编辑模式
    private boolean editMode = false;
    // 图片加载器
    private ImageLoader imageLoader;
    // 每项间隔
    private int itemMargin;

    /**
     * 构造方法.
     */
    public CollectAdapter() {
        // 左右间隔
        int leftAndRightPadding = (int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_60);
        // 单元格宽度
        itemWidth = (MangaApp.getScreenWidth() - leftAndRightPadding) / 3;
        // 单元格高度
        itemHeight = (int) (itemWidth / 0.75);
        // 间隔大小
        itemMargin = (int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_5);
        // 图片加载器初始化
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Activity Or Frament点击事件监听设置.
     *
     * @param clickListener Activity或Fragment点击事件监听
     */
    public void setClickListener(View.OnClickListener clickListener) {
        // The same listener instance is attached to every cover in bindItem, and it tells rows
        // apart by the entity stored in the cover's tag.
        this.clickListener = clickListener;
    }

    /**
     * 编辑模式取得.
     *
     * @return CollectAdapter 编辑模式
     */
    public boolean getEditMode() {
        // Reports the flag that bindItem currently uses to choose between edit and normal display.
        return editMode;
    }

    /**
     * 编辑模式设置.
     *
     * @param editMode 编辑模式 true:编辑模式 false:非编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Only the flag is stored here and nothing is redrawn; each row shows the new mode the
        // next time bindItem runs for it.
        this.editMode = editMode;
    }

    /**
     * Supplies the layout that every grid cell is built from.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_collect;
    }

    /**
     * Binds one cell. If the collect type is neither 0 nor 1, or the matching info object is null,
     * both content branches are skipped and the cell keeps its text and images from its previous
     * use; only the cover size, margins, click tag and selection mark are updated.
     */
    @Override
    protected void bindItem(ReadViewHolder viewHolder, ChangedCollectEntity item, int position) {
        // 封面
        RecycledImageView coverView = (RecycledImageView) viewHolder.getView(R.id.iv_pic);
        // 更新时间
        TextView timeView = (TextView) viewHolder.getView(R.id.tv_time);
        // 更新点
        TextView pointView = (TextView) viewHolder.getView(R.id.tv_point);
        // 收藏项选中状态
        ImageView selectView = (ImageView) viewHolder.getView(R.id.iv_select);
        // 漫画名
        TextView nameView = (TextView) viewHolder.getView(R.id.tv_manga_name);
        // 已读章节/全部章节
        TextView sectionView = (TextView) viewHolder.getView(R.id.tv_manga_section);
        // 付费锁
        ImageView lockView = (ImageView) viewHolder.getView(R.id.iv_lock);
        // 是否完结
        TextView overView = (TextView) viewHolder.getView(R.id.tv_is_over);
        // 是否是小说
        ImageView txtTagView = (ImageView) viewHolder.getView(R.id.iv_txt_tag);
        // 收藏背景
        View favoritesView = viewHolder.getView(R.id.iv_favorites_background);
        // Both labels are reset to their localized text on every bind, before either branch
        // decides whether they are visible.
        overView.setText(LocaleUtils.getString("Completed"));
        pointView.setText(LocaleUtils.getString("updated"));
        // 漫画--[start]------------------------------------------------------------------------
        if (item.getCollectType() == 0
                && item.getMangaCollectInfo() != null) {
            // An empty cover URL shows the bundled default cover instead of asking the image
            // loader.
            if (StringUtils.isEmpty(item.getMangaCollectInfo().getMangaCoverimageUrl())) {
                coverView.setImageResource(R.mipmap.ic_default_cover);
            } else {
                // 加载封面
                imageLoader.displayImage(StringUtils.valueOf(item.getMangaCollectInfo()
                        .getMangaCoverimageUrl()), coverView, ImageOptions.getDisplayOptions());
            }
            // 漫画名称
            nameView.setText(StringUtils.valueOf(item.getMangaCollectInfo().getMangaName()));
            // 已读章节名称
            if (TextUtils.isEmpty(item.getMangaCollectInfo().getReadHistorySection())) {
                // Writes the localized "Unread" placeholder back into the entity, so the item
                // keeps it, and later binds of the same item find a non-empty section name.
                item.getMangaCollectInfo().setReadHistorySection(LocaleUtils.getString("Unread"));
            }
            // Manga rows join the read section and the newest section with " | ", for example "Ch
            // 3 | Ch 10"; the lock branch below can still replace this text.
            sectionView.setText(StringUtils.valueOf(item.getMangaCollectInfo().getReadHistorySection())
                    + " | " + StringUtils.valueOf(item.getMangaCollectInfo().getMangaNewsectionName()));
            // 是否完结
            overView.setVisibility(item.getMangaCollectInfo().getMangaIsOver() == 0
                    ? View.GONE : View.VISIBLE);
            // 编辑模式
            if (editMode) {
                // 隐藏更新点
                pointView.setVisibility(View.GONE);
                // 显示收藏背景
                favoritesView.setVisibility(View.VISIBLE);
            } else {
                // 非编辑模式
                // 已完结不显示更新点
                if (overView.getVisibility() == View.VISIBLE) {
                    // A completed manga never shows the update dot.
                    pointView.setVisibility(View.GONE);
                } else {
                    // 连载中更新点判定
                    // 漫画最新数据更新时间
                    boolean isContentChange = DateUtils.isAfter(item.getMangaCollectInfo().getMangaLastUpdatetime(), item.getMangaCollectInfo().getLastUpdatetime());
                    // 上次阅读时间与赋予的更新时间差
                    boolean isReadBeforeUpdate = DateUtils.isAfter(
                            item.getMangaCollectInfo().getMangaLastUpdatetime(), item.getMangaCollectInfo().getMangaLastReadTime());
                    // For an ongoing manga, the dot shows only when the newest flag is 1 and both
                    // isAfter checks pass: one compares the manga's last update time with its
                    // recorded update time, and the other compares it with the last read time. If
                    // any one of the three fails, the dot is hidden.
                    pointView.setVisibility(item.getMangaCollectInfo().getMangaIsNewest() == 1
                            && isContentChange && isReadBeforeUpdate ? View.VISIBLE : View.GONE);
                }
                // 显示更新时间
                timeView.setVisibility(pointView.getVisibility());
                // 隐藏收藏背景
                favoritesView.setVisibility(View.GONE);
            }
            // 锁
            if (item.getMangaCollectInfo().getMangaSectionType() == 2
                    || item.getMangaCollectInfo().getMangaSectionType() == 3) {
                // 显示付费锁
                lockView.setVisibility(View.VISIBLE);
                // 隐藏更新点
                pointView.setVisibility(View.GONE);
                // 锁状态下显示锁
                sectionView.setText(StringUtils.valueOf(item.getMangaCollectInfo().getReadHistorySection())
                        + " | " + LocaleUtils.getString("Blocked"));
            } else {
                // 隐藏付费锁
                lockView.setVisibility(View.GONE);
            }
            // 隐藏是否是小说标识
            txtTagView.setVisibility(View.GONE);
            // 更新时间
            timeView.setText(DateUtils
                    .formatUpdateTime(item.getMangaCollectInfo().getMangaLastUpdatetime()));
        } else if (item.getCollectType() == 1
                && item.getBookCollectInfo() != null) {
            // 漫画--[end]------------------------------------------------------------------------
            // 小说--[start]-------------------------------------------------------------------------------------------------------------------
            if (StringUtils.isEmpty(item.getBookCollectInfo().getBookCoverimageUrl())) {
                // Uses the same default-cover fallback as the manga branch.
                coverView.setImageResource(R.mipmap.ic_default_cover);
            } else {
                // 加载封面
                imageLoader.displayImage(StringUtils.valueOf(item.getBookCollectInfo()
                        .getBookCoverimageUrl()), coverView, ImageOptions.getDisplayOptions());
            }
            // 小说名称
            nameView.setText(StringUtils.valueOf(item.getBookCollectInfo().getBookName()));
            // 已读章节名称
            if (TextUtils.isEmpty(item.getBookCollectInfo().getReadHistorySection())) {
                // This placeholder comes from a string resource, not LocaleUtils, and it is
                // likewise stored back into the entity.
                item.getBookCollectInfo().setReadHistorySection(
                        MangaApp.getInstance().getResources().getString(R.string.str_not_read));
            }
            // Novel rows join the two section names with "/", with no spaces, for example "Ch 3/Ch
            // 10".
            sectionView.setText(StringUtils.valueOf(item.getBookCollectInfo().getReadHistorySection())
                    + "/" + StringUtils.valueOf(item.getBookCollectInfo().getBookNewsectionName()));
            // 确定完结状态
            overView.setVisibility(item.getBookCollectInfo().getBookIsOver() == 0
                    ? View.GONE : View.VISIBLE);
            // 编辑模式
            if (editMode) {
                // 隐藏更新点
                pointView.setVisibility(View.GONE);
                // 显示收藏背景
                favoritesView.setVisibility(View.VISIBLE);
            } else {
                // 完结不显示更新点
                if (overView.getVisibility() == View.VISIBLE) {
                    // A completed novel never shows the update dot.
                    pointView.setVisibility(View.GONE);
                } else {
                    // 连载中更新点判定
                    // 上次阅读时间与赋予的更新时间差
                    boolean isReadBeforeUpdate = DateUtils.isAfter(item.getBookCollectInfo().getBookLastUpdateTime(), item.getBookCollectInfo().getBookLastReadTime());
                    // Novels have no second update-time check. The dot needs only the newest flag
                    // to equal 1 and the last update to be after the last read time.
                    pointView.setVisibility(item.getBookCollectInfo().getBookIsNewest() == 1
                            && isReadBeforeUpdate ? View.VISIBLE : View.GONE);
                }
                // 显示更新时间
                timeView.setVisibility(pointView.getVisibility());
                // 隐藏收藏背景
                favoritesView.setVisibility(View.GONE);
            }
            // 锁
            if (item.getBookCollectInfo().getBookSectionType() == 2
                    || item.getBookCollectInfo().getBookSectionType() == 3) {
                // 显示付费锁
                lockView.setVisibility(View.VISIBLE);
                // 隐藏更新点
                pointView.setVisibility(View.GONE);
                // 锁状态下显示锁
                sectionView.setText(StringUtils.valueOf(item.getBookCollectInfo().getReadHistorySection())
                        + "|" + viewHolder.getContext().getString(R.string.str_lock));
            } else {
                // 隐藏付费锁
                lockView.setVisibility(View.GONE);
            }
            // 显示是否是小说标识
            txtTagView.setVisibility(View.VISIBLE);
            // 更新时间
            timeView.setText(DateUtils.formatUpdateTime(item.getBookCollectInfo().getBookLastUpdateTime()));
        }
        // 小说--[end]---------------------------------------------------------------------------------------------------------------------
        // 设置单项点击事件监听
        coverView.setTag(item);
        // Every cover shares this one listener. The handler finds the clicked entity through the
        // tag set just above, and if the listener is null, no callback runs.
        coverView.setOnClickListener(clickListener);
        // The cover is sized on every bind, so recycled cells always match the constructor's
        // values. For example, a 1080 px screen with 60 px of padding gives (1080 - 60) / 3 = 340
        // px wide and 340 / 0.75 = 453 px high.
        RelativeLayout.LayoutParams params
                = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // 设置封面宽度
        params.width = itemWidth;
        // 设置封面高度
        params.height = itemHeight;
        // Setting the params again makes the view apply the new width and height.
        coverView.setLayoutParams(params);
        // This is the same params object that was just set, so the width and height stay in place
        // when the margins are changed.
        RelativeLayout.LayoutParams margin
                = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The column is chosen by position modulo 3. In each column the left and right margins add
        // up to 4 × itemMargin, so all three columns keep the same width.
        switch (position % 3) {
            // Left column, for example, with itemMargin 5: left 15, top 10, right 5.
            case 0:
                // 左边项
                margin.setMargins(3 * itemMargin, 2 * itemMargin, itemMargin, 0);
                break;
            // Middle column, for example, with itemMargin 5: left 10, top 10, right 10.
            case 1:
                // 中间项
                margin.setMargins(2 * itemMargin, 2 * itemMargin, 2 * itemMargin, 0);
                break;
            // Right column, for example, with itemMargin 5: left 5, top 10, right 15.
            case 2:
                // 右边项
                margin.setMargins(itemMargin, 2 * itemMargin, 3 * itemMargin, 0);
                break;
            // This case is reached only for a negative position, and it leaves the margins as they
            // were.
            default:
                break;
        }
        // Applies the new margins so the column spacing takes effect.
        coverView.setLayoutParams(margin);
        // The selection mark is visible only in edit mode, and its selected state is set on every
        // bind so recycled cells do not carry over another item's choice.
        selectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        selectView.setSelected(item.isSelect());
    }
}
