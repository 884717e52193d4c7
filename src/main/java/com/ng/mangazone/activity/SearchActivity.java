/*
 * Runs manga search over a paged JSON API and switches the screen between a hot-keyword and
 * history panel and a result list. A keyword from the edit box, a hot keyword, a history entry, an
 * author passed in the intent, or an advanced-search URL becomes requestUrl. requestSearch then
 * queues a Volley GET tagged with that URL, so the next search can cancel it. handleSearchResponse
 * either replaces the list (page 1) or appends to it, and advances the shared page counter that
 * the refresh, load-more and retry paths all read. History visibility, hot-list visibility and the
 * advanced-search form share several layouts, so each callback sets the visibility of all of them
 * it touches.
 */
package com.ng.mangazone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ng.mangazone.R;
import com.ng.mangazone.adapter.SearchHistoryAdapter;
import com.ng.mangazone.adapter.SearchResultAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.HotKeyword;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.db.ChapterCache;
import com.ng.mangazone.listener.SearchCallback;
import com.ng.mangazone.manager.SearchHistoryManager;
import com.ng.mangazone.model.SearchHistory;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.view.LoadingDialog;
import com.ng.mangazone.view.MangaFlowView;
import com.ng.mangazone.view.ResultDataView;
import com.ng.mangazone.widget.AdvancedSearchView;
import com.ng.mangazone.widget.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, history-row listener and history callback, so one
 * instance receives events from the views, the history adapter and the history manager.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        SearchHistoryAdapter.SearchHistoryListener, SearchCallback {

    private static final String TAG = "SearchActivity";
    /**
     * Number of history entries requested each time the search box is tapped.
     */
    public static final int MAX_HISTORY_SIZE = 10;
    private LoadingDialog loadingDialog;
    SearchResultAdapter resultAdapter;

    public EditText searchEdit;
    LinearLayout searchLayout;
    LinearLayout searchHotLayout;
    ListView listView;
    PullToRefreshListView pullToRefreshList;

    private LoadMoreFooter loadMoreFooter;

    public ResultDataView resultDataView;

    MangaFlowView hotFlowView;
    ScrollView hotHistoryScroll;
    TextView searchStatusText;

    ArrayList<HotKeyword> hotList;
    ArrayList<SearchHistory> historyList;
    ArrayList<Manga> resultList;
    ArrayList<Manga> cachedResultList;

    /**
     * Next page to request, 1-based. It is incremented only after a page has been applied, so
     * after a successful first search it already points at page 2.
     */
    private int page = 1;
    /**
     * Page count from the last successful response. Load-more stops once page exceeds it.
     */
    private int totalPages = 1;
    /**
     * Set while a load-more request is in flight, so repeated last-item events do not queue
     * duplicates. Every response and error path clears it.
     */
    public boolean loadingMore = false;

    /**
     * Keyword behind the current result list. It is null during an advanced search, where
     * requestUrl carries the full query.
     */
    private String keyword = "";

    /**
     * URL of the current search and also the Volley tag of its request. It is replaced only after
     * the previous request with this tag has been cancelled.
     */
    public String requestUrl = "";
    public String hotUrl = "";

    /**
     * True while the results come from the advanced form. prepareRequest then asks the form for
     * the next page's URL instead of rebuilding a keyword query.
     */
    private boolean advancedMode = false;
    /**
     * Counts re-sends after response code 9003. It is reset after a success or after the third
     * retry.
     */
    private int retryCount = 0;

    private RelativeLayout advancedSearchLayout;
    private AdvancedSearchView advancedSearchView;

    private RelativeLayout wrapLayout;
    ImageView searchButton;
    ImageView clearButton;
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    private SearchHistoryManager historyManager;
    /**
     * True until a non-empty history list arrives. showHotList reads it and keeps the hot keywords
     * hidden while history is showing.
     */
    private boolean historyEmpty = true;

    /**
     * Views and the dialog are created before the list and the hot request, because the response
     * handlers use them. An author extra starts an immediate keyword search for that name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        bindViews();
        initDialog();
        initListView();
        requestHotList();
        String author = getIntent().getStringExtra("mangaAuthor");
        if (!TextUtils.isEmpty(author)) {
            searchKeyword(author);
        }
    }

    /**
     * Sets up the result list with pull-to-refresh, load-more on the last item
     * and item-click navigation.
     */
    public void initListView() {
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    // Pull-down restarts at page 1 with a rebuilt URL for the same keyword or
                    // advanced query.
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        prepareRequest();
                        requestSearch(keyword);
                    }
                });

        // load more
        pullToRefreshList
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // The flag is set even when no request follows, as in the page >
                        // totalPages case.
                        if (!loadingMore) {
                            loadingMore = true;
                            // Example: with totalPages = 3, requests go out for pages 2 and 3.
                            // After page 3 is applied, page becomes 4 and this test stops further
                            // requests.
                            if (page <= totalPages) {
                                prepareRequest();
                                requestSearch(keyword);
                            }
                        }
                    }
                });
        listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A null adapter means no list has been shown yet, so a click has no entry to
                // open.
                if (resultAdapter != null) {
                    Manga entry = (Manga) parent.getItemAtPosition(position);
                    Intent intent = new Intent(getApplicationContext(),
                            DetailsActivity.class);
                    intent.putExtra("name", entry.getName());
                    intent.putExtra("code", entry.getCode());
                    intent.putExtra("id", entry.getId());
                    intent.putExtra("cover", entry.getCover());
                    startActivity(intent);
                }
            }
        });
        // Footer tap re-sends the current requestUrl as it is; that URL is rebuilt elsewhere.
        loadMoreFooter = new LoadMoreFooter(this, null);
        loadMoreFooter.onCreate();
        loadMoreFooter.setOnLoadMoreListener(new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestSearch(keyword);
            }
        });
        registerForContextMenu(listView);
    }

    /**
     * Resets paging state to first page.
     */
    public void resetPaging() {
        // Also clears the load-more flag and ends any pull-to-refresh animation, so a new search
        // starts from a clean state.
        page = 1;
        loadingMore = false;
        completeRefresh();
    }

    @Override
    public void onHistoryItemClick(String keyword) {
        searchKeyword(keyword);
    }

    public void completeRefresh() {
        pullToRefreshList.onRefreshComplete();
    }

    /**
     * Looks up every view and wires the search box, hot keywords and buttons. The hot and history
     * panels start hidden until data arrives for them.
     */
    private void bindViews() {
        wrapLayout = (RelativeLayout) findViewById(R.id.layout_wrap);
        advancedSearchLayout = (RelativeLayout) findViewById(R.id.layout_advanced_search);
        // The manager receives this activity twice: once as the context and once as the callback
        // for loaded or hidden history.
        historyManager = new SearchHistoryManager(this, this);
        historyListView = (ListView) findViewById(R.id.list_history);
        resultDataView = (ResultDataView) findViewById(R.id.view_resultdata);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        hotHistoryScroll = (ScrollView) findViewById(R.id.scroll_hot_history);
        searchHotLayout = (LinearLayout) findViewById(R.id.ll_search_hot);
        searchStatusText = (TextView) findViewById(R.id.tv_searchStatus);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        clearButton = (ImageView) findViewById(R.id.btn_search_del);
        hotFlowView = (MangaFlowView) findViewById(R.id.flow_hot);
        searchButton = (ImageView) findViewById(R.id.btn_search);
        hotHistoryScroll.setVisibility(View.GONE);
        searchHotLayout.setVisibility(View.GONE);

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a completed tap while history is hidden triggers a load, so taps inside an
                // already open history list do not reload it.
                if (!historyListView.isShown() && event.getAction() == MotionEvent.ACTION_UP) {
                    historyManager.loadHistory(MAX_HISTORY_SIZE);
                }
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still work.
                return false;
            }

        });

        hotFlowView.setOnFlowClickListener(new MangaFlowView.OnFlowClickListener() {

            @Override
            public void onFlowClick(String keyword) {
                searchKeyword(keyword);
            }
        });

        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        findViewById(R.id.tv_advanced_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_del:
                searchEdit.setText("");
                break;

            case R.id.btn_search:
                // Paging is reset before the empty check, so an empty submit still stops a refresh
                // animation.
                resetPaging();
                String keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    advancedMode = false;
                    this.keyword = keyword;
                    loadingDialog.show();
                    buildSearchUrl(keyword);
                    requestSearch(keyword);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.search_content_isnull), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_advanced_search:
                if (advancedSearchView == null) {
                    // The advanced form is built lazily on the first tap and only re-shown
                    // afterwards.
                    advancedSearchView = new AdvancedSearchView(this, findViewById(R.id.advanced_search_base));
                    advancedSearchView.onCreate();
                    advancedSearchView.setOnAdvancedSearchListener(new AdvancedSearchView.OnAdvancedSearchListener() {
                        @Override
                        public void onAdvancedSearch(String requestUrl) {
                            searchLayout.setVisibility(View.GONE);
                            hotHistoryScroll.setVisibility(View.GONE);
                            advancedMode = true;
                            loadingDialog.show();
                            resetPaging();
                            // Clearing keyword and the edit box keeps a later refresh or retry
                            // from mixing a keyword into the advanced query.
                            SearchActivity.this.keyword = null;
                            searchEdit.setText(null);
                            // Cancels the request of the previous URL before the field takes the
                            // form's URL, because cancelPendingSearch inside requestSearch only
                            // sees the new one.
                            if (!TextUtils.isEmpty(SearchActivity.this.requestUrl)) {
                                requestQueue.cancelAll(SearchActivity.this.requestUrl);
                            }
                            SearchActivity.this.requestUrl = requestUrl;
                            requestSearch(null);
                        }
                    });
                } else {
                    advancedSearchView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shared path for hot-keyword, history and author searches. It fills the box, restarts at page
     * 1 and hides the history list, restoring the normal background.
     */
    private void searchKeyword(String newkey) {
        loadingDialog.show();
        searchEdit.setText(newkey);
        page = 1;
        advancedMode = false;
        keyword = newkey;
        buildSearchUrl(newkey);
        requestSearch(newkey);
        hotHistoryScroll.setFillViewport(false);
        wrapLayout.setBackgroundColor(getResources().getColor(R.color.main_bg));
        historyListView.setVisibility(View.GONE);
    }

    /**
     * Writes the keyword to history on a background thread so the database write stays off the UI
     * thread. Empty keywords are skipped.
     */
    private void saveHistory(final String newkey) {
        if (!TextUtils.isEmpty(newkey)) {
            final SearchHistory history = new SearchHistory("", newkey, System.currentTimeMillis());
            new Thread() {
                @Override
                public void run() {
                    ChapterCache.saveSearchHistory(getApplicationContext(), history);
                    super.run();
                }
            }.start();
        }
    }

    /**
     * Shows the clear button only while the box has text.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() != 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Rebuilds requestUrl for the current page. In advanced mode the form formats the page number
     * into its own query.
     */
    private void prepareRequest() {
        if (advancedMode) {
            cancelPendingSearch();
            requestUrl = advancedSearchView.buildSearchUrl(Integer.toString(page));
        } else {
            buildSearchUrl(keyword);
        }
    }

    private void buildSearchUrl(String keyword) {
        // requestUrl tags the pending search: it is cancelled before the URL is replaced
        cancelPendingSearch();
        // Only the keyword and page are sent; QueryBuilder turns them into the query string.
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("key", keyword);
        params.put("page", String.valueOf(page));
        String paramsStr = QueryBuilder.build(params);
        Logger.d(TAG, "http://api.comics.example/v2/api/manga/search" + paramsStr);
        requestUrl = "http://api.comics.example/v2/api/manga/search" + paramsStr;
    }

    /**
     * Cancels whatever request carries the current tag, then queues a new one under the same URL.
     * The keyword is captured so the response handler can save it to history.
     */
    private void requestSearch(final String keyword) {
        cancelPendingSearch();

        Logger.d(TAG, "url = " + requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleSearchResponse(response, keyword);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleSearchError(error);
                    }
                });
        // The URL tag lets later searches and onDestroy cancel this request through
        // requestQueue.cancelAll.
        request.setTag(requestUrl);
        requestQueue.add(request);
    }

    /**
     * Applies one search response. Code 0 carries totalpage and the manga list. Code 9003 is
     * re-sent with the current keyword up to three times. Other codes only close the dialog and
     * the refresh. A JSONException is logged and the refresh still completes.
     */
    private void handleSearchResponse(JSONObject response, String keyword) {
        resultDataView.hideStatus();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingMore = false;
        Logger.d(TAG, response.toString());
        try {
            switch (response.getInt("code")) {
                case 0:
                    totalPages = response.getJSONObject("data").getInt("totalpage");
                    ArrayList<Manga> list = JsonParser.parseSearchResult(response).getMangaList();
                    // page is still 1 only for the first response after a reset, because
                    // applySearchResult and appendResults advance it.
                    if (page == 1) {
                        resultList = list;
                        applySearchResult();
                        // Only a search that found something is saved to history.
                        if (resultList != null && resultList.size() != 0) {
                            if (historyListView != null)
                                historyListView.setVisibility(View.GONE);
                            saveHistory(keyword);
                        }
                    } else {
                        appendResults(list);
                    }
                    retryCount = 0;
                    break;
                case 9003:
                    if (retryCount < 3) {
                        requestSearch(this.keyword);
                        retryCount += 1;
                    } else {
                        retryCount = 0;
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        completeRefresh();
    }

    /**
     * Errors on the first page show a retry message in the result area; later pages show a failure
     * state in the load-more footer.
     */
    private void handleSearchError(VolleyError error) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingMore = false;
        completeRefresh();
        if (page == 1) {
            showSearchFailure();
        } else {
            loadMoreFooter.showLoadState(getApplicationContext(), 0);
        }
    }

    /**
     * Shows a fresh first page. The footer is added only when more pages exist, and it is removed
     * first so it never appears twice.
     */
    private void applySearchResult() {
        if (page < totalPages) {
            listView.removeFooterView(loadMoreFooter.getFooterView());
            listView.addFooterView(loadMoreFooter.getFooterView());
        } else {
            listView.removeFooterView(loadMoreFooter.getFooterView());
        }

        // Moves page past the one just shown, so the next load-more asks for page 2.
        page += 1;
        showSearchPanel(true);
        if (resultList == null || resultList.size() == 0) {
            // With no results, the hot list fills the result view instead when it exists, with
            // paging and pull-to-refresh turned off. Otherwise a no-data message is shown.
            if (hotList == null || hotList.size() == 0) {
                searchStatusText.setVisibility(View.GONE);
                resultDataView.showMessageWithRetry(R.string.reulst_no_data, View.GONE);
            } else {
                searchStatusText.setVisibility(View.VISIBLE);
                resultAdapter = new SearchResultAdapter(this, hotList, listView);
                listView.setAdapter(resultAdapter);
                listView.removeFooterView(loadMoreFooter.getFooterView());
                pullToRefreshList.setPullToRefreshEnabled(false);
            }
        } else {
            searchStatusText.setVisibility(View.GONE);
            resultAdapter = new SearchResultAdapter(this, resultList, listView);
            listView.setAdapter(resultAdapter);
            pullToRefreshList.setPullToRefreshEnabled(true);
        }
    }

    /**
     * Adds a later page to the shown list. The footer is dropped when the page being applied is
     * the last; with totalPages = 3 that happens when page is 3. An empty page shows a toast and
     * leaves page unchanged.
     */
    public void appendResults(ArrayList<Manga> items) {
        if (page == totalPages && listView != null) {
            listView.removeFooterView(loadMoreFooter.getFooterView());
        }
        if (items == null || items.size() == 0) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.not_more_data), Toast.LENGTH_SHORT).show();
        } else {
            page += 1;
            resultList.addAll(items);
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistoryView() {
        searchHotLayout.setVisibility(View.GONE);
        historyListView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the hot keywords once at start-up. A failure leaves the hot panel hidden.
     */
    private void requestHotList() {
        hotUrl = "http://api.comics.example/v2/api/manga/hotmanga"
                + QueryBuilder.build(null);
        Logger.d(TAG, hotUrl);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, hotUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d(TAG, response.toString());
                        try {
                            if (response.getInt("code") == 0) {
                                hotList = JsonParser.parseHotList(response);
                                showHotList();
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
        request.setTag(hotUrl);
        requestQueue.add(request);
    }

    /**
     * Toggles between the result list and the hot/history scroll panel.
     */
    public void showSearchPanel(boolean isShown) {
        if (isShown) {
            searchLayout.setVisibility(View.VISIBLE);
            hotHistoryScroll.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            hotHistoryScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives a history list. An empty list only records that history is empty. Otherwise the
     * adapter is filled, created on first use and updated after that, and the screen switches to
     * the white history view with the advanced-search entry and the results hidden.
     */
    @Override
    public void onHistoryLoaded(final ArrayList<SearchHistory> list) {
        if (list == null || list.size() == 0) {
            historyEmpty = true;
            return;
        }
        historyEmpty = false;
        if (!historyListView.isShown()) {
            showHistoryView();
        }
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(this, list, historyManager, this);
            historyListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.updateData(list);
        }
        advancedSearchLayout.setVisibility(View.GONE);
        hotHistoryScroll.setFillViewport(true);
        wrapLayout.setBackgroundColor(getResources().getColor(R.color.white));
        historyListView.setVisibility(View.VISIBLE);
        hotHistoryScroll.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Routes the keyboard search action and the Enter key to the search button, so both take the
     * same path.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                searchButton.performClick();
            }
            // Returning false leaves the event to the default editor handling.
            return false;
        }
    };

    /**
     * Fills the hot-keyword flow and shows the panel. The hot section stays hidden while a history
     * list is showing.
     */
    public void showHotList() {
        if (hotList == null || hotList.size() == 0) {
            searchHotLayout.setVisibility(View.GONE);
        } else {
            Logger.d(TAG, "hotList size = " + hotList.size());
            hotFlowView.setHotData(hotList);
            hotHistoryScroll.setVisibility(View.VISIBLE);
            searchHotLayout.setVisibility(historyEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Restores the hot-keyword view with the advanced-search entry after the history list is
     * closed.
     */
    @Override
    public void onHistoryHidden() {
        hotHistoryScroll.setFillViewport(false);
        advancedSearchLayout.setVisibility(View.VISIBLE);
        searchHotLayout.setVisibility(View.VISIBLE);
        historyListView.setVisibility(View.GONE);
    }

    public void showHotIfAny() {
        if (historyList != null && historyList.size() != 0) {
            hotHistoryScroll.setVisibility(View.VISIBLE);
        }
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(this, 2);
        loadingDialog.setMessage(getString(R.string.search_ing));
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows a retry prompt whose retry re-sends the current requestUrl.
     */
    public void showSearchFailure() {
        resultDataView.showMessageWithRetry(R.string.search_failure, View.VISIBLE);
        resultDataView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback() {
            @Override
            public void onRetrieve() {
                requestSearch(keyword);
            }
        });
    }

    /**
     * Cancels both tagged requests so their listeners do not run after the activity is gone, then
     * drops the lists and views held here.
     */
    @Override
    protected void onDestroy() {
        cancelPendingSearch();
        requestQueue.cancelAll(hotUrl);
        loadMoreFooter = null;
        resultAdapter = null;
        hotList = null;
        cachedResultList = null;
        historyList = null;
        resultList = null;
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Empty requestUrl means no search has been queued yet.
     */
    private void cancelPendingSearch() {
        if (!TextUtils.isEmpty(requestUrl)) {
            requestQueue.cancelAll(requestUrl);
        }
    }

    /**
     * Hides the keyboard first. Back then steps out of advanced results to the form, then closes
     * the form, and only after that leaves the activity.
     */
    @Override
    public void onBackPressed() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (advancedMode) {
            advancedMode = false;
            advancedSearchView.setVisibility(View.VISIBLE);
            showSearchPanel(false);
        } else if (advancedSearchView != null && advancedSearchView.isShown()) {
            advancedSearchView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
