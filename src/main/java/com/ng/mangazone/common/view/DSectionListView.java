/*
 * Shows a manga's sections as a scrolling list under tabs for chapters, volumes and side stories,
 * with a jump grid that scrolls the list to a block of 50 entries. loadData builds one
 * SectionAdapter per non-empty section list and a JumpSectionAdapter for each list longer than 50,
 * tags each visible tab with its index, then restores the saved tab through setSectionTab and
 * setSectionView. It uses the views found in initViews, so initViews must run first. The
 * descriptor holds the shared state: the selected tab index, the sort order and the manga detail
 * whose lists are reversed in place when the order changes. Scrolling by touch slides the title
 * bar out or in, and any scroll state change closes the jump grid.
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.adapter.read.JumpBaseAdapter;
import com.ng.mangazone.adapter.read.SectionAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.read.JumpSectionBean;
import com.ng.mangazone.entity.read.MangaSectionEntity;
import com.ng.mangazone.manga.MangaPayHelper;
import com.ng.mangazone.util.ImageOptions;
import com.ng.mangazone.utils.LocaleUtils;
import com.ng.mangazone.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 列表玩法详情分集
 */
public class DSectionListView extends DSectionView {

    public DSectionListView(Context context) {
        super(context);
    }

    public DSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shared image loader, used here only for the frame source logo in the list footer.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Section主结构
     */
    private MyListView listView;
    /**
     * Logo and name of the frame source, shown in the footer only when the manga detail's frame
     * flag equals 1.
     */
    private RecycledImageView frameSourceLogo;
    private TextView frameSource;
    /**
     * 顶部广告条
     */
    private MangaDetailAdView adView;
    /**
     * 标题布局
     */
    private RelativeLayout topLayout;
    /**
     * tab布局
     */
    private LinearLayout tabLayout;
    /**
     * 字
     */
    private TextView wordTab;
    /**
     * 卷
     */
    private TextView rollTab;
    /**
     * 外传
     */
    private TextView episodeTab;
    /**
     * 单
     */
    private TextView statusText;
    /**
     * 排序
     */
    private ImageView orderView;
    /**
     * Jump button. It toggles the jump grid and is made invisible for tabs that have no jump
     * adapter, which are tabs with 50 or fewer sections.
     */
    private TextView jumpView;
    /**
     * 跳转
     */
    private GridView jumpGridView;

    /**
     * One adapter per non-empty section list, in the order chapters, volumes, side stories. A
     * tab's tag is its position here, in tabViews, and the key of its jump adapter.
     */
    private ArrayList<SectionAdapter> sectionAdapters = null;

    /**
     * 跳转adapters
     */
    private HashMap<Integer, JumpSectionAdapter> jumpAdapters = null;

    /**
     * tab集合
     */
    protected ArrayList<TextView> tabViews = null;
    /**
     * 全本样：头部广告视图
     */
    private View headAdView;
    /**
     * 其它样：frameView
     */
    private View frameView;

    /**
     * 底部横线
     */
    private View lineView;
    /**
     * 阴影区域
     */
    private ImageView shadeView;

    /**
     * First visible row recorded at the last touch-driven scroll step, compared in onScroll to
     * tell scrolling up from scrolling down.
     */
    private int lastFirstVisibleItem;
    /**
     * True only while the finger drags the list, so flings and setSelection jumps do not move the
     * title bar.
     */
    private boolean isScrolling = false;
    /**
     * Set while a title bar animation runs and cleared when it ends, so no new slide starts in the
     * middle of one.
     */
    private boolean isAnimating = false;

    @Override
    protected void initViews() {
        // There is no container to inflate into, so nothing is built.
        if (rootView == null) {
            return;
        }
        // Inflated without a parent; its size comes from the match-parent layout params used when
        // it is added to rootView below.
        View sectionView = LayoutInflater.from(context).inflate(R.layout.dview_section_list, null);
        listView = (MyListView) sectionView.findViewById(R.id.listview);
        //----------------------------------------------添加frameView----------------------------------------------
        frameView = LayoutInflater.from(context).inflate(R.layout.dview_frame, null);
        // The footer starts hidden; loadData shows it only for frame manga.
        frameView.setVisibility(View.GONE);
        frameSourceLogo = (RecycledImageView) frameView.findViewById(R.id.tv_frame_source_logo);
        frameSource = (TextView) frameView.findViewById(R.id.tv_frame_source);
        //----------------------------------------------添加全本广告头部视图----------------------------------------------
        headAdView = LayoutInflater.from(context).inflate(R.layout.dview_head_ad, null);
        adView = (MangaDetailAdView) headAdView.findViewById(R.id.adview);

        //----------------------------------------------其它分集头部----------------------------------------------
        topLayout = (RelativeLayout) sectionView.findViewById(R.id.rl_layout);
        tabLayout = (LinearLayout) sectionView.findViewById(R.id.ll_tab);
        wordTab = (TextView) sectionView.findViewById(R.id.tv_tab_word);
        rollTab = (TextView) sectionView.findViewById(R.id.tv_tab_roll);
        episodeTab = (TextView) sectionView.findViewById(R.id.tv_tab_episode);
        statusText = (TextView) sectionView.findViewById(R.id.tv_tab_single);
        // All tabs and the status text start hidden; loadData reveals only the tabs whose section
        // lists are non-empty.
        wordTab.setVisibility(View.GONE);
        rollTab.setVisibility(View.GONE);
        episodeTab.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        wordTab.setText(LocaleUtils.localize("Chapter"));
        rollTab.setText(LocaleUtils.localize("Vol"));
        episodeTab.setText(LocaleUtils.localize("Gaiden"));
        orderView = (ImageView) sectionView.findViewById(R.id.iv_order);
        jumpView = (TextView) sectionView.findViewById(R.id.tv_jump);
        jumpGridView = (GridView) sectionView.findViewById(R.id.girdview_jump);
        lineView = sectionView.findViewById(R.id.line);
        shadeView = (ImageView) sectionView.findViewById(R.id.iv_shade);
        // Header and footer are added here, before setSectionView sets any adapter. The single
        // header row is why jump positions are shifted by one when calling setSelection.
        listView.addHeaderView(headAdView);
        listView.addFooterView(frameView);

        // Replaces whatever the root held with the section layout, filling it.
        rootView.removeAllViews();
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(sectionView, rlp);

        // Each view gets its own listener instance, but every instance dispatches on the clicked
        // view's id.
        wordTab.setOnClickListener(createTabClickListener());
        rollTab.setOnClickListener(createTabClickListener());
        episodeTab.setOnClickListener(createTabClickListener());
        orderView.setOnClickListener(createTabClickListener());
        jumpView.setOnClickListener(createTabClickListener());
        // The jump grid, divider and shade start hidden together, matching how
        // setJumpGridVisibility always changes them as a group.
        jumpGridView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        shadeView.setVisibility(View.GONE);
        jumpGridView.setOnItemClickListener(createJumpItemListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any change of scroll state, including the end of a scroll, closes the jump grid.
                setJumpGridVisibility(View.GONE);
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isScrolling) {
                    // Row positions grow as content moves up. For example, first visible going
                    // from 3 to 5 hides the title bar, and from 5 to 3 shows it. An equal value
                    // returns early; otherwise the new value is stored for the next step.
                    if (firstVisibleItem > lastFirstVisibleItem) {
                        animateTopLayout(false);//往上滑动，隐藏
                    }
                    if (firstVisibleItem < lastFirstVisibleItem) {
                        animateTopLayout(true);//往下滑动，显示
                    }
                    if (firstVisibleItem == lastFirstVisibleItem) {
                        return;
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
    }

    /**
     * 标题动画
     *
     * @param visible 是否可见
     */
    private void animateTopLayout(final boolean visible) {
        // A call made while animating is dropped, not queued, so a direction change during a slide
        // waits for the next scroll step.
        if (isAnimating) {
            return;
        }
        // Acts only on a real change: showing when gone, or hiding when visible. Visibility is set
        // right after the animation starts, so later checks see the target state at once.
        if (topLayout.getVisibility() == GONE && visible) {
            isAnimating = true;
            Animation anim = AnimationUtils.loadAnimation(MangaApp.getInstance(), R.anim.home_top_in);
            topLayout.startAnimation(anim);
            topLayout.setVisibility(VISIBLE);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Lets the next scroll step start another slide.
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (topLayout.getVisibility() == VISIBLE && !visible) {
            isAnimating = true;
            Animation anim = AnimationUtils.loadAnimation(MangaApp.getInstance(), R.anim.home_top_out);
            topLayout.startAnimation(anim);
            topLayout.setVisibility(GONE);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void hideJumpPanel() {
        // Stops the head ad as well as closing the jump grid.
        if (adView != null) {
            adView.stopAd();
        }
        setJumpGridVisibility(View.GONE);
    }

    private View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {
            @SuppressWarnings("ResourceAsColor")
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_tab_word || id == R.id.tv_tab_roll || id == R.id.tv_tab_episode) {//----------------------------------------------tab点击----------------------------------------------
                    // A tab without a tag was never filled by loadData, so the click is ignored.
                    if (view.getTag() == null) {
                        return;
                    }
                    // The tag is the tab's index into sectionAdapters and tabViews; both the
                    // highlight and the shown list switch to it.
                    int index = Integer.valueOf(view.getTag().toString());
                    setSectionTab(index);
                    setSectionView(index);
                } else if (id == R.id.iv_order) {//----------------------------------------------排序点击----------------------------------------------
                    // A tag of null or 1 switches to 0 with the up icon, and a tag of 0 switches
                    // to 1 with the down icon. The new tag is then passed to applyOrder, which
                    // reverses the lists.
                    if (orderView.getTag() == null || Integer.valueOf(orderView.getTag().toString()) == 1) {
                        orderView.setTag(0);
                        orderView.setImageResource(R.mipmap.ic_details_order_up);
                    } else {
                        orderView.setTag(1);
                        orderView.setImageResource(R.mipmap.ic_details_order_down);
                    }
                    applyOrder(Integer.valueOf(orderView.getTag().toString()));
                    setJumpGridVisibility(View.GONE);
                } else if (id == R.id.tv_jump) {//----------------------------------------------跳转点击----------------------------------------------
                    // The descriptor's current tab index picks which jump adapter the button works
                    // with.
                    int sectionType = getDescriptor().getSectionIndex();
                    if (jumpAdapters == null || jumpAdapters.size() <= 0 || !jumpAdapters.containsKey(sectionType)) {
                        return;
                    }
                    // Toggles the panel. setJumpGridVisibility then writes the same selected
                    // state back to the button.
                    view.setSelected(!view.isSelected());
                    setJumpGridVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                    // Marks the block that holds the current first visible row and sizes the grid
                    // for the tab.
                    refreshJumpGrid(getDescriptor().getSectionIndex());
                }
            }
        };
    }

    private AdapterView.OnItemClickListener createJumpItemListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Same guard as the jump button: only the current tab's jump adapter is used.
                int sectionType = getDescriptor().getSectionIndex();
                if (jumpAdapters == null || jumpAdapters.size() <= 0 || !jumpAdapters.containsKey(sectionType)) {
                    return;
                }
                JumpSectionBean sectionBean = jumpAdapters.get(sectionType).getItem(index);
                // An index with no item ends the click without changing the selection.
                if (sectionBean == null) {
                    return;
                }
                // Clears every block, then marks the clicked one, so exactly one block stays
                // selected.
                for (JumpSectionBean oldBean : jumpAdapters.get(sectionType).getData()) {
                    oldBean.setSelect(false);
                }
                sectionBean.setSelect(true);
                // When order is 0, the block's start position is used directly as the list row,
                // plus one for the header view.
                if (getDescriptor().getOrder() == 0) {
                    listView.setSelection(sectionBean.getStartPos() + 1);
                } else {
                    if (StringUtils.isEmpty(sectionAdapters) || sectionAdapters.size() <= sectionType) {
                        return;
                    }
                    // Otherwise the block is mirrored from the end. With 120 sections and block
                    // 50-99, the start index is 120 - 99 - 1 = 20, so row 21 is selected. A
                    // negative result is clamped to 0.
                    int startIndex = sectionAdapters.get(sectionType).getCount() - sectionBean.getEndPos() - 1;
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    listView.setSelection(startIndex + 1);
                }
                // Closes the grid after jumping.
                setJumpGridVisibility(View.GONE);
            }
        };
    }

    /**
     * The grid, divider line and shade always change together. The jump button's selected state
     * follows whether the grid is visible.
     */
    private void setJumpGridVisibility(int visibility) {
        jumpGridView.setVisibility(visibility);
        lineView.setVisibility(visibility);
        shadeView.setVisibility(visibility);
        jumpView.setSelected(visibility == View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // Without manga detail nothing is rebuilt, and the previous adapters and tabs stay as they
        // are.
        if (getDescriptor().getMangaDetail() == null) {
            return;
        }
        // The containers are created once and cleared on each load, so reloads reuse the same
        // collection objects.
        if (sectionAdapters == null) {
            sectionAdapters = new ArrayList<SectionAdapter>();
        }
        if (jumpAdapters == null) {
            jumpAdapters = new HashMap<Integer, JumpSectionAdapter>();
        }
        // A value of 1 from getMangaIsOver picks the completed text, and any other value picks the
        // ongoing text. The text is shown only when there is at most one tab.
        statusText.setText(LocaleUtils.localize(getDescriptor().getMangaDetail().getMangaIsOver() == 1 ?
                context.getResources().getString(R.string.completed) : context.getResources().getString(R.string.ongoing)));
        // The tab list is rebuilt on each load. tabIndex counts the tabs added so far and becomes
        // each new tab's tag.
        tabViews = new ArrayList<TextView>();
        int tabIndex = 0;
        sectionAdapters.clear();
        jumpAdapters.clear();
        //----------------------------------------------字----------------------------------------------
        if (!StringUtils.isEmpty(getDescriptor().getMangaDetail().getMangaWords())) {
            // With order 0, each list is reversed once. The flag stored on the manga detail stops
            // later loads from reversing it again.
            if (getDescriptor().getOrder() == 0 && !getDescriptor().getMangaDetail().isMangaWordFirstReverse()) {
                Collections.reverse(getDescriptor().getMangaDetail().getMangaWords());
                getDescriptor().getMangaDetail().setMangaWordFirstReverse(true);
            }
            SectionAdapter wordAdapter = new SectionAdapter(getDescriptor().getMangaInfo(), 1,
                    getDescriptor().getMangaDetail().getShowListType());
            // Tapping a section passes it, with the shared readCallback and the login toast
            // string, to MangaPayHelper.openSection.
            wordAdapter.setItemClickCallback(entity -> MangaPayHelper.openSection((BaseActivity) context,
                    descriptor.getMangaInfo(), entity, readCallback,
                    MangaApp.getInstance().getString(R.string.str_pay_go_login_toast1)));
            wordAdapter.setData(getDescriptor().getMangaDetail().getMangaWords());
            sectionAdapters.add(wordAdapter);
            tabViews.add(wordTab);
            wordTab.setVisibility(View.VISIBLE);
            // The tag takes the value before incrementing, so the first tab present gets 0. Its
            // jump adapter is stored under tabIndex - 1, which is the same value.
            wordTab.setTag(tabIndex++);
            ArrayList<JumpSectionBean> beans = buildJumpSections(getDescriptor().getMangaDetail().getMangaWords());
            if (!StringUtils.isEmpty(beans)) {
                JumpSectionAdapter jumpSectionAdapter = new JumpSectionAdapter();
                jumpSectionAdapter.setData(beans);
                jumpAdapters.put(tabIndex - 1, jumpSectionAdapter);
            }
        }
        //----------------------------------------------卷----------------------------------------------
        if (!StringUtils.isEmpty(getDescriptor().getMangaDetail().getMangaRolls())) {
            if (getDescriptor().getOrder() == 0 && !getDescriptor().getMangaDetail().isMangaRollsFirstReverse()) {
                Collections.reverse(getDescriptor().getMangaDetail().getMangaRolls());
                getDescriptor().getMangaDetail().setMangaRollsFirstReverse(true);
            }
            SectionAdapter rollAdapter = new SectionAdapter(getDescriptor().getMangaInfo(), 0,
                    getDescriptor().getMangaDetail().getShowListType());
            rollAdapter.setItemClickCallback(entity -> MangaPayHelper.openSection((BaseActivity) context,
                    descriptor.getMangaInfo(), entity, readCallback,
                    MangaApp.getInstance().getString(R.string.str_pay_go_login_toast1)));
            rollAdapter.setData(getDescriptor().getMangaDetail().getMangaRolls());
            sectionAdapters.add(rollAdapter);
            tabViews.add(rollTab);
            rollTab.setVisibility(View.VISIBLE);
            // Tagged the same way as chapters: volumes get 1 if chapters exist, otherwise 0.
            rollTab.setTag(tabIndex);
            tabIndex++;
            ArrayList<JumpSectionBean> beans = buildJumpSections(getDescriptor().getMangaDetail().getMangaRolls());
            if (!StringUtils.isEmpty(beans)) {
                JumpSectionAdapter jumpSectionAdapter = new JumpSectionAdapter();
                jumpSectionAdapter.setData(beans);
                jumpAdapters.put(tabIndex - 1, jumpSectionAdapter);
            }
        }
        //----------------------------------------------外传----------------------------------------------
        if (!StringUtils.isEmpty(getDescriptor().getMangaDetail().getMangaEpisode())) {
            if (getDescriptor().getOrder() == 0 && !getDescriptor().getMangaDetail().isMangaEpisodeFirstReverse()) {
                Collections.reverse(getDescriptor().getMangaDetail().getMangaEpisode());
                getDescriptor().getMangaDetail().setMangaEpisodeFirstReverse(true);
            }
            SectionAdapter episodeAdapter = new SectionAdapter(getDescriptor().getMangaInfo(), 2,
                    getDescriptor().getMangaDetail().getShowListType());
            episodeAdapter.setItemClickCallback(entity -> MangaPayHelper.openSection((BaseActivity) context,
                    descriptor.getMangaInfo(), entity, readCallback,
                    MangaApp.getInstance().getString(R.string.str_pay_go_login_toast1)));
            episodeAdapter.setData(getDescriptor().getMangaDetail().getMangaEpisode());
            sectionAdapters.add(episodeAdapter);
            tabViews.add(episodeTab);
            // Side stories are the last kind, so tabIndex is used as both the tag and the jump key
            // without being incremented.
            episodeTab.setTag(tabIndex);
            episodeTab.setVisibility(View.VISIBLE);
            ArrayList<JumpSectionBean> beans = buildJumpSections(getDescriptor().getMangaDetail().getMangaEpisode());
            if (!StringUtils.isEmpty(beans)) {
                JumpSectionAdapter jumpSectionAdapter = new JumpSectionAdapter();
                jumpSectionAdapter.setData(beans);
                jumpAdapters.put(tabIndex, jumpSectionAdapter);
            }
        }
        // With zero or one kind of section, all tabs are hidden and the completed or ongoing text
        // is shown instead.
        if (tabViews.size() <= 1) {
            statusText.setVisibility(View.VISIBLE);
            wordTab.setVisibility(View.GONE);
            rollTab.setVisibility(View.GONE);
            episodeTab.setVisibility(View.GONE);
        }

        // frame来源
        if (getDescriptor().getMangaDetail() != null && getDescriptor().getMangaDetail().getIsFrame() == 1) {
            frameView.setVisibility(View.VISIBLE);
            frameSource.setText(StringUtils.valueOf(getDescriptor().getMangaDetail().getFrameSource()));
            imageLoader.displayImage(StringUtils.valueOf(getDescriptor().getMangaDetail().getFrameSourceLogo()), frameSourceLogo,
                    ImageOptions.getDisplayOptions());
        } else {
            frameView.setVisibility(View.GONE);
        }
        // 头部广告
        if (adView != null && getDescriptor().shouldShowAd() && getDescriptor().canLoadAd()) {
            adView.getDescriptor().setMangaId(getDescriptor().getMangaDetail().getMangaId());
            adView.loadAd();
        }

        // Hands the descriptor's top listener to the list so the list can report reaching its top.
        listView.setOnTopListener(getDescriptor().getOnTopListener());
        // Restores the saved tab. setSectionView shows the first tab instead when it is out of
        // range.
        setSectionTab(getDescriptor().getSectionIndex());
        setSectionView(getDescriptor().getSectionIndex());
    }

    /**
     * 跳转分集
     */
    private ArrayList<JumpSectionBean> buildJumpSections(ArrayList<MangaSectionEntity> sectionEntities) {
        // Lists of 50 or fewer entries get no blocks. That leaves the tab without a jump adapter,
        // so the jump button is hidden.
        if (StringUtils.isEmpty(sectionEntities) || sectionEntities.size() <= 50) {
            return null;
        }
        ArrayList<JumpSectionBean> beans = new ArrayList<JumpSectionBean>();
        // Each block holds 50 entries, and a shorter last block takes the remainder. With 120
        // entries, count is 2 and more is 1, giving 0-49, 50-99 and 100-119. With 100 entries, the
        // blocks are 0-49 and 50-99.
        int count = sectionEntities.size() / 50;
        int more = sectionEntities.size() % 50 > 0 ? 1 : 0;
        for (int i = 0; i < count + more; i++) {
            JumpSectionBean bean = new JumpSectionBean();
            if (i == (count + more - 1) && more > 0) {
                bean.setStartPos(i * 50);
                bean.setEndPos(sectionEntities.size() - 1);
            } else {
                bean.setStartPos(i * 50);
                bean.setEndPos((i + 1) * 50 - 1);
            }
            // The first block starts selected; refreshJumpGrid recomputes the selection before the
            // grid is shown.
            if (i == 0) {
                bean.setSelect(true);
            }
            beans.add(bean);
        }
        return beans;
    }

    //刷新跳转列表
    private void refreshJumpGrid(int index) {
        // Needs both a jump adapter and a section adapter for the tab.
        if (jumpAdapters == null || jumpAdapters.size() <= 0 || !jumpAdapters.containsKey(index)) {
            return;
        }
        if (StringUtils.isEmpty(sectionAdapters) || sectionAdapters.size() <= index) {
            return;
        }
        // Converts the first visible row to a section position by removing the header rows, never
        // going below 0. When order is not 0, the position is mirrored. With 120 sections and
        // first visible row 21, pos is 20 and mirrors to 99, so block 50-99 is marked.
        int pos = Math.max(0, listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
        if (getDescriptor().getOrder() != 0) {
            pos = sectionAdapters.get(index).getCount() - pos - 1;
        }
        for (JumpSectionBean bean : jumpAdapters.get(index).getData()) {
            if (pos >= bean.getStartPos() && pos <= bean.getEndPos()) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) jumpGridView.getLayoutParams();
        //默认4列
        if (jumpAdapters.get(index).getCount() > 16) {
            params.height = (int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_55) * 4;
        } else {
            int rows = jumpAdapters.get(index).getCount() / 4 +
                    (jumpAdapters.get(index).getCount() % 4 > 0 ? 1 : 0);
            params.height = (int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_55) * rows;
        }
        jumpGridView.setLayoutParams(params);
        jumpGridView.setAdapter(jumpAdapters.get(index));
    }

    @Override
    public void setSectionView(int index) {
        // With no adapters built yet, there is no list to show.
        if (StringUtils.isEmpty(sectionAdapters)) {
            return;
        }
        // An out-of-range index resets the saved index to 0 and shows the first tab, highlighted.
        if (sectionAdapters.size() <= index) {
            getDescriptor().setSectionIndex(0);
            index = 0;
            setSectionTab(index);
        }
        //当跳转列表显示，切换分集tab时，跳转列表隐藏
        if (jumpGridView.getVisibility() == View.VISIBLE || index != getDescriptor().getSectionIndex()) {
            setJumpGridVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the button's space in the title layout when a tab has
        // no jump blocks.
        if (jumpAdapters != null) {
            jumpView.setVisibility(jumpAdapters.containsKey(index) ? VISIBLE : INVISIBLE);//该分集不具备跳转属性，则隐藏跳转
        }
        // The index is saved before the adapter is set, so later clicks and the jump grid read the
        // tab that is shown.
        getDescriptor().setSectionIndex(index);
        // The highlighted section id is handed over before the adapter is attached and refreshed.
        sectionAdapters.get(index).setHighlightSectionId(getDescriptor().getHighlightSectionId());
        listView.setAdapter(sectionAdapters.get(index));
        sectionAdapters.get(index).notifyDataSetChanged();
    }

    /**
     * Acts only when the order tag has never been set. It then sets tag 1 with the down icon,
     * without reversing any list or calling applyOrder.
     */
    public void showOrderDown(boolean animator) {
        if (orderView.getTag() != null) {
            return;
        }
        orderView.setTag(1);
        orderView.setImageResource(R.mipmap.ic_details_order_down);
    }

    /**
     * Empty or out-of-range input leaves the tabs untouched. Otherwise every tab has its
     * background cleared and gray_999999 text, and the chosen tab gets the darker gray_333333.
     */
    private void setSectionTab(int index) {
        if (StringUtils.isEmpty(tabViews)) {
            return;
        }
        if (tabViews.size() <= index) {
            return;
        }
        for (TextView view : tabViews) {
            view.setBackgroundResource(0);
            view.setTextColor(MangaApp.getInstance().getResources().getColor(R.color.gray_999999));
        }
        tabViews.get(index).setTextColor(MangaApp.getInstance().getResources().getColor(R.color.gray_333333));
    }

    @Override
    public void setScrollViewCanScrolling(boolean canScroll) {
        // Forwards the scroll flag to the list.
        if (listView != null) {
            listView.setCanScroll(canScroll);
        }
        if (!StringUtils.isEmpty(sectionAdapters)) {
            if (canScroll) {
                // When scrolling is enabled and the list's adapter reports 4 rows or fewer,
                // counting the header and footer rows that ListView adds, onScrollToTop is
                // reported at once.
                if (listView.getAdapter().getCount() <= 4) {
                    getDescriptor().getOnTopListener().onScrollToTop();
                }
            }
        }
    }

    /**
     * Reverses each non-empty section list of the manga detail in place, records the given order,
     * then notifies every adapter. It does not compare against the current order, so each call
     * flips the lists.
     */
    public void applyOrder(int order) {
        if (getDescriptor().getMangaDetail() == null || StringUtils.isEmpty(sectionAdapters)) {
            return;
        }
        if (!StringUtils.isEmpty(getDescriptor().getMangaDetail().getMangaWords())) {
            Collections.reverse(getDescriptor().getMangaDetail().getMangaWords());
        }
        if (!StringUtils.isEmpty(getDescriptor().getMangaDetail().getMangaRolls())) {
            Collections.reverse(getDescriptor().getMangaDetail().getMangaRolls());
        }
        if (!StringUtils.isEmpty(getDescriptor().getMangaDetail().getMangaEpisode())) {
            Collections.reverse(getDescriptor().getMangaDetail().getMangaEpisode());
        }
        getDescriptor().setOrder(order);
        for (SectionAdapter adapter : sectionAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 章节跳转adapter
     */
    public static class JumpSectionAdapter extends JumpBaseAdapter<JumpSectionBean> {
        /**
         * Reuses the row view through its ViewHolder tag. The label shows the block one-based, so
         * positions 0 and 49 read "1-50", and the selected block uses the darker text color.
         */
        @Override
        protected View getItemView(int i, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_jump_section_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            JumpSectionBean bean = getItem(i);
            holder.textView.setText((bean.getStartPos() + 1) + "" + "-" + (bean.getEndPos() + 1) + "");
            holder.textView.setTextColor(MangaApp.getInstance().getResources().getColor(
                    bean.isSelect() ? R.color.gray_333333 : R.color.gray_999999));
            return view;
        }

        /**
         * Keeps the row's label so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView textView;

            public ViewHolder(View view) {
                textView = (TextView) view.findViewById(R.id.tv_pos);
            }
        }
    }

}
