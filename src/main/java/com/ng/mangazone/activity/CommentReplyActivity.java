/*
 * Shows one comment as a list header above its paged replies, and lets the user reply, delete,
 * edit or report. The intent supplies the post id, object id, type and isMy flag. loadComments
 * fetches a page, and its callback either rebuilds the list through showComments on page 1 or
 * extends it through appendComments. Both of those move the load-more footer and advance page,
 * which the scroll listener then compares with totalPages. Posted replies are prepended by
 * addNewComment, while deleteComment and reportComment post separately and update the list,
 * finish, or only toast. An edited-comment event from EventBus updates the header or a row in
 * place, and every Volley request is tagged so onDestroy can cancel it.
 */
package com.ng.mangazone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.ng.mangazone.adapter.CommentAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.entity.BookmarkSyncedEvent;
import com.ng.mangazone.entity.CommentEntity;
import com.ng.mangazone.entity.CommentReply;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.ImageOptions;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.TimeFormatter;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.view.ActionDialog;
import com.ng.mangazone.view.LoadingDialog;
import com.ng.mangazone.view.ReportDialog;
import com.ng.mangazone.view.ResultDataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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
 * Relies on BaseActivity for requestQueue, setHeadTitle, updateHeadTitle and beforeBack.
 */
public class CommentReplyActivity extends BaseActivity {

    private static final String TAG ="CommentReplyActivity" ;

    PullToRefreshListView pullListView;
    ListView listView;
    private LoadMoreFooter footerHelper;

    CommentEntity commentInfo;

    /**
     * Replies of the loaded comment. It is replaced on each first-page load, extended by
     * appendComments, and prepended to by addNewComment.
     */
    ArrayList<CommentReply> replies;

    CommentAdapter adapter;

    private View headerView;

    /**
     * Used as the type when the intent carries no "type" extra, and sent to the server with every
     * list and post request.
     */
    private static final int DEFAULT_TYPE = 1;
    public static final String KEY_TYPE ="type" ;

    LoadingDialog loadingDialog;
    /**
     * True only when the stored user has type 0. A missing user leaves it false, and it gates the
     * header menu and reporting.
     */
    public boolean loggedIn;
    private UserInfo userInfo;

    private ActionDialog actionDialog;
    private ActionDialog reportMenuDialog;
    private ReportDialog reportDialog;

    TextView commentCountView;

    /**
     * Only sent as obj_id when posting a reply, never in list requests.
     */
    private String objectId;

    EditText contentEdit;
    ImageView submitButton;
    View commentBar;

    ResultDataView resultDataView;

    /**
     * Read once from the intent and sent as "type" in both loading and posting.
     */
    private int mType;

    /**
     * 1-based number of the next page to request. It is set back to 1 by refresh and resetPaging,
     * and advanced after each successful page.
     */
    private int page =1;
    /**
     * Copied from the server's "totalpage" on each successful response. A missing value becomes 0.
     */
    private int totalPages =1;
    /**
     * Guards the scroll-triggered load against repeats. It is cleared by both request callbacks
     * and by resetPaging.
     */
    private boolean loadingMore = false;

    private String postId;

    /**
     * Empty until a row is tapped. After that it holds either the tapped author's user key or "0",
     * and comment sends it as reply_to only when non-empty.
     */
    private String replyToId = "";

    /**
     * Keeps initHeaderView from running again on refresh, which would add a second header to the
     * list.
     */
    private boolean headerAdded = false;
    private String requestUrl = "";
    private String commentUrl = "";
    private String deleteUrl = "";
    String userName = "";

    /**
     * Only decides whether the title is prefixed with the comment author's name. It does not
     * control the delete and edit menu.
     */
    private boolean isMine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Registered before any load, so a sticky event that was already posted is delivered here
        // at once. onDestroy unregisters.
        EventBus.getDefault().register(this);

        userInfo = UserManager.getInstance(getApplicationContext()).getUserInfo();
        if(userInfo!=null) {
            // The submit button checks type 1 on its own instead of this flag, so the two checks
            // use different rules.
            loggedIn = userInfo.getUserType() == 0;
        }

        // Must run before loadComments, whose query uses postId and mType.
        readIntentExtras();

        initViews();
        initLoadingDialog();
        initListView();

        loadComments();


        // The reply bar stays hidden until showComments shows it after the first page arrives.
        // showLoadError hides it again.
        commentBar.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        mType = getIntent().getIntExtra(KEY_TYPE, DEFAULT_TYPE);
        postId = getIntent().getStringExtra("pid");
        objectId = getIntent().getStringExtra("obj_id");
        // isMy only changes the title after loading. Ownership of the header comment is decided
        // separately by comparing user keys.
        isMine = getIntent().getBooleanExtra("isMy", false);
    }

    private void initViews() {

        setHeadTitle(R.string.comment_head);

        resultDataView = (ResultDataView) findViewById(R.id.view_resultdata);

        contentEdit = (EditText) findViewById(R.id.edt_comment_content);
        submitButton = (ImageView) findViewById(R.id.iv_comment_submit);
        commentBar = findViewById(R.id.rl_comment_bar);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = contentEdit.getText().toString();

                // User info is read fresh on each tap. Type 1 gets a prompt and is sent to
                // EmailOperActivity, while every other type may post.
                UserInfo userInfo = UserManager.getInstance(getApplicationContext()).getUserInfo();
                if(userInfo.getUserType() != 1) {
                    if (!TextUtils.isEmpty(comment)) {
                        // The dialog cannot be closed by touching outside. Either callback of
                        // comment dismisses it.
                        loadingDialog.show();
                        comment(comment);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.reply_must_isnull), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.reply_must_login), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(),EmailOperActivity.class));
                }

            }
        });
        submitButton.setEnabled(true);

        contentEdit.addTextChangedListener(textWatcher);

        // The loading state stays until a response hides it or replaces it with a retry message.
        resultDataView.showLoading();
    }

    public void initListView(){
        pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull refresh restarts from page 1, so the response path rebuilds the adapter
                // instead of appending.
                page =1;
                loadComments();
            }
        });
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(!loadingMore) {
                    loadingMore = true;
                    // Loads only while pages remain. Example: with totalPages 3, three successful
                    // loads leave page at 4, so no request is made.
                    if (page <= totalPages) {
                        loadComments();
                    }
                }
            }
        });
        listView = pullListView.getRefreshableView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 1 holds the main comment header
                if(position!=1) {

                    CommentReply  item = (CommentReply) parent.getItemAtPosition(position);
                        // The tapped reply's author key is compared with the current user's.
                        // Replying to someone else names them in the hint and stores their key in
                        // replyToId.
                        if(!item.getUserKey().equals(UserManager.getInstance(getApplicationContext()).getUserInfo().getUserKey())) {
                            contentEdit.setText("");
                            contentEdit.setHint(String.format(getString(R.string.reply_to_hint), item.getUsername()));
                            replyToId = item.getUserKey();
                        }else{
                            contentEdit.setText("");
                            contentEdit.setHint(String.format(getString(R.string.comment_edittext_hint)));
                            // Tapping one's own reply switches back to a plain comment. "0" is
                            // non-empty, so comment still sends it as reply_to.
                            replyToId = String.valueOf(0);
                        }
                }else {

                    contentEdit.setText("");
                    contentEdit.setHint(String.format(getString(R.string.comment_edittext_hint)));
                    // Tapping the header also targets the main comment, with reply_to set to "0".
                    replyToId = String.valueOf(0);
                }

            }
        });
        footerHelper = new LoadMoreFooter(this, null);
        footerHelper.onCreate();
        footerHelper.setOnLoadMoreListener(new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer's load-more tap calls loadComments directly, without the loadingMore
                // guard used by the scroll listener.
                loadComments();
            }
        });
        registerForContextMenu(listView);
    }


    /**
     * Posts a delete for comment id on behalf of userKey. When main is true the header comment is
     * meant and success closes the screen. Otherwise pos is the row position reported by the
     * adapter, and the matching entry is removed from the adapter's items.
     */
    private void deleteComment(final String userKey, final String id,final int pos, final boolean main) {

        // The tag is also kept in deleteUrl so onDestroy can cancel it. Cancelling the same tag
        // first drops any delete that is still pending.
        String tag = deleteUrl = "https://api.comics.example/v2/api/comic/commentDel"+ QueryBuilder.build(null);
        requestQueue.cancelAll(tag);
        StringRequest request = new StringRequest(Request.Method.POST,
                tag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body is only logged, and no toast is shown.
                        if(response == null){
                            Logger.d(TAG, "response error");
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code", -1);
                            int result;
                            if(code == 0){    //Success
                                Toast.makeText(getApplicationContext(), "Succeded!", Toast.LENGTH_SHORT).show();
                                if(main){
                                    finish();
                                }else {
                                    List<CommentReply> items = adapter.getItems();
                                    if (items != null) {
                                        // Maps the row position to an item index. Example: pos 3
                                        // removes index 2, while pos 0 or 1 both remove index 0.
                                        result = pos > 1 ? pos - 1 : 0;
                                        items.remove(result);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }else{
                                Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("user_key", userKey);
                return params;
            }
        };
        request.setTag(tag);
        requestQueue.add(request);
    }



    /**
     * Posts a report with the reason index sent as a decimal string. The result is only shown as a
     * toast, and the list is left unchanged. As with delete, a pending report with the same tag is
     * cancelled first.
     */
    private void reportComment(final String userKey, final int reason, final String id) {

        String tag = "https://api.comics.example/v2/api/comic/commentReport" + QueryBuilder.build(null);
        requestQueue.cancelAll(tag);
        StringRequest request = new StringRequest(Request.Method.POST,
                tag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response == null){
                            Logger.d(TAG, "response error");
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(response);
                            int result = json.optInt("code", -1);
                            if(result == 0){    //Success
                                Toast.makeText(getApplicationContext(), "Succeded!", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("user_key", userKey);
                params.put("reason", reason+"");
                Logger.d("fuckyou",params.toString());
                return params;
            }
        };
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Handles a first-page response. It shows the reply bar, sets the footer, adds the header
     * once, and builds a new adapter over replies.
     */
    public void showComments(){
        commentBar.setVisibility(View.VISIBLE);
        // footer
        if (page == totalPages || totalPages == 0) {
            listView.removeFooterView(footerHelper.getView());
        } else {
            listView.removeFooterView(footerHelper.getView());
            listView.addFooterView(footerHelper.getView());
        }
        // page now names the next page to request, which the scroll listener checks against
        // totalPages.
        page++;

        if (!headerAdded) {
            headerAdded = true;
            initHeaderView();
        }


        // A new adapter is created on every first-page load, so a refresh replaces the whole list.
        adapter = new CommentAdapter(this,replies, new CommentAdapter.ActionListener() {
            @Override
            public void onReport(String userKey, int reason, String id) {
                reportComment(userKey,reason,id);
            }

            @Override
            public void onDelete(final String userKey, final String id, final int position) {
                // Reply deletes ask for confirmation first. The header delete in showActionMenu
                // runs without asking.
                new AlertDialog.Builder(CommentReplyActivity.this).setTitle(getString(R.string.delCommentConfirm))
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment(userKey,id,position,false);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        // Runs after initHeaderView, so the header is attached before the adapter, which older
        // ListView versions require.
        listView.setAdapter(adapter);
        stopRefresh();
        // With no replies the header divider is turned off; otherwise the footer divider is.
        if(replies ==null||replies.size() ==0)
            listView.setHeaderDividersEnabled(false);
        else
            listView.setFooterDividersEnabled(false);
    }



    /**
     * Each dialog reference is set to null after dismissal, so showActionMenu and showReportDialog
     * build fresh dialogs next time. onDestroy calls this so no dialog window outlives the
     * activity.
     */
    public void dismissDialogs() {

        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
        reportDialog = null;
        if (reportMenuDialog != null && reportMenuDialog.isShowing()) {
            reportMenuDialog.dismiss();
        }
        reportMenuDialog = null;
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = null;
    }

    /**
     * isMine here is the key comparison made by the header's button, not the isMy extra.
     */
    private void showActionMenu(boolean isMine, final CommentEntity entity) {
        if (isMine) {
            // Built once and then reused. The Edit item keeps the entity captured on that first
            // build.
            if (actionDialog == null) {
                actionDialog = new ActionDialog(this)
                        .addItem("Delete", R.drawable.btn_dialog_custom_top, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionDialog != null) actionDialog.dismiss();
                                // Deletes as the main comment with pos 0, so success finishes the
                                // activity instead of touching the list.
                                deleteComment(userInfo.getUserKey(), commentInfo.getId(),0,true);
                            }
                        })
                        .addItem("Edit", R.drawable.btn_dialog_custom_bottom, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionDialog != null) actionDialog.dismiss();

                                Intent intent = new Intent(CommentReplyActivity.this, EditCommentActivity.class);
                                // Position 0 matches the position that onCommentEvent applies
                                // to the header comment.
                                intent.putExtra("position",0);
                                intent.putExtra("entity",entity);
                                startActivity(intent);
                            }
                        });
            }
            actionDialog.show();
        } else {
            // The report menu is also built once and only leads to the reason picker.
            if (reportMenuDialog == null) {
                reportMenuDialog = new ActionDialog(this)
                        .addItem("Report", R.drawable.btn_dialog_custom, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportMenuDialog.dismiss();
                                showReportDialog();
                            }
                        });
            }
            reportMenuDialog.show();
        }
    }

    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(this, R.layout.layout_report, new ReportDialog.OnReasonSelectedListener() {
                @Override
                public void onReasonSelected(int which) {
                    // Reports only when logged in. The comment author's key and the comment id are
                    // sent along with the chosen reason index.
                    if (loggedIn && userInfo != null) {
                        reportComment(commentInfo.getUserKey(), which,commentInfo.getId());
                    }
                }
            });
            reportDialog.setTitle("Report this comment:");
        }
        reportDialog.show();
    }

    /**
     * Fills the reply row layout with the main comment from commentInfo, so it may only run after
     * a first page has been parsed.
     */
    private void initHeaderView() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.list_comment_item, null);

        ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_comment_userhead);
        // Kept in a field so addNewComment can show the raised reply count.
        commentCountView = (TextView) headerView.findViewById(R.id.tv_comment_num);
        TextView userNameView = (TextView) headerView.findViewById(R.id.tv_comment_username);
        TextView contentTextView = (TextView) headerView.findViewById(R.id.tv_comment_content);
        TextView commentTimeView = (TextView) headerView.findViewById(R.id.tv_comment_time);

        RelativeLayout itemLayout = (RelativeLayout) headerView.findViewById(R.id.rl_comment_item);
        LinearLayout llCount = (LinearLayout) headerView.findViewById(R.id.ll_comment_count);
        ImageView imgOper = (ImageView) headerView.findViewById(R.id.iv_oper);

        LinearLayout divider = (LinearLayout) headerView.findViewById(R.id.ll_comment_theme_divider);
        divider.setVisibility(View.VISIBLE);

        // The reply count is held as a string, both here and in addNewComment.
        commentCountView.setText(commentInfo.getReplyCount());
        userNameView.setText(commentInfo.getUsername());
        contentTextView.setText(commentInfo.getContent());
        commentTimeView.setText(TimeFormatter.format(commentInfo.getTime(), null));

        itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llCount.getLayoutParams();
        // The count block is aligned to the bottom of the header row.
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llCount.setLayoutParams(param);

        // Both loading callbacks are empty, so the display options alone decide what a failed
        // avatar load shows.
        ImageLoader.getInstance().displayImage(commentInfo.getAvatar(),imageView,
                ImageOptions.getDisplayOptions(),new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });

        imgOper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loggedIn) {
                    Toast.makeText(getApplicationContext(), "You must login first", Toast.LENGTH_SHORT).show();
                } else {
                    // Owner status comes from comparing the comment's author key with the current
                    // user's key. It picks between the delete/edit menu and the report menu.
                    showActionMenu(commentInfo.getUserKey().equals(userInfo.getUserKey()), commentInfo);
                }
            }
        });

        listView.addHeaderView(headerView);
    }



    /**
     * Because this is sticky, an event posted with postSticky before registration is delivered as
     * soon as onCreate registers; adapter is still null then, so the screen is left as it is. The
     * cancelEventDelivery call at the end throws on every delivery (this EventBus lets only a
     * PostThread handler cancel, and only while the event is being posted); the bus catches and
     * logs the exception, so nothing crashes, and the event still reaches the other subscribers.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MainThread)
    public void onCommentEvent(BookmarkSyncedEvent event) {
        // Only comment-edit events are handled; any other event of this type is ignored.
        if(event == null || !event.isCommentEdited())
            return;

        if(adapter != null) {
            if (event.position == 0) {  //header
                if(headerView != null) {
                    // The header's content view is looked up again, because only the count view is
                    // kept in a field.
                    TextView contentTextView = (TextView) headerView.findViewById(R.id.tv_comment_content);
                    contentTextView.setText(event.message);
                }
            } else {
                List<CommentReply> items = adapter.getItems();
                if (items == null) return;
                // position 0 is handled above as the header, so only other values reach here.
                // Index 3 updates item 2, and a negative index falls back to item 0.
                int position = event.position > 0 ? event.position - 1 : 0;
                try {
                    CommentReply entity = items.get(position);
                    // The reply's model is updated in place and the adapter is notified, so the
                    // row redraws with the edited text.
                    entity.setContent(event.message);
                    adapter.notifyDataSetChanged();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }

        // Refused by the bus (see above): the event is not stopped.
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * Adds a later page. It uses the footer rule from showComments without the zero-page case,
     * then advances page. If replies is null, the page is dropped but page still advances.
     */
    public void appendComments(ArrayList<CommentReply> replies) {
        if (page == totalPages) {
            listView.removeFooterView(footerHelper.getView());
        } else {
            listView.removeFooterView(footerHelper.getView());
            listView.addFooterView(footerHelper.getView());
        }
        page++;
        if (this.replies != null) {
            this.replies.addAll(replies);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by the retry path: it restarts from page 1 and clears a stuck loadingMore guard.
     */
    public void resetPaging(){
        page = 1;
        loadingMore =false;
        stopRefresh();
    }
    public void stopRefresh(){
        pullListView.onRefreshComplete();
    }
    /**
     * Requests page number page of replies with pid, the current user's key and type. Both
     * callbacks decide between a first load and an append by checking page when the response
     * arrives.
     */
    public void loadComments(){

        Map<String,String> params = new HashMap<>();
        params.put("pid",postId);
        params.put("user_key",UserManager.getInstance(this.getApplicationContext()).getUserInfo().getUserKey());
        params.put("type",String.valueOf(mType));
        params.put("page",String.valueOf(page));

        String query = QueryBuilder.build(params);
        Logger.d(TAG,"https://api.comics.example/v2/api/comic/reply"+query);
        // Stored as this request's tag so onDestroy can cancel the latest list request.
        requestUrl = "https://api.comics.example/v2/api/comic/reply"+query;
        JsonObjectRequest comicRequest = new JsonObjectRequest(Request.Method.GET, "https://api.comics.example/v2/api/comic/reply" + query, null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response){
                        // Cleared first so the scroll listener can trigger the next page whatever
                        // the outcome.
                        loadingMore = false;
                        Logger.d(TAG,response.toString());
                        try {
                            if(response.getInt("code")==0) {
                                resultDataView.hideStatus();
                                JSONObject jsonObject = response.getJSONObject("data");
                                // optInt gives 0 when totalpage is absent, and showComments then
                                // drops the footer.
                                totalPages = jsonObject.optInt("totalpage");

                                JSONObject comment = jsonObject.getJSONObject("comment");
                                // The comment's author name is kept for the title shown when isMy
                                // is set.
                                userName = comment.optString("name");
                                // page is still 1 here only for a first or refreshed load, since
                                // showComments and appendComments advance it after each success.
                                if(page ==1) {
                                    // The whole response is parsed, and its replies become the
                                    // list shown.
                                    commentInfo = JsonParser.parseCommentEntity(response);
                                    replies = commentInfo.getReplies();
                                    showComments();
                                }else{
                                    CommentEntity commentEntity = JsonParser.parseCommentEntity(response);
                                    appendComments(commentEntity.getReplies());
                                }
                                if(isMine){
                                    updateHeadTitle(userName +" "+getString(R.string.comment_head));
                                }

                            }else{
                                // A non-zero code is handled like a first-page failure, with the
                                // reply bar hidden and a retry offered.
                                showLoadError();
                            }
                        } catch (JSONException e) {
                            // A missing code, data or comment key ends here, and no error view is
                            // shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingMore = false;
                        stopRefresh();
                        // A page-1 failure replaces the screen with a retry view. Later pages only
                        // show a network message in the footer.
                        if(page ==1)
                            showLoadError();
                        else
                            footerHelper.showNetworkStatus(getApplicationContext(),0);
                    }
                }

        ){


        };
        comicRequest.setTag(requestUrl);
        requestQueue.add(comicRequest);
    }


    public void showLoadError(){
        commentBar.setVisibility(View.GONE);
        // Retry calls resetPaging before loading, so the next response rebuilds the list from page
        // 1.
        resultDataView.showMessageWithRetry(R.string.get_data_failed,View.VISIBLE);
        resultDataView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback(){
            @Override
            public void onRetrieve() {
                resetPaging();
                loadComments();
            }
        });
    }




    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches enable the button, so it stays usable at any length. Empty text is
            // rejected in the click handler instead.
            if(s.length()>0){
                submitButton.setEnabled(true);
            }else {
                submitButton.setEnabled(true);
            }
        }
    };

    /**
     * Posts the text as a reply to the loaded comment, or to the user in replyToId. On success
     * addNewComment inserts it locally without reloading.
     */
    public void comment(final String comment){

        // A fixed URL also serves as the tag for every post, so onDestroy can cancel whichever is
        // in flight.
        commentUrl = "https://api.comics.example/v2/api/comic/comment";

        StringRequest request = new StringRequest(Request.Method.POST,commentUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG,response);
                try {
                    JSONObject res = new JSONObject(response);
                    int result = res.getInt("code");
                    if(result == 0){
                        Toast.makeText(getApplicationContext(), getString(R.string.reply_success), Toast.LENGTH_SHORT).show();
                        addNewComment(res);
                    }else{
                        Toast.makeText(getApplicationContext(),getString(R.string.reply_failure),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the dialog also closes when the body is not valid
                // JSON.
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),getString(R.string.reply_failure),Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("obj_id",objectId);
                params.put("user_key",UserManager.getInstance(getApplicationContext()).getUserInfo().getUserKey());
                params.put("pid",postId);
                params.put("type",String.valueOf(mType));
                params.put("content",comment);
                // replyToId starts empty, so reply_to is left out until a row has been tapped.
                if(!TextUtils.isEmpty(replyToId)){
                    params.put("reply_to",replyToId);
                }
                Logger.d(TAG,QueryBuilder.build(params));
                return params;
            }
        };
        request.setTag(commentUrl);
        requestQueue.add(request);
    }

    /**
     * Builds a CommentReply from the "data" object of a successful post and puts it at the top of
     * the list. It also raises the header count without a new request.
     */
    public void addNewComment(JSONObject res){
        // Clears the input first, so it is empty even if the response cannot be read.
        contentEdit.setText("");
        try {
            JSONObject jsonObject = res.getJSONObject("data");
            String userKey = jsonObject.optString("user_key");
            String objId = jsonObject.optString("obj_id");
            String pid = jsonObject.optString("pid");
            String cid = jsonObject.optString("cid");
            String replyTo = jsonObject.optString("reply_to");
            String content = jsonObject.optString("content");
            String time = jsonObject.optString("time");
            String username = jsonObject.optString("username");
            String avatar = jsonObject.optString("avatar");
            String replyUsername = jsonObject.optString("r_username");
            String replyAvatar = jsonObject.optString("r_avatar");

            CommentReply reply = new CommentReply();
            reply.setUserKey(userKey);
            reply.setContent(content);
            reply.setTime(time);
            reply.setUsername(username);
            reply.setAvatar(avatar);
            reply.setCid(cid);
            reply.setReplyUsername(replyUsername);
            reply.setReplyAvatar(replyAvatar);

            // Only a list that was never loaded is created here.
            if(replies==null){
                replies = new ArrayList<>();
                listView.setFooterDividersEnabled(false);
            }

            // Index 0 puts the new reply at the top, above the pages already loaded.
            replies.add(0,reply);

            adapter.notifyDataSetChanged();

            // Example: a count of "4" becomes 5, is stored back as "5", and is shown in the
            // header's count view.
            int count = Integer.valueOf(commentInfo.getReplyCount())+1;
            commentInfo.setReplyCount(String.valueOf(count));
            commentCountView.setText(commentInfo.getReplyCount());



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLoadingDialog() {
        // Used only while a reply is being posted, with the "commenting" message.
        loadingDialog = new LoadingDialog(this,2);
        loadingDialog.setMessage(getString(R.string.comment_ing));
        loadingDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    public void onBackPressed() {
        // beforeBack from the base class runs before the default back handling finishes the
        // activity.
        beforeBack();
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        Logger.d(TAG,"onDestroy");
        // Unregistered first, so no event reaches views that are being released.
        EventBus.getDefault().unregister(this);
        // requestUrl holds the tag of the latest list request only, deleteUrl that of the latest
        // delete. Cancelling them and the comment post stops their callbacks from touching views
        // after destroy.
        requestQueue.cancelAll(requestUrl);
        requestQueue.cancelAll(commentUrl);
        requestQueue.cancelAll(deleteUrl);
        // Dropping these references after cancelling means no later callback finds stale data.
        footerHelper = null;
        commentInfo = null;
        replies = null;
        dismissDialogs();
        if(adapter!=null){
            // The adapter is released and set to null, and onCommentEvent skips its updates while
            // adapter is null.
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }


}
