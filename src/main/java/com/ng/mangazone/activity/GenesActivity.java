/*
 * Shows a paged, sortable list of manga for one genre passed in by the launching intent, and opens
 * a details screen when an item is tapped. onCreate finds the views and builds the list and scroll
 * listener first, then reads the genre, wires the adapter and footer and starts the first load,
 * then attaches the sort button. Every load goes through fetchPage, which builds a query from the
 * genre, the filter fields, the sort order and the next page number, and hands the Volley JSON
 * response to handleResponse. The fields page, isLastPage and isLoading are shared by
 * pull-to-refresh, the scroll listener, the footer, the retry view and the sort menu.
 */
package com.ng.mangazone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.widget.LoadMoreFooter;
import com.ng.mangazone.adapter.MangaListAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.model.MangaPage;
import com.ng.mangazone.listener.ItemClickListener;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.view.ResultDataView;
import com.ng.mangazone.view.recyclerrefresh.ASRefreshView;
import com.ng.mangazone.view.recyclerrefresh.RecyclerRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GenesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, since every view lookup there searches this
        // layout.
        setContentView(R.layout.activity_genes);

        //视图模块1-初始化
        findViews();

        //数据模块1-初始化
        readIntentExtras();

        //视图模块2-初始化
        bindListeners();
    }

    /**
     * Opens DetailsActivity for the manga, passing its name, code, id and cover as extras; a null
     * manga opens nothing.
     */
    public static void startDetailsActivity(Activity context, Manga manga) {
        if (manga == null) {
            return;
        }

        Intent it = new Intent(context, DetailsActivity.class);

        it.putExtra("name", manga.getName());
        it.putExtra("code", manga.getCode());

        it.putExtra("id", manga.getId());
        it.putExtra("cover", manga.getCover());
        context.startActivity(it);
    }

    private MangaListAdapter adapter;
    private LoadMoreFooter loadMoreFooter;

    /**
     * Genre name from the "genes" extra; it is the screen title, part of the header text and the
     * genres query parameter.
     */
    private String genres;

    /**
     * URL of the request in flight, which is also its Volley tag, so the next fetchPage can cancel
     * it by this value.
     */
    private String currentRequestUrl;

    /**
     * Id of the sort option now applied; tapping that option again only closes the popup instead
     * of reloading.
     */
    private int selectedSortViewId;

    //使用Recyclerview来加载更多
    private boolean isScrollIdle;
    private RecyclerView contentList;

    /**
     * Number of pages loaded so far; each request asks for page + 1 and only a non-empty
     * successful response increments it.
     */
    private int page = 1;
    /**
     * Set once the last or an empty page arrives; while true the scroll listener asks for no more
     * pages.
     */
    private boolean isLastPage = false;
    /**
     * True from the start of fetchPage until a response or error is handled; it blocks load-more
     * calls but not reloads.
     */
    private boolean isLoading = false;

    /**
     * Sent as the status and demo query parameters; nothing here assigns them, so they stay null.
     */
    private String status = null;
    private String demo = null;

    //排序方式
    private String sortOrder = "";

    private boolean isResponsePending = false;

    /**
     * With an empty or missing genre the activity finishes and nothing else is set up. Otherwise
     * it sets the titles, starts with popularity sorting (empty sortOrder, tv_hot selected),
     * builds the adapter and footer, and starts the first load with full-screen progress. It
     * relies on findViews having set the views used here.
     */
    private void readIntentExtras() {
        Intent it = getIntent();
        genres = it.getStringExtra("genes");

        if (TextUtils.isEmpty(genres)) {
            finish();
            return;
        }

        setHeadTitle(genres);

        actionNameText.setText(genres + " Manga");
        sortText.setText(getString(R.string.sortname, "Popularity"));
        selectedSortViewId = R.id.tv_hot;

        // Starts with no data; items arrive through addData in handleResponse.
        adapter = new MangaListAdapter(this, null, true);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The adapter item at pos is cast to Manga; startDetailsActivity ignores a null
                // result.
                Manga manga = (Manga) adapter.getItem(pos);
                GenesActivity.startDetailsActivity(GenesActivity.this, manga);
            }

            @Override
            public void onItemLongClick(View view, int pos) {
            }
        });

        loadMoreFooter = new LoadMoreFooter(this, null);
        loadMoreFooter.onCreate();
        // The footer's load-more asks for the next page without clearing the list.
        loadMoreFooter.setOnLoadMoreListener(new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchPage(false);
            }
        });

        contentList.setAdapter(adapter);

        toTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentList.smoothScrollToPosition(0);
            }
        });

        // Retry from the status view reloads from the first page with progress shown.
        resultDataView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback() {
            @Override
            public void onRetrieve() {
                reloadData(true);
            }
        });

        reloadData(true);
    }

    /**
     * With showProgress the list is hidden and the status view shows loading; pull-to-refresh
     * passes false because its header already shows progress. Resetting page to 0 makes the
     * request ask for page 1: after three loaded pages page is 3, the reload sets 0 and sends
     * page=1.
     */
    private void reloadData(boolean showProgress) {
        if (showProgress) {
            refreshLayout.setVisibility(View.GONE);
            resultDataView.showLoading();
        }

        page = 0;
        isLastPage = false;
        fetchPage(true);
    }

    private void bindListeners() {
        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu(v);
            }
        });
    }

    /**
     * refresh marks a reload from the first page; it decides whether success clears the list and
     * whether errors go to the status view or the footer.
     */
    private void fetchPage(final boolean refresh) {
        // a reload cancels a next page still on its way; no next page is asked for while a load runs
        if (isLoading && !refresh) {
            return;
        }

        isLoading = true;

        // Cancelling by the previous URL tag drops a response still pending, so an old page cannot
        // land in a list that was just reloaded with a new sort.
        if (!TextUtils.isEmpty(currentRequestUrl)) {
            requestQueue.cancelAll(currentRequestUrl);
            currentRequestUrl = null;
        }

        Map<String, String> params = new HashMap<String, String>(5);
        params.put("genres", genres);
        params.put("status", status);

        params.put("demo", demo);
        params.put("act", sortOrder);
        // page + 1 is the page asked for: page 0 sends "1", and after one successful page it sends
        // "2".
        params.put("page", Integer.toString(page + 1));

        Logger.debug("fuckhuhuha", params.toString());
        String url = "http://comics-service.example/v2/api/manga/index" + QueryBuilder.build(params);
        currentRequestUrl = url;
        Logger.debug("MainActivity", "url = " + url);
        Logger.debug("fuck", url);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJson(response);
                    }

                    public void parseJson(JSONObject response) {
                        handleResponse(response, refresh, true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Stops the pull-to-refresh spinner; a failed reload shows the network
                        // status and empties the list, a failed load-more shows the status in the
                        // footer.
                        refreshLayout.setRefreshing(false);

                        if (refresh) {
                            resultDataView.showNetworkStatus(GenesActivity.this, R.string.reulst_error);

                            if (adapter != null) {
                                adapter.clear();
                            }
                        } else {
                            if (loadMoreFooter != null) {
                                loadMoreFooter.showNetworkStatus(GenesActivity.this, 0);
                            }
                        }

                        // Cleared so a retry or scroll can start another load.
                        isLoading = false;
                    }
                });

        // The tag equals the URL so cancelAll(currentRequestUrl) can find this request.
        jsonRequest.setTag(url);

        requestQueue.add(jsonRequest);
    }

    /**
     * Returns whether the response held any manga; loadall does not change the result. A code of 0
     * is success, and a missing code reads as -1 and takes the error branch.
     */
    private boolean handleResponse(JSONObject jsonResponse, boolean isRefresh, boolean loadall) {
        Logger.debug("fuckhuhuha", jsonResponse.toString());

        // On reload the old items stay on screen until a response arrives, and are cleared only
        // then.
        if (isRefresh && adapter != null) {
            adapter.clear();
        }

        refreshLayout.setRefreshing(false);

        isLoading = false;
        boolean hasData = true;

        int code = jsonResponse.optInt("code", -1);

        if (code == 0) {
            //返回OK
            MangaPage resp = JsonParser.parse(jsonResponse);
            ArrayList<Manga> mangas = resp == null ? null : resp.getMangaList();

            // An empty page after a reload shows the no-data message with retry hidden; after a
            // load-more it marks the last page and shows the adapter's end state.
            if (mangas == null || mangas.size() == 0) {
                //[如果], 没数据了
                hasData = false;

                if (isRefresh) {
                    //[如果], 第一页, 也没数据

                    //显示没用数据的UI
                    resultDataView.showMessageWithRetry(R.string.reulst_no_data, View.GONE);
                } else {
                    View footer = loadMoreFooter.getFooterView();
                    if (footer != null) {
                        adapter.addFooterView(footer);
                    }
                    isLastPage = true;
                    adapter.setLastPage();
                }
                return hasData;
            } else {
                //[如果], 还有数据

                page++;

                //隐藏没用数据的UI
                resultDataView.hideStatus();

                //[如果], 是刷新
                if (isRefresh && loadMoreFooter != null) {
                    // Shows the list again after reloadData(true) hid it, adds the footer and
                    // keeps it hidden at first.
                    refreshLayout.setVisibility(View.VISIBLE);

                    View footer = loadMoreFooter.getFooterView();
                    if (footer != null) {
                        adapter.addFooterView(footer);
                    }
                    loadMoreFooter.setFooterVisibility(View.GONE);
                }

                // Compares pages loaded with the server's page count: with 3 pages, after the
                // third success page equals 3 and paging stops; otherwise the footer shows
                // loading.
                if (page == resp.getPageCount()) {
                    //[如果], 是最后一页
                    isLastPage = true;
                    //显示底部[没有了]
                    adapter.setLastPage();
                } else {
                    if (loadMoreFooter != null) {
                        loadMoreFooter.showLoading();
                    }
                }

                //更新列表数据
                if (adapter != null) {
                    // Appends the new items after those already shown.
                    adapter.addData(mangas);
                }
            }
        } else {
            //返回错误了
            if (isRefresh) {
                //[如果], 是刷新

                resultDataView.showMessageWithRetry(R.string.reulst_error, View.VISIBLE);
            } else {
                //[如果], 加载更多

                loadMoreFooter.showMessage(R.string.error_try_again);
            }
        }

        isResponsePending = false;

        return hasData;
    }

    /**
     * Sets up pull-to-refresh and the list; a pull reloads from the first page without hiding the
     * list.
     */
    private void initRecyclerView() {
        refreshLayout = (RecyclerRefreshLayout) findViewById(R.id.pull_refresh_list);
        refreshLayout.setNestedScrollingEnabled(true);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ASRefreshView header = new ASRefreshView(this);
        refreshLayout.setHeader(header, params);
        refreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData(false);
            }
        });

        contentList = (RecyclerView) findViewById(R.id.content_list_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contentList.setLayoutManager(layoutManager);
        contentList.setItemAnimator(new DefaultItemAnimator());
        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem = 0;
            private int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging is checked only when scrolling stops, not on every scroll step.
                isScrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
                if (!isScrollIdle) {
                    //[如果]未停止滚动
                    return;
                }

                int totalItemCount = adapter.getItemCount();

                // lastVisibleItem stays 0 until onScrolled has run, so no page is asked for before
                // the first scroll.
                if (lastVisibleItem > 0) {
                    // The count is reduced by one to match the last position index: with 21 items
                    // it becomes 20, and a last visible position of 20 asks for the next page.
                    totalItemCount -= 1;
                    if (lastVisibleItem >= totalItemCount && !isLastPage) {
                        //[如果], 停止滚动了, 而且是最后一个, 还没有到达最后一页, 就继续加载
                        fetchPage(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int topViewTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topView = recyclerView.getChildAt(0);
                    topViewTop = topView.getTop();
                }

                // Pull-to-refresh is enabled only while the first attached child's top is not
                // above the list's top edge.
                refreshLayout.setEnabled(topViewTop >= 0);

                // Both positions are kept for onScrollStateChanged, which has no layout manager of
                // its own.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                //[如果], 第一个可见项超过15 就显示 [回到顶部]
                if (firstVisibleItem > 15) {
                    // The back-to-top button appears once the first visible position passes 15.
                    toTopImage.setVisibility(View.VISIBLE);
                } else {
                    toTopImage.setVisibility(View.GONE);
                }
            }
        });
    }

    private PopupWindow sortPopup;

    /**
     * A new view with listeners is inflated on each call, but once sortPopup exists that same
     * popup, holding the view from its first creation, is shown again.
     */
    private void showSortMenu(View clickView) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.popupwindow_genes_sort, null);

        TextView hot = (TextView) popupView.findViewById(R.id.tv_hot);
        TextView recent = (TextView) popupView.findViewById(R.id.tv_new);
        TextView az = (TextView) popupView.findViewById(R.id.tv_az);
        TextView rating = (TextView) popupView.findViewById(R.id.tv_rating);

        SortOptionClickListener sortClickListener = new SortOptionClickListener();
        recent.setOnClickListener(sortClickListener);
        hot.setOnClickListener(sortClickListener);
        az.setOnClickListener(sortClickListener);
        rating.setOnClickListener(sortClickListener);

        if (sortPopup != null) {
            sortPopup.showAsDropDown(clickView);
        } else {
            sortPopup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // A background plus outside-touchable lets a touch outside the popup dismiss it;
            // focusable lets it take key events such as back.
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);

            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            sortPopup.showAsDropDown(clickView);
        }
    }

    /**
     * Each option sets sortOrder and the label, reloads from the first page with progress, and
     * closes the popup.
     */
    private class SortOptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == selectedSortViewId) {
                if (sortPopup != null) {
                    sortPopup.dismiss();
                }
                return;
            }

            switch (v.getId()) {
                case R.id.tv_new:
                    sortOrder = "latest";
                    sortText.setText(getString(R.string.sortname, "Latest Updated"));
                    reloadData(true);
                    if (sortPopup != null) {
                        sortPopup.dismiss();
                    }
                    break;

                case R.id.tv_hot:
                    sortText.setText(getString(R.string.sortname, "Popularity"));
                    sortOrder = "";
                    reloadData(true);
                    if (sortPopup != null) {
                        sortPopup.dismiss();
                    }
                    break;

                case R.id.tv_az:
                    sortOrder = "name";
                    sortText.setText(getString(R.string.sortname, "A-Z"));
                    reloadData(true);
                    if (sortPopup != null) {
                        sortPopup.dismiss();
                    }
                    break;

                case R.id.tv_rating:
                    sortOrder = "rating";
                    sortText.setText(getString(R.string.sortname, "Rating"));
                    reloadData(true);
                    if (sortPopup != null) {
                        sortPopup.dismiss();
                    }
                    break;
            }

            // Recorded after the switch so the next tap on the same option only closes the popup.
            selectedSortViewId = v.getId();
        }
    }

    private TextView sortText;
    private ResultDataView resultDataView;
    private ImageView toTopImage;

    private TextView actionNameText;
    private RecyclerRefreshLayout refreshLayout;

    /**
     * initRecyclerView also sets refreshLayout and contentList, which readIntentExtras and the
     * load callbacks use.
     */
    private void findViews() {
        sortText = (TextView) findViewById(R.id.tv_sort);
        resultDataView = (ResultDataView) findViewById(R.id.view_resultdata);
        toTopImage = (ImageView) findViewById(R.id.to_top_img);

        actionNameText = (TextView) findViewById(R.id.tv_action_name);

        initRecyclerView();
    }

}
