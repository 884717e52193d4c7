/*
 * Links the user's favorites from an external source site into the app. A three-column grid lists
 * fixed source sites. Tapping one remembers its name in UserManager and opens the site's login
 * page outside the app. The site returns through an intent data URI carrying uid and site.
 * handleReturnUri matches it and calls syncBookmark, which POSTs both to the server, shows the
 * outcome and posts a BookmarkSyncedEvent. The chosen name survives recreation through saved
 * state, otherwise through UserManager.
 */
package com.ng.mangazone.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.b.SourceAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.entity.BookmarkSyncedEvent;
import com.ng.mangazone.g.SourceItem;
import com.ng.mangazone.listener.ItemClickListener;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.UserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAsyncDataActivity extends BaseActivity {

    private RecyclerView sourceList;
    private SourceAdapter sourceAdapter;
    /**
     * Display name of the chosen source, used only in the success message; restored from saved
     * state first, else from UserManager.
     */
    private String targetName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_async_data);
        if (null != savedInstanceState) {
            targetName = savedInstanceState.getString("targetName");
        } else {
            targetName = UserManager.getInstance(getApplicationContext())
                    .getSourceName();
        }
        // Runs before the views are set up, so a returning URI triggers the sync request right at
        // creation.
        handleReturnUri();
        setHeadTitle(getString(R.string.title_async_favoite));
        findViews();
    }

    /**
     * Only a URI matching the return pattern starts a sync; any other or missing data is ignored.
     */
    private void handleReturnUri() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String uriString = uri.toString();
                // Expects uid digits then site word characters in that order at the end of the
                // URI. For "...return?uid=123&site=abc", group 1 is "123" and group 2 is "abc".
                // With an empty uid, group 1 is null and syncBookmark sends nothing.
                Pattern pattern = Pattern.compile("readerdata://www.reader.example/return\\?uid=(\\d+)*&site=(\\w+)*$");
                Matcher matcher = pattern.matcher(uriString);
                if (matcher.find()) {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // The return link usually arrives while the browser is in front, so this task
                    // is brought back to the front before the sync starts.
                    am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);

                    // Falls back to the word "source" in the message when no source name was ever
                    // stored.
                    syncBookmark(matcher.group(1), matcher.group(2), TextUtils.isEmpty(targetName) ? "source" : targetName);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An empty name is not saved; onCreate then reads UserManager again on recreation.
        if (!TextUtils.isEmpty(targetName))
            outState.putString("targetName", targetName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends nothing when uid is null or empty. All failure paths show the same toast. An event is
     * posted only when the response parses as JSON.
     */
    public void syncBookmark(final String uid, final String site, final String name) {
        if (!TextUtils.isEmpty(uid)) {
            String url = "https://api.reader.example/v2/api/default/syncBookmark"
                    + QueryBuilder.buildQuery(null);
            // Cancels by the bare endpoint url, matching the tag set below, so a second return
            // link replaces a pending sync.
            requestQueue.cancelAll("https://api.reader.example/v2/api/default/syncBookmark");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response == null) {
                                Toast.makeText(FavoriteAsyncDataActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                                if (!isTaskRoot())
                                    finish();
                            } else {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    int code = json.optInt("code", -1);
                                    if (code == 0) {
                                        Toast.makeText(FavoriteAsyncDataActivity.this, "The Favorite content of {" + name + "} has been added to your Favorite on Reader. You can check it now!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(FavoriteAsyncDataActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                                    }

                                    // Posted after any parsed response, whether or not the code
                                    // was 0, so listeners refresh either way.
                                    BookmarkSyncedEvent event = new BookmarkSyncedEvent(BookmarkSyncedEvent.TYPE_BOOKMARKS_SYNCED);
                                    EventBus.getDefault().post(event);

                                    // When this activity is the task root, as when launched
                                    // straight from the return URI, it stays open so the task is
                                    // not emptied.
                                    if (!isTaskRoot())
                                        finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(FavoriteAsyncDataActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                                    if (!isTaskRoot())
                                        finish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(FavoriteAsyncDataActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                    if (!isTaskRoot())
                        finish();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("site", site);
                    // The user key is read when Volley builds the body, not when the request is
                    // created.
                    params.put("user_key", UserManager.getInstance(FavoriteAsyncDataActivity.this)
                            .getUserInfo().getUserKey());
                    return params;
                }
            };
            stringRequest.setTag("https://api.reader.example/v2/api/default/syncBookmark");
            requestQueue.add(stringRequest);
        }
    }

    private void findViews() {
        sourceList = (RecyclerView) findViewById(R.id.list_source);
        sourceList.setLayoutManager(new GridLayoutManager(this, 3));
        sourceList.setAdapter(sourceAdapter = new SourceAdapter(this, buildSourceList()));
        sourceAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Records the choice in the adapter, the field and UserManager before leaving the
                // app, so the name is available when the return URI reopens this screen.
                SourceItem item = (SourceItem) sourceAdapter.getItem(position);
                sourceAdapter.setSelectedPosition(position);
                targetName = item.text;
                UserManager.getInstance(FavoriteAsyncDataActivity.this).
                        setSourceName(targetName);
                openSourceUrl(3, item.url, item.text);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Hands the url to whatever app handles ACTION_VIEW, normally a browser.
     */
    private void openSourceUrl(int position, String url, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Three fixed entries, each a display name and a login url carrying a from_app query
     * parameter.
     */
    private ArrayList<SourceItem> buildSourceList() {
        ArrayList<SourceItem> sourceItems = new ArrayList<>();
        sourceItems.add(new SourceItem("Mangafox", "http://m.mangafox.me/login?from_app=2"));
        sourceItems.add(new SourceItem("Mangahere", "http://m.mangahere.co/signIn?from_app=2"));
        sourceItems.add(new SourceItem("Mangatown", "http://m.mangatown.com/login?from_app=1"));
        return sourceItems;
    }
}
