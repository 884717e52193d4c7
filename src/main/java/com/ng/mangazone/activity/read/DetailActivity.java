/*
 * Shows one manga's detail screen. It loads the detail data from the cache first and then from the
 * network, inflates a header with the cover, title, authors and label icons, and builds a two-page
 * ViewPager: an intro and comment page, and a section list. The outer scroll view's callbacks fade
 * the title bar, shrink parts of the header and hand scrolling to the inner page once the tab bar
 * reaches the top. Read, collect, share, download, promotion and coupon taps all go through one
 * shared click listener. The ad slot walks a server-supplied list of vendors and moves to the next
 * entry each time one fails to load. detailEntity, viewMap and the read button's tag are the
 * shared state: loadDetail fills detailEntity, setupPager reuses the pages cached in viewMap, and
 * updateReadHistory puts the local reading history on the read button's tag.
 */
package com.ng.mangazone.activity.read;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.johnny.http.exception.HttpException;
import com.johnny.http.util.LogUtils;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.activity.EmailOperActivity;
import com.ng.mangazone.activity.DownloadsAddActivity;
import com.ng.mangazone.activity.SearchActivity;
import com.ng.mangazone.adapter.read.DetailPagerAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.read.AdFloatSectionBean;
import com.ng.mangazone.bean.read.AdstrategyBean;
import com.ng.mangazone.bean.read.CollectInfoBean;
import com.ng.mangazone.bean.read.GainReadingCouponBean;
import com.ng.mangazone.bean.read.GetDetailBean;
import com.ng.mangazone.bean.read.GetMangaPromotionActivityBean;
import com.ng.mangazone.bean.read.GetSectionsBean;
import com.ng.mangazone.bean.read.MDMangaLabelBean;
import com.ng.mangazone.bean.read.MangaDetailAdBean;
import com.ng.mangazone.common.SectionDescriptor;
import com.ng.mangazone.common.image.ImagePostprocessor;
import com.ng.mangazone.common.view.DIntroView;
import com.ng.mangazone.common.view.DSectionListView;
import com.ng.mangazone.common.view.DSectionView;
import com.ng.mangazone.common.view.MHRMediaView;
import com.ng.mangazone.common.view.MangaDetailCommentView;
import com.ng.mangazone.common.view.MangaDetailState;
import com.ng.mangazone.common.view.MangaDetailViewPager;
import com.ng.mangazone.common.view.MyListView;
import com.ng.mangazone.common.view.MyScrollView;
import com.ng.mangazone.common.view.RecycledImageView;
import com.ng.mangazone.common.view.RotateLoading;
import com.ng.mangazone.entity.read.GetDetailEntity;
import com.ng.mangazone.entity.read.GetSectionsEntity;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.entity.read.MangaSectionEntity;
import com.ng.mangazone.entity.read.ReadhistoryInfoEntity;
import com.ng.mangazone.manga.MangaPayHelper;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.save.DataCache;
import com.ng.mangazone.save.LocalFavoriteMerger;
import com.ng.mangazone.save.LocalHistoryMerger;
import com.ng.mangazone.save.MangaCollectStore;
import com.ng.mangazone.save.PayedStore;
import com.ng.mangazone.save.SectionCache;
import com.ng.mangazone.save.UserSession;
import com.ng.mangazone.utils.ActivityUtils;
import com.ng.mangazone.utils.AppRefresher;
import com.ng.mangazone.utils.ContentRouter;
import com.ng.mangazone.utils.DateUtils;
import com.ng.mangazone.utils.DeviceUtils;
import com.ng.mangazone.utils.ScreenUtils;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.utils.ToastUtils;
import com.ng.mangazone.util.ImageOptions;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画详情页
 */
public class DetailActivity extends BaseActivity {
    /**
     * Keys into viewMap. introKey holds the MangaDetailCommentView shown on page 0 and contextKey
     * holds the DSectionListView shown on page 1. setupPager creates both pages and reuses them on
     * later rebuilds.
     */
    private final String introKey = "intro";
    private final String contextKey = "context";

    /**
     * Read from the intent's "id" extra in onCreate and onNewIntent. It stays -1 when the extra is
     * absent, and that value is still passed to every request.
     */
    private int mangaId = -1;

    /**
     * A value of -1 means no tab has been chosen yet. setupPager then picks page 1 when reading
     * history exists and page 0 otherwise. PageChangeListener updates it on each swipe, and
     * resetState sets it back to -1.
     */
    private int currentTab = -1;

    /**
     * Computed lazily as 0.746 × screen width: a 1080 px screen gives (int) 805.68 = 805. It sizes
     * the cover, the no-data view, the header image frame and the video player, and it also serves
     * as the fade range in the scroll listener.
     */
    private int headerHeight = 0;

    /**
     * Set by renderHeader to whether the pic image URL is non-empty. It selects the header layout
     * and which way the manga name moves as the page scrolls.
     */
    private boolean hasCover = true;

    /**
     * Cache of the pager pages, keyed by introKey and contextKey. resetState sets it to null and
     * setupPager recreates it, so other code null-checks it before use.
     */
    private HashMap<String, View> viewMap = new HashMap<>();

    /**
     * Underline under the two tabs. setupPager sets its width to half the screen, and
     * PageChangeListener slides it sideways.
     */
    private RelativeLayout navIndicator;

    private MangaDetailViewPager viewPager;


    private TextView introTab;
    private RelativeLayout introLayout;

    private RelativeLayout contentsLayout;
    private TextView contentsTab;

    private RelativeLayout promotionLayout;
    private TextView promotionText;
    private TextView promotionTime;

    /**
     * The header fields down to vipTag are bound by renderHeader from a freshly inflated header.
     * They are null until the first detail response arrives, which is why several methods
     * null-check them.
     */
    private View headerView;
    private RelativeLayout detailImageLayout;
    private RotateLoading loadingView;
    private ImageView headerVideoPlay;
    private ImageView bgImage;
    private TextView mangaNameText;
    private TextView updateInfoText;
    private TextView mangaTypeText;
    private LinearLayout authorLayout;
    private LinearLayout tagLayout;
    private SimpleDraweeView smallImage;
    private RelativeLayout readCodeLayout;
    private TextView readCodeInfo;
    private TextView readCodeGain;
    private ImageView readCodeImage;
    private ImageView vipTag;

    /**
     * Scaled together with authorLayout as the page scrolls.
     */
    private View updateInfoLayout;

    /**
     * Hidden while the tab bar is pinned at the top and shown again below it (see updateTitleBar).
     */
    private View bottomShadow;

    /**
     * Its visibility acts as a flag across the class. While it is visible, share and download stay
     * hidden, the title bar fade is skipped and the back button pauses playback.
     */
    private MHRMediaView videoView;

    //The lock state, which controls ViewPager swipe event.
    boolean isTabBarHidden = false;

    //Used for lock ScrollView on a fixed position.
    int scrollPosition = 0;

    /**
     * Outer scroll view holding the header, the tab bar and the pager. updateTitleBar switches its
     * scrolling off while an inner page scrolls.
     */
    private MyScrollView scrollView;

    private RelativeLayout headLayout;

    private View tabLayout;
    private RelativeLayout titleLayout;

    private ImageView backButton;
    private ImageView nodataBackButton;

    private ImageView shareButton;
    private ImageView downloadButton;
    private ImageView videoPlayButton;
    private ImageView commentButton;

    private TextView titleText;

    /**
     * Container for the one ad view on display. Each ad loader clears it before adding its own
     * view.
     */
    private FrameLayout adRoot;

    /**
     * The no-data view, the request error overlay, the refresh layout and the progress bar
     * together form the loading and error state. It is visible at start and hidden once detail
     * data is shown.
     */
    private View nodataView;
    private View requestErrorView;
    private View refreshLayout;
    private View errorRefreshButton;
    private ProgressBar progressBar;

    private RelativeLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;

    private RelativeLayout readLayout;
    private TextView readText;

    /**
     * Filled lazily with the status bar height on the first call to updateTitleBar.
     */
    int toolbarHeight = 0;

    private DetailPagerAdapter pagerAdapter;
    private GetDetailEntity detailEntity;
    /**
     * tabHeight and tabTop are measured on the first window focus. The name and title coordinates
     * are captured by posts in renderDetail once layout has run. The scroll listener compares
     * scrollY with these values.
     */
    private int tabHeight;
    private int tabTop;
    private int mangaNameLeft;
    private int mangaNameTop;
    private int titleLeft;
    private int titleTop;
    /**
     * True only until the first onResume. That first call lets loadSections return cached
     * sections; later resumes pass false.
     */
    boolean firstResume = true;

    private View coverBackground;
    private SimpleDraweeView coverImage;
    private ImageView coverImageView;
    private RelativeLayout collectRoot;

    /**
     * Image for the manga activity promotion. Its tag holds the MangaActivity set by
     * loadPromotion, and its alpha and clickability follow the scroll position.
     */
    private SimpleDraweeView buyBookButton;

    /**
     * 广告失败次数
     */
    private int adFailCount = 0;

    /**
     * Ad objects kept so that onDestroy can unregister and destroy them.
     */
    private com.facebook.ads.AdView facebookBannerView;
    private NativeAd nativeAd;
    private AdView adView;
    private UnifiedNativeAdView unifiedAdView;

    /**
     * Image loader used for the label icons in setLabels.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Handed to MangaPayHelper.pay and to the section list page. Both callbacks clear the static
     * isPaying flag; onClick first opens the chosen section through openSection.
     */
    MangaPayHelper.PayCallback payListener = new MangaPayHelper.PayCallback() {

        @Override
        public void onDismiss() {
            MangaPayHelper.isPaying = false;
        }

        @Override
        public void onClick(MangaSectionEntity data) {
            openSection(data);
            MangaPayHelper.isPaying = false;
        }

    };

    /**
     * One listener dispatches every tap by view id. initListeners attaches it to the fixed views,
     * and renderHeader, setBuyButtonAlpha and setReadEnabled reattach it to views that are
     * recreated or toggled.
     */
    View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // While the video player is visible, back only pauses playback. Otherwise the screen
            // finishes with a slide-out animation and the finish is reported.
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                videoView.pause();
            } else {
                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
                ActivityUtils.onFinish(this);
            }
        } else if (id == R.id.iv_nodata_back) {
                finish();
        } else if (id == R.id.iv_share) {
                // Sharing needs detailEntity for the subject and text. The text is the share
                // content, a newline, then the share URL.
                if (detailEntity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, StringUtils.toStr(detailEntity.getMangaName()));
                intent.putExtra(Intent.EXTRA_TEXT,
                        StringUtils.toStr(detailEntity.getShareContent()) + "\n" + StringUtils.toStr(detailEntity.getShareUrl()));
                intent.setType("text/plain");
                // createChooser throws ActivityNotFoundException when no app can handle the share,
                // and that case shows a toast instead. The share is reported either way.
                try {
                    startActivity(Intent.createChooser(intent, "分享到"));
                } catch (ActivityNotFoundException e) {
                    showToast("找不到该分享应用组件");
                }
                ActivityUtils.onShare(this);
        } else if (id == R.id.iv_download) {
                // Download hands DownloadsAddActivity a Manga and a chapter list made from every
                // known section, in the order words, rolls, episodes.
                if (detailEntity == null) {
                    return;
                }
                Manga manga = new Manga();
                manga.setId(String.valueOf(mangaId));
                manga.setName(detailEntity.getMangaName());
                manga.setCover(detailEntity.getMangaCoverimageUrl());
                ArrayList<MangaSectionEntity> sections = new ArrayList<>(detailEntity.getMangaWords());
                sections.addAll(detailEntity.getMangaRolls());
                sections.addAll(detailEntity.getMangaEpisode());
                ArrayList<ChapterInfo> chapters = new ArrayList<>();
                // Each section becomes a ChapterInfo whose manga and chapter ids are converted to
                // strings.
                for (MangaSectionEntity section : sections) {
                    ChapterInfo chapter = new ChapterInfo();
                    chapter.setMangaId(String.valueOf(mangaId));
                    chapter.setChapterId(String.valueOf(section.getSectionId()));
                    chapter.setName(section.getSectionName());
                    chapters.add(chapter);
                }
                Intent intent = new Intent(this, DownloadsAddActivity.class);
                intent.putExtra("manga", manga);
                intent.putExtra("chapterList", chapters);
                this.startActivity(intent);
                ActivityUtils.onDownload(this);
        } else if (id == R.id.rl_intro || id == R.id.rl_contents) {
                // initViews tags the intro tab 0 and the contents tab 1, and the tag is parsed as
                // the page index. The page switches only when the adapter holds more pages than
                // that index.
                if (v.getTag() == null) {
                    return;
                }
                int pos = Integer.valueOf(v.getTag().toString());
                if (viewPager == null || viewPager.getAdapter() == null) {
                    return;
                }
                DetailPagerAdapter adapter = (DetailPagerAdapter) viewPager.getAdapter();
                if (StringUtils.isEmpty(adapter.getViews())) {
                    return;
                }

                if (adapter.getViews().size() > pos) {
                    viewPager.setCurrentItem(pos);
                }
        } else if (id == R.id.iv_video_play) {
                playVideo(StringUtils.toStr(videoPlayButton.getTag()));
        } else if (id == R.id.tv_error_refresh) {
                refreshLayout.setVisibility(View.GONE);
                loadDetail(mangaId);
        } else if (id == R.id.rl_collect) {
                // The new state is the opposite of the current selection. toggleCollect then
                // updates the selection through updateCollectButton.
                toggleCollect(!v.isSelected());
                if (v.isSelected()) {

                } else {

                }
        } else if (id == R.id.rl_read) {
                // A tag on the read button is reading history set by updateReadHistory, so the tap
                // resumes that section with its saved pages.
                if (v.getTag() != null && detailEntity != null) {
                    ReadhistoryInfoEntity entity = (ReadhistoryInfoEntity) v.getTag();

                    // For vulgar-flagged manga, checkVulgar may take over; when it returns true,
                    // nothing else is opened.
                    if (detailEntity.getMangaIsVulgar() == 1) {
                        if (ContentRouter.checkVulgar(this, mangaId, entity.getSectionId(),
                                StringUtils.toStr(mangaNameText.getText()), entity.getMangaSectionType(), entity.getMangaSectionUrl(), 0,
                                0, detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl(),
                                detailEntity.getMangaIsOver(), detailEntity.getMangaVulgarDescription(),
                                detailEntity.getMangaVulgarImage(), detailEntity.getMangaVulgarTitle(),
                                detailEntity.getAppDiversion())) {
                            return;
                        }
                    }

                    // Section type selects the target: 0 and 1 open the reader, 4 opens a page, 5
                    // opens a URL. Any other type opens nothing, but the read click is still
                    // reported below.
                    if (entity.getMangaSectionType() == 0 || entity.getMangaSectionType() == 1) {
                        Intent intent = new Intent(this, ReadActivity.class);
                        intent.putExtra("id", mangaId);
                        intent.putExtra("sectionId", entity.getSectionId());
                        intent.putExtra("mangaName", StringUtils.toStr(entity.getMangaName()));
                        intent.putExtra("appReadPage", entity.getSectionApppage());
                        intent.putExtra("remoteReadPage", entity.getSectionPage());
                        intent.putExtra("isMustPay", detailEntity.getIsMustPay());
                        intent.putExtra("mangaCover", detailEntity.getMangaCoverimageUrl());
                        this.startActivity(intent);
                        // Marks that the reader was opened, so onResume refreshes the section list
                        // once on return.
                        detailEntity.setGoToReadActivity(true);
                    } else if (entity.getMangaSectionType() == 4) {
                        ContentRouter.openPage(this, detailEntity.getMangaName(), entity.getMangaSectionUrl(),
                                detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());
                    } else if (entity.getMangaSectionType() == 5) {
                        ContentRouter.openUrl(this, entity.getMangaSectionUrl(),
                                detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());
                    }
                } else {
                    if (detailEntity == null) {
                        return;
                    }
                    // With no history, the start section depends on the list order. Order 1 takes
                    // the last element and any other order takes the first, so a list of 5 rolls
                    // with order 1 gives index 4. The order is read only when the stored page is a
                    // DSectionView, and it stays 0 otherwise.
                    int order = 0;
                    if (viewMap.containsKey(contextKey) && viewMap.get(contextKey) != null
                            && viewMap.get(contextKey) instanceof DSectionView) {
                        order = ((DSectionView) viewMap.get(contextKey)).getOrder();
                    }

                    MangaSectionEntity entity = null;
                    // Rolls come first, then words, then episodes. When all three are empty,
                    // entity stays null and is still passed on to pay.
                    if (!StringUtils.isEmpty(detailEntity.getMangaRolls())) {
                        if (order == 1) {
                            entity = detailEntity.getMangaRolls().get(detailEntity.getMangaRolls().size() - 1);
                        } else {
                            entity = detailEntity.getMangaRolls().get(0);
                        }
                    } else if (!StringUtils.isEmpty(detailEntity.getMangaWords())) {
                        if (order == 1) {
                            entity = detailEntity.getMangaWords().get(detailEntity.getMangaWords().size() - 1);
                        } else {
                            entity = detailEntity.getMangaWords().get(0);
                        }
                    } else if (!StringUtils.isEmpty(detailEntity.getMangaEpisode())) {
                        if (order == 1) {
                            entity = detailEntity.getMangaEpisode().get(detailEntity.getMangaEpisode().size() - 1);
                        } else {
                            entity = detailEntity.getMangaEpisode().get(0);
                        }
                    }

                    // Payment and the opening of the section are handed to MangaPayHelper.
                    // payListener receives the section to open.
                    MangaPayHelper.pay(this, mangaId, entity, payListener,
                            getString(R.string.str_pay_go_login_toast1));
                }

                if (detailEntity != null) {
                    ActivityUtils.onReadClick(this, detailEntity.getMangaName());
                }
        } else if (id == R.id.iv_buy_book) {
                /**
                 * 漫画活动
                 */
                if (v.getTag() != null && v.getTag() instanceof GetMangaPromotionActivityBean.MangaActivity) {
                    // The tag is the MangaActivity stored by loadPromotion. Its route URL and
                    // params are opened by DeviceUtils.
                    GetMangaPromotionActivityBean.MangaActivity mangaActivity = (GetMangaPromotionActivityBean.MangaActivity) v.getTag();
                    DeviceUtils.openRoute(this, mangaActivity.getRouteUrl(), mangaActivity.getRouteParams());
                }
        } else if (id == R.id.tv_vip_tag) {
                // Only a logged-out user (user id -1) is sent to the email login screen. For a
                // logged-in user this tap does nothing.
                if (UserSession.getUserId() == -1) {
                    startActivity(new Intent(this, EmailOperActivity.class));
                }
        } else if (id == R.id.tv_read_code_gain) {
                // Claiming a coupon needs a login. The tag holds the ReadingCouponActivity set by
                // loadPromotion, and its coupon id goes to gainReadingCoupon.
                if (UserSession.getUserId() == -1) {
                    startActivity(new Intent(this, EmailOperActivity.class));
                } else {
                    if (v.getTag() != null && v.getTag() instanceof GetMangaPromotionActivityBean.ReadingCouponActivity) {
                        GetMangaPromotionActivityBean.ReadingCouponActivity activity =
                                (GetMangaPromotionActivityBean.ReadingCouponActivity) v.getTag();
                        gainReadingCoupon(activity.getReadingCouponId());
                    }
                }
        } else if (id == R.id.iv_comment) {
                // Reloads and refreshes the comment page. Tagging the button true lets
                // showCommentButton bring it back later, since that method acts only when the tag
                // is set.
                if (viewMap != null && viewMap.containsKey(introKey) && viewMap.get(introKey) != null) {
                    MangaDetailCommentView commentView = (MangaDetailCommentView) viewMap.get(introKey);
                    commentView.reload();
                    commentView.refresh();
                    v.setTag(true);
                    commentButton.setVisibility(View.GONE);
                }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_new);

        // Clears the shared static payment flag when the screen is created. payListener clears the
        // same flag when a payment dialog ends.
        MangaPayHelper.isPaying = false;

        mangaId = getIntent().getIntExtra("id", -1);

        // initViews also starts the detail and ad requests, so those run before the listeners are
        // attached.
        initViews();

        initListeners();
    }

    /**
     * Binds the views that are fixed in the activity layout and sizes the no-data view, the cover
     * and the buy button from headerHeight. It shows the loading state and then starts loadDetail
     * and loadAds. Header views are bound later, in renderHeader.
     */
    private void initViews() {
        scrollView = findViewById(R.id.scrollView);

        coverBackground = findViewById(R.id.bg_image_cover);
        coverImage = findViewById(R.id.iv_image);
        coverImageView = findViewById(R.id.iv_image_cover);
        collectRoot = findViewById(R.id.rl_collect_root);
        headLayout = findViewById(R.id.view_manga_detail_headview_layout);

        tabLayout = findViewById(R.id.tablayout);

        introLayout = findViewById(R.id.rl_intro);
        introTab = findViewById(R.id.tv_intro_tab);
        introTab.setText(getResources().getString(R.string.description));
        contentsLayout = findViewById(R.id.rl_contents);
        contentsTab = findViewById(R.id.tv_contents_tab);
        contentsTab.setText(getResources().getString(R.string.chapters));

        navIndicator = findViewById(R.id.rl_nav_indicator);
        viewPager = findViewById(R.id.viewPager);
        videoView = findViewById(R.id.view_video);
        nodataView = findViewById(R.id.v_nodata_v);

        buyBookButton = findViewById(R.id.iv_buy_book);
        buyBookButton.setVisibility(View.INVISIBLE);

        commentButton = findViewById(R.id.iv_comment);


        // These tags are read back by the click listener as page indices.
        introLayout.setTag(0);
        contentsLayout.setTag(1);

        titleLayout = findViewById(R.id.rl_title);
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        downloadButton = findViewById(R.id.iv_download);
        titleText = findViewById((R.id.tv_title));
        adRoot = findViewById(R.id.fl_ad_root);

        RelativeLayout.LayoutParams nodataParams = (RelativeLayout.LayoutParams) nodataView.getLayoutParams();
        nodataParams.width = ScreenUtils.getScreenWidth(this);
        // For example, a 1080 px wide screen gives a header 805 px high.
        if (headerHeight == 0) {
            headerHeight = (int) (ScreenUtils.getScreenWidth(this) * 0.746f);
        }
        nodataParams.height = headerHeight;
        nodataView.setLayoutParams(nodataParams);

        // The buy button sits below the header by space_110, with a right margin of space_10.
        int top = headerHeight + (int) getResources().getDimension(R.dimen.space_110);
        RelativeLayout.LayoutParams buyBookParams = (RelativeLayout.LayoutParams) buyBookButton.getLayoutParams();
        buyBookParams.setMargins(0, top, (int) getResources().getDimension(R.dimen.space_10), 0);
        buyBookButton.setLayoutParams(buyBookParams);

        RelativeLayout.LayoutParams coverImageParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        coverImageParams.width = ScreenUtils.getScreenWidth(this);
        if (headerHeight == 0) {
            headerHeight = (int) (ScreenUtils.getScreenWidth(this) * 0.746f);
        }
        coverImageParams.height = headerHeight;
        coverImage.setLayoutParams(coverImageParams);
        // The title bar starts fully transparent and darkens as the page scrolls.
        setTitleAlpha(0);

        requestErrorView = findViewById(R.id.view_request_error);
        requestErrorView.setVisibility(View.VISIBLE);  //First enter the default loading
        refreshLayout = findViewById(R.id.ll_refresh);
        errorRefreshButton = findViewById(R.id.tv_error_refresh);
        nodataBackButton = findViewById(R.id.iv_nodata_back);
        progressBar = findViewById(R.id.nodata_progressbar);
        // The progress bar shows until a detail response replaces the error overlay, or until an
        // error shows the refresh layout.
        progressBar.setVisibility(View.VISIBLE);

        collectLayout = findViewById(R.id.rl_collect);
        collectIcon = findViewById(R.id.iv_collect_icon);
        collectText = findViewById(R.id.tv_collect_txt);

        readLayout = findViewById(R.id.rl_read);
        readText = findViewById(R.id.tv_read_txt);
        loadDetail(mangaId);
        // The ad list walk starts at entry 0.
        loadAds(mangaId, 0);
    }

    /**
     * Collapses the promotion row by setting its height to 0 instead of changing visibility. It
     * does nothing before renderHeader has created the row.
     */
    private void setPromotionVisible(boolean isVisible) {
        if (promotionLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) promotionLayout.getLayoutParams();
        if (isVisible) {
            params.height = (int) getResources().getDimension(R.dimen.space_20);
        } else {
            params.height = 0;
        }
        promotionLayout.setLayoutParams(params);
    }

    /**
     * Attaches the shared click listener and the scroll view's layout and scroll callbacks, plus
     * the video title callback that restores the toolbar buttons.
     */
    protected void initListeners() {

        buyBookButton.setOnClickListener(clickListener);

        nodataBackButton.setOnClickListener(clickListener);

        errorRefreshButton.setOnClickListener(clickListener);

        readLayout.setOnClickListener(clickListener);
        collectLayout.setOnClickListener(clickListener);
        introLayout.setOnClickListener(clickListener);
        contentsLayout.setOnClickListener(clickListener);

        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);

        scrollView.setOnLayoutListener(new MyScrollView.OnLayoutListener() {
            @Override
            public void onLayout(boolean changed, int left, int top, int right, int bottom) {
                // Whenever the scroll view's layout changes, the pager height becomes the scroll
                // view bottom minus space_44 and space_47. space_44 is also the title bar height
                // used below.
                if (changed) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    params.height = bottom - (int) (getResources().getDimension(R.dimen.space_44))
                            - (int) (getResources().getDimension(R.dimen.space_47));
                    viewPager.setLayoutParams(params);
                }
            }

        });

        // The title text stays hidden until the manga name scrolls under the title bar.
        titleText.setVisibility(View.INVISIBLE);

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            // scrollRange is captured when this listener is built, after initViews has set
            // headerHeight. Below it falls back to 150 when it is 0.
            int scrollRange = headerHeight;
            int titleBarHeight = (int) getResources().getDimension(R.dimen.space_44);

            @Override
            public void onScroll(int scrollY) {
                // Updates pinning and scrollPosition before any header animation.
                updateTitleBar(scrollY);

                // percent goes from 1 at the top to 0 at scrollRange and becomes negative beyond
                // it. With scrollRange 805 and scrollY 201, percent is 1 − 0.2497 ≈ 0.75.
                float percent = 1 - ((float) scrollY) / scrollRange;
                if (authorLayout != null) {
                    // A pivot at the top edge (and at the left edge when there is no cover) makes
                    // the author and update rows shrink toward that corner.
                    ViewHelper.setPivotY(authorLayout, 0.0f);

                    if (!hasCover) {
                        ViewHelper.setPivotX(authorLayout, 0.0f);
                    }
                    ViewHelper.setScaleY(authorLayout, percent);
                    ViewHelper.setScaleX(authorLayout, percent);
                    ViewHelper.setScaleX(updateInfoLayout, percent);
                    ViewHelper.setScaleY(updateInfoLayout, percent);
                }


                // With a cover, the name and the title swap once scrollY passes mangaNameTop −
                // titleTop. For example, 600 − 40 means the swap happens after 560 px. The check
                // is skipped until mangaNameTop has been measured.
                if (hasCover) {
                    if (mangaNameTop > 0) {
                        if (scrollY <= mangaNameTop - titleTop) {
                            mangaNameText.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.INVISIBLE);
                        } else {
                            mangaNameText.setVisibility(View.INVISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                        }
                    }

                    if (smallImage != null) {
                        ViewHelper.setScaleX(smallImage, percent);
                        ViewHelper.setScaleY(smallImage, percent);

                    }


                } else {
                    // Without a cover, the same swap is gated on mangaNameLeft having been
                    // measured.
                    if (mangaNameLeft > 0) {
                        if (scrollY <= mangaNameTop - titleTop) {
                            mangaNameText.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.INVISIBLE);
                        } else {
                            mangaNameText.setVisibility(View.INVISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                        }
                    }

                    // Slides the name toward the title's x position in proportion to scroll. The
                    // math is integer, so with titleLeft 150, mangaNameLeft 30, scrollY 280 and a
                    // distance of 560, x = 120·280/560 = 60. The > 0 check keeps the divisor
                    // non-zero.
                    if (mangaNameText != null && mangaNameTop - titleTop > 0) {
                        float x = ((titleLeft - mangaNameLeft) * scrollY) / (mangaNameTop - titleTop);
                        ViewHelper.setTranslationX(mangaNameText, x);
                    }
                }


                // The fades run only while the video player is hidden.
                if (videoView.getVisibility() == View.GONE) {
                    if (scrollRange == 0) {
                        scrollRange = 150;
                    }

                    // Title alpha grows linearly and is clamped to 0..255. With scrollRange 805
                    // and scrollY 402, it is 402/805·255 ≈ 127.
                    float alphaValue = ((float) scrollY) / scrollRange * 255;

                    int alphaInt = (int) alphaValue;
                    if (alphaInt > 255) {
                        alphaInt = 255;
                    }
                    if (alphaInt < 0) {
                        alphaInt = 0;
                    }

                    setTitleAlpha(alphaInt);

                    // fastAlpha rises twice as fast and reaches 255 at half the range; scrollY
                    // 402 of 805 gives 254.
                    int fastAlpha = (int) (((float) scrollY * 2) / scrollRange * 255);
                    if (fastAlpha > 255) {
                        fastAlpha = 255;
                    }
                    if (fastAlpha < 0) {
                        fastAlpha = 0;
                    }

                    // The buy button fades in the opposite direction, so a title alpha of 127
                    // gives 128. At 0 the button also loses its click listener.
                    int buyAlphaInt = 255 - alphaInt;
                    if (buyAlphaInt > 255) {
                        buyAlphaInt = 255;
                    }
                    setBuyButtonAlpha(buyAlphaInt);
                    resetScrollState(255 - (fastAlpha > 255 ? 255 : fastAlpha));

                    int diffScrollY = scrollY - (scrollRange - titleBarHeight);
                    if (scrollY > (scrollRange - titleBarHeight) && diffScrollY > 0) {
                        int navMaskAlpha = (int) ((float) diffScrollY / titleBarHeight * 255);
                    }

                }
            }
        });

        // When the player updates its title, share reappears. Download reappears only when the
        // download button's tag (the isFrame value stored by renderDetail) is not 1.
        videoView.setUpdateMediaTitleListener(new MHRMediaView.UpdateMediaTitleListener() {
            @Override
            public void onUpdateMediaTitle() {
                shareButton.setVisibility(View.VISIBLE);
                if (StringUtils.toInt(downloadButton.getTag()) == 1) {
                    downloadButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    private void resetScrollState(int alpha) {
    }

    /**
     * Fills the title bar with black at the given alpha: 0 is transparent and 255 is opaque.
     */
    private void setTitleAlpha(int alphaInt) {
        titleLayout.setBackgroundColor(Color.argb(alphaInt, 0x00, 0x00, 0x00));
    }

    /**
     * A fully transparent button has its click listener removed so it cannot be tapped.
     * setImageAlpha exists from Jelly Bean on; older versions use the int setAlpha.
     */
    private void setBuyButtonAlpha(int alphaInt) {
        if (alphaInt <= 0) {
            buyBookButton.setOnClickListener(null);
        } else {
            buyBookButton.setOnClickListener(clickListener);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            buyBookButton.setImageAlpha(alphaInt);
        } else {
            buyBookButton.setAlpha(alphaInt);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On the first focus with tabTop still 0, the page scrolls to the top and the tab bar's
        // height and top are measured. After that tabTop is non-zero and later focus changes skip
        // this.
        if (hasFocus) {
            if (tabTop == 0) {
                scrollView.scrollTo(0, 0);
                tabHeight = tabLayout.getHeight();
                tabTop = tabLayout.getTop();
            }
        }
    }

    /**
     * Decides whether the tab bar is pinned. For example, with tabTop 900 and a status bar of 63,
     * scrollY ≥ 837 pins it: the outer view stops scrolling and the inner page scrolls. Lower
     * offsets (up to tabTop + tabHeight) release it.
     */
    private void updateTitleBar(int scrollY) {
        if (tabLayout == null) {
            return;
        }

        if (toolbarHeight == 0) {
            toolbarHeight = ScreenUtils.getStatusBarHeight(this);
        }

        this.scrollPosition = scrollY;

        // tabTop is read again on each scroll because inflating the header can move the tab bar.
        tabTop = tabLayout.getTop();
        int firstDistance = tabTop - toolbarHeight;

        int secondDistance = tabTop + tabHeight;

        if (scrollY >= firstDistance) {
            setScrollEnabled(true);
            isTabBarHidden = true;
            if (bottomShadow != null) {
                bottomShadow.setVisibility(View.GONE);
            }
            return;
        }

        if (scrollY <= secondDistance) {
            setScrollEnabled(false);
            isTabBarHidden = false;
            if (bottomShadow != null) {
                bottomShadow.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * enabled refers to the inner page, and the outer scroll view is set to the opposite. The
     * outer view is switched even when the method returns early for an empty adapter or an
     * out-of-range page.
     */
    private void setScrollEnabled(boolean enabled) {
        scrollView.setCanScroll(!enabled);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        DetailPagerAdapter adapter = (DetailPagerAdapter) viewPager.getAdapter();
        if (StringUtils.isEmpty(adapter.getViews())) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        int pos = viewPager.getCurrentItem();

        if (adapter.getViews().size() <= pos) {
            return;
        }

        // 简介
        if (pos == 0) {
            commentButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        } else {
            commentButton.setVisibility(View.GONE);
        }

        // Forwards the scroll switch to whichever page type is current.
        View view = adapter.getViews().get(pos);
        if (view instanceof DSectionView) {
            ((DSectionView) view).setScrollViewCanScrolling(enabled);
        } else if (view instanceof DIntroView) {
            ((DIntroView) view).setScrollViewCanScrolling(enabled);
        } else if (view instanceof MangaDetailCommentView) {
            ((MangaDetailCommentView) view).setScrollViewCanScrolling(enabled);
        }
    }

    /**
     * Reuses this screen for another manga. It shows the loading overlay, drops the previous
     * detail and pages, reloads, and refreshes the collect button for the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        mangaId = getIntent().getIntExtra("id", -1);

        requestErrorView.setVisibility(View.VISIBLE);

        // resetState runs before loadDetail so that setupPager builds new pages for the new manga.
        resetState();
        loadDetail(mangaId);

        updateCollectButton(LocalFavoriteMerger.exists(UserSession.getUserId(), mangaId), true);
    }

    /**
     * Clears the tab choice, the detail, the adapter and the page cache, and detaches the adapter
     * from the pager. setupPager recreates viewMap and the adapter on the next load.
     */
    private void resetState() {
        currentTab = -1;

        detailEntity = null;

        pagerAdapter = null;

        if (viewMap != null) {
            viewMap.clear();
            viewMap = null;
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // History is refreshed before loadSections so that a pager rebuild sees the current read
        // button tag.
        updateReadHistory();
        loadSections(firstResume);

        firstResume = false;

        loadPromotion(mangaId);

        if (detailEntity != null) {
            // The flag set when the reader was launched triggers one refresh of the section page,
            // then it is cleared.
            if (detailEntity.isGoToReadActivity()) {
                if (viewMap != null && viewMap.containsKey(contextKey) && viewMap.get(contextKey) != null) {
                    ((DSectionView) viewMap.get(contextKey)).refresh();
                }
                detailEntity.setGoToReadActivity(false);
            }
        }

        // Passing true sets the width directly, without animation.
        updateCollectButton(LocalFavoriteMerger.exists(UserSession.getUserId(), mangaId), true);
    }


    /**
     * Shows the collected or uncollected state. When collected, the button is a quarter of the
     * screen wide and has no text; otherwise it is half the screen wide (270 vs 540 px on a 1080
     * px screen). Despite its name, isAnim true sets the width at once and false animates.
     */
    private void updateCollectButton(boolean isCollect, boolean isAnim) {
        collectLayout.setSelected(isCollect);
        collectText.setText(isCollect ? "" : getResources().getString(R.string.favorite));
        collectIcon.setImageResource(isCollect ? R.mipmap.hw_d_collect_icon : R.mipmap.hw_d_uncollect_icon);

        int screenWidth = MangaApp.getScreenWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collectLayout.getLayoutParams();
        if (isAnim) {
            params.width = isCollect ? (screenWidth / 4) : (screenWidth / 2);
            collectLayout.setLayoutParams(params);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Animates from the current width only when that width is positive and differs
                // from the target.
                if (params.width > 0 && params.width != (isCollect ? (screenWidth / 4) : (screenWidth / 2))) {
                    animateWidth(collectLayout, params.width, isCollect ? (screenWidth / 4) : (screenWidth / 2));
                }
            } else {
                params.width = isCollect ? (screenWidth / 4) : (screenWidth / 2);
                collectLayout.setLayoutParams(params);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateWidth(View target, int from, int to) {
        // Runs for 300 ms with an accelerating curve.
        ValueAnimator anim = createWidthAnimator(target, from, to);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300L).start();
    }

    /**
     * Each frame writes the animated int into the view's layout width.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ValueAnimator createWidthAnimator(final View target, int start, int end) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
                target.setLayoutParams(layoutParams);
            }
        });
        return anim;
    }

    /**
     * Does nothing without detail data. Otherwise it updates the button with animation, then
     * either saves a CollectInfoBean snapshot of the current detail or clears the favorite flag,
     * and finally calls AppRefresher.refresh.
     */
    private void toggleCollect(boolean isCollect) {
        if (detailEntity == null) {
            return;
        }
        updateCollectButton(isCollect, false);

        if (isCollect) {
            CollectInfoBean entity = new CollectInfoBean();

            entity.setMangaId(StringUtils.toInt(detailEntity.getMangaId()));
            entity.setMangaHideReason(StringUtils.toStr(detailEntity.getMangaHideReason()));
            entity.setMangaIsOver(detailEntity.getMangaIsOver());
            entity.setMangaSectionType(detailEntity.getMangaSectionType());
            entity.setMangaCoverimageUrl(StringUtils.toStr(detailEntity.getMangaCoverimageUrl()));
            entity.setMangaName(StringUtils.toStr(detailEntity.getMangaName()));
            entity.setMangaIsNewest(detailEntity.getMangaIsNewest());
            entity.setMangaLastUpdatetime(StringUtils.toStr(detailEntity.getMangaNewestTime()));
            entity.setMangaNewsectionTitle(StringUtils.toStr(detailEntity.getMangaNewsectionTitle()));
            entity.setMangaNewsectionName(StringUtils.toStr(detailEntity.getMangaNewsectionName()));

            // The timestamp is stored as the string form of DateUtils.now().
            entity.setLastUpdateTimestamp(String.valueOf(DateUtils.now()));

            LocalFavoriteMerger.save(UserSession.getUserId(), entity);
        } else {
            LocalFavoriteMerger.setFavorite(UserSession.getUserId(), detailEntity.getMangaId(), false);
        }

        AppRefresher.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses playback when the screen leaves the foreground with the player visible.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // A videoTag of 1 on the player means back leaves full screen instead of the screen.
        // Exceptions from the normal back handling are swallowed.
        if (videoView != null && videoView.getVideoTag() == 1) {
            videoView.exitFullScreen();
        } else {
            try {
            	super.onBackPressed();
			} catch (Exception e) {
			}
        }
    }

    /**
     * Acts only when the comment click has tagged the button. It clears the tag so the button is
     * shown again once.
     */
    public void showCommentButton() {
        if (commentButton != null && commentButton.getTag() != null) {
            commentButton.setTag(null);
            commentButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideCommentButton() {
        commentButton.setVisibility(View.GONE);
    }

    /**
     * Opens a section chosen through payment with the same vulgar check and type dispatch as the
     * read button, but it uses the section's own type and URL and passes no page extras. It needs
     * detailEntity to be set.
     */
    private void openSection(MangaSectionEntity entity) {
        if (detailEntity.getMangaIsVulgar() == 1) {
            if (ContentRouter.checkVulgar(this, mangaId, entity.getSectionId(),
                    StringUtils.toStr(mangaNameText.getText()), entity.getSectionType(), entity.getSectionUrl(), 0, 0,
                    detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl(), detailEntity.getMangaIsOver(),
                    detailEntity.getMangaVulgarDescription(), detailEntity.getMangaVulgarImage(),
                    detailEntity.getMangaVulgarTitle(), detailEntity.getAppDiversion())) {
                return;
            }
        }

        if (entity.getSectionType() == 0 || entity.getSectionType() == 1) {
            Intent intent = new Intent(this, ReadActivity.class);
            intent.putExtra("id", mangaId);
            intent.putExtra("sectionId", entity.getSectionId());
            intent.putExtra("isMustPay", detailEntity.getIsMustPay());
            intent.putExtra("mangaName", StringUtils.toStr(detailEntity.getMangaName()));
            intent.putExtra("mangaCover", detailEntity.getMangaCoverimageUrl());
            this.startActivity(intent);
            detailEntity.setGoToReadActivity(true);
        } else if (entity.getSectionType() == 4) {
            ContentRouter.openPage(this, detailEntity.getMangaName(), entity.getSectionUrl(),
                    detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());
        } else if (entity.getSectionType() == 5) {
            ContentRouter.openUrl(this, entity.getSectionUrl(), detailEntity.getIsFrameApp() == 1,
                    detailEntity.getFrameAppUrl());
        }
    }

    /**
     * The play button shows only when the video map has a non-zero isEnable and a non-empty url.
     * The url goes on the button's tag, where the click listener reads it.
     */
    private void updateVideo(GetDetailEntity entity) {
        if (entity != null && entity.getVideo() != null
                && StringUtils.toIntOr(entity.getVideo().get("isEnable"), 0) != 0
                && !StringUtils.isEmpty((String) entity.getVideo().get("url"))) {
            videoPlayButton.setTag(entity.getVideo().get("url"));
            videoPlayButton.setVisibility(View.VISIBLE);
            return;
        }
        videoPlayButton.setVisibility(View.GONE);
    }

    /**
     * Sizes the player to headerHeight, hides share and download, and plays either a web video
     * (video type 1) or the parsed URI. An empty url shows an error toast instead.
     */
    private void playVideo(String url) {
        if (!StringUtils.isEmpty(url) && videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            if (headerHeight > 0) {
                videoView.getLayoutParams().height = headerHeight;
                videoView.setNormalScreenHeight(headerHeight);
            }

            if (videoView.getVideoType() == 1) {
                videoView.playWebVideo();
            } else {
                videoView.playUri(Uri.parse(url));
            }
        } else {
            showToast(StringUtils.toStr(getResources().getString(R.string.str_media_data_error)));
        }
    }

    /**
     * Writes the detail into the header views, so renderHeader must already have run. It is called
     * after every detail response and again from loadSections.
     */
    private void renderDetail(GetDetailEntity entity) {
        if (entity == null) {
            return;
        }

        ActivityUtils.onDetailShown(this, entity.getMangaName());

        // Stops the header spinner when an image finishes loading or fails.
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

                if (loadingView != null && loadingView.isLoading()) {
                    loadingView.stop();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (loadingView != null && loadingView.isLoading()) {
                    loadingView.stop();
                }
            }
        };

        // When the header has a small image, that image shows the pic URL and the full-width cover
        // gets a postprocessed copy of the same picture. Without it, the cover shows the cover
        // image URL directly.
        if (smallImage != null) {
            com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true).setControllerListener(controllerListener)
                    .setUri(Uri.parse(StringUtils.toStr(entity.getMangaPicimageUrl()))).build();
            smallImage.setController(controller);

            // The cover loads only while its tag is null. The tag is then set to the URL, so later
            // renderDetail calls do not reload it.
            if (coverImage.getTag() == null) {
                if (StringUtils.isEmpty(entity.getMangaPicimageUrl())) {
                    coverImage.setBackgroundResource(R.mipmap.bg_d_no_conver);
                } else {

                    com.facebook.drawee.controller.AbstractDraweeController introCoverController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(StringUtils.toStr(entity.getMangaPicimageUrl()))).
                                    setPostprocessor(new ImagePostprocessor()).build())
                            .setAutoPlayAnimations(true)
                            .setControllerListener(controllerListener)
                            .build();

                    coverImage.setController(introCoverController);
                    coverImage.setTag(StringUtils.toStr(entity.getMangaPicimageUrl()));
                }
            }

        } else {
            com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true).setControllerListener(controllerListener)
                    .setUri(Uri.parse(StringUtils.toStr(entity.getMangaCoverimageUrl()))).build();
            coverImage.setController(controller);
        }

        mangaNameText.setText(StringUtils.toStr(entity.getMangaName()));
        titleText.setText(StringUtils.toStr(entity.getMangaName()));
        // Positions are read in a post so they are measured after layout. The scroll listener uses
        // them to swap and slide the name.
        mangaNameText.post(() -> {
            int[] location = new int[2];
            mangaNameText.getLocationOnScreen(location);
            mangaNameTop = mangaNameText.getTop();
            mangaNameLeft = mangaNameText.getLeft();
        });

        titleText.post(() -> {
            titleLeft = titleText.getLeft();
            titleTop = titleText.getTop();
        });

        mangaTypeText.setVisibility(View.INVISIBLE);


        if (StringUtils.isEmpty(entity.getMangaAuthor())) {
            authorLayout.setVisibility(View.GONE);
        } else {
            authorLayout.setVisibility(View.VISIBLE);
            authorLayout.removeAllViews();

            // Splits the authors on commas and adds one tappable view per name. Each tap searches
            // by that author and closes this screen. Java's split drops trailing empty parts, so
            // "A,B," gives two views.
            String[] authors = entity.getMangaAuthor().split(",");

            if (authors.length > 0) {

                for (String author : authors) {
                    TextView authorName = (TextView) LayoutInflater.from(this).inflate(R.layout.view_d_author, null);
                    authorName.setText(author);
                    authorLayout.addView(authorName);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) authorName.getLayoutParams();
                    params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.space_7), 0);
                    authorName.setLayoutParams(params);

                    authorName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("mangaAuthor", StringUtils.toStr(author));
                            intent.setClass(DetailActivity.this, SearchActivity.class);
                            DetailActivity.this.startActivity(intent);
                            DetailActivity.this.finish();
                        }
                    });

                }
            }
        }

        // The completed text shows only when mangaIsOver is 1. Otherwise the ongoing text is set
        // but the view stays invisible.
        updateInfoText.setText(entity.getMangaIsOver() == 1 ? getResources().getString(R.string.completed) : getResources().getString(R.string.ongoing));
        updateInfoText.setVisibility(entity.getMangaIsOver() == 1 ? View.VISIBLE : View.INVISIBLE);


        // The VIP tag is updated first because updateReadButtonText, reached through
        // updateReadHistory, reads the tag's visibility.
        updateVipTag();

        // Section types 2 and 3 gray out the read button and hide download. Other types restore
        // share and download while no video is playing.
        if (entity.getMangaSectionType() == 2 || entity.getMangaSectionType() == 3) {
            setReadEnabled(false);
        } else {
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
            updateReadHistory();
        }

        setLabels(entity.getMangaLabel(), entity.getMangaReads(), entity.getMangaFightingCapacity(), entity.getIsShowFighting());

        // isFrame is stored on the download tag for the video title callback. A value of 1 keeps
        // download hidden.
        downloadButton.setTag(entity.getIsFrame());
        if (entity.getIsFrame() == 1) {
            downloadButton.setVisibility(View.GONE);
        } else {
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateVipTag() {
        if (detailEntity == null) {
            vipTag.setVisibility(View.GONE);
            return;
        }
        // For a VIP manga the tag is hidden only when the current user has isVip 1 and a vipStatus
        // other than 1. In every other case, including no user, it is shown.
        if (detailEntity.getMangaIsVip() == 1) {
            if (UserSession.getCurrentUser() != null && UserSession.getCurrentUser().getIsVip() == 1
                    && UserSession.getCurrentUser().getVipStatus() != 1) {
                vipTag.setVisibility(View.GONE);
            } else {
                vipTag.setVisibility(View.VISIBLE);
            }
        } else {
            vipTag.setVisibility(View.GONE);
        }
    }

    private void updateReadButtonText() {
        if (detailEntity == null) {
            readText.setText(getResources().getString(R.string.begin_to_read));
            return;
        }

        // The VIP read text appears only for a VIP manga whose tag updateVipTag has hidden.
        if (vipTag.getVisibility() == View.GONE && detailEntity.getMangaIsVip() == 1) {
            readText.setText(getString(R.string.str_d_read_vip));
        } else {
            readText.setText(getResources().getString(R.string.begin_to_read));
        }
    }

    /**
     * Puts local history on the read button tag right away so the tap works. A background lookup
     * then copies the cached section URL onto the same history object, and on the main thread the
     * text becomes the read-to string plus the section name. Without history the tag is cleared
     * and the default text is used.
     */
    private void updateReadHistory() {
        ReadhistoryInfoEntity entity = LocalHistoryMerger.getHistory(UserSession.getUserId(), mangaId);
        if (entity != null) {
            readLayout.setTag(entity);

            // load the section url of the history entry in the background
            Observable fromEmptyObservable = Observable.create((ObservableOnSubscribe<Void>) emitter -> {

                // The URL is written into the history entity, which the read tap passes to
                // checkVulgar, openPage and openUrl.
                MangaSectionEntity body = SectionCache.getSection(mangaId, entity.getSectionId());
                if (body != null) {
                    entity.setMangaSectionUrl(body.getSectionUrl());
                }
                emitter.onComplete();
            });
            fromEmptyObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver<Void>() {
                @Override
                public void onComplete() {
                    readLayout.setTag(entity);
                    if (entity != null) {
                        readText.setText(getResources().getString(R.string.read_to) + " " + entity.getSectionName());
                    } else {
                        updateReadButtonText();
                    }

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Void value) {
                }
            });

        } else {
            if (readLayout != null) {
                readLayout.setTag(null);
            }
            updateReadButtonText();
        }
    }

    private void setReadEnabled(boolean enabled) {
        // Disabling removes the click listener, grays the button, shows the blocked text and hides
        // download.
        if (!enabled) {
            readLayout.setBackgroundResource(R.drawable.bg_d_read_gray);
            readLayout.setOnClickListener(null);
            readText.setText(getResources().getString(R.string.blocked));
            downloadButton.setVisibility(View.GONE);
        } else {
            readLayout.setBackgroundResource(R.drawable.bg_d_read);
            readLayout.setOnClickListener(clickListener);
            updateReadButtonText();
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scales each label icon to an 18 dp height while keeping its aspect ratio. A 60×30 label at
     * 54 px height gives a ratio of 1.8 and a width of 108. The name gets a right margin of 12 dp
     * plus the icons' total width, and the tag row a negative left margin of that width plus 10
     * dp, which places the icons beside the name. An empty list leaves the existing icons as they
     * are.
     */
    private void setLabels(ArrayList<MDMangaLabelBean> labels, String reads, String fightingCapacity, int isShowFighting) {
        if (!StringUtils.isEmpty(labels)) {
            float height = MangaApp.dpToPx(18);
            float ratio;
            tagLayout.removeAllViews();

            int totalWidth = 0;
            for (MDMangaLabelBean label : labels) {
                ratio = height / label.getHeight();

                RecycledImageView iv = new RecycledImageView(this);
                int width = (int) ((label.getWidth() * ratio));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) height);
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.space_6), 0, 0, 0);
                iv.setLayoutParams(layoutParams);

                imageLoader.displayImage(StringUtils.toStr(label.getBaseIconUrl()), iv, ImageOptions.getDisplayOptions());

                tagLayout.addView(iv);

                // Each icon adds its width plus its space_6 left margin to the total.
                totalWidth += width + (int) (getResources().getDimension(R.dimen.space_6));
            }

            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) mangaNameText.getLayoutParams();
            titleLayoutParams.setMargins((int) MangaApp.dpToPx(10), (int) MangaApp.dpToPx(16),
                    (int) MangaApp.dpToPx(12) + totalWidth, 0);
            mangaNameText.setLayoutParams(titleLayoutParams);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
            layoutParams.setMargins(-(totalWidth + (int) (MangaApp.dpToPx(10))), 0, 0, 0);
            tagLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Builds the page list [intro and comments, sections]. It reuses pages cached in viewMap and
     * refreshes the section page's descriptor with the new detail, the network flag and the
     * history. It creates the adapter on first use and picks the starting tab.
     */
    private void setupPager(GetDetailEntity entity, boolean isNetwork) {
        if (entity == null) {
            return;
        }

        if (viewMap == null) {
            viewMap = new HashMap<>();
        }

        // History comes from the read button tag that updateReadHistory set, so history must be
        // refreshed before this runs.
        ReadhistoryInfoEntity history = (ReadhistoryInfoEntity) readLayout.getTag();

        int sectionId = -1;
        if (history != null) {
            sectionId = history.getSectionId();
        }

        ArrayList<View> views = new ArrayList<View>();

        if (viewMap.containsKey(introKey) && viewMap.get(introKey) != null) {
            views.add(viewMap.get(introKey));
        } else {
            // The intro and comment page is configured from detailEntity, including the related
            // club fields, and it scrolls the outer view back when its list reaches the top.
            MangaDetailCommentView view = new MangaDetailCommentView(this);
            MangaDetailState descriptor = view.getDescriptor();
            descriptor.setPageIndex(mangaId);
            descriptor.setListener(new ListScrollToTopListener());
            descriptor.setCount(detailEntity.getIsShowRelateClub());
            descriptor.setTitle(detailEntity.getRelateClubId());
            descriptor.setDetail(detailEntity);
            view.setDescriptor(descriptor);
            views.add(view);
            viewMap.put(introKey, view);
        }

        // A reused section page keeps its current order and reloads with the refreshed descriptor.
        if (viewMap.containsKey(contextKey) && viewMap.get(contextKey) != null) {
            DSectionListView view = (DSectionListView) viewMap.get(contextKey);
            SectionDescriptor descriptor = view.getDescriptor();
            descriptor.setDetail(entity);
            descriptor.setMangaId(mangaId);
            descriptor.setNetwork(isNetwork);
            descriptor.setSectionId(sectionId);
            descriptor.setHistory(history);
            descriptor.setOrder(view.getOrder());
            view.setDescriptor(descriptor);
            view.reload();
            views.add(view);
        } else {
            // A new section page starts in order 1, receives payListener for reading, and
            // highlights the history section when one exists.
            DSectionListView view = new DSectionListView(this);
            view.setReadCallback(payListener);
            SectionDescriptor descriptor = view.getDescriptor();
            descriptor.setMangaId(mangaId);
            descriptor.setListener(new ListScrollToTopListener());
            descriptor.setDetail(entity);
            descriptor.setNetwork(isNetwork);
            descriptor.setSectionId(sectionId);
            descriptor.setHistory(history);
            descriptor.setOrder(1);
            if (sectionId != -1) {
                descriptor.setHighlightHistory(true);
            }
            view.setDescriptor(descriptor);
            views.add(view);
            viewMap.put(contextKey, view);
        }
        setSectionListHighlight(history);


        // The adapter and its page listener are created when none exists, including after
        // resetState.
        if (pagerAdapter == null) {
            pagerAdapter = new DetailPagerAdapter();
            pagerAdapter.setDetailMode(true);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new PageChangeListener());
        }
        pagerAdapter.setViews(views);
        pagerAdapter.refresh();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navIndicator.getLayoutParams();
        // The indicator is half the screen wide because there are two tabs.
        params.width = (int) getHalfScreenWidth();
        navIndicator.setLayoutParams(params);

        // The first build opens the contents page when history exists and the intro page
        // otherwise. Later builds keep whichever tab was selected.
        if (currentTab == -1) {
            if (readLayout.getTag() != null) {
                currentTab = 1;
            } else {
                currentTab = 0;
            }
        }

        viewPager.setCurrentItem(currentTab);

        introTab.setTextColor(getResources().getColor(R.color.gray_838383));
        contentsTab.setTextColor(getResources().getColor(R.color.gray_838383));
        if (currentTab == 0) {
            introTab.setTextColor(getResources().getColor(R.color.black_2D2D2D));
        } else if (currentTab == 1) {
            contentsTab.setTextColor(getResources().getColor(R.color.black_2D2D2D));
        }
    }

    /**
     * The section page shows its order-down control only when reading history exists.
     */
    private void setSectionListHighlight(ReadhistoryInfoEntity history) {
        if (viewMap.containsKey(contextKey) && viewMap.get(contextKey) != null
                && viewMap.get(contextKey) instanceof DSectionListView) {
            ((DSectionListView) viewMap.get(contextKey)).showOrderDown(history != null);
        }
    }

    /**
     * Division is done on ints, so an odd width of 1081 gives 540.
     */
    private float getHalfScreenWidth() {
        return ScreenUtils.getScreenWidth(this) / 2;
    }

    /**
     * Inflates the header layout chosen by cover presence and replaces the previous one, then
     * rebinds every header field and click listener. The promotion row and the read-code area
     * start collapsed until loadPromotion fills them.
     */
    private void renderHeader(GetDetailBean entity) {
        if (entity == null) {
            return;
        }

        hasCover = !StringUtils.isEmpty(entity.getMangaPicimageUrl());
        headerView = LayoutInflater.from(this).inflate(
                hasCover ? R.layout.view_manga_detail_headview_new2 : R.layout.view_manga_detail_headview_new, null);
        headLayout.removeAllViews();
        headLayout.addView(headerView);

        coverBackground.setVisibility(StringUtils.isEmpty(entity.getMangaPicimageUrl()) ? View.GONE : View.VISIBLE);
        detailImageLayout = headerView.findViewById(R.id.fl_detail_image);
        loadingView = headerView.findViewById(R.id.loading_detail);
        headerVideoPlay = headerView.findViewById(R.id.iv_video_play);
        bgImage = headerView.findViewById(R.id.iv_bg);
        authorLayout = headerView.findViewById(R.id.ll_author);
        mangaTypeText = headerView.findViewById(R.id.tv_manga_type);
        updateInfoText = headerView.findViewById(R.id.tv_manga_update_info);
        updateInfoLayout = headerView.findViewById(R.id.ll_manga_update_info);
        mangaNameText = headerView.findViewById(R.id.tv_manga_name);
        tagLayout = headerView.findViewById(R.id.ll_tag);
        vipTag = headerView.findViewById(R.id.tv_vip_tag);
        smallImage = headerView.findViewById(R.id.iv_small_image);
        readCodeLayout = headerView.findViewById(R.id.rl_read_code);
        readCodeInfo = headerView.findViewById(R.id.tv_read_code_info);
        readCodeGain = headerView.findViewById(R.id.tv_read_code_gain);
        readCodeLayout.setVisibility(View.GONE);
        readCodeImage = headerView.findViewById(R.id.tv_read_code_img);
        bottomShadow = headerView.findViewById(R.id.view_bottom_shadow);

        promotionLayout = headerView.findViewById(R.id.ll_promotion);
        promotionText = headerView.findViewById(R.id.tv_promotion);
        promotionTime = headerView.findViewById(R.id.tv_promotion_time);
        setPromotionVisible(false);

        // On screens with a density below 2, the small image is shrunk to space_95 × space_126.
        if (smallImage != null && this.getResources().getDisplayMetrics().density < 2.0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();
            lp.width = (int) getResources().getDimension(R.dimen.space_95);
            lp.height = (int) getResources().getDimension(R.dimen.space_126);
            smallImage.setLayoutParams(lp);
        }

        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) detailImageLayout.getLayoutParams();
        imageLayoutParams.width = ScreenUtils.getScreenWidth(this);
        if (headerHeight == 0) {
            headerHeight = (int) (ScreenUtils.getScreenWidth(this) * 0.746f);
        }
        imageLayoutParams.height = headerHeight;
        detailImageLayout.setLayoutParams(imageLayoutParams);

        videoPlayButton = headerView.findViewById(R.id.iv_video_play);

        readCodeGain.setOnClickListener(clickListener);

        videoPlayButton.setOnClickListener(clickListener);
        vipTag.setOnClickListener(clickListener);
    }

    /**
     * Loads the detail from the cache first and from the network second. onAsyncPreRequest returns
     * cached data to show and sets isNetWork to tell whether a request is still needed. isLocal
     * records that something was already shown, so errors then leave it on screen.
     */
    private void loadDetail(final int id) {
        ChapterRequest.getDetail(id, new MHRCallbackListener<GetDetailBean>() {
            String version = "";
            boolean isNetWork = true;
            boolean isLocal = false;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public GetDetailBean onAsyncPreRequest() {
                GetDetailBean data = (GetDetailBean) DataCache.get("detailactivity_mangadetail" + id);

                GetSectionsBean body = SectionCache.getSections(id);
                // The version is sent as mangaDetailVersion only when both the detail and its
                // sections are cached.
                if (body != null && data != null) {
                    version = StringUtils.toStr(data.getMangaDetailVersion());
                }

                // Detail cached without sections: the cached detail is shown and no request is
                // made.
                if (body == null && data != null) {
                    isNetWork = false;
                    isLocal = true;
                    return data;
                }

                // Nothing cached: only the network response is shown.
                if (data == null) {
                    isNetWork = true;
                    isLocal = false;
                    return null;
                }

                // With both cached, each non-empty section list is merged into the cached detail.
                // Matching versions skip the request; differing versions show the cache and still
                // fetch.
                if (body != null && data != null) {
                    if (!StringUtils.isEmpty(body.getMangaWords())) {
                        data.setMangaWords(body.getMangaWords());
                    }
                    if (!StringUtils.isEmpty(body.getMangaRolls())) {
                        data.setMangaRolls(body.getMangaRolls());
                    }
                    if (!StringUtils.isEmpty(body.getMangaEpisode())) {
                        data.setMangaEpisode(body.getMangaEpisode());
                    }

                    if (StringUtils.isEqual(body.getMangaDetailVersion(), data.getMangaDetailVersion())) {
                        isNetWork = false;
                        isLocal = true;
                        return data;
                    } else {
                        isNetWork = true;
                        isLocal = true;
                        return data;
                    }
                }

                if (data != null) {
                    isNetWork = false;
                    isLocal = true;
                } else {
                    isNetWork = true;
                    isLocal = false;
                }
                return data;
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return isNetWork;
            }

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> params = super.onAsyncPreParams();
                params.put("mangaDetailVersion", version);
                return params;
            }

            // Saves a trimmed copy of the detail in DataCache and the section lists separately in
            // SectionCache, and records the cache time. The paid list is synced only for network
            // data.
            @Override
            public void onAsyncPreSuccess(GetDetailBean body) {
                if (body != null) {
                    DataCache.put(DetailActivity.this.copyDetailBean(body), "detailactivity_mangadetail" + id);

                    GetSectionsBean sections = new GetSectionsBean();
                    sections.setMangaNewestTime(body.getMangaNewestTime());
                    sections.setMangaNewestContent(body.getMangaNewsectionName());
                    sections.setMangaEpisode(body.getMangaEpisode());
                    sections.setMangaRolls(body.getMangaRolls());
                    sections.setMangaWords(body.getMangaWords());
                    sections.setMangaIsOver(body.getMangaIsOver());
                    sections.setIsDownloadSelectAll(body.getIsDownloadSelectAll());
                    sections.setMangaDetailVersion(body.getMangaDetailVersion());
                    sections.setShowListType(body.getShowListType());
                    sections.setPromotionList(body.getPromotionList());
                    SectionCache.putSections(id, sections);
                    DataCache.putTime(id, System.currentTimeMillis());

                    if (isNetWork && body.getPayedList() != null) {
                        MangaPayHelper.syncPayedList(body.getPayedList(), id);
                        PayedStore.save(UserSession.getUserId(), id, body.getPayedList());
                    }
                }
                super.onAsyncPreSuccess(body);
            }

            @Override
            public void onSuccess(GetDetailBean body, boolean sync) {
                // renderHeader runs first because renderDetail writes into the header views it
                // creates.
                renderHeader(body);
                // The promotion binds into the header, which renderHeader has just inflated anew.
                loadPromotion(mangaId);

                if (loadingView != null) {
                    loadingView.dismiss();
                }

                if (body != null) {
                    scrollView.setVisibility(View.VISIBLE);

                    // The bean is wrapped as detailEntity and stored in MangaCollectStore, then
                    // the detail, the pager and the video button are rendered and the loading
                    // overlay is hidden.
                    detailEntity = new GetDetailEntity(body);
                    MangaCollectStore.save(id, detailEntity);

                    renderDetail(detailEntity);

                    setupPager(detailEntity, sync);

                    updateVideo(detailEntity);

                    if (requestErrorView != null) {
                        requestErrorView.setVisibility(View.GONE);
                    }
                }

                // With sync and a body, the paid list comes from this response and is saved per
                // user id. Otherwise it is restored from PayedStore for the current user id.
                if (sync && body != null) {
                    MangaPayHelper.syncPayedList(body.getPayedList(), id);
                    PayedStore.save(UserSession.getUserId(), id, body.getPayedList());
                } else {
                    MangaPayHelper.syncPayedList(PayedStore.load(UserSession.getUserId(), id), id);
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                // Unless the error code is "00002" or local data is already on screen, the content
                // is swapped for the refresh layout.
                if (!"00002".equals(errorCode) && !isLocal) {
                    if (loadingView != null && loadingView.isLoading()) {
                        loadingView.stop();
                    }

                    scrollView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(HttpException error) {
                if (loadingView != null && loadingView.isLoading()) {
                    loadingView.stop();
                }

                // Failures are ignored when local data is on screen or the error is null.
                if (isLocal) {
                    return;
                }

                if (error == null) {
                    return;
                }

                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOver() {
            }
        });
    }

    /**
     * Copies the detail field by field, without the section lists, the paid list or the labels.
     * The section lists are cached separately and merged back in loadDetail.
     */
    private GetDetailBean copyDetailBean(GetDetailBean body) {
        GetDetailBean entity = new GetDetailBean();

        entity.setMangaName(body.getMangaName());
        entity.setMangaCoverimageUrl(body.getMangaCoverimageUrl());
        entity.setMangaPicimageUrl(body.getMangaPicimageUrl());

        entity.setMangaId(body.getMangaId());
        entity.setMangaAuthor(body.getMangaAuthor());
        entity.setMangaGrade(body.getMangaGrade());
        entity.setMangaTheme(body.getMangaTheme());
        entity.setMangaHot(body.getMangaHot());
        entity.setMangaIntro(body.getMangaIntro());
        entity.setMangaIsNewest(body.getMangaIsNewest());
        entity.setMangaIsOver(body.getMangaIsOver());
        entity.setMangaNewsectionName(body.getMangaNewsectionName());
        entity.setMangaNewsectionTitle(body.getMangaNewsectionTitle());
        entity.setMangaNewestTime(body.getMangaNewestTime());
        entity.setMangaIsVulgar(body.getMangaIsVulgar());
        entity.setMangaSectionType(body.getMangaSectionType());
        entity.setMangaHideReason(body.getMangaHideReason());
        entity.setMangaStyle(body.getMangaStyle());
        entity.setMangaDrama(body.getMangaDrama());
        entity.setMangaWhoset(body.getMangaWhoset());
        entity.setMangaConnotation(body.getMangaConnotation());

        entity.setShareUrl(body.getShareUrl());
        entity.setShareContent(body.getShareContent());

        entity.setMangaDetailVersion(body.getMangaDetailVersion());

        entity.setIsShowRelateClub(body.getIsShowRelateClub());
        entity.setRelateClubId(body.getRelateClubId());

        entity.setReadSectionId(body.getReadSectionId());
        entity.setReadSectionApppage(body.getReadSectionApppage());
        entity.setReadSectionPage(body.getReadSectionPage());
        entity.setVideo(body.getVideo());
        entity.setFrameAppUrl(body.getFrameAppUrl());
        entity.setIsFrame(body.getIsFrame());
        entity.setIsFrameApp(body.getIsFrameApp());
        entity.setFrameSource(body.getFrameSource());
        entity.setFrameSourceLogo(body.getFrameSourceLogo());
        entity.setIsMustPay(body.getIsMustPay());
        entity.setAuthority(body.getAuthority());
        entity.setMangaVulgarDescription(body.getMangaVulgarDescription());
        entity.setMangaVulgarImage(body.getMangaVulgarImage());
        entity.setMangaVulgarTitle(body.getMangaVulgarTitle());
        entity.setIsShowSectionImageUrl(body.getIsShowSectionImageUrl());
        entity.setMangaRoles(body.getMangaRoles());
        entity.setShowListType(body.getShowListType());
        entity.setPromotionList(body.getPromotionList());
        entity.setIsShowFighting(body.getIsShowFighting());
        entity.setMangaFightingCapacity(body.getMangaFightingCapacity());
        entity.setMangaIsVip(body.getMangaIsVip());

        return entity;
    }

    /**
     * Refreshes the section lists. isLocal lets cached sections be returned first. With no detail
     * cached, a marker bean stops the network request and onAsyncCustomData turns it into nothing.
     */
    public void loadSections(final boolean isLocal) {
        ChapterRequest.getSections(mangaId, new MHRCallbackListener<GetSectionsBean>() {
            String version = "";
            boolean isNet = true;

            @Override
            public GetSectionsBean onAsyncPreRequest() {
                GetSectionsBean sections = null;

                GetDetailBean detail = (GetDetailBean) DataCache.get("detailactivity_mangadetail" + mangaId);
                if (detail == null) {
                    isNet = false;

                    sections = new GetSectionsBean();
                    // Marker version value that onAsyncCustomData checks in order to return null.
                    sections.setMangaDetailVersion("版本");
                    return sections;
                }

                if (isLocal) {
                    sections = SectionCache.getLocalSections(mangaId);
                    if (sections != null) {
                        version = StringUtils.toStr(sections.getMangaDetailVersion());
                    }
                    return sections;
                }
                return null;
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return isNet;
            }

            // Stores the raw response JSON, which onAsyncCustomData then reads back through
            // getLocalSections.
            @Override
            public void onAsyncPreOriginal(String response) {
                SectionCache.putSectionsJson(mangaId, response);
                DataCache.putTime(mangaId, System.currentTimeMillis());
            }

            // Rebuilds the section entity from the local cache and replaces each non-empty list on
            // detailEntity, clearing its reverse flag. Network data also syncs the paid list. Any
            // exception gives null, and no pager rebuild follows.
            @Override
            public Object onAsyncCustomData(GetSectionsBean body, boolean net) {
                if (body == null || "版本".equals(body.getMangaDetailVersion())) {
                    return null;
                }

                if (detailEntity == null) {
                    return null;
                }

                try {
                    GetSectionsBean sections = SectionCache.getLocalSections(mangaId);
                    GetSectionsEntity entity = MangaCollectStore.toEntity(mangaId, sections);
                    if (entity == null) {
                        entity = new GetSectionsEntity(sections);
                    }

                    if (!StringUtils.isEmpty(entity.getMangaWords())) {
                        detailEntity.setMangaWords(entity.getMangaWords());
                        detailEntity.setMangaWordFirstReverse(false);
                    }
                    if (!StringUtils.isEmpty(entity.getMangaRolls())) {
                        detailEntity.setMangaRolls(entity.getMangaRolls());
                        detailEntity.setMangaRollsFirstReverse(false);
                    }
                    if (!StringUtils.isEmpty(entity.getMangaEpisode())) {
                        detailEntity.setMangaEpisode(entity.getMangaEpisode());
                        detailEntity.setMangaEpisodeFirstReverse(false);
                    }
                    detailEntity.setSectionsBean(body);

                    if (net && body.getPayedList() != null) {
                        MangaPayHelper.syncPayedList(body.getPayedList(), mangaId);
                        PayedStore.save(UserSession.getUserId(), mangaId, body.getPayedList());
                    }

                    return entity;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onCustomData(Object data, boolean sync) {
                if (data == null) {
                    return;
                }
                GetSectionsEntity entity = null;
                if (data instanceof GetSectionsEntity) {
                    entity = (GetSectionsEntity) data;
                }

                if (entity == null) {
                    return;
                }

                // The pager is rebuilt unless the section type is 2 or 3 (reading blocked).
                if (detailEntity.getMangaSectionType() != 2 && detailEntity.getMangaSectionType() != 3) {
                    setupPager(detailEntity, sync);
                }
            }

            @Override
            public void onSuccess(GetSectionsBean body, boolean sync) {
                if (body == null) {
                    return;
                }

                // Re-renders the header and labels from the section response. A synced response
                // saves its paid list; otherwise the stored list is restored.
                renderDetail(detailEntity);

                setLabels(body.getMangaLabel(), body.getMangaReads(), body.getMangaFightingCapacity(), body.getIsShowFighting());

                if (sync) {
                    MangaPayHelper.syncPayedList(body.getPayedList(), mangaId);
                    PayedStore.save(UserSession.getUserId(), mangaId, body.getPayedList());
                } else {
                    MangaPayHelper.syncPayedList(PayedStore.load(UserSession.getUserId(), mangaId), mangaId);
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                LogUtils.d(StringUtils.toStr(errorMsg));
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onOver() {

            }

        });
    }

    /**
     * Fills the buy button and the reading coupon area. It runs on every resume and after each
     * header inflation. The coupon views are null-checked because the header may not exist yet.
     */
    private void loadPromotion(int mangaId) {
        ChapterRequest.getPromotion(mangaId, new MHRCallbackListener<GetMangaPromotionActivityBean>() {
            @Override
            public void onSuccess(GetMangaPromotionActivityBean body) {
                if (body == null) {
                    return;
                }

                if (body.getMangaActivity() == null) {
                    buyBookButton.setVisibility(View.GONE);
                } else {
                    buyBookButton.setVisibility(View.VISIBLE);
                    buyBookButton.setTag(body.getMangaActivity());
                    buyBookButton.setImageURI(Uri.parse(body.getMangaActivity().getImageUrl()));
                }

                if (readCodeLayout != null && readCodeInfo != null && readCodeGain != null) {
                    // A coupon activity shows its text and the gain button. Otherwise the gain
                    // button is hidden and the row shows only when there is coupon info text.
                    if (body.getReadingCouponActivity() != null) {
                        readCodeLayout.setVisibility(View.VISIBLE);
                        readCodeInfo.setText(StringUtils.toStr(body.getReadingCouponActivity().getReadingCouponContent()));
                        readCodeGain.setVisibility(View.VISIBLE);
                        readCodeGain.setTag(body.getReadingCouponActivity());
                    } else {
                        readCodeGain.setVisibility(View.GONE);
                        if (StringUtils.isEmpty(body.getReadingCouponInfo())) {
                            readCodeLayout.setVisibility(View.GONE);
                        } else {
                            readCodeLayout.setVisibility(View.VISIBLE);
                            readCodeInfo.setText(body.getReadingCouponInfo());
                        }
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
            }

            @Override
            public void onFailure(HttpException error) {
            }
        });
    }

    /**
     * An empty coupon id sends no request. Status 0 also hides the gain button; statuses 0, 1 and
     * 2 each show their own toast, and other values show nothing.
     */
    private void gainReadingCoupon(String couponId) {
        if (StringUtils.isEmpty(couponId)) {
            return;
        }
        ChapterRequest.gainCoupon(couponId, new MHRCallbackListener<GainReadingCouponBean>() {
            @Override
            public void onSuccess(GainReadingCouponBean body) {
                if (body == null) {
                    return;
                }

                if (body.getGainStatus() == 0) {
                    readCodeGain.setVisibility(View.GONE);
                    ToastUtils.show("领取成功");
                } else if (body.getGainStatus() == 1) {
                    ToastUtils.show("领取失败");
                } else if (body.getGainStatus() == 2) {
                    ToastUtils.show("您已经领过券了,不要太贪心噢");
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(errorMsg);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                if (!StringUtils.isEmpty(error.getErrorMessage())) {
                    ToastUtils.show(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Fetches the ad strategy and passes the detail ad's float section list to showAd, starting at
     * the given index. Missing levels stop silently.
     */
    private void loadAds(final int mangaId, final int adFailCount) {
        ChapterRequest.getAdStrategy(mangaId, new MHRCallbackListener<AdstrategyBean>() {
            @Override
            public void onSuccess(AdstrategyBean body, boolean sync) {
                if (body == null) {
                    return;
                }

                MangaDetailAdBean detailAd = body.getDetailAd();
                if (detailAd == null) {
                    return;
                }
                MangaDetailAdBean.Ads ads = detailAd.getAds();
                if (ads == null) {
                    return;
                }
                ArrayList<AdFloatSectionBean> data = ads.getAdFloatSection();
                showAd(data, adFailCount);
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
            }

            @Override
            public void onFailure(HttpException error) {
            }
        });
    }

    /**
     * Uses the entry at adFailCount and stops once the index reaches the list size, so a list of 3
     * entries tries 0, 1 and 2 and then gives up. Types and vendors other than those handled show
     * the ad root but load nothing.
     */
    private void showAd(ArrayList<AdFloatSectionBean> data, int adFailCount) {
        if (data == null || data.size() < 1) {
            return;
        }

        if (adFailCount >= data.size()) { //加载广告失败次数超过vendor数量则不用此后逻辑
            return;
        }
        int adType = data.get(adFailCount).getAdShowType(); // 0: native |  1: banner
        int vendor = data.get(adFailCount).getVendor(); // 2: google |  3: facebook
        String vendorPid = data.get(adFailCount).getVendorPid();
        int showSignIsOn = data.get(adFailCount).getIsShowAdSign();

        adRoot.setVisibility(View.VISIBLE);

        if (adType == 0) {
            if (vendor == 2) {
                try {
                    showAdmobNative(StringUtils.toStr(vendorPid), data, showSignIsOn);
                } catch (Exception e) {
                }

            } else if (vendor == 3) {
                showFacebookNative(StringUtils.toStr(vendorPid), data, showSignIsOn);
            }
        } else if (adType == 1) {
            if (vendor == 2) {
                try {
                    showAdmobBanner(StringUtils.toStr(vendorPid), data);
                } catch (Exception e) {
                }
            } else if (vendor == 3) {
                showFacebookBanner(StringUtils.toStr(vendorPid), data);
            }
        }
    }

    /**
     * On load, inflates the native layout, shows or hides the ad mark, binds the ad and replaces
     * the ad root's content. A failure moves on to the next entry.
     */
    private void showAdmobNative(String adUnitId, final ArrayList<AdFloatSectionBean> data, final int showSignIsOn) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            unifiedAdView = (UnifiedNativeAdView) LayoutInflater.from(DetailActivity.this)
                    .inflate(R.layout.ad_google_banner_native, null);
            ImageView adSignImg = unifiedAdView.findViewById(R.id.iv_ad_mark);
            if (showSignIsOn == 1) {
                adSignImg.setVisibility(View.VISIBLE);
            } else if (showSignIsOn == 0) {
                adSignImg.setVisibility(View.GONE);
            }
            populateAdmobView(unifiedNativeAd, unifiedAdView);
            adRoot.removeAllViews();
            adRoot.addView(unifiedAdView);
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailCount++;
                showAd(data, adFailCount);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the headline, star, media and call-to-action views before setNativeAd. A missing
     * star rating shows a placeholder image.
     */
    private void populateAdmobView(UnifiedNativeAd nativeAd, final UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_title));
        ImageView starImg = adView.findViewById(R.id.iv_ad_start);
        adView.setStarRatingView(starImg);
        adView.setMediaView((MediaView) adView.findViewById(R.id.iv_ad_image));
        adView.setCallToActionView((TextView) adView.findViewById(R.id.tv_ad_description));
        ((TextView) adView.getHeadlineView()).setText(StringUtils.toStr(nativeAd.getHeadline()));
        if (nativeAd.getStarRating() == null) {
            starImg.setImageResource(R.mipmap.icon_ad_xinxin);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * The banner is added before it finishes loading. A load failure moves on to the next entry.
     */
    private void showAdmobBanner(String adUnitId, final ArrayList<AdFloatSectionBean> data) {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build(); // 创建广告请求对象
        adView.loadAd(adRequest);
        adRoot.removeAllViews();
        adRoot.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailCount++;
                showAd(data, adFailCount);
            }
        });
    }

    /**
     * Hides the base activity's overlay, then loads a native ad. onAdLoaded ignores an ad that is
     * no longer the current one. After the impression is logged, the media view is hidden.
     */
    private void showFacebookNative(String placementId, final ArrayList<AdFloatSectionBean> data, final int showSignIsOn) {
        if (getOverlayView() != null) {
            getOverlayView().setVisibility(View.GONE);
        }
        nativeAd = new NativeAd(this, placementId);
        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                adFailCount++;
                showAd(data, adFailCount);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                populateFacebookNative(nativeAd, showSignIsOn);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                com.facebook.ads.MediaView nativeAdMedia = adRoot.findViewById(R.id.native_ad_media);
                nativeAdMedia.setVisibility(View.GONE);
            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Unregisters any previous views, inflates a fresh ad layout with the AdChoices view at index
     * 0, and registers the title, icon, call-to-action and media as clickable before it replaces
     * the ad root's content.
     */
    private void populateFacebookNative(NativeAd nativeAd, int showSignIsOn) {
        nativeAd.unregisterView();
        View adUnit = LayoutInflater.from(this).inflate(R.layout.ad_facebook_banner_native, null);
        ImageView adLogoImg = adUnit.findViewById(R.id.iv_ad_mark);
        if (showSignIsOn == 1) {
            adLogoImg.setVisibility(View.VISIBLE);
        } else if (showSignIsOn == 0) {
            adLogoImg.setVisibility(View.GONE);
        }
        LinearLayout adChoicesContainer = adUnit.findViewById(R.id.ad_choices_container);
        com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = adUnit.findViewById(R.id.iv_ad_icon);
        TextView nativeAdTitle = adUnit.findViewById(R.id.tv_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
        nativeAdTitle.setText(StringUtils.toStr(nativeAd.getAdvertiserName()));

        TextView nativeAdSocialContext = adUnit.findViewById(R.id.tv_ad_call_to_action);

        List<View> clickableViews = new ArrayList<>(); // Create a list of clickable views
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdSocialContext);
        clickableViews.add(nativeAdMedia);
        nativeAd.registerViewForInteraction(adUnit, nativeAdMedia, nativeAdIcon, clickableViews);
        adRoot.removeAllViews();
        adRoot.addView(adUnit);
    }

    /**
     * Adds a 50 dp high banner and loads it. An error moves on to the next entry.
     */
    private void showFacebookBanner(String placementId, final ArrayList<AdFloatSectionBean> data) {
        if (getOverlayView() != null) {
            getOverlayView().setVisibility(View.GONE);
        }
        facebookBannerView = new com.facebook.ads.AdView(this, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adRoot.removeAllViews();
        adRoot.addView(facebookBannerView);
        facebookBannerView.loadAd();
        facebookBannerView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                adFailCount++;
                showAd(data, adFailCount);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
    }

    /**
     * Keeps the indicator under the current tab and updates the tab colors and scroll state when
     * the page changes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator moves half as far as the page, matching its half-screen tab width. On
            // a 1080 px screen, page 0 swiped 540 px gives a translation of 270.
            if (positionOffset != 0) {
                float offset = positionOffsetPixels / 2;
                ViewHelper.setTranslationX(navIndicator, position * getHalfScreenWidth() + offset);
            } else {
                ViewHelper.setTranslationX(navIndicator, position * getHalfScreenWidth());
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The pin state is applied again so the new page scrolls or not to match the outer
            // view.
            currentTab = position;
            setScrollEnabled(isTabBarHidden);

            try {
                // Hides any open keyboard when the page changes.
                InputMethodManager input = (InputMethodManager) DetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (input != null) {
                    input.hideSoftInputFromWindow(DetailActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
            } catch (Exception e) {

            }

            introTab.setTextColor(getResources().getColor(R.color.gray_999999));
            contentsTab.setTextColor(getResources().getColor(R.color.gray_999999));

            if (position == 0) {
                introTab.setTextColor(getResources().getColor(R.color.black_333333));
            } else if (position == 1) {
                contentsTab.setTextColor(getResources().getColor(R.color.black_333333));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * When an inner list reaches its top, the outer view steps one pixel above the last offset and
     * is allowed to scroll again, so 837 becomes 836 and the tab bar is released.
     */
    public class ListScrollToTopListener implements MyListView.OnScrollToTopListener {
        @Override
        public void onScrollToTop() {
            scrollView.scrollTo(0, scrollPosition - 1);
            scrollView.setCanScroll(true);
        }
    }

    /**
     * Releases the ad views, the pager adapter and the page cache before calling super.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        if (facebookBannerView != null) {
            facebookBannerView.destroy();
            facebookBannerView = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter.release();
        }

        resetState();
        if (viewMap != null) {
            viewMap.clear();
            viewMap = null;
        }

        if (unifiedAdView != null) {
            unifiedAdView.destroy();
            unifiedAdView = null;
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }


        super.onDestroy();
    }

}
