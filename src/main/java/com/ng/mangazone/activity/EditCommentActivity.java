/*
 * Lets the user edit the text of an existing comment that arrives as the "entity" extra, with an
 * optional list "position" extra. onCreate copies the comment's content, avatar, name and id into
 * fields and fills the form. clickUpdate reads the `content` and `id` fields, so it depends on
 * onCreate having run with a non-null comment. It POSTs the new text through the inherited Volley
 * `requestQueue`. On a success code it broadcasts a BookmarkSyncedEvent with the new text and
 * position over EventBus, then closes.
 */
package com.ng.mangazone.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.entity.BookmarkSyncedEvent;
import com.ng.mangazone.entity.CommentEntity;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.ImageOptions;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCommentActivity extends BaseActivity {
    private static final String TAG = "EditCommentActivity";

    /**
     * Deserialized from the "entity" extra; when it is null the activity finishes and no field
     * below is filled.
     */
    private CommentEntity comment;
    private EditText contentInput;
    private CircleImageView userHeadView;
    private TextView nameView;
    /**
     * Original text of the comment; clickUpdate compares the edited text against it to decide
     * whether anything changed.
     */
    private String content = "";
    private String headUrl = "";
    private String name = "";
    /**
     * Comment id sent as the "id" form field so the server knows which comment to change.
     */
    private String id = "";

    /**
     * Index of the comment in the caller's list, -1 when the extra is absent; with -1 no edit
     * event is posted.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        setHeadTitle("Edit");
        comment = (CommentEntity) getIntent().getSerializableExtra("entity");
        position = getIntent().getIntExtra("position", -1);
        if (comment == null) {
            finish();
        } else {
            if (comment != null) {
                content = comment.getContent();
                headUrl = comment.getAvatar();
                name = comment.getUsername();
                id = comment.getId();
            }
            contentInput = (EditText) findViewById(R.id.et_content);
            contentInput.setText(content);
            userHeadView = (CircleImageView) findViewById(R.id.iv_comment_userhead);
            nameView = (TextView) findViewById(R.id.tv_name);
            nameView.setText(name);
            // Both listener callbacks are empty, so a failed avatar load leaves whatever the
            // display options show and is not reported.
            ImageLoader.getInstance().displayImage(headUrl, userHeadView, ImageOptions.getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
            });
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It sends a request only when the text
     * differs from the original, and it finishes only after the server reports success.
     */
    public void clickUpdate(View view) {
        final String contentText = contentInput.getText().toString();
        // Exact string comparison, so changing "abc" to "abc " counts as a change and is sent.
        if (content.equals(contentText)) {
            Toast.makeText(getApplicationContext(),
                    "no change", Toast.LENGTH_SHORT).show();
        } else {
            // The user is looked up once here and captured by getParams, which Volley calls later
            // when it builds the request body.
            final UserInfo user = UserManager.getInstance(getApplicationContext()).getUserInfo();
            String url = "https://api.reader.example/v2/api/manga/commentEdit" +
                    QueryBuilder.buildQuery(null);
            // Drops any pending edit request tagged with the same url (the tag is set below), so
            // repeated taps leave only the latest request in flight.
            requestQueue.cancelAll(url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response == null) {
                                Logger.d(TAG, "response error");
                            } else {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // A missing or non-numeric "code" becomes -1 and falls into
                                    // the error branch; only 0 counts as success.
                                    int code = json.optInt("code", -1);
                                    if (code == 0) {
                                        Toast.makeText(getApplicationContext(),
                                                "Succeded!", Toast.LENGTH_SHORT).show();
                                        if (position != -1) {
                                            BookmarkSyncedEvent event = new BookmarkSyncedEvent(BookmarkSyncedEvent.TYPE_COMMENT_EDITED);
                                            event.message = contentText;
                                            event.position = position;
                                            EventBus.getDefault().post(event);
                                        }
                                        // Failure paths do not finish, so the user can retry with
                                        // the edited text still in the field.
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "Error!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),
                                            "Error!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Network Error",
                            Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as POST form fields: comment id, new text and the current user's key.
                    Map<String, String> params = new HashMap<>();
                    params.put("id", id);
                    params.put("content", contentText);
                    params.put("user_key", user.getUserKey());
                    return params;
                }
            };
            stringRequest.setTag(url);
            requestQueue.add(stringRequest);
        }
    }
}
