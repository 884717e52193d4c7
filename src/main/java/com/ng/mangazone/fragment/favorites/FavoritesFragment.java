/*
 * Shows the signed-in user's favorite manga and books in a pull grid. It syncs them from the
 * server page by page, using a version kept in SyncVersionStore, and mirrors each page into
 * CollectLocalStore. After each sync the list goes through refreshFilterData, which rebuilds the
 * filter subsets in filterData, and then applyFilter, which builds three sorted deep copies in
 * sortData and hands the one matching sortType to collectAdapter. When the grid stops scrolling,
 * missing details are batch-loaded for the items on screen and copied into those adapter entities.
 * Edit mode lets the user select items and unfavorite them, which updates the adapter, local
 * stores and every cached list together. initAdapter must run before any load, since most paths
 * need collectAdapter.
 */
package com.ng.mangazone.fragment.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.activity.MainActivity;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.activity.read.DetailActivity;
import com.ng.mangazone.adapter.collect.CollectAdapter;
import com.ng.mangazone.adapter.read.JumpBaseAdapter;
import com.ng.mangazone.base.BaseFragment;
import com.ng.mangazone.bean.read.CollectInfoBean;
import com.ng.mangazone.bean.read.GetBatchDetailBean;
import com.ng.mangazone.bean.read.GetCollectBean;
import com.ng.mangazone.bean.read.MangaDetailBean;
import com.ng.mangazone.bean.read.TxtDetailBean;
import com.ng.mangazone.common.download.DownloadManager;
import com.ng.mangazone.common.view.ConfirmDialog;
import com.ng.mangazone.common.view.PullGridViewWithHeaderAndFooter;
import com.ng.mangazone.common.view.ShieldDialog;
import com.ng.mangazone.entity.collect.CollectFilterData;
import com.ng.mangazone.entity.collect.CollectSortData;
import com.ng.mangazone.entity.collect.CollectSorter;
import com.ng.mangazone.entity.read.ChangedCollectEntity;
import com.ng.mangazone.entity.read.ChangedReadhistoryEntity;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.save.BookCollectStore;
import com.ng.mangazone.save.BookStore;
import com.ng.mangazone.save.CollectLocalStore;
import com.ng.mangazone.save.LocalFavoriteMerger;
import com.ng.mangazone.save.MangaCollectStore;
import com.ng.mangazone.save.SyncVersionStore;
import com.ng.mangazone.save.UserSession;
import com.ng.mangazone.utils.AppRefresher;
import com.ng.mangazone.utils.DateUtils;
import com.ng.mangazone.utils.LocaleUtils;
import com.ng.mangazone.utils.ScreenUtils;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.widget.BasePopup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One OnClickListener serves both the header controls and the grid items; onClick tells them apart
 * by view id.
 */
public class FavoritesFragment extends BaseFragment implements android.view.View.OnClickListener{
    private PullGridViewWithHeaderAndFooter gridView;
    private ImageView filterImage, editImage;
    private LinearLayout filterLayout, sortByLayout;
    private LinearLayout rootLayout;
    private TextView filterStatusText, countText, sortByNameText;
    private LinearLayout noDataLayout;
    private View dividerLine;

    private CollectAdapter collectAdapter;
    private ShieldDialog lockDialog;
    private MainActivity mainActivity;

    private RelativeLayout bottomLayout;
    private TextView selectAllText, unFavoritesText;

    /**
     * Set true only when the server reports the final page (isAll == 1). While true, loadData does
     * nothing; onResume and setUserVisibleHint reset it to force a new sync.
     */
    private boolean isAllLoaded = false;
    /**
     * Stays true until initAdapter runs, so setUserVisibleHint calls that arrive before the view
     * exists skip loading.
     */
    private boolean isFirstLoad = true;

    /**
     * 排序类型 0最新更新时间 1 a-z 2最新收藏时间
     */
    private int sortType = 0;

    /**
     * 筛选类型 0全部 1非完结 2已完结 3未读 4已读 5有更新
     */
    private int filterType = 0;
    /**
     * Holds the full favorites list, the five filter subsets and the selected filter type.
     * getFilterData creates it on first use.
     */
    private CollectFilterData filterData;
    /**
     * Holds three sorted copies of the list for the current filter (by update time, by name, by
     * collect time), rebuilt by applyFilter. getSortData creates it on first use.
     */
    private CollectSortData sortData;
    /**
     * A new popup is built each time one is shown. The field is kept so a second tap on the filter
     * area can check isPopupShowing and dismiss it.
     */
    BasePopup filterPopup = null;
    BasePopup sortPopup = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initAdapter attaches the header, scroll listener and
        // adapter to gridView.
        initViews(view);
        initAdapter();
    }

    private void initViews(View view){
        rootLayout = findView(view, R.id.ll_fragment_favorites_root);
        gridView = findView(view, R.id.recycler_favorites);
        filterImage = findView(view, R.id.iv_favorites_filter);
        filterLayout = findView(view, R.id.ll_filter_root);
        // The filter area, edit icon, sort row, select-all and unfavorite controls all route to
        // this fragment's onClick.
        filterLayout.setOnClickListener(this);
        editImage = findView(view, R.id.iv_favorites_edit);
        editImage.setOnClickListener(this);
        sortByLayout = findView(view, R.id.ll_sort_by);
        sortByLayout.setOnClickListener(this);
        sortByNameText = findView(view, R.id.tv_sort_by_name);
        filterStatusText = findView(view, R.id.tv_favorites_filter_status);
        countText = findView(view, R.id.tv_favorites_count);
        noDataLayout = findView(view, R.id.ll_no_data_view);
        dividerLine = findView(view, R.id.view_fragment_favorites_line);

        bottomLayout = findView(view, R.id.rl_fragment_favorites_bottom);
        selectAllText = findView(view, R.id.tv_favorites_select_all);
        selectAllText.setOnClickListener(this);
        unFavoritesText = findView(view, R.id.tv_favorites_un_favorites);
        unFavoritesText.setOnClickListener(this);
    }

    /**
     * Clearing isFirstLoad here lets visibility changes reload data from now on. Before the
     * adapter exists, setUserVisibleHint() must not start a sync.
     */
    private void initAdapter(){
        isFirstLoad = false;
        collectAdapter = new CollectAdapter();
        // Item views from the adapter reach onClick, where the R.id.iv_pic branch reads a
        // ChangedCollectEntity from the view tag.
        collectAdapter.setClickListener(this);
        View view = new View(getActivity());
        // A 10dp full-width white header gives the grid a top gap.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MangaApp.dpToPx(10)));
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        gridView.addHeaderView(view);
        // When scrolling stops, the listener asks loadDetails to fetch details for the items last
        // reported as visible.
        gridView.setOnScrollListener(new FavoritesFragment.ScrollListener());
        gridView.setAdapter(collectAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the flag makes every resume start a full sync from the stored version.
        isAllLoaded = false;
        loadData();

        if(collectAdapter != null){
            collectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisibleToUser is not checked, so once the adapter exists both showing and hiding the
        // fragment trigger a sync.
        if (!isFirstLoad) {
            isAllLoaded = false;
            loadData();

            if (collectAdapter != null) {
                collectAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A no-op once a sync has completed, until onResume() or setUserVisibleHint() reset the flag.
     */
    private void loadData() {
        if (isAllLoaded) {
            return;
        }

        // The blocking loader appears only when the grid is empty, so refreshing over items
        // already shown does not cover them.
        if(collectAdapter != null && collectAdapter.getCount() <= 0){
            getMainActivity().showLoading();
        }

        // The version is read for the current user under key 11. onAsyncPreSuccess writes under
        // the same key, so each request starts from the last version saved.
        String version = SyncVersionStore.getVersion(11, UserSession.getUserId());
        // The first call both hits the network and asks for the locally stored favorites.
        requestFavorites(version, true, true);
    }

    //获取最新收藏列表
    private void requestFavorites(final String version, final boolean isNet, final boolean needLocalData) {
        // Each call can chain another: pages with isAll == 0 request the next version, and the
        // final page starts one local-only pass.
        ChapterRequest.requestCollects(version, new MHRCallbackListener<GetCollectBean>() {
            @Override
            public GetCollectBean onAsyncPreRequest() {
                // When needLocalData is set, wraps the favorites stored for the current user in a
                // GetCollectBean. Otherwise it returns null and supplies no local result.
                if (needLocalData) {
                    ArrayList<ChangedCollectEntity> changedCollectEntityArr = CollectLocalStore.getCollects(UserSession.getUserId());
                    GetCollectBean getCollectBean = new GetCollectBean();
                    getCollectBean.setChangedCollectEntityArr(changedCollectEntityArr);
                    return getCollectBean;
                }
                return null;
            }

            @Override
            public boolean onAsyncIsNetWork() {
                // The follow-up call after the final page passes false here and true for
                // needLocalData, so that pass re-reads the merged local store without another
                // server request.
                return isNet;
            }

            @Override
            public void onAsyncPreSuccess(GetCollectBean getCollectBean) {
                // updateType 0 merges the page into the store; 1 clears the collector's stored
                // favorites before saving. Any other value stores nothing, but the version below
                // is still saved.
                if (getCollectBean != null) {
                    if (getCollectBean.getUpdateType() == 0) {
                        //增量更新
                        CollectLocalStore.saveCollects(getCollectBean, getCollectBean.getCollectorId());
                    } else if (getCollectBean.getUpdateType() == 1) {
                        //全量更新
                        CollectLocalStore.clearCollects(getCollectBean.getCollectorId());
                        CollectLocalStore.saveCollects(getCollectBean, getCollectBean.getCollectorId());
                    }

                    // The version is stored under the collector id from the response, not
                    // UserSession's id. loadData reads it back with UserSession's id.
                    SyncVersionStore.saveVersion(StringUtils.valueOf(getCollectBean.getVersion()), 11, getCollectBean.getCollectorId());
                }

                super.onAsyncPreSuccess(getCollectBean);
            }

            @Override
            public void onSuccess(GetCollectBean getCollectBean, boolean isNetData) {
                // A null bean leaves the grid and the loading indicator as they are.
                if (getCollectBean == null) {
                    return;
                }
                if (collectAdapter == null) {
                    // updateEmptyState does nothing when the adapter is null, so this branch only
                    // ends the callback.
                    updateEmptyState(collectAdapter, noDataLayout);
                    return;
                }
                if (!StringUtils.isEmpty(getCollectBean.getChangedCollectEntityArr()) ) {
                    // The empty view switches only after the full sync, so a partial page does not
                    // flash the no-data layout.
                    if (isAllLoaded) {
                        updateEmptyState(collectAdapter, noDataLayout);
                    }
                    //更新收藏的筛选数据
                    refreshFilterData(getCollectBean.getChangedCollectEntityArr());
                    getMainActivity().hideLoading();
                    updateCountText();
                }else{
                    // An empty result empties the existing subset lists in place instead of
                    // replacing them.
                    if(getFilterData().getAllList()!=null) {
                        getFilterData().getAllList().clear();
                    }
                    if(getFilterData().getCompletedList()!=null) {
                        getFilterData().getCompletedList().clear();
                    }
                    if(getFilterData().getOngoingList()!=null) {
                        getFilterData().getOngoingList().clear();
                    }
                    if(getFilterData().getReadList()!=null) {
                        getFilterData().getReadList().clear();
                    }
                    if(getFilterData().getUnreadList()!=null) {
                        getFilterData().getUnreadList().clear();
                    }
                    if(getFilterData().getUpdatedList()!=null) {
                        getFilterData().getUpdatedList().clear();
                    }
                    // Only an empty local result clears the grid. An empty network page leaves the
                    // items already shown until the local pass runs.
                    if(!isNetData) {
                        collectAdapter.clearData();
                        updateCountText();
                        if (isAllLoaded) {
                            updateEmptyState(collectAdapter, noDataLayout);
                            getMainActivity().hideLoading();
                        }
                    }
                }
                // Example: the server answers isAll 0, 0, then 1. That makes three network calls,
                // each with the previous page's version, and then one local pass that shows the
                // merged result.
                if (isNetData && getCollectBean.getIsAll() == 0) {
                    requestFavorites(StringUtils.valueOf(getCollectBean.getVersion()), true, false);

                } else if (isNetData && getCollectBean.getIsAll() == 1) {
                    requestFavorites(StringUtils.valueOf(getCollectBean.getVersion()), false, true);
                    // Requests details for positions 0 to 20. collectPendingDetails clamps the end
                    // to the list size and skips items already marked as loaded.
                    loadDetails(0, 20);

                    isAllLoaded = true;
                }
                // The edit icon is shown only under the "all" filter and only when there is
                // something to edit.
                if (filterType == 0) {
                        editImage.setVisibility(collectAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onCustomException(String description, String detailMessage) {
                // Both error paths redraw the current data, refresh the edit icon and empty view,
                // and dismiss the loader.
                refreshAfterError();
                getMainActivity().hideLoading();
            }

            @Override
            public void onFailure(HttpException e) {
                refreshAfterError();
                getMainActivity().hideLoading();
            }
        });
    }

    //切换 空列表页面 & 列表页面
    private void updateEmptyState(JumpBaseAdapter adapter, View noDataLayout) {
        // A null adapter leaves all three views unchanged.
        if (adapter != null) {
            if (adapter.getCount() <= 0) {
                // When the list is empty, the filter label and sort row are hidden and the no-data
                // layout is shown.
                filterStatusText.setVisibility(View.GONE);
                sortByLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

            } else {
                filterStatusText.setVisibility(View.VISIBLE);
                sortByLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

            }
        }
    }

    //漫画数量显示更新
    private void updateCountText() {
        // countText is null until initViews has run.
        if (countText == null) {
            return;
        }
        if (collectAdapter == null) {
            countText.setVisibility(View.GONE);
            return;
        }
        if (collectAdapter.getCount() > 0) {
            countText.setVisibility(View.VISIBLE);
            // For example, 12 items give "12  mangas", with two spaces.
            countText.setText(collectAdapter.getCount() + "  mangas");

        } else {
            countText.setVisibility(View.GONE);

        }
    }

    //加载漫画详情
    private void loadDetails(int firstVisibleItem, int lastVisibleItem) {
        // Picks items around the visible range whose details are not yet marked loaded and
        // requests them in one batch. Nothing is sent when no such item remains.
        if (collectAdapter == null || StringUtils.isEmpty(collectAdapter.getData())) {
            return;
        }
        ArrayList<ChangedCollectEntity> pendingArr = collectPendingDetails(collectAdapter.getData(), firstVisibleItem, lastVisibleItem);
        if (!StringUtils.isEmpty(pendingArr)) {
            requestMangaBookDetails(null, pendingArr);
        }
    }

    /**
     * synchronized serialises calls on this fragment only while the request is being set up; the
     * callback finishes the work later.
     */
    private synchronized void requestMangaBookDetails(final ArrayList<ChangedReadhistoryEntity> readhistoryArr, final ArrayList<ChangedCollectEntity> collectArr) {
        ChapterRequest.requestBatchDetails(new MHRCallbackListener<GetBatchDetailBean>() {
            // These fields carry the id lists from onAsyncPreRequest to onAsyncPreParams, so the
            // parameters are correct only if onAsyncPreRequest has already run.
            String mangaIdsStr = "";
            String bookIdsStr = "";

            @Override
            public GetBatchDetailBean onAsyncPreRequest() {
                ArrayList<Integer> mangaIds = new ArrayList<>();
                ArrayList<Integer> bookIds = new ArrayList<>();
                // A non-empty read-history list takes precedence. The only call in this file
                // passes null for it, so the collect branch is the one used here.
                if (!StringUtils.isEmpty(readhistoryArr)) {
                    for (ChangedReadhistoryEntity changedReadhistoryEntity : readhistoryArr) {
                        // Each entity contributes a manga id if it has manga info, otherwise a
                        // book id. Entities with neither are skipped.
                        if (changedReadhistoryEntity.getMangaReadhistory() != null) {
                            mangaIds.add(changedReadhistoryEntity.getMangaReadhistory().getMangaId());
                        } else if (changedReadhistoryEntity.getBookReadhistory() != null) {
                            bookIds.add(changedReadhistoryEntity.getBookReadhistory().getBookId());
                        }
                    }
                } else if (!StringUtils.isEmpty(collectArr)) {
                    for (ChangedCollectEntity changedCollectEntity : collectArr) {
                        if (changedCollectEntity.getMangaCollectInfo() != null) {
                            mangaIds.add(changedCollectEntity.getMangaCollectInfo().getMangaId());
                        } else if (changedCollectEntity.getBookCollectInfo() != null) {
                            bookIds.add(changedCollectEntity.getBookCollectInfo().getBookId());
                        }
                    }
                }
                // ArrayList.toString turns the ids into text such as "[12, 34]"; an empty list
                // becomes "[]".
                mangaIdsStr = mangaIds.toString();
                bookIdsStr = bookIds.toString();
                // Returning null supplies no local result for this request.
                return null;
            }

            @Override
            public Map<String, Object> onAsyncPreParams() {
                // Adds the two id lists to the base listener's parameter map.
                Map<String, Object> params = super.onAsyncPreParams();
                params.put("mangaId", mangaIdsStr);
                params.put("bookId", bookIdsStr);
                return params;
            }

            @Override
            public void onAsyncPreSuccess(GetBatchDetailBean getBatchDetailBean) {
                if (getBatchDetailBean == null) {
                    return;
                }
                // Results are stored and merged into the adapter only for collect requests.
                if (!StringUtils.isEmpty(collectArr)) {
                    // 存储漫画数据
                    LocalFavoriteMerger.saveMangas(getBatchDetailBean.getMangas(), UserSession.getUserId());
                    BookStore.saveBooks(getBatchDetailBean.getBooks(), UserSession.getUserId());
                    if (collectAdapter != null) {
                        // Each returned manga is matched by id with a linear scan of the adapter
                        // list. Only the first matching entry is updated, because of the break.
                        if (!StringUtils.isEmpty(getBatchDetailBean.getMangas())) {
                            for (MangaDetailBean mangaDetailBean : getBatchDetailBean.getMangas()
                                    ) {
                                if (collectAdapter.getData() != null && collectAdapter.getData().size() > 0) {
                                    for (int i = 0; i < collectAdapter.getData().size(); i++) {
                                        if (collectAdapter.getData().get(i) != null) {
                                            CollectInfoBean mangaCollectInfo = collectAdapter.getData().get(i).getMangaCollectInfo();
                                            if (mangaCollectInfo != null && mangaCollectInfo.getMangaId() == mangaDetailBean.getMangaId()) {
                                                // StringUtils.valueOf is applied to every text field
                                                // before it is copied into the favorite entry.
                                                mangaCollectInfo.setMangaName(StringUtils.valueOf(mangaDetailBean.getMangaName()));
                                                mangaCollectInfo.setMangaCoverimageUrl(StringUtils.valueOf(mangaDetailBean.getMangaCoverimageUrl()));
                                                mangaCollectInfo.setMangaNewsectionName(StringUtils.valueOf(mangaDetailBean.getMangaNewsectionName()));
                                                mangaCollectInfo.setMangaNewsectionTitle(StringUtils.valueOf(mangaDetailBean.getMangaNewsectionTitle()));
                                                // The newest time goes through DateUtils.convertTime
                                                // and is stored as text, which is the form
                                                // refreshFilterData later passes to
                                                // DateUtils.isAfter.
                                                mangaCollectInfo.setMangaLastUpdatetime("" + DateUtils.convertTime(mangaDetailBean.getMangaNewestTime()));
                                                mangaCollectInfo.setMangaIsNewest(mangaDetailBean.getMangaIsNewest());
                                                mangaCollectInfo.setMangaHideReason(mangaDetailBean.getMangaHideReason());
                                                mangaCollectInfo.setMangaSectionType(mangaDetailBean.getMangaSectionType());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Books are merged the same way, matched by book id against the adapter's
                        // entries.
                        if (!StringUtils.isEmpty(getBatchDetailBean.getBooks())) {
                            for (TxtDetailBean txtDetailBean : getBatchDetailBean.getBooks()
                                    ) {
                                // Only the entities in the adapter's current list change. Those
                                // come from applyFilter's deep copies, so the filter subsets keep
                                // their own objects with the old values.
                                for (ChangedCollectEntity changedCollectEntity : collectAdapter.getData()
                                        ) {
                                    if (changedCollectEntity.getBookCollectInfo() != null && changedCollectEntity.getBookCollectInfo().getBookId() == txtDetailBean.getBookId()) {
                                        changedCollectEntity.getBookCollectInfo().setBookName(StringUtils.valueOf(txtDetailBean.getBookName()));
                                        changedCollectEntity.getBookCollectInfo().setBookCoverimageUrl(StringUtils.valueOf(txtDetailBean.getBookCoverimageUrl()));
                                        changedCollectEntity.getBookCollectInfo().setBookNewsectionName(StringUtils.valueOf(txtDetailBean.getBookNewsectionName()));
                                        changedCollectEntity.getBookCollectInfo().setBookNewsectionTitle(StringUtils.valueOf(txtDetailBean.getBookNewsectionTitle()));
                                        changedCollectEntity.getBookCollectInfo().setBookLastUpdateTime("" + DateUtils.convertTime(txtDetailBean.getBookNewestTime()));
                                        changedCollectEntity.getBookCollectInfo().setBookIsNewest(txtDetailBean.getBookIsNewest());
                                        changedCollectEntity.getBookCollectInfo().setBookHideReason(txtDetailBean.getBookHideReason());
                                        changedCollectEntity.getBookCollectInfo().setBookSectionType(txtDetailBean.getBookSectionType());
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
                super.onAsyncPreSuccess(getBatchDetailBean);
            }

            @Override
            public void onSuccess(GetBatchDetailBean getBatchDetailBean, boolean isNetData) {
                if (getBatchDetailBean == null) {
                    return;
                }
                // The grid redraws only for network data that has at least one manga. A response
                // with books only updates entities without a redraw here.
                if (isNetData && !StringUtils.isEmpty(getBatchDetailBean.getMangas())) {
                    if (!StringUtils.isEmpty(collectArr)) {
                        if (collectAdapter != null) {
                            collectAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // collectPendingDetails marks entities as loaded before the request is sent.
                // Clearing the mark on failure lets the next idle scroll request them again.
                if (!StringUtils.isEmpty(readhistoryArr)) {
                    for (ChangedReadhistoryEntity changedReadhistoryEntity : readhistoryArr) {
                        changedReadhistoryEntity.setDetailLoadSuccess(false);
                    }
                } else if (!StringUtils.isEmpty(collectArr)) {
                    for (ChangedCollectEntity changedCollectEntity : collectArr) {
                        changedCollectEntity.setDetailLoadSuccess(false);
                    }
                }
            }

            @Override
            public void onCustomException(String description, String detailMessage) {
                // Server-reported errors are handled like transport failures, so those items are
                // retried too.
                if (!StringUtils.isEmpty(readhistoryArr)) {
                    for (ChangedReadhistoryEntity changedReadhistoryEntity : readhistoryArr) {
                        changedReadhistoryEntity.setDetailLoadSuccess(false);
                    }
                } else if (!StringUtils.isEmpty(collectArr)) {
                    for (ChangedCollectEntity changedCollectEntity : collectArr) {
                        changedCollectEntity.setDetailLoadSuccess(false);
                    }
                }
            }
        });
    }

    /**
     * Redraws the grid, updates the edit icon under the "all" filter, and toggles the empty view.
     * setSelectAll also uses it for the redraw.
     */
    private void refreshAfterError(){
        if (collectAdapter != null){
            collectAdapter.notifyDataSetChanged();
            if(filterType == 0){
                editImage.setVisibility(collectAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        updateEmptyState(collectAdapter, noDataLayout);
    }

    //获取需要加载的漫画详情请求的数据
    private ArrayList<ChangedCollectEntity> collectPendingDetails(ArrayList<ChangedCollectEntity> collectArr, int firstVisibleItem, int lastVisibleItem) {
        // Returns null for an empty list or a negative start, and loadDetails then sends nothing.
        if (StringUtils.isEmpty(collectArr) || firstVisibleItem < 0) {
            return null;
        }
        // Clamps the end to the last index. Example: 8 items and range 0..20 become 0..7.
        if (lastVisibleItem >= collectArr.size()) {
            lastVisibleItem = collectArr.size() - 1;
        }
        ArrayList<ChangedCollectEntity> entityArr = new ArrayList<>();
        // The range is inclusive. Each picked entity is marked loaded at once, so a second idle
        // event over the same range does not request it twice.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            ChangedCollectEntity entity = collectArr.get(i);
            if (!entity.isDetailLoadSuccess()) {
                entityArr.add(entity);
                entity.setDetailLoadSuccess(true);
            }
        }
        // This check runs only after the whole visible range has been taken, so a range with 25
        // unloaded items returns all 25.
        if (entityArr.size() >= 20) {
            return entityArr;
        }
        // Extends forward past the range one item at a time. It stops at the end of the list, at
        // the first item already loaded, or when the total reaches 20.
        boolean forwardContinue = true;
        while (forwardContinue) {
            if (++lastVisibleItem < collectArr.size() && !collectArr.get(lastVisibleItem).isDetailLoadSuccess()) {
                entityArr.add(collectArr.get(lastVisibleItem));
                collectArr.get(lastVisibleItem).setDetailLoadSuccess(true);
                if (entityArr.size() >= 20) {
                    forwardContinue = false;
                }
            } else {
                forwardContinue = false;
            }
        }
        // Then extends backward from just before the range in the same way, stopping at index 0 or
        // at a loaded item.
        boolean backwardContinue = true;
        while (backwardContinue) {
            if (--firstVisibleItem >= 0 && !collectArr.get(firstVisibleItem).isDetailLoadSuccess()) {
                entityArr.add(collectArr.get(firstVisibleItem));
                collectArr.get(firstVisibleItem).setDetailLoadSuccess(true);
                if (entityArr.size() >= 20) {
                    backwardContinue = false;
                }
            } else {
                backwardContinue = false;
            }
        }
        return entityArr;
    }

    @Override
    public void onClick(View v) {
        // Items, filter, sort, edit, select-all and unfavorite are all handled here by view id.
        int id = v.getId();
        if (id == R.id.iv_pic) {
            if (v.getTag() == null || collectAdapter == null) {
                return;
            }
            ChangedCollectEntity entity = (ChangedCollectEntity) v.getTag();
            if (entity == null) {
                return;
            }
            // In edit mode a tap toggles selection. The stored selected count moves by +1 or -1
            // instead of being recounted.
            if (collectAdapter.getEditMode()) {
                entity.setSelect(!entity.isSelect());
                collectAdapter.notifyDataSetChanged();
                updateSelectCount(entity.isSelect() ? 1 : -1, false);
            } else {
                if (entity.getCollectType() == 0 && entity.getMangaCollectInfo() != null) {
                    // Mangas with section type 2 or 3 show the ShieldDialog for that manga instead
                    // of opening the detail screen.
                    if(entity.getMangaCollectInfo().getMangaSectionType() == 2 || entity.getMangaCollectInfo().getMangaSectionType() == 3){
                        // The dialog is created once and reused, with its manga id replaced on
                        // each tap.
                        if (lockDialog == null) {
                            lockDialog = new ShieldDialog(getActivity());
                        }
                        lockDialog.setMangaId(StringUtils.valueOf(entity.getMangaCollectInfo().getMangaId()));
                        lockDialog.showDialog();
                    } else {
                        openDetail(entity.getMangaCollectInfo().getMangaId());
                    }
                } else if (entity.getCollectType() == 1) {
                    entity.getBookCollectInfo();
                }
            }
        } else if (id == R.id.ll_filter_root) {
            // Tapping the filter area opens the popup, or closes it if it is already showing. The
            // edit icon is disabled while the popup is open.
            if (filterPopup != null) {
                if (filterPopup.isPopupShowing()) {
                    setEditEnabled(true);
                    filterPopup.onDismiss();
                } else {
                    setEditEnabled(false);
                    showFilterPopup();
                }
            } else {
                setEditEnabled(false);
                showFilterPopup();
            }

        } else if (id == R.id.ll_sort_by) {
            showSortPopup();

        } else if (id == R.id.iv_favorites_edit) {
            if (collectAdapter == null) {
                return;
            }
            // The same toggle is used by toggleEditMode. Leaving edit mode here also resets the
            // unfavorite button to 0 and clears every selection.
            collectAdapter.setEditMode(!collectAdapter.getEditMode());
            collectAdapter.notifyDataSetChanged();
            setEditMode(collectAdapter.getEditMode());
            if (!collectAdapter.getEditMode()) {
                bottomLayout.setVisibility(View.GONE);
                getMainActivity().setEditState(false);
                updateUnfavoriteButton(0, unFavoritesText);
                setSelectAll(unFavoritesText, false);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                getMainActivity().setEditState(true);
            }

        } else if (id == R.id.tv_favorites_select_all) {
            // toggleSelectAll changes every entity, so the count is recomputed from the list
            // (reset) rather than adjusted by a delta.
            toggleSelectAll(selectAllText);
            updateSelectCount(0, true);

        } else if (id == R.id.tv_favorites_un_favorites) {
            unfavoriteSelected();

        }
    }

    /**
     * Caches the cast of getActivity() to MainActivity on first use.
     */
    public MainActivity getMainActivity() {
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
        return mainActivity;
    }

    private void openDetail(int id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // DetailActivity receives the manga id under the extra key "id".
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void updateSelectCount(int add, boolean reset) {
        // With reset, counts the selected entities in the adapter. Otherwise adds the delta to the
        // count stored as the unfavorite button's tag.
        int selectCount = 0;
        if (reset) {
            if (collectAdapter != null && collectAdapter.getCount() > 0) {
                for (ChangedCollectEntity entity : collectAdapter.getData()) {
                    if (entity.isSelect())
                        selectCount++;
                }
                updateUnfavoriteButton(selectCount, unFavoritesText);
            } else {
                updateUnfavoriteButton(0, unFavoritesText);
            }
        } else if (unFavoritesText.getTag() == null) {
            // The tag is still null only before updateUnfavoriteButton has ever run, so the delta
            // is used directly as the count.
            updateUnfavoriteButton(add, unFavoritesText);
        } else {
            // Example: tag 3 and add -1 give 2. When the total equals the adapter's item count,
            // select-all switches to its deselect state and text.
            int total = (int) unFavoritesText.getTag() + add;
            updateUnfavoriteButton(total, unFavoritesText);
            if(collectAdapter == null){
                return;
            }
            if (total == collectAdapter.getCount()) {
                selectAllText.setSelected(true);
                selectAllText.setText(getResources().getString(R.string.de_select_all));
            } else {
                selectAllText.setSelected(false);
                selectAllText.setText(getResources().getString(R.string.select_all));
            }
        }
    }

    private void updateUnfavoriteButton(int count, TextView textView) {
        // The count is stored as the button's tag, which updateSelectCount reads for incremental
        // updates. Zero or a negative count stores 0 and shows the grey style.
        if (count > 0) {
            textView.setText(getResources().getString(R.string.unfavorites) + "(" + count + ")");
            textView.setTag(count);
            textView.setBackgroundResource(R.drawable.rectangle_red_ff5c8d_2dp);
        } else {
            textView.setText(getResources().getString(R.string.unfavorites));
            textView.setTag(0);
            textView.setBackgroundResource(R.drawable.rectangle_gray_dbdbdb_2dp);
        }
    }

    private void setEditMode(boolean isEdit) {
        // Entering edit mode disables the filter control. Leaving it clears the select-all state
        // and re-enables the filter.
        if (isEdit) {
            editImage.setImageResource(R.mipmap.icon_book_edit_cancel);
            filterStatusText.setTextColor(getActivity().getResources().getColor(R.color.gray_E1E1E1));
            setFilterEnabled(false);
        } else {
            selectAllText.setSelected(false);
            editImage.setImageResource(R.mipmap.ic_favorites_edit);
            getMainActivity().setEditState(false);
            filterStatusText.setTextColor(getActivity().getResources().getColor(R.color.violet_D15CFF));
            setFilterEnabled(true);
        }
    }

    /**
     * Selects every item, or none (selected false). refreshAfterError is reused here to redraw the grid
     * and update the edit icon and empty view.
     */
    private void setSelectAll(View v, boolean selected) {
        // The passed view's selected state decides what the next toggleSelectAll does.
        v.setSelected(selected);
        selectAllText.setText(selected ? getResources().getString(R.string.de_select_all) : getResources().getString(R.string.select_all));
        selectAllEntities(selected);

        if(collectAdapter != null){
            refreshAfterError();
        }
    }

    private void toggleSelectAll(View v) {
        // Uses the view's current selected state, so each tap flips between selecting and
        // deselecting all.
        setSelectAll(v, !v.isSelected());
    }

    private void selectAllEntities(boolean selectAll) {
        if(collectAdapter == null){
            return;
        }
        // Changes the entities in the adapter's current list only, which holds just the items
        // under the current filter.
        for (ChangedCollectEntity entity : collectAdapter.getData()) {
            entity.setSelect(selectAll);
        }
    }

    private void unfavoriteSelected() {
        // Gathers every selected entity; confirmUnfavorite returns early when none is selected.
        if(collectAdapter == null || StringUtils.isEmpty(collectAdapter.getData())){
            return;
        }
        final ArrayList<ChangedCollectEntity> collectArr = new ArrayList<>();
        for (ChangedCollectEntity entity : collectAdapter.getData()) {
            if (entity.isSelect()) {
                collectArr.add(entity);
            }
        }
        confirmUnfavorite(collectArr);
    }

    private void confirmUnfavorite(final ArrayList<ChangedCollectEntity> entityArr) {
        // Does nothing if the activity is gone or finishing, or if nothing was selected.
        if (getActivity() == null || getActivity().isFinishing() || StringUtils.isEmpty(entityArr)) {
            return;
        }
        final ArrayList<Integer> mangaIdArr = new ArrayList<>();
        final ArrayList<Integer> bookIdArr = new ArrayList<>();
        ArrayList<Integer> allIdArr = new ArrayList<>();
        for (ChangedCollectEntity entity : entityArr) {
            if (entity.getMangaCollectInfo() != null) {
                mangaIdArr.add(entity.getMangaCollectInfo().getMangaId());
            } else if (entity.getBookCollectInfo() != null) {
                bookIdArr.add(entity.getBookCollectInfo().getBookId());
            }
        }
        // Manga and book ids are combined into one list for the download check.
        allIdArr.addAll(mangaIdArr);
        allIdArr.addAll(bookIdArr);
        // If any selected item has downloads, a dialog asks what to do with them. Otherwise the
        // favorites are removed at once.
        final boolean hasDownloads = BookCollectStore.hasDownloads(allIdArr);
        if (hasDownloads) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setContent(StringUtils.valueOf(getResources().getString(R.string.str_delete_collect_down_tip)));
            dialog.setCancelButton(getString(R.string.str_delete_collect_down_cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button set through setCancelButton still removes the favorites; it only
                    // keeps the downloaded files.
                    removeCollects(entityArr);
                    dialog.dismiss();
                }
            });
            dialog.setConfirmButton(getString(R.string.str_delete_collect_down_ok), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes stored downloads for both kinds, then cancels download tasks for the
                    // manga ids only, before removing the favorites.
                    MangaCollectStore.deleteDownloads(mangaIdArr);
                    BookCollectStore.deleteDownloads(bookIdArr);
                    for (Integer mangaId : mangaIdArr) {
                        DownloadManager.getInstance(MangaApp.getInstance()).removeTask(mangaId);
                    }
                    removeCollects(entityArr);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            removeCollects(entityArr);
        }
    }

    private void removeCollects(ArrayList<ChangedCollectEntity> entityArr) {
        ArrayList<Integer> mangaIdArr = new ArrayList<>();
        ArrayList<Integer> bookIdArr = new ArrayList<>();
        for (ChangedCollectEntity entity : entityArr) {
            if (entity.getMangaCollectInfo() != null) {
                mangaIdArr.add(entity.getMangaCollectInfo().getMangaId());
            } else if (entity.getBookCollectInfo() != null) {
                bookIdArr.add(entity.getBookCollectInfo().getBookId());
            }
            // ArrayList.remove(Object) matches by equals. These entities come from the adapter's
            // own list, so each one is found.
            collectAdapter.getData().remove(entity);
        }
        collectAdapter.notifyDataSetChanged();
        updateEmptyState(collectAdapter, noDataLayout);

        // 从本地删除
        LocalFavoriteMerger.removeMangas(UserSession.getUserId(), mangaIdArr);
        BookStore.removeBooks(UserSession.getUserId(), bookIdArr);
        AppRefresher.refresh();

        // When the list becomes empty, toggleEditMode flips edit mode and runs its view updates;
        // resetEditMode below then forces edit mode off in every case.
        if (collectAdapter.getCount() <= 0) {
            toggleEditMode();
        }
        updateCountText();
        resetEditMode();
        updateUnfavoriteButton(0, unFavoritesText);
        // Runs last, so the filter counts and the three sort lists also drop the removed items.
        removeFromFilterLists(entityArr);
    }

    private void toggleEditMode() {
        if (collectAdapter == null) {
            return;
        }
        // Same toggle as the edit icon, except that leaving edit mode clears selection through
        // setSelectAll.
        collectAdapter.setEditMode(!collectAdapter.getEditMode());
        collectAdapter.notifyDataSetChanged();
        setEditMode(collectAdapter.getEditMode());
        if (!collectAdapter.getEditMode()) {
            bottomLayout.setVisibility(View.GONE);
            getMainActivity().setEditState(false);
            setSelectAll(selectAllText, false);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            getMainActivity().setEditState(true);
        }
    }

    private void resetEditMode() {
        // Unconditionally leaves edit mode, clears all selections and restores the header
        // controls. It expects collectAdapter to be non-null.
        collectAdapter.setEditMode(false);
        selectAllEntities(false);
        collectAdapter.notifyDataSetChanged();
        selectAllText.setSelected(false);
        selectAllText.setText(getResources().getString(R.string.select_all));
        bottomLayout.setVisibility(View.GONE);
        getMainActivity().setEditState(false);
        editImage.setImageResource(R.mipmap.ic_favorites_edit);
        setFilterEnabled(true);
    }

    private void showFilterPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_fragment_favorites_layout, null);
        RelativeLayout popupRootLayout = (RelativeLayout) view.findViewById(R.id.rl_favorites_pup_root);
        // Tapping the backdrop or the arrow closes the popup and enables the edit icon again.
        popupRootLayout.setOnClickListener(v -> {
            filterPopup.onDismiss();
            setEditEnabled(true);
        });
        ImageView imageView= (ImageView) view.findViewById(R.id.iv_filter_arrow);
        imageView.setOnClickListener(v -> {
            filterPopup.onDismiss();
            setEditEnabled(true);
        });
        final RelativeLayout allLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_all);
        final TextView allText = (TextView) view.findViewById(R.id.tv_filter_all_number);
        final RelativeLayout ongoingLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_ongoing);
        final TextView ongoingText = (TextView) view.findViewById(R.id.tv_filter_ongoing_number);
        final RelativeLayout completedLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_completed);
        final TextView completedText = (TextView) view.findViewById(R.id.tv_filter_completed_number);
        final RelativeLayout unreadLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_unread);
        final TextView unreadText = (TextView) view.findViewById(R.id.tv_rl_filter_unread_number);
        final RelativeLayout readLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_read);
        final TextView readText = (TextView) view.findViewById(R.id.tv_filter_read_number);
        final RelativeLayout updatedLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_updated);
        final TextView updatedText = (TextView) view.findViewById(R.id.tv_filter_updated_number);

        // The popup opens with the current filter highlighted and with each subset's size as it
        // stands now.
        updateFilterSelection(allLayout, ongoingLayout, completedLayout, unreadLayout, readLayout, updatedLayout);
        updateFilterCounts(allText, ongoingText, completedText, unreadText, readText, updatedText);

        // Every option follows one pattern. Choosing the active option only closes the popup.
        // Otherwise it sets the type, moves the highlight, applies that subset, updates the count
        // and label, records filterType, and re-enables editing.
        allLayout.setOnClickListener(v -> {
            // The filter icon is in its selected state for every option except "all".
            filterImage.setSelected(false);

            if (getFilterData().getFilterType() == 0) {
                filterPopup.onDismiss();
                setEditEnabled(true);
                return;
            }
            getFilterData().setFilterType(0);
            updateFilterSelection(allLayout, ongoingLayout, completedLayout, unreadLayout, readLayout, updatedLayout);
            if(collectAdapter == null){
                return;
            }
            applyFilter(getFilterData().getAllList());
            updateCountText();
            filterPopup.onDismiss();
            filterStatusText.setText("");
            // filterType mirrors the type chosen here. refreshFilterData resets filterData's type
            // to 0 and uses this field to restore the user's choice.
            filterType = 0;
            setEditEnabled(true);
        });
        ongoingLayout.setOnClickListener(v -> {
            filterImage.setSelected(true);

            if (getFilterData().getFilterType() == 1) {
                filterPopup.onDismiss();
                setEditEnabled(true);
                return;
            }
            getFilterData().setFilterType(1);
            updateFilterSelection(allLayout, ongoingLayout, completedLayout, unreadLayout, readLayout, updatedLayout);
            if(collectAdapter == null){
                return;
            }
            applyFilter(getFilterData().getOngoingList());
            updateCountText();
            filterPopup.onDismiss();
            filterStatusText.setText(getActivity().getResources().getString(R.string.ongoing));
            filterType = 1;
            setEditEnabled(true);
        });
        completedLayout.setOnClickListener(v -> {
            filterImage.setSelected(true);
            if (getFilterData().getFilterType() == 2) {
                filterPopup.onDismiss();
                setEditEnabled(true);
                return;
            }
            getFilterData().setFilterType(2);
            updateFilterSelection(allLayout, ongoingLayout, completedLayout, unreadLayout, readLayout, updatedLayout);
            if(collectAdapter == null){
                return;
            }
            applyFilter(getFilterData().getCompletedList());
            updateCountText();
            filterPopup.onDismiss();
            filterStatusText.setText(getActivity().getResources().getString(R.string.completed));
            filterType = 2;
            setEditEnabled(true);
        });
        unreadLayout.setOnClickListener(v -> {
            filterImage.setSelected(true);
            if (getFilterData().getFilterType() == 3) {
                filterPopup.onDismiss();
                setEditEnabled(true);
                return;
            }
            getFilterData().setFilterType(3);
            updateFilterSelection(allLayout, ongoingLayout, completedLayout, unreadLayout, readLayout, updatedLayout);
            if(collectAdapter == null){
                return;
            }
            applyFilter(getFilterData().getUnreadList());
            updateCountText();
            filterPopup.onDismiss();
            filterStatusText.setText(getActivity().getResources().getString(R.string.unread));
            filterType = 3;
            setEditEnabled(true);
        });
        readLayout.setOnClickListener(v -> {
            filterImage.setSelected(true);
            if (getFilterData().getFilterType() == 4) {
                filterPopup.onDismiss();
                setEditEnabled(true);
                return;
            }
            getFilterData().setFilterType(4);
            updateFilterSelection(allLayout, ongoingLayout, completedLayout, unreadLayout, readLayout, updatedLayout);
            if(collectAdapter == null){
                return;
            }
            applyFilter(getFilterData().getReadList());
            updateCountText();
            filterPopup.onDismiss();
            filterStatusText.setText(getActivity().getResources().getString(R.string.read));
            filterType = 4;
            setEditEnabled(true);
        });
        updatedLayout.setOnClickListener(v -> {
            filterImage.setSelected(true);
            if (getFilterData().getFilterType() == 5) {
                filterPopup.onDismiss();
                setEditEnabled(true);
                return;
            }
            getFilterData().setFilterType(5);
            updateFilterSelection(allLayout, ongoingLayout, completedLayout, unreadLayout, readLayout, updatedLayout);
            if(collectAdapter == null){
                return;
            }
            applyFilter(getFilterData().getUpdatedList());
            updateCountText();
            filterPopup.onDismiss();
            filterStatusText.setText(getActivity().getResources().getString(R.string.updated));
            filterType = 5;
            setEditEnabled(true);
        });


        // The lambdas above read filterPopup when clicked, and it is assigned here before the
        // popup can receive any click. The popup fills the screen below dividerLine, offset by the
        // status bar height.
        filterPopup = new BasePopup.PopupBuilder(getActivity())
                .setView(view)
                .setFocusable(false)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showBelow(dividerLine, 0, ScreenUtils.getStatusBarHeight(getActivity()));
    }

    //刷新收藏的筛选数据
    private void refreshFilterData(ArrayList<ChangedCollectEntity> changedCollectEntityArr) {
        // The incoming list itself becomes the "all" list, without a copy, and the filter type is
        // reset to 0 until the restore step at the end.
        getFilterData().setAllList(changedCollectEntityArr);
        getFilterData().setFilterType(0);
        // With no favorites, all five subsets become null. Otherwise the existing lists are reused
        // after clearing.
        if (StringUtils.isEmpty(changedCollectEntityArr)) {
            getFilterData().setCompletedList(null);
            getFilterData().setOngoingList(null);
            getFilterData().setReadList(null);
            getFilterData().setUnreadList(null);
            getFilterData().setUpdatedList(null);
        } else {
            if (getFilterData().getCompletedList() == null) {
                getFilterData().setCompletedList(new ArrayList<ChangedCollectEntity>());
            }
            if (getFilterData().getOngoingList() == null) {
                getFilterData().setOngoingList(new ArrayList<ChangedCollectEntity>());
            }
            if (getFilterData().getReadList() == null) {
                getFilterData().setReadList(new ArrayList<ChangedCollectEntity>());
            }
            if (getFilterData().getUnreadList() == null) {
                getFilterData().setUnreadList(new ArrayList<ChangedCollectEntity>());
            }
            if (getFilterData().getUpdatedList() == null) {
                getFilterData().setUpdatedList(new ArrayList<ChangedCollectEntity>());
            }
            getFilterData().getCompletedList().clear();
            getFilterData().getOngoingList().clear();
            getFilterData().getReadList().clear();
            getFilterData().getUnreadList().clear();
            getFilterData().getUpdatedList().clear();
            for (ChangedCollectEntity changedCollectEntity : getFilterData().getAllList()) {
                //是否完结
                if (changedCollectEntity.getCollectType() == 0 && changedCollectEntity.getMangaCollectInfo() != null) {
                    // getMangaIsOver() == 1 means completed; any other value counts as ongoing.
                    if (changedCollectEntity.getMangaCollectInfo().getMangaIsOver() == 1) {
                        getFilterData().getCompletedList().add(changedCollectEntity);
                    } else {
                        getFilterData().getOngoingList().add(changedCollectEntity);
                    }
                    //阅读状态
                    if (StringUtils.isEmpty(changedCollectEntity.getMangaCollectInfo().getReadHistorySection()) || changedCollectEntity.getMangaCollectInfo().getReadHistorySection().equals(LocaleUtils.getString("Unread"))) {
                        getFilterData().getUnreadList().add(changedCollectEntity);
                    } else {
                        getFilterData().getReadList().add(changedCollectEntity);
                    }
                    //是否有更新
                    boolean updatedSinceCollected = DateUtils.isAfter(changedCollectEntity.getMangaCollectInfo().getMangaLastUpdatetime(), changedCollectEntity.getMangaCollectInfo().getLastUpdatetime());//最后更新时间漫画收藏记录中的时间
                    boolean updatedSinceRead = DateUtils.isAfter(changedCollectEntity.getMangaCollectInfo().getMangaLastUpdatetime(), changedCollectEntity.getMangaCollectInfo().getMangaLastReadTime());//最后更新时间阅读记录的时间
                    // A favorite counts as updated only if its newest flag is 1 and
                    // DateUtils.isAfter holds for the manga's update time against both the
                    // collect-record time and the last read time.
                    if (changedCollectEntity.getMangaCollectInfo().getMangaIsNewest() == 1 && updatedSinceCollected && updatedSinceRead) {
                        getFilterData().getUpdatedList().add(changedCollectEntity);
                    }
                }
            }
        }
        //如果之前还在筛选页面  更新后的筛选数据列表也应该被设置为之前的筛选数据
        //这里需要更新全部类别的数据 因为是在这个筛选方法中更新为全部数据的
        if (filterType == 0) {
            // Each branch re-applies the subset the user had chosen, so a sync does not silently
            // switch the grid back to "all".
            getFilterData().setFilterType(0);
            applyFilter(getFilterData().getAllList());
        } else if (filterType == 1) {
            getFilterData().setFilterType(1);
            applyFilter(getFilterData().getOngoingList());
        } else if (filterType == 2) {
            getFilterData().setFilterType(2);
            applyFilter(getFilterData().getCompletedList());
        } else if (filterType == 3) {
            getFilterData().setFilterType(3);
            applyFilter(getFilterData().getUnreadList());
        } else if (filterType == 4) {
            getFilterData().setFilterType(4);
            applyFilter(getFilterData().getReadList());
        } else if (filterType == 5) {
            getFilterData().setFilterType(5);
            applyFilter(getFilterData().getUpdatedList());
        }
    }

    public CollectFilterData getFilterData() {
        if (filterData == null) {
            filterData = new CollectFilterData();
        }
        return filterData;
    }
    /**
     * Removes the given favorites from the full list, from every filter subset and from the three
     * sort orders, so that the popup counts, later filtering and re-sorting no longer include them.
     */
    private void removeFromFilterLists(ArrayList<ChangedCollectEntity> entityArr) {
        // Does nothing for a null or empty list.
        if (StringUtils.isEmpty(entityArr)) {
            return;
        }
        for (ChangedCollectEntity entity : entityArr) {
            if(!StringUtils.isEmpty(getFilterData().getAllList())) {
                getFilterData().getAllList().remove(entity);
            }
            if(!StringUtils.isEmpty(getFilterData().getCompletedList())) {
                getFilterData().getCompletedList().remove(entity);
            }
            if(!StringUtils.isEmpty(getFilterData().getOngoingList())) {
                getFilterData().getOngoingList().remove(entity);
            }
            if(!StringUtils.isEmpty(getFilterData().getUnreadList())) {
                getFilterData().getUnreadList().remove(entity);
            }
            if(!StringUtils.isEmpty(getFilterData().getReadList())) {
                getFilterData().getReadList().remove(entity);
            }
            if(!StringUtils.isEmpty(getFilterData().getUpdatedList())) {
                getFilterData().getUpdatedList().remove(entity);
            }
            // The sort lists are deep copies, so whether remove(Object) finds an entity there
            // depends on how ChangedCollectEntity defines equals.
            if(!StringUtils.isEmpty(getSortData().getUpdateSortList())) {
                getSortData().getUpdateSortList().remove(entity);
            }
            if(!StringUtils.isEmpty(getSortData().getNameSortList())) {
                getSortData().getNameSortList().remove(entity);
            }
            if(!StringUtils.isEmpty(getSortData().getCollectTimeSortList())) {
                getSortData().getCollectTimeSortList().remove(entity);
            }
        }
    }

    private void updateFilterSelection(RelativeLayout allLayout, RelativeLayout ongoingLayout, RelativeLayout completedLayout, RelativeLayout unreadLayout, RelativeLayout readLayout, RelativeLayout updatedLayout) {
        // Clears all six highlights, then highlights the one matching the current type. A type
        // outside 0 to 5 leaves none highlighted.
        allLayout.setSelected(false);
        ongoingLayout.setSelected(false);
        completedLayout.setSelected(false);
        unreadLayout.setSelected(false);
        readLayout.setSelected(false);
        updatedLayout.setSelected(false);
        if (getFilterData().getFilterType() == 0) {
            allLayout.setSelected(true);
        } else if (getFilterData().getFilterType() == 1) {
            ongoingLayout.setSelected(true);
        } else if (getFilterData().getFilterType() == 2) {
            completedLayout.setSelected(true);
        } else if (getFilterData().getFilterType() == 3) {
            unreadLayout.setSelected(true);
        }else if (getFilterData().getFilterType() == 4) {
            readLayout.setSelected(true);
        }
        else if (getFilterData().getFilterType() == 5) {
            updatedLayout.setSelected(true);
        }
    }

    private void updateFilterCounts(TextView allText, TextView ongoingText, TextView completedText, TextView unreadText, TextView readText, TextView updatedText) {
        // Fills the six count labels from filterData.
        allText.setText(getFilterData().getAllCount() + "");
        ongoingText.setText(getFilterData().getOngoingCount() + "");
        completedText.setText(getFilterData().getCompletedCount() + "");
        unreadText.setText(getFilterData().getUnreadCount() + "");
        readText.setText(getFilterData().getReadCount() + "");
        updatedText.setText(getFilterData().getUpdatedCount() + "");
    }

    private void showSortPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_fragment_favorites_sort_by_layout, null);
        RelativeLayout popupRootLayout = (RelativeLayout) view.findViewById(R.id.rl_sort_popup_root);
        // Tapping the backdrop only closes the sort popup; it does not change the sort order.
        popupRootLayout.setOnClickListener(v -> {
            sortPopup.onDismiss();
        });
        RelativeLayout lastUpdateLayout = (RelativeLayout) view.findViewById(R.id.rl_sort_last_update);
        ImageView lastUpdateCheckbox = (ImageView) view.findViewById(R.id.iv_last_update_check);
        lastUpdateLayout.setOnClickListener(v -> {
            if(collectAdapter == null){
                return;
            }
            // Each option only switches the adapter to a list applyFilter already sorted, so
            // changing the order does not sort again.
            sortType = 0;
            collectAdapter.setData(getSortData().getUpdateSortList());
            sortByNameText.setText(getResources().getString(R.string.last_updated));
            sortPopup.onDismiss();
        });
        RelativeLayout alphabeticalLayout = (RelativeLayout) view.findViewById(R.id.rl_sort_alphabetical);
        ImageView alphabeticalCheckbox = (ImageView) view.findViewById(R.id.iv_alphabetical);
        alphabeticalLayout.setOnClickListener(v -> {
            if(collectAdapter == null){
                return;
            }
            sortType = 1;
            collectAdapter.setData(getSortData().getNameSortList());
            sortByNameText.setText(getResources().getString(R.string.alphabetical));
            sortPopup.onDismiss();
        });
        RelativeLayout lastBookMarkedLayout = (RelativeLayout) view.findViewById(R.id.rl_sort_last_bookmarked);
        ImageView lastBkMarkedCheckbox = (ImageView) view.findViewById(R.id.iv_last_bookmarked);
        lastBookMarkedLayout.setOnClickListener(v -> {
            if(collectAdapter == null){
                return;
            }
            sortType = 2;
            collectAdapter.setData(getSortData().getCollectTimeSortList());
            sortByNameText.setText(getResources().getString(R.string.last_book_marked));
            sortPopup.onDismiss();
        });
        // The check mark shows the sortType that was current when the popup opened.
        updateSortChecks(lastUpdateCheckbox, alphabeticalCheckbox, lastBkMarkedCheckbox);

        // Shown full size at the bottom of rootLayout, offset by the status bar height.
        sortPopup = new BasePopup.PopupBuilder(getActivity())
                .setView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAt(rootLayout, Gravity.BOTTOM, 0, ScreenUtils.getStatusBarHeight(getActivity()));
    }

    private void updateSortChecks(ImageView lastUpdateCheckbox, ImageView alphabeticalCheckbox, ImageView lastBkMarkedCheckbox) {
        lastUpdateCheckbox.setVisibility(View.GONE);
        alphabeticalCheckbox.setVisibility(View.GONE);
        lastBkMarkedCheckbox.setVisibility(View.GONE);
        if (sortType == 0) {
            lastUpdateCheckbox.setVisibility(View.VISIBLE);
        } else if (sortType == 1) {
            alphabeticalCheckbox.setVisibility(View.VISIBLE);
        } else if (sortType == 2) {
            lastBkMarkedCheckbox.setVisibility(View.VISIBLE);
        }
    }

    private void applyFilter(ArrayList<ChangedCollectEntity> arr) {
        // An empty input resets all three sort lists, so each check below creates a fresh empty
        // list.
        if (StringUtils.isEmpty(arr)) {
            getSortData().setUpdateSortList(null);
            getSortData().setNameSortList(null);
            getSortData().setCollectTimeSortList(null);
        }
        if (getSortData().getUpdateSortList() == null) {
            getSortData().setUpdateSortList(new ArrayList<ChangedCollectEntity>());
        }
        if (getSortData().getNameSortList() == null) {
            getSortData().setNameSortList(new ArrayList<ChangedCollectEntity>());
        }
        if (getSortData().getCollectTimeSortList() == null) {
            getSortData().setCollectTimeSortList(new ArrayList<ChangedCollectEntity>());
        }
        getSortData().getUpdateSortList().clear();
        getSortData().getNameSortList().clear();
        getSortData().getCollectTimeSortList().clear();
        // Each sort order gets its own deep copy, so sorting one list does not reorder the others
        // or the filter subset. If copying fails, deepCopy returns null and that list stays null.
        getSortData().setUpdateSortList(deepCopy(arr));
        getSortData().setNameSortList(deepCopy(arr));
        getSortData().setCollectTimeSortList(deepCopy(arr));
        // Sorting is skipped for null or empty lists.
        if (getSortData().getUpdateSortList() != null && getSortData().getUpdateSortList().size() > 0) {
            CollectSorter.sortByUpdateTime(getSortData().getUpdateSortList());
        }
        if (getSortData().getNameSortList() != null && getSortData().getNameSortList().size() > 0) {
            CollectSorter.sortByName(getSortData().getNameSortList());
        }
        if (getSortData().getCollectTimeSortList() != null && getSortData().getCollectTimeSortList().size() > 0) {
            CollectSorter.sortByCollectTime(getSortData().getCollectTimeSortList());
        }
        // The adapter receives the copy for the current sortType. A sortType outside 0 to 2 leaves
        // its data unchanged.
        if (sortType == 0) {
            collectAdapter.setData(getSortData().getUpdateSortList());
        } else if (sortType == 1) {
            collectAdapter.setData(getSortData().getNameSortList());
        } else if (sortType == 2) {
            collectAdapter.setData(getSortData().getCollectTimeSortList());
        }

        // The empty view changes only after the full sync, as in onSuccess.
        if(isAllLoaded){
            updateEmptyState(collectAdapter, noDataLayout);
        }

    }

    public CollectSortData getSortData() {
        if (sortData == null) {
            sortData = new CollectSortData();
        }
        return sortData;
    }

    private void setFilterEnabled(boolean enabled) {
        // While disabled, the filter area ignores taps and its icon and label switch to the
        // inactive look.
        filterLayout.setClickable(enabled);
        if (enabled) {
            filterImage.setImageResource(R.drawable.favorites_filter_selector);
            filterStatusText.setTextColor(getActivity().getResources().getColor(R.color.violet_D15CFF));
        } else {
            filterImage.setImageResource(R.mipmap.ic_favorites_filter_btn_unselected_unclicked);
            filterStatusText.setTextColor(getActivity().getResources().getColor(R.color.gray_E1E1E1));
        }
    }

    private void setEditEnabled(boolean enabled){
        // Controls whether the edit icon accepts taps and shows its active or inactive image.
        if (enabled) {
            editImage.setClickable(true);
            editImage.setImageResource(R.mipmap.ic_favorites_edit);
        }else{
            editImage.setClickable(false);
            editImage.setImageResource(R.mipmap.ic_favorites_edit_unclicked);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        // Copies by writing the list to a byte array with Java serialization and reading it back.
        // The result shares no objects with the source.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            // Every element must be Serializable. Otherwise writeObject throws an IOException,
            // which is caught, and the method returns null.
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // The cast is unchecked; the copy has the source list's runtime class.
            return (List<T>) in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Records the visible range on every scroll event and loads details only when scrolling
     * reaches the idle state.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        int firstVisibleItem = 0, lastVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadDetails(firstVisibleItem, lastVisibleItem);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            // The end is first plus count. Example: first 6 and count 9 give 15.
            // collectPendingDetails treats the end as inclusive and clamps it to the list size.
            this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        }
    }

}
