/*
 * Shows a paged list of comments or replies, lets the user post, sort, report and delete comments,
 * and reflects edits made on the reply screen. The layout is set up once in onCreate, which then
 * calls loadComments. That request's response either replaces the list through showComments when
 * page is 1 or extends it through appendComments. The page, totalPage and loading fields are
 * shared by the refresh, last-item and footer listeners, so each reload must reset page to 1
 * before calling loadComments. Post, report and delete go out as form POSTs on the inherited
 * requestQueue, and their results are reported with toasts.
 */
package com.ng.mangazone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ng.mangazone.R;
import com.ng.mangazone.widget.LoadMoreFooter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.adapter.CommentAdapter;
import com.ng.mangazone.entity.BookmarkSyncedEvent;
import com.ng.mangazone.entity.CommentEntity;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.view.LoadingDialog;
import com.ng.mangazone.view.ResultDataView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentActivity extends BaseActivity {

    /**
     * Intent extra key for the numeric type, forwarded as the "type" request parameter and passed
     * on to CommentReplyActivity.
     */
    public static final String KEY_TYPE = "type";

    public static final int TYPE_POST = 1;//帖子类型
    public static final int TYPE_CHAPTER = 2;//话评论

    public static final String TAG = "CommentActivity";


    public static final String SORT_HOT = "hot";//热门

    public static final String SORT_NEW = "new";//最新

    /**
     * Values read from the "comment_type" extra: 0 is the default when the extra is absent, 1
     * selects the theme list and title, and any other value selects the reply list and title when
     * no obj_id is given.
     */
    private static int UNFOLD_TYPE = 0;//展开评论
    private static int THEME_TYPE = 1;//帖子
    private static int REPLY_TYPE = 2;//评论

    /**
     * Read from the "obj_id" extra; when empty the screen lists by the user's key instead of by
     * object, and the comment bar stays hidden.
     */
    private String objId;//参数obj_id
    ArrayList<CommentEntity> comments;
    CommentAdapter commentAdapter;

    EditText contentEdit;
    ImageView submitButton;
    LoadingDialog progressDialog;
    ImageView sortButton;
    View commentBar;

    private LoadMoreFooter loadMoreFooter;
    PullToRefreshListView refreshListView;
    ListView listView;
    ResultDataView resultDataView;

    private int type;//评论帖子type
    private PopupWindow sortPopup;
    /**
     * page is the next page to request, not the one on screen: it starts at 1 and is incremented
     * after each successful load; totalPage comes from the last response's data.totalpage.
     */
    private int page = 1, totalPage = 1;
    /**
     * Set by the last-item listener and cleared by every response, error or reset, so scrolling to
     * the end triggers at most one pending page load.
     */
    private boolean loading = false;
    private int commentType = UNFOLD_TYPE;//区分评论type
    /**
     * Default list endpoint; updateCommentHead may replace it before the first request is built.
     */
    private String listUrl = "http://api.comics.example/v2/api/manga/commentList";
    /**
     * Holds the full URL of the last list request, which is also its Volley tag, so onDestroy can
     * cancel it.
     */
    private String requestUrl = "";
    private String commentUrl = "";
    /**
     * Empty until a sort is picked; loadComments then keeps it for every later call that passes no
     * sort.
     */
    private String sortOrder;//the sort chosen last

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);

        // Must run before updateCommentHead, which branches on objId and commentType read here.
        readIntentExtras();

        // Binds commentBar, which updateCommentHead may hide, so this must precede it.
        bindCommentViews();

        initResultView();

        updateCommentHead();

        initProgressDialog();

        // The list, footer and refresh view must exist before any response arrives, since both
        // success and failure paths touch them.
        setupListView();

        loadComments(null);

        // The bar stays hidden until showComments runs after a successful load, and showLoadFailed
        // hides it again on failure.
        commentBar.setVisibility(View.GONE);

        // Registering delivers any sticky BookmarkSyncedEvent to onCommentUpdate; the comment
        // adapter may still be null at that moment.
        EventBus.getDefault().register(this);
    }

    private void initResultView() {
        resultDataView = (ResultDataView) findViewById(R.id.view_resultdata);
        resultDataView.showLoading();
    }

    private void readIntentExtras() {
        objId = getIntent().getStringExtra("obj_id");
        // Defaults to UNFOLD_TYPE (0) when the extra is missing.
        commentType = getIntent().getIntExtra("comment_type", UNFOLD_TYPE);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_POST);
    }

    /**
     * Selects the list endpoint and header title. With no obj_id, commentType 1 (THEME_TYPE) picks
     * the theme list, and any other value picks the reply list; in both cases the comment bar is
     * hidden. With an obj_id the default list endpoint and the plain comment title are used.
     */
    public void updateCommentHead() {
        if (TextUtils.isEmpty(objId)) {
            if (commentType == THEME_TYPE) {
                listUrl = "https://api.comics.example/v2/api/manga/commentList";
                setHeadTitle(R.string.comment_theme_head);
            } else {
                listUrl = "https://api.comics.example/v2/api/manga/replycmtlist";
                setHeadTitle(R.string.comment_theme_reply_head);
            }
            commentBar.setVisibility(View.GONE);
        } else {
            listUrl = "http://api.comics.example/v2/api/manga/commentList";
            setHeadTitle(R.string.comment_head);
        }
    }

    private void bindCommentViews() {

        sortButton = (ImageView) findViewById(R.id.btn_details_download);
        sortButton.setImageResource(R.drawable.px);

        contentEdit = (EditText) findViewById(R.id.edt_comment_content);
        submitButton = (ImageView) findViewById(R.id.iv_comment_submit);
        commentBar = findViewById(R.id.rl_comment_bar);
         submitButton.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {

                 String content = contentEdit.getText().toString();
                 // Posting goes ahead when the login status is anything other than 1; status 1
                 // shows the login-required toast and opens EmailOperActivity instead.
                 if (UserManager.getInstance(getApplicationContext()).getUserInfo().getLoginStatus() != 1) {
                     // The watcher below keeps the button enabled even with empty text, so this
                     // check is what stops an empty post.
                     if (!TextUtils.isEmpty(content)) {
                         // Shown before the request and dismissed in both the response and error
                         // listeners of comment().
                         progressDialog.show();
                         comment(content);
                     } else {
                         Toast.makeText(getApplicationContext(),
                                 getString(R.string.comment_must_isnull),Toast.LENGTH_SHORT).show();
                     }
                 } else {
                     Toast.makeText(getApplicationContext(),
                             getString(R.string.comment_must_login),Toast.LENGTH_SHORT).show();
                     startActivity(new Intent(getApplicationContext(), EmailOperActivity.class));
                 }

             }
         });

        sortButton.setVisibility(View.VISIBLE);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new view with fresh listeners is inflated on every click, but the popup is
                // built from the first one and reused afterwards.
                View view = LayoutInflater.from(CommentActivity.this).inflate(R.layout.popupwindow_sort, null);
                TextView hot = (TextView) view.findViewById(R.id.tv_hot);
                TextView newest = (TextView) view.findViewById(R.id.tv_new);
                SortClickListener listener = new SortClickListener();
                newest.setOnClickListener(listener);
                hot.setOnClickListener(listener);
                if (sortPopup != null) {
                    sortPopup.showAsDropDown(v);
                } else {
                    sortPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Giving the popup a background and making it outside-touchable and focusable
                    // lets a touch outside it or the back key dismiss it.
                    sortPopup.setBackgroundDrawable(new BitmapDrawable());
                    sortPopup.setOutsideTouchable(true);
                    sortPopup.setFocusable(true);
                    sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                    sortPopup.showAsDropDown(v);
                }
            }
        });

        submitButton.setEnabled(true);
        contentEdit.addTextChangedListener(commentWatcher);
    }

    /**
     * Handles the two sort options. Each one resets page to 1 so that the response replaces the
     * list rather than appending to it. The chosen sort is then stored by loadComments and reused
     * for later pages.
     */
    private class SortClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_hot:
                    page = 1;
                    loadComments(SORT_HOT);
                    if (sortPopup != null) {
                        sortPopup.dismiss();
                    }
                    break;
                case R.id.tv_new:
                    page = 1;
                    loadComments(SORT_NEW);
                    if (sortPopup != null) {
                        sortPopup.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public void setupListView() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<
                    ListView> refreshView) {

                // Pull-to-refresh always restarts from page 1 and keeps the current sort, because
                // null makes loadComments reuse sortOrder.
                page = 1;
                loadComments(null);
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, with totalPage 3 and page 2, the first last-item event sets loading
                // and requests page 2. Further events are ignored until the response clears the
                // flag.
                if (!loading) {
                    loading = true;
                    if (page <= totalPage) {
                        loadComments(null);
                    }
                }
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexes the backing list at position - 1, treating one row as preceding the
                // first comment, while the entity passed on is read through the adapter view with
                // the unshifted position. State 0 is set on the tapped row before the reply screen
                // opens.
                comments.get(position - 1).setState(0);
                commentAdapter.notifyDataSetChanged();
                CommentEntity comment = (CommentEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(getApplicationContext(), CommentReplyActivity.class);
                intent.putExtra(KEY_TYPE, type);
                // CommentReplyActivity receives the tapped comment's pid and obj_id plus this
                // screen's type.
                intent.putExtra("pid", comment.getPid());
                intent.putExtra("obj_id", comment.getObjId());

                startActivity(intent);
            }
        });

        loadMoreFooter = new LoadMoreFooter(this, null);
        loadMoreFooter.onCreate();
        loadMoreFooter.setOnLoadMoreListener(new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads whatever page is next, with the remembered sort; unlike the last-item
                // listener it does not set or check the loading flag.
                loadComments(null);
            }
        });



        registerForContextMenu(listView);
    }

    /**
     * Called after page 1 succeeds, with comments already replaced. The footer is dropped when the
     * last page has arrived or there are no pages; otherwise it is removed and re-added so it
     * appears only once. For example, totalPage 3 and page 1 keeps the footer, and page then
     * becomes 2. The adapter is built on the first call and fed the new list on later calls.
     */
    public void showComments() {
        commentBar.setVisibility(View.VISIBLE);
        if (page == totalPage || totalPage == 0) {
                listView.removeFooterView(loadMoreFooter.getFooterView());
        }

        else {
            listView.removeFooterView(loadMoreFooter.getFooterView());
            listView.addFooterView(loadMoreFooter.getFooterView());
        }
        // Advances to the next page to request, so page is one past the page just shown.
        page ++;

        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(CommentActivity.this, comments, new CommentAdapter.OnCommentActionListener() {
                @Override
                public void onReport(String userKey, int reason, String id) {
                    reportComment(userKey , reason, id);
                }

                @Override
                public void onDelete(final String userKey, final String commentId, final int position) {
                    new AlertDialog.Builder(CommentActivity.this)
                            .setTitle(getString(R.string.delCommentConfirm))
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the adapter position reported by CommentAdapter,
                                    // which deleteComment later uses to remove the row from the
                                    // adapter's data.
                                    deleteComment(userKey, commentId, position);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            });

            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setData(comments);
        }

        finishRefresh();

        // An empty result shows a message with View.GONE as the second argument, whereas the
        // failure path passes View.VISIBLE. The reply type gets its own empty text.
        if (comments == null || comments.size() == 0) {
            if (commentType == REPLY_TYPE) {
                resultDataView.showMessageWithRetry(R.string.null_data_replys, View.GONE);
            } else {
                resultDataView.showMessageWithRetry(R.string.null_data_comments, View.GONE);
            }

        } else {
            resultDataView.hideStatus();
        }
    }

    /**
     * Posts id and user_key as form parameters. On a JSON code of 0 the row at position is removed
     * from the adapter's data and the list is redrawn; any other code shows an error toast. A
     * non-JSON body only prints the stack trace.
     */
    private void deleteComment(final String userKey, final String commentId, final int position) {
        String url = "https://api.comics.example/v2/api/manga/commentDel" +
                QueryBuilder.build(null);
        // The request is tagged with its URL, so this drops a still-pending delete before the new
        // one is queued.
        requestQueue.cancelAll(url);

        final StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response == null) {
                            Logger.debug(TAG, "response error");
                        } else {
                            try {
                                JSONObject result = new JSONObject(response);
                                int code = result.optInt("code", -1);
                                if (code == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            "Succeded!", Toast.LENGTH_SHORT).show();
                                    List<CommentEntity> entities = commentAdapter.getData();
                                    if (entities != null) {
                                        entities.remove(position);
                                        commentAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Error!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Network Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", commentId);
                params.put("user_key", userKey);
                return params;
            }
        };

        request.setTag(url);
        requestQueue.add(request);
    }

    /**
     * Sends a report with id, user_key and reason as form fields. It reuses the same URL-tag
     * cancellation as deleteComment, and success or failure only produces a toast, leaving the
     * list unchanged.
     */
    private void reportComment(final String userKey, final int reason, final String id) {
        String url = "https://api.comics.example/v2/api/manga/commentReport" +
                QueryBuilder.build(null);
        requestQueue.cancelAll(url);

        final StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response == null) {
                            Logger.debug(TAG, "response error");
                        } else {
                            try {
                                JSONObject result = new JSONObject(response);
                                int code = result.optInt("code", -1);
                                if (code == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            "Succeded!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Error!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Network Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("user_key", userKey);
                // Form parameters must be strings, so the int reason is converted here.
                params.put("reason", "" + reason);
                Logger.debug("fuckyou", params.toString());
                return params;
            }
        };

        request.setTag(url);
        requestQueue.add(request);
    }

    /**
     * Handles failure of page 1 only; later pages report through the footer instead. Retry resets
     * paging and reloads page 1 with the remembered sort.
     */
    public void showLoadFailed() {
        commentBar.setVisibility(View.GONE);
        if (commentType == THEME_TYPE) {
            resultDataView.showMessageWithRetry(R.string.get_data_failed, View.VISIBLE);
        } else {
            resultDataView.showMessageWithRetry(R.string.get_data_failed, View.VISIBLE);
        }
        resultDataView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback() {
            @Override
            public void onRetrieve() {
                resetPaging();
                loadComments(null);
            }
        });
    }

    /**
     * Mirrors the footer logic of showComments, but only compares page with totalPage. It then
     * advances page and appends to the same list the adapter holds, so notifyDataSetChanged is
     * enough to redraw it.
     */
    public void appendComments(ArrayList<CommentEntity> entities) {
        if (page == totalPage) {
               listView.removeFooterView(loadMoreFooter.getFooterView());
        } else {
            listView.removeFooterView(loadMoreFooter.getFooterView());
            listView.addFooterView(loadMoreFooter.getFooterView());
        }
        page ++;
        if (comments != null) {
            comments.addAll(entities);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also clears loading, so the last-item listener can request pages again after a failure.
     */
    public void resetPaging() {
        page = 1;
        loading = false;
        finishRefresh();
    }

    public void finishRefresh() {
        refreshListView.onRefreshComplete();
    }

    /**
     * Builds and queues the GET for the current page. The parameters are sort when known, type,
     * and page, plus obj_id when set. Without obj_id, user_key is sent if the login status is not
     * 1. A code of 0 updates totalPage and then either replaces the list (page 1) or appends to
     * it. Any other code, or a network error, clears loading and ends the refresh. It then shows
     * the failure view on page 1 or a footer status on later pages.
     */
    public void loadComments(String sort) {
        // later pages and reloads pass no sort: they keep the one chosen last
        if (TextUtils.isEmpty(sort)) {
            sort = sortOrder;
        }
        // Stored even when empty, so an empty sort leaves the remembered sort unchanged.
        sortOrder = sort;
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        params.put("type", "" + type);

        if (!TextUtils.isEmpty(objId)) {
            params.put("obj_id", objId);
        } else {
            if (UserManager.getInstance(getApplicationContext()).getUserInfo().getLoginStatus() != 1) {
                params.put("user_key", UserManager.getInstance(getApplicationContext()).getUserInfo().getUserKey());
            }
        }
        params.put("page", String.valueOf(page));
        String partUrl = QueryBuilder.build(params);

        Logger.debug("CommentActivity", listUrl + partUrl);

        requestUrl = listUrl + partUrl;

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                requestUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading = false;
                Logger.debug("CommentActivity", response.toString());

                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // totalPage is updated before showComments or appendComments, because both
                        // compare it with page to decide whether the footer stays.
                        totalPage = response.getJSONObject("data").getInt("totalpage");
                        // page is still the number just requested here, because it is only
                        // incremented inside showComments and appendComments.
                        if (page == 1) {
                            comments = JsonParser.parseComments(response);
                            showComments();
                        } else {
                            appendComments(JsonParser.parseComments(response));
                        }

                    } else {
                        loading = false;
                        finishRefresh();
                        if (page == 1) {
                            showLoadFailed();
                        } else {
                            loadMoreFooter.showStatus(getApplicationContext(), 0);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body only prints the stack trace, which leaves loading cleared
                    // but the pull-to-refresh indicator still running.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                finishRefresh();
                if (page == 1) {
                    showLoadFailed();
                } else {
                    loadMoreFooter.showStatus(getApplicationContext(), 0);
                }
            }
        }) {
        };

        request.setTag(requestUrl);
        requestQueue.add(request);
    }

    /**
     * Posts a new top-level comment (pid "0") on objId with the current user's key, the type and
     * the text. A code of 0 hides the status view and inserts the returned comment locally without
     * reloading.
     */
    public void comment(final String content) {
        commentUrl = "https://api.comics.example/v2/api/manga/comment";
        final StringRequest request = new StringRequest(Request.Method.POST, commentUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       Logger.debug(TAG, response);

                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("code") == 0) {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.comment_success),Toast.LENGTH_SHORT).show();
                                resultDataView.hideStatus();
                                insertComment(result);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.comment_failure),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so the loading dialog closes on success, on a
                        // failure code and on unparsable JSON alike.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.comment_failure),Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("obj_id", objId);
                params.put("user_key", UserManager.getInstance(getApplicationContext()).
                        getUserInfo().getUserKey());
                params.put("pid", "0");
                params.put("type", type + "");
                params.put("content", content);
                Logger.debug(TAG, QueryBuilder.build(params));
                return params;
            }
        };

        request.setTag(commentUrl);
        requestQueue.add(request);
    }

    /**
     * Clears the input and builds an entity from the response's data object. The floor is set to
     * the current totalPage as a string, the level to "0" and the state to "1". The entity is put
     * at index 0 so the new comment shows first.
     */
    public void insertComment(JSONObject result) {

        contentEdit.setText("");

        try {
            JSONObject data = result.getJSONObject("data");


            String cid = data.optString("cid");
            data.optString("pid");
            String objId = data.optString("obj_id");
            String content = data.optString("content");
            String time = data.optString("time");
            String username = data.optString("username");
            String userKey = data.optString("user_key");
            String avatar = data.optString("avatar");
            String level = "0";
            String floor = String.valueOf(totalPage);
            String state = "1";

            CommentEntity newComment = new CommentEntity(cid, floor, content, time, username, avatar, level, state);
            newComment.setUserKey(userKey);
            newComment.setObjId(objId);

            // With no list yet, a new one is created and the footer is dropped, since there is
            // nothing further to page through.
            if (comments == null) {
                comments = new ArrayList<CommentEntity>();
                listView.removeFooterView(loadMoreFooter.getFooterView());
            }
            comments.add(0,newComment);
            commentAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initProgressDialog() {
        // The second argument is passed through to LoadingDialog as-is; touching outside does not
        // cancel it, so only the request listeners close it.
        progressDialog = new LoadingDialog(this,
                2);
        progressDialog.setMessage(getString(R.string.comment_ing));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches enable the button, so its state does not depend on the text length.
            if (s.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    /**
     * The flag goes to the comment setting when commentType is THEME_TYPE and to the reply setting
     * otherwise.
     */
    public void setCommentFlag(boolean flag) {
        if (commentType == THEME_TYPE) {
            UserManager.getInstance(getApplicationContext()).setCommentEnabled(flag);
        } else {
            UserManager.getInstance(getApplicationContext()).setReplyEnabled(flag);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the obj_id-less lists update the flag. It is first cleared, then set again if any
        // listed comment has status 1; an empty or null list leaves it false.
        if (TextUtils.isEmpty(objId)) {
            setCommentFlag(false);
            if (comments != null && comments.size() != 0) {
                for (CommentEntity comment : comments) {
                    if (comment.getStatus() == 1) {
                        setCommentFlag(true);
                    }
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Runs on the main thread with priority 1; as a sticky subscriber it also receives an event
     * posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MainThread,
            priority = 1, sticky = true)
    public void onCommentUpdate(BookmarkSyncedEvent event) {
        // Only events marked as comment edits are handled. The entity at event.position gets
        // event.message as its content, and delivery of the event is then cancelled so
        // lower-priority subscribers do not receive it.
        if (event != null && event.isCommentEdited()) {
            if (commentAdapter != null) {
                List<CommentEntity> entities = commentAdapter.getData();
                if (entities == null) {
                    return;
                }
                int index = event.position;
                try {
                    // event.position is used directly as an index into the adapter's data.
                    CommentEntity entity = entities.get(index);
                    entity.setContent(event.message);
                    commentAdapter.notifyDataSetChanged();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Both tags are the URLs stored by loadComments and comment, so any list or post request
        // still in flight is dropped.
        requestQueue.cancelAll(requestUrl);
        requestQueue.cancelAll(commentUrl);
        progressDialog = null;
        // The list is cleared before the adapter is released, so any view still bound to it sees
        // an empty list.
        if (comments != null) {
            comments.clear();
            comments = null;
        }
        if (commentAdapter != null) {
            commentAdapter.release();
            commentAdapter = null;
        }
        loadMoreFooter = null;
        super.onDestroy();
    }
}
