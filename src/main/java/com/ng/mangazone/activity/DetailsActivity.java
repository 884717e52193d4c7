/*
 * Shows one manga's detail screen and loads its data by code from a JSON endpoint through the
 * shared Volley request queue. The data goes to a header view and a two-page pager, with chapters
 * at index 0 and summary at index 1, and a radio group is kept in step with the pager. The
 * response fills the shared field mangaDetail. The play, favourite, share and download clicks
 * check that field before they act. Fragments report list scroll state through PanelStateListener,
 * which drives the drag layout's touch mode. Each instance joins ActivityRegistry so that extra
 * detail pages can be finished before reading starts.
 */
package com.ng.mangazone.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.controller.ReaderLauncher;
import com.ng.mangazone.adapter.ChapterPagerAdapter;
import com.ng.mangazone.base.BaseFragmentActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.db.ChapterCache;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.MangaDetail;
import com.ng.mangazone.model.ChapterRecord;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.fragment.ChaptersFragment;
import com.ng.mangazone.fragment.SummaryFragment;
import com.ng.mangazone.listener.OnRetryListener;
import com.ng.mangazone.listener.PanelStateListener;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.ActivityRegistry;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.ShareUtil;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.view.SummaryInfoView;
import com.ng.mangazone.view.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画详情页面
 */
public class DetailsActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnRetryListener, PanelStateListener {

    /**
     * Process-wide registry of open activities. registerActivity adds this instance,
     * unregisterActivity counts DetailsActivity entries in it, and onBackPressed removes this
     * instance.
     */
    ActivityRegistry activityStack;

    SummaryInfoView summaryInfoView;
    TextView playText, favouriteText,shareText;
    ImageView commentButton, downloadButton;
    LinearLayout playLayout, favouriteLayout,shareLayout;
    RadioGroup columnGroup;
    RadioButton summaryRadio,chaptersRadio;
    ViewPager viewPager;

    DragTopLayout dragLayout;

    /**
     * The order of this list fixes the pager positions: chapters at 0 and summary at 1. The radio
     * listener and onPageSelected hard-code the same two indexes, so changing the order means
     * changing both.
     */
    ArrayList<Fragment> pageFragments;
    ChapterPagerAdapter pagerAdapter;

    SummaryFragment summaryFragment;
    ChaptersFragment chaptersFragment;
    /**
     * Local copy of the server's favourite flag. requestFavourite uses it to choose between "add"
     * and "cancel", and only a successful reply flips it.
     */
    private boolean isFavourite = false;
    /**
     * Set first from the intent extra "id", then replaced by the id in the detail response. It
     * keys the reading record, the latest-chapter cache and the comment screen.
     */
    String mangaId;
    String mangaName;
    /**
     * Intent cover address, later replaced by the cover from the response.
     */
    String coverUrl;
    /**
     * 漫画编号
     */
    String mangaCode;
    /**
     * 是否已经显示封面了
     */
    boolean coverShown;
    /**
     * 已加载的漫画详情，未加载时为空
     */
    MangaDetail mangaDetail;

    /**
     * FragmentManager 用于管理碎片
     */
    FragmentManager fragmentManager;

    /**
     * Intent 传入的 isChapter 标记
     */
    boolean isChapter = false;

    private final String TAG = "DetailsActivity";

    /**
     * Request code for the add-downloads screen, matched in onActivityResult. RESULT_DOWNLOADED is
     * compared against the result code, a separate slot, so both being 1 does not clash.
     */
    public static final int REQUEST_DOWNLOAD = 1;
    public static final int RESULT_DOWNLOADED = 1;
    //已经收藏
    public static final int CODE_ALREADY_FAVOURITE = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        fragmentManager = getSupportFragmentManager();
        // Intent extras must be read first: initViews uses mangaName, showCover uses coverUrl and
        // loadDetails uses mangaCode.
        readIntentExtras();
        // Fragments must exist before initViewPager hands pageFragments to the adapter. initViews
        // must run before showCover and initViewPager, because it assigns summaryInfoView and
        // viewPager.
        initFragments();
        initViews();
        initViewPager();
        showCover();
        registerActivity();
        initDragLayout();
        // Loading runs last, so the response can update views and fragments that are already
        // built.
        loadDetails();
    }

    private void initDragLayout() {
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        // The header panel starts open; later states arrive through onPanelStateChanged below.
        dragLayout.setExpanded(true);
        dragLayout.setFocusable(true);
        dragLayout.setFocusableInTouchMode(true);
        dragLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("focus", "hasFocus:" + hasFocus);
            }
        });

        //设置拖动Layout监听器
        dragLayout.setPanelListener(new DragTopLayout.PanelListener() {
            @Override
            public void onRefresh() {}
            @Override public void onSliding(float slideOffset) {
                Logger.d("focus", "onSliding");

            }
            // Once the panel is collapsed, touch mode is set from whether the list on the visible
            // tab is at its top. The check only runs while both fragments exist.
            @Override public void onPanelStateChanged(DragTopLayout.PanelState state) {
                Logger.d("onPanelStateChanged", state.toString());
                if(summaryFragment != null && chaptersFragment != null) {
                    if(state == DragTopLayout.PanelState.COLLAPSED) {
                        // A checked summary button means page 1 is showing, so the summary list
                        // decides; otherwise the chapters list does.
                        if(summaryRadio.isChecked()) {
                            dragLayout.setTouchMode(summaryFragment.isListAtTop());
                        } else {
                            dragLayout.setTouchMode(chaptersFragment.isListAtTop());
                        }
                    } else if(state == DragTopLayout.PanelState.EXPANDED) {
                    }
                }
            }

        });
    }

    private void registerActivity() {
        activityStack = ActivityRegistry.getInstance();
        // The contains check keeps the same instance from being registered twice.
        if(!activityStack.contains(this)) {
            activityStack.add(this);
        }
        Logger.d("stack", toString() + "isExcit");
    }

    private void showCover() {
        // An intent cover is shown at once. Setting coverShown stops the response handler from
        // setting the same cover again.
        if(!TextUtils.isEmpty(coverUrl)) {
            coverShown = true;
            summaryInfoView.setBaseInfo(coverUrl);
        }
    }

    private void clearCover() {

    }

    /**
     * 读取从Intent传递过来的值
     */
    private void readIntentExtras() {
        // The keys are "name", "code", "id", "cover" and "isChapter". A missing string extra reads
        // as null, and a missing isChapter reads as false.
        mangaName = getIntent().getStringExtra("name");
        mangaCode = getIntent().getStringExtra("code");
        mangaId = getIntent().getStringExtra("id");
        coverUrl = getIntent().getStringExtra("cover");
        isChapter = getIntent().getBooleanExtra("isChapter", false);
    }

    /**
     * 先从FragmentManager里面查找已存在的碎片，为空则新建
     */
    private void initFragments() {
        // After the activity is recreated, the FragmentManager can still hold the old pages.
        // Reusing them keeps duplicate fragments from being created. The null check covers a
        // manager that has no list yet.
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null) {
            int size = fragments.size();
            for(int i = 0; i < size; i++) {
                Fragment fragment = fragments.get(i);
                if(fragment instanceof SummaryFragment) {
                    summaryFragment = (SummaryFragment) fragment;
                    Logger.d(TAG, "内存中存在:SummaryFragment");
                } else if(fragment instanceof ChaptersFragment) {
                    chaptersFragment = (ChaptersFragment) fragment;
                    Logger.d(TAG, "内存中存在:ChaptersFragment");
                }
            }
        }
        if(summaryFragment == null) {
            summaryFragment = new SummaryFragment();
            Logger.d(TAG, "初始化SummaryFragment");
        }
        if(chaptersFragment == null) {
            chaptersFragment = new ChaptersFragment();
            Logger.d(TAG, "初始化ChaptersFragment");
        }
        // Chapters go in first so they take pager index 0, which matches the initial tab checked
        // in initViews.
        pageFragments = new ArrayList<>();
        pageFragments.add(chaptersFragment);
        pageFragments.add(summaryFragment);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        setHeadTitle(mangaName);
        summaryInfoView = (SummaryInfoView) findViewById(R.id.mSummaryInfoView);
        playText = (TextView) findViewById(R.id.tv_details_play);
        favouriteText = (TextView) findViewById(R.id.tv_details_favourite);
        shareText = (TextView) findViewById(R.id.tv_details_share);
        commentButton = (ImageView) findViewById(R.id.btn_details_comment);
        downloadButton = (ImageView) findViewById(R.id.btn_details_download);
        favouriteLayout = (LinearLayout) findViewById(R.id.ll_details_favourite);
        playLayout = (LinearLayout) findViewById(R.id.ll_details_play);
        shareLayout = (LinearLayout) findViewById(R.id.ll_details_share);
        columnGroup = (RadioGroup) findViewById(R.id.rgroup_details_column_bar);
        summaryRadio = (RadioButton) findViewById(R.id.rbtn_details_summary);
        chaptersRadio = (RadioButton) findViewById(R.id.rbtn_details_chapters);
        viewPager = (ViewPager) findViewById(R.id.viewpager_details);

        commentButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);

        commentButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // Maps the radio buttons to pager pages. onPageSelected in initViewPager does the reverse
        // mapping, so a swipe and a tap both leave the bar and the page in agreement.
        columnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbtn_details_chapters:{
                        viewPager.setCurrentItem(0);
                        break;
                    }
                    case R.id.rbtn_details_summary:{
                        viewPager.setCurrentItem(1);
                        break;
                    }
                }
            }
        });
        // The chapters tab is the default selection.
        columnGroup.check(R.id.rbtn_details_chapters);
        viewPager.setCurrentItem(0);
        refreshPlayButton();
    }

    /**
     * Looks up the reading record on a background thread, then posts back to the UI thread,
     * because only that thread may touch playText. With no record the label reads "start"; with a
     * record it reads "continue".
     */
    private void refreshPlayButton() {
        new Thread(){
            public void run() {
                // An empty or null mangaId skips the lookup and counts as having no record. This
                // is the case on first open when the intent carried no id and no response has
                // arrived yet.
                final ChapterRecord chapterRecord = TextUtils.isEmpty(mangaId) ? null : ChapterCache.getRecord(getApplicationContext(), mangaId);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(chapterRecord == null) {
                            playText.setText(R.string.details_read_start);
                        } else {
                            playText.setText(R.string.details_read_continue);
                        }
                    }
                });
                super.run();
            };
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so a record written while the reader was in front turns the
        // label to "continue".
        refreshPlayButton();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        pagerAdapter = new ChapterPagerAdapter(fragmentManager, pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // 设置页面滑动切换监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Only positions 0 and 1 exist; each one checks its matching radio button.
                switch (pos) {
                    case 0:
                        columnGroup.check(R.id.rbtn_details_chapters);
                        break;
                    case 1:
                        columnGroup.check(R.id.rbtn_details_summary);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_details_play:{
                // Play needs loaded details. The summary fragment's loading view tells a request
                // still in flight, which gets a "please wait" toast, apart from a failed one,
                // which gets an error toast.
                if(mangaDetail == null || mangaDetail.getManga() == null) {
                    if(summaryFragment.loadingView.isLoading()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.details_please_waiting), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.reulst_error), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The record is keyed by the id from the response, not the intent id, and this
                // lookup runs on the UI thread.
                ChapterRecord comicRecord = ChapterCache.getRecord(getApplicationContext(), mangaDetail.getManga().getId());
                ArrayList<ChapterInfo> chapterList = mangaDetail.getChapterList();
                if(chapterList == null || chapterList.size() == 0) {
                    //没有章节的进入不了任何章节
                    Toast.makeText(getApplicationContext(), getString(R.string.details_play_not_chapter), Toast.LENGTH_SHORT).show();
                    return;
                }
                //跳转到阅读页面之前清除栈内多余的详情页面
                unregisterActivity();
                ChapterInfo chapter;
                // A saved record reopens its chapter; otherwise the last list element is used. For
                // example, 30 chapters gives index 29.
                if(comicRecord != null) {
                    chapter = comicRecord.getChapter();
                } else {
                    //开始阅读的情况，没有历史阅读记录，默认进入最后一话
                    chapter = chapterList.get(chapterList.size()-1);
                }
                // The reader receives the full chapter list, the chosen chapter, the manga and the
                // read info, with a false final flag.
                ReaderLauncher.startReading(mangaDetail.getChapterList(), this, chapter, mangaDetail.getManga(), mangaDetail.getReadInfo(), false);
                break;
            }
            case R.id.ll_details_favourite:{
                // The user is fetched before the data check, and their key identifies the account
                // on the favourite request.
                UserInfo user = UserManager.getInstance(getApplicationContext()).getUserInfo();
                if(mangaDetail == null || mangaDetail.getManga() == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.get_data_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                // requestFavourite sends "add" or "cancel" depending on the current isFavourite.
                requestFavourite(user.getUserKey());
                break;
            }
            case R.id.ll_details_share:{
                // Sharing only happens after the details have loaded, and silently does nothing
                // otherwise. The link is built from the manga code, and the manga name is the
                // share title.
                if(mangaDetail != null && mangaDetail.getManga() != null) {
                    Manga manga = mangaDetail.getManga();
                    String shareUrl = "http://m.comicsite.example/manga/" + manga.getCode();
                    ShareUtil.share(this, manga.getName(), shareUrl);
                }
                break;
            }
            case R.id.btn_details_comment:{
                Intent intent = new Intent(this, CommentActivity.class);
                // The comment screen is keyed by mangaId, which is the intent value until a
                // response replaces it.
                intent.putExtra("obj_id", mangaId);
                intent.putExtra("type", CommentActivity.TYPE_POST);
                startActivity(intent);
                break;
            }
            case R.id.btn_details_download:{
                // Download needs the chapter list. The chapters fragment's loading view decides
                // between the "please wait" message and the "fetch failed" message.
                if(mangaDetail == null || mangaDetail.getChapterList() == null) {
                    if(chaptersFragment.loadingView.isLoading()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.details_please_waiting), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.details_chapter_get_failure), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                startDownload();
                // The button stays disabled for 1000 ms, so a quick second tap cannot open the
                // add-downloads screen twice.
                downloadButton.setEnabled(false);
                downloadButton.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        downloadButton.setEnabled(true);
                    }
                }, 1000);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 栈中存在多个详情页面时结束当前页面
     */
    private void unregisterActivity() {
        Logger.d("stack", "class_count = " + activityStack.count(DetailsActivity.class));
        // Finishes this page only when more than one DetailsActivity is registered. For example,
        // with detail → reader → detail the count is 2, so this one closes. With a single page it
        // stays, and back returns to it.
        if(activityStack.count(DetailsActivity.class) > 1) {
            activityStack.finish(this);
        }
        Logger.d("stack", toString() + "isExcit");
    }

    /**
     * 开始下载
     */
    private synchronized void startDownload() {
        // Passes the whole chapter list and the manga to the add-downloads screen. Its reply
        // arrives in onActivityResult under REQUEST_DOWNLOAD.
        ArrayList<ChapterInfo> chapterList = mangaDetail.getChapterList();
        Intent intent = new Intent(this, DownloadsAddActivity.class);
        intent.putExtra("chapterList", chapterList);
        intent.putExtra("manga", mangaDetail.getManga());
        startActivityForResult(intent, REQUEST_DOWNLOAD);
    }

    /**
     * 加载详情
     */
    private void loadDetails() {
        // Without a code no request is sent and the fragments keep their current state. onRetry
        // also comes through here.
        if (TextUtils.isEmpty(mangaCode)) {
            return;
        }
        requestDetails(mangaCode);
    }

    /**
     * Kept as a field so onDestroy can cancel the detail request, which carries this same string
     * as its tag.
     */
    String requestUrl = "";
    /**
     * 请求漫画详情
     */
    private void requestDetails(String code) {
        // The query holds the manga code and the current user's key, joined into a query string by
        // QueryBuilder.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", mangaCode);
        paramsMap.put("user_key", UserManager.getInstance(getApplicationContext()).getUserInfo().getUserKey());
        String params = QueryBuilder.build(paramsMap);
        Logger.d(TAG, "https://app-api.comicreader.example/v2/api/manga/manga" + params);
        requestUrl = "https://app-api.comicreader.example/v2/api/manga/manga" + params;
        //创建Json请求对象
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                JsonObjectRequest.Method.GET,
                requestUrl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.d(TAG, response.toString());

                        try {
                            // Reply code 0 with parsed details counts as success. Code 0 whose
                            // parse gives null shows the empty state. Any other code, a JSON error
                            // or a network error shows the failure state.
                            if (response.getInt("code") == 0) {
                                mangaDetail = JsonParser.parseMangaDetail(response);
                                if (mangaDetail != null) {
                                    Manga manga = mangaDetail.getManga();
                                    if(manga != null) {
                                        // Values from the server replace the intent's name, id and
                                        // cover, and the header title is updated to match.
                                        mangaName = manga.getName();
                                        mangaId = manga.getId();
                                        coverUrl = manga.getCover();
                                        setHeadTitle(mangaName);
                                        // The cover is set here only when the intent had none,
                                        // because showCover has already set coverShown otherwise.
                                        if(!coverShown && summaryInfoView != null) {
                                            coverShown = true;
                                            summaryInfoView.setBaseInfo(coverUrl);
                                        }
                                    }
                                    // setFavouriteState maps the server flag onto isFavourite and
                                    // the icon before the views and fragments receive the data.
                                    setFavouriteState(mangaDetail.getFavouriteState());
                                    if(summaryInfoView != null) {
                                        summaryInfoView.setDetail(DetailsActivity.this, mangaDetail);
                                    }
                                    if (summaryFragment != null) {
                                        summaryFragment.setDetail(mangaDetail);
                                    }
                                    if (chaptersFragment != null) {
                                        chaptersFragment.setDetail(mangaDetail);
                                    }
                                    // Runs only for a non-empty chapter list and a known id. It
                                    // caches the chapter number and update time of element 0 as
                                    // strings, keyed by mangaId.
                                    if(mangaDetail != null && mangaDetail.getChapterList() != null && mangaDetail.getChapterList().size() != 0) {
                                        //保存此漫画列表中第一个章节的信息
                                        if(!TextUtils.isEmpty(mangaId)) {
                                            ChapterInfo chapterInfo = mangaDetail.getChapterList().get(0);
                                            ChapterCache.saveLatestChapter(getApplicationContext(), mangaId, String.valueOf(chapterInfo.getChapterNumber()), String.valueOf(chapterInfo.getUpdateTime()));
                                        }
                                    }
                                } else {
                                    onDetailsError(true);
                                }
                            } else {
                                onDetailsError(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onDetailsError(false);
                        }

                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    onDetailsError(false);
                }
            });

        // Tagging with the URL string is what lets onDestroy cancel this request through
        // requestQueue.cancelAll(requestUrl).
        jsonObjectRequest.setTag(requestUrl);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 请求失败或数据为空时通知碎片
     */
    private void onDetailsError(boolean empty) {
        Logger.d(TAG, "onErrorResponse");
        if(empty) {
            if (summaryFragment != null) {
                summaryFragment.showEmpty();
            }
            if (chaptersFragment != null) {
                chaptersFragment.showEmpty();
            }
        } else {
            if (summaryFragment != null) {
                Logger.d(TAG, "mSummaryFragment.getFailure();");
                summaryFragment.showFailure();
            }
            if (chaptersFragment != null) {
                Logger.d(TAG, "mChaptersFragment.getFailure();");
                chaptersFragment.showFailure();
            }
        }
    }

    /**
     * 根据请求的数据设置收藏按钮上的值
     * @param state 收藏状态
     */
    private void setFavouriteState(int state) {
        // Only the value 1 means favourited; 0, negatives and any other value mean not favourited.
        if(state == 1) {
            //1表示已经收藏该漫画
            isFavourite = true;
        } else {
            isFavourite = false;
        }
        updateFavouriteDrawable();
    }

    /**
     * 更新收藏按钮图标
     */
    private void updateFavouriteDrawable() {
        if (isFavourite) {
            // setCompoundDrawables draws nothing for a drawable without bounds, which is why
            // loadDrawable sets them.
            favouriteText.setCompoundDrawables(loadDrawable(R.drawable.ck_favorite_checked), null, null, null);
        } else {
            favouriteText.setCompoundDrawables(loadDrawable(R.drawable.ck_favorite_unchecked), null, null, null);
        }
    }

    private Drawable loadDrawable(int drawableResId) {
        Drawable drawable = getResources().getDrawable(drawableResId);
        // Bounds are set to the drawable's minimum size, so the icon appears at its natural
        // dimensions next to the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 返回索引值，不存在返回0
     */
    private int indexOfChapter(ArrayList<ChapterInfo> chapterList, String currentId) {
        // Linear scan that returns the first chapter whose id equals currentId. A missing id
        // returns 0, the same as a match at the first element. currentId must be non-null because
        // equals is called on it.
        int size = chapterList.size();
        for (int i = 0; i < size; i++) {
            if (currentId.equals(chapterList.get(i).getChapterId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Tag of the latest favourite request, cancelled in onDestroy.
     */
    String favouriteUrl = "";

    /**
     * 添加或者删除收藏
     * @param userKey
     */
    private void requestFavourite(String userKey) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_key", userKey);
        paramsMap.put("sid", mangaDetail.getManga().getId());
        // The action follows local state: favourited sends "cancel", not favourited sends "add".
        if (isFavourite) {
            paramsMap.put("action", "cancel");
        } else {
            paramsMap.put("action", "add");
        }
        String params = QueryBuilder.build(paramsMap);
        Logger.d(TAG, "https://app-api.comicreader.example/v2/api/manga/addfav" + params);
        favouriteUrl = "https://app-api.comicreader.example/v2/api/manga/addfav" + params;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                JsonObjectRequest.Method.GET,
                favouriteUrl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d(TAG, response.toString());
                        try {
                            // Code 0 toggles state and shows a toast. CODE_ALREADY_FAVOURITE sets
                            // the favourited state without a toast. Any other code reports
                            // failure. A JSON error is only printed and leaves the state
                            // unchanged.
                            int code = response.getInt("code");
                            if(code == 0) {
                                onFavouriteResult(true);
                            } else if(code == CODE_ALREADY_FAVOURITE) {
                                setFavouriteState(1);
                            } else {
                                onFavouriteResult(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFavouriteResult(false);
                    }
                });

        jsonObjectRequest.setTag(favouriteUrl);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * On success the flag flips, and the new value picks the message. For example, false becomes
     * true and shows "added". On failure the flag stays put, and its value tells which action
     * failed: false means the add failed.
     */
    private void onFavouriteResult(boolean success) {
        if (success) {
            isFavourite = !isFavourite;
            if (isFavourite) {
                Toast.makeText(getApplicationContext(), getString(R.string.details_fav_add_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.details_fav_cancel_success), Toast.LENGTH_SHORT).show();
            }
            updateFavouriteDrawable();
        } else {
            if (!isFavourite) {
                Toast.makeText(getApplicationContext(), getString(R.string.details_fav_add_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.details_fav_cancel_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After downloads are added, the chapters page refreshes to show them. The result code
        // must be RESULT_DOWNLOADED.
        if(requestCode == REQUEST_DOWNLOAD && resultCode == RESULT_DOWNLOADED) {
            chaptersFragment.refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests by the same string objects used as their tags. A request that was
        // never sent leaves an empty tag that matches nothing.
        requestQueue.cancelAll(requestUrl);
        requestQueue.cancelAll(favouriteUrl);
        if(summaryInfoView != null) {
            summaryInfoView.onDestroy();
            summaryInfoView = null;
        }
        // These fields are cleared here, and the null checks in onDetailsError and
        // initDragLayout's listener guard against that.
        mangaDetail = null;
        summaryFragment = null;
        chaptersFragment = null;
        pageFragments = null;
        pagerAdapter = null;
        // The pager listener is removed, so it no longer points at the radio group after the
        // activity is destroyed.
        viewPager.setOnPageChangeListener(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removed from the registry on back, so unregisterActivity counts only pages that are
        // still open.
        activityStack.remove(this);
    }

    @Override
    public void onRetry() {
        // Retry repeats the whole detail load, including the empty-code guard.
        loadDetails();
    }

    @Override
    public void setListAtTop(boolean enabled) {
        Log.d("state", dragLayout.getState().toString());
        if(enabled) {
            dragLayout.setTouchMode(true);
        } else {
            if(dragLayout.getState() == DragTopLayout.PanelState.EXPANDED) {
                dragLayout.setTouchMode(true);
            } else if(dragLayout.getState() == DragTopLayout.PanelState.COLLAPSED) {
                dragLayout.setTouchMode(false);
            } else {
                dragLayout.setTouchMode(false);
            }
        }
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        // dragLayout is only assigned near the end of onCreate, so calls that arrive earlier are
        // ignored.
        if(dragLayout != null) {
            dragLayout.setDragEnabled(enabled);
        }
    }

}
