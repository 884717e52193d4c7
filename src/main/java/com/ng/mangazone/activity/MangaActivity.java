/*
 * Runs the manga reader screen. onCreate reads the chapter list, related list, manga and current
 * chapter from intent extras and switches AppBootstrap into reading mode with a read cache folder.
 * It then builds the banner, page, settings and touch controllers on one shared base layout and
 * fetches the chapter list from the server if none was passed in. A header toggle opens a popup
 * chapter menu built from chapterList, and picking another chapter starts a new reader and
 * finishes this one. Settings changes arrive through the OnSettingsChangeListener callbacks, go to
 * the page and touch controllers and show an icon toast, and onDestroy undoes the AppBootstrap
 * changes.
 */
package com.ng.mangazone.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.a.AdBannerController;
import com.ng.mangazone.controller.ReaderLauncher;
import com.ng.mangazone.controller.ReaderSettingsController;
import com.ng.mangazone.controller.ReaderTouchController;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.db.ChapterCache;
import com.ng.mangazone.model.ChapterInfo;
import com.ng.mangazone.model.MangaDetail;
import com.ng.mangazone.bean.PopupMenuItem;
import com.ng.mangazone.listener.OnPopupItemClickListener;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.AppBootstrap;
import com.ng.mangazone.util.ByteSerializer;
import com.ng.mangazone.util.ActivityRegistry;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.util.UiUtils;
import com.ng.mangazone.view.PopupListMenu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MangaActivity extends BaseActivity implements ReaderSettingsController.OnSettingsChangeListener {
    private static final String TAG = "MangaActivity";
    /**
     * Set from the CHAPTERLIST extra or later by the server response; showChapterMenu treats null
     * or empty as still loading and only shows a toast.
     */
    private ArrayList<ChapterInfo> chapterList = null;
    private ChapterInfo currentChapter;
    private Manga manga;
    private AdBannerController bannerController;
    private ReaderLauncher pageView;
    private ReaderSettingsController settingsController;
    private ReaderTouchController touchHandler;
    ActivityRegistry activityRegistry;
    private ArrayList<Manga> relatedList;

    private PopupListMenu chapterMenu;
    private ToggleButton mangaListToggle;
    /**
     * Position of the current chapter in chapterList, set only as a side effect of
     * buildChapterMenuItems, so it stays 0 until the menu is first built.
     */
    private int currentChapterIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga);
        // Reading mode and the read cache folder are switched back to the image folder in
        // onDestroy, so both calls must stay paired.
        AppBootstrap.setReadingMode(true);
        AppBootstrap.setCacheDir(getApplication(), "Mangazone/.Cache/Read");

        byte[] chapterBytes = getIntent().getByteArrayExtra("CHAPTERLIST");
        Object chapters = ByteSerializer.toObject(chapterBytes);
        // A null result leaves chapterList null, which makes loadMangaDetails request the list
        // from the server.
        if (chapters != null)
            chapterList = (ArrayList<ChapterInfo>) chapters;
        byte[] relatedBytes = getIntent().getByteArrayExtra("RELATED_LIST");
        Object related = ByteSerializer.toObject(relatedBytes);
        if (related != null)
            relatedList = (ArrayList<Manga>) related;

        // May be null, in which case loadMangaDetails sends no request.
        manga = (Manga) getIntent().getSerializableExtra("MANGA");

        currentChapter = (ChapterInfo) getIntent().getSerializableExtra("CHAPTER");

        View view = findViewById(R.id.base_layout);

        // The banner controller is created first because ReaderLauncher takes it in its
        // constructor.
        bannerController = new AdBannerController(this, view);
        bannerController.onCreate();

        pageView = new ReaderLauncher(this, view, bannerController);
        pageView.onCreate();

        settingsController = new ReaderSettingsController(this, view);
        settingsController.onCreate();
        settingsController.setOnSettingsChangeListener(this);

        touchHandler = new ReaderTouchController(this, view);
        touchHandler.onCreate();
        // The touch controller and the page view refer to each other, so both links are set only
        // after both objects exist.
        touchHandler.setReader(pageView);

        pageView.setTouchController(touchHandler);

        activityRegistry = ActivityRegistry.getInstance();
        activityRegistry.addActivity(this);

        // The request is asynchronous; until it answers, chapterList may still be empty and the
        // menu shows the loading toast.
        loadMangaDetails();

        mangaListToggle = (ToggleButton) findViewById(R.id.manga_list_click);
        // The checked state drives the popup: checking it shows the menu, and unchecking it, which
        // the menu's dismiss listener also does, dismisses it.
        mangaListToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    showChapterMenu();
                } else {
                    if (chapterMenu != null) {
                        chapterMenu.dismiss();
                    }
                }
            }
        });

    }

    // Fetches the chapter list from the server when none was passed in
    private void loadMangaDetails() {
        // A non-empty list from the intent skips the network entirely.
        if (chapterList == null || chapterList.size() == 0) {
            if (manga != null) {
                HashMap<String, String> params = new HashMap<>();
                String code = manga.getCode();
                params.put("code", code);
                String token = UserManager.getInstance(getApplicationContext()).getUserInfo().getUserKey();
                params.put("user_key", token);

                String url = "https://app-api.comics-reader.example/v2/api/manga/manga" + QueryBuilder.buildQuery(params);
                JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                parseDetails((JSONObject) response);

                            }

                            public void parseDetails(JSONObject response) {
                                response.toString();

                                try {
                                    // Only a response code of 0 is used; any other code leaves
                                    // both lists unchanged.
                                    int code = response.getInt("code");
                                    if (code == 0) {
                                        MangaDetail detail = JsonParser.parseMangaDetail(response);
                                        if (detail != null) {
                                            // Both lists are replaced with whatever the parsed
                                            // detail holds, even when that is null.
                                            chapterList = detail.getChapterList();
                                            relatedList = detail.getRelatedList();

                                            if (detail != null && detail.getChapterList() != null && detail.getChapterList().size() != 0) {

                                                // The first chapter in the list is taken as the
                                                // latest, and its number and update time are saved
                                                // under the manga's cache key, but only when that
                                                // key is non-empty.
                                                if (!TextUtils.isEmpty(manga.getCacheKey())) {
                                                    ChapterInfo latestChapter = detail.getChapterList().get(0);
                                                    ChapterCache.saveLatestChapter(getApplicationContext(), manga.getCacheKey(), String.valueOf(latestChapter.getChapterNumber()), String.valueOf(latestChapter.getUpdateTime()));
                                                }
                                            }
                                        }

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                // Tagging with the URL lets this request be found and cancelled by that tag on the
                // request queue.
                getRequest.setTag(url);
                requestQueue.add(getRequest);

            }
        }
    }

    @Override
    public void setPageSwitchEnabled(boolean enabled) {
        if (pageView != null)
            pageView.setMenuShowing(enabled);
    }


    /**
     * Builds the popup once and reuses it, so its items come from chapterList as it was on first
     * opening.
     */
    public void showChapterMenu() {

        if (chapterList != null && chapterList.size() != 0) {
            if (chapterMenu == null) {
                chapterMenu = new PopupListMenu(this);
                ArrayList<PopupMenuItem> items = buildChapterMenuItems();
                // Height is two thirds of the screen height, for example 1280 px on a 1920 px
                // screen, and width is 170 dp converted to pixels.
                chapterMenu.setHeight((int) (2.0F * UiUtils.getScreenHeight(this) / 3.0F)).setDimBackground(true).setAnimationEnabled(true).setWidth(UiUtils.dip2px(this, 115 + 55)).setAnimationStyle(R.style.TopRightMenu_Anim).setFocusable(true).setOutsideTouchable(true).setItems(items)
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {

                                // Clears the page view's menu flag and unchecks the toggle so the
                                // next tap opens the menu again.
                                pageView.setMenuShowing(false);

                                mangaListToggle.setChecked(false);

                            }
                        }).setOnItemClickListener(new OnPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position, PopupMenuItem item) {

                                // Picking the chapter already being read does nothing; any other
                                // chapter starts a new reader with the same lists and closes this
                                // activity.
                                if (!((ChapterInfo) item.getObject()).chapterId.equals(currentChapter.getChapterId())) {
                                    ReaderLauncher.startReading(chapterList, MangaActivity.this, (ChapterInfo) item.getObject(), manga, relatedList, false);

                                    finish();
                                }
                            }
                        });
            }

            // Selects one row above the current chapter, for example index 5 selects row 4; index
            // 0 stays at 0.
            chapterMenu.setSelection(currentChapterIndex > 0 ? currentChapterIndex - 1 : 0);

            View layout = findViewById(R.id.head_layout);
            // The vertical offset is 0 while the header is shown and 45 dp (55 minus 10) converted
            // to pixels while it is hidden.
            chapterMenu.showAsDropDown(layout, null, null, (layout.isShown() ? 0 : UiUtils.dip2px(getApplicationContext(), 55 - 10)));
            if (pageView != null)
                pageView.setMenuShowing(true);
        }else {
            Toast.makeText(this, "Loadding...",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds one menu item per chapter labelled "V.<volume> C.<chapter>  <name>", for example
     * volume "2", chapter "13", name "Start" gives "V.2 C.13  Start"; the volume part is left out
     * when the volume is "0".
     */
    public ArrayList<PopupMenuItem> buildChapterMenuItems() {
        ArrayList<PopupMenuItem> tempLists = new ArrayList<PopupMenuItem>();
        int fontColor = getResources().getColor(R.color.details_chapters_recent_color);
        //build data
        if (chapterList != null) {
            int index = 0;
            for (ChapterInfo info : chapterList) {
                PopupMenuItem item = new PopupMenuItem();
                String volume = info.getVolume();
                String chapter = info.getChapterNumber();
                String enName = info.getName();
                StringBuffer sb = new StringBuffer();
                if (!"0".equals(volume)) {
                    sb.append("V.").append(volume).append(" ");
                }
                // Needs currentChapter to be set from the CHAPTER extra; the matching item gets
                // the highlight color and its index is recorded.
                if (info.chapterId.equals(currentChapter.getChapterId())) {
                    currentChapterIndex = index;
                    item.setTextColor(fontColor);
                }
                sb.append("C.").append(chapter).append("  ").append(enName);


                item.setContent(sb.toString());
                item.setObject(info);
                tempLists.add(item);
                index++;
            }
        }
        return tempLists;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each controller is null-checked, so teardown also works if onCreate stopped early.
        if (bannerController != null)
            bannerController.onDestroy();
        if (pageView != null)
            pageView.onDestroy();
        if (settingsController != null)
            settingsController.onDestroy();
        if (touchHandler != null)
            touchHandler.onDestroy();

        AppBootstrap.setReadingMode(false);
        AppBootstrap.setCacheDir(getApplication(), "Mangazone/.Cache/Image");
        if (activityRegistry != null)
            activityRegistry.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the touch controller first, and normal dispatch still runs and
        // decides the return value.
        touchHandler.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void toggleOrientation() {

        // Only an explicit landscape request switches to portrait; any other requested value,
        // including unspecified, switches to landscape.
        if (MangaActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            MangaActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {

            MangaActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages and are consumed by returning true; all other keys get default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                pageView.onVolumeUp();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                pageView.onVolumeDown();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onOrientationChanged(int orientationType, int orientationFlag) {

        touchHandler.setReadMode(orientationType, orientationFlag);
        pageView.setOrientation(orientationFlag);
        // Flag 1 shows the landscape toast; any other value shows the portrait toast.
        if (orientationFlag == 1) {

            UiUtils.showIconToast(this, R.drawable.icon_toast_land, R.string.landscape_mode);
        } else {

            UiUtils.showIconToast(this, R.drawable.icon_toast_port, R.string.portrait_mode);
        }

    }

    @Override
    public void onHandModeChanged(int handFlag, int historyType) {

        // Hand mode also goes through setReadMode, here with the hand flag and history type, and
        // the toolbar is hidden.
        touchHandler.setReadMode(handFlag, historyType);
        pageView.setToolbarVisible(false);
        if (handFlag == 0) {

            UiUtils.showIconToast(MangaActivity.this, R.drawable.icon_toast_right_handed, R.string.right_hand_mode);
        } else {

            UiUtils.showIconToast(MangaActivity.this, R.drawable.icon_toast_left_handed, R.string.left_hand_mode);
        }
    }

    @Override
    public void onPageDirectionChanged(int pageFlag) {
        pageView.setPageDirection(pageFlag);
        // Flag 0 means left to right; any other value means right to left.
        if (pageFlag == 0) {

            UiUtils.showIconToast(this, R.drawable.icon_toast_to_right, R.string.left_to_right);
        } else {

            UiUtils.showIconToast(this, R.drawable.icon_toast_to_left, R.string.right_to_left);

        }
    }


    @Override
    public void onScrollModeChanged(int scrollFlag) {
        pageView.setScrollMode(scrollFlag);
        // Flag 0 means paging by page; any other value means scrolling the full chapter.
        if (scrollFlag == 0) {

            UiUtils.showIconToast(this, R.drawable.icon_toast_page, R.string.by_page);
        } else {

            UiUtils.showIconToast(this, R.drawable.icon_toast_roll, R.string.full_chapter);
        }
    }
}
