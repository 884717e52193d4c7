/*
 * Shows another user's favourite manga. The username and user key come from intent extras, the
 * username sets the title, and the key is sent in a GET request whose result fills a list through
 * MangaListAdapter. ResultDataView shows the loading, empty, error and network states, and its
 * retry callback runs loadFavourites again, which rereads the extras and sends a new request.
 */
package com.ng.mangazone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.adapter.MangaListAdapter;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.JsonParser;
import com.ng.mangazone.view.ResultDataView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OtherFavouriteActivity extends BaseActivity {
    private ResultDataView resultDataView;
    private ListView listView;
    private MangaListAdapter favouriteAdapter;
    /**
     * Extra keys callers use to pass the user whose favourites are shown.
     */
    public static final String USERNAME_EXTRA = "username";
    public static final String USER_KEY_EXTRA = "userkey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_favourite);
        init();
    }

    private void init() {
        initViews();
        loadFavourites();
    }

    private void loadFavourites() {
        Intent intent = getIntent();
        String username = intent.getStringExtra(USERNAME_EXTRA);
        String userKey = intent.getStringExtra(USER_KEY_EXTRA);
        // The title is only set when a username is given; otherwise the layout's default stays.
        if (!TextUtils.isEmpty(username)) {
            setHeadTitle(username + "'s Favourite");
        }
        // Without a user key no request is made and the empty message is shown.
        if (TextUtils.isEmpty(userKey)) {
            resultDataView.showMessageRes(R.string.no_favourite_data);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_key", userKey);
            String url = "https://app-api.comics-reader.example/v2/api/manga/fav" + QueryBuilder.buildQuery(params);
            // Loading is shown before the request is queued; every response path below replaces
            // it.
            resultDataView.showLoading();
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            parseFavourites((JSONObject) response);

                        }

                        public void parseFavourites(JSONObject response) {
                            if (response != null) {
                                ArrayList<Manga> list = JsonParser.parseMangaList(response).getMangaList();
                                // A null or empty list shows the empty message with View.GONE as
                                // the second argument, while a null response shows the error
                                // message with View.VISIBLE.
                                if (list == null || list.size() == 0) {
                                    resultDataView.showMessageWithRetry(R.string.no_favourite_data, android.view.View.GONE);
                                } else {
                                    // 隐藏resultDataView
                                    resultDataView.hideStatus();
                                    showFavourites(list);
                                }
                            } else {
                                resultDataView.showMessageWithRetry(R.string.reulst_error, android.view.View.VISIBLE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //error
                            resultDataView.showNetworkStatus(OtherFavouriteActivity.this, 0);
                        }
                    });
            requestQueue.add(getRequest);
        }
    }

    private void showFavourites(ArrayList<Manga> list) {
        // The first successful load creates the adapter in mode 0; later loads such as retries
        // reuse it through updateData.
        if (favouriteAdapter == null) {
            favouriteAdapter = new MangaListAdapter(this, list, listView);
            favouriteAdapter.setMode(0);
            listView.setAdapter(favouriteAdapter);
        } else {
            favouriteAdapter.updateData(list, false);
        }
    }

    private void initViews() {
        resultDataView = (ResultDataView) findViewById(R.id.view_resultdata);
        listView = (ListView) findViewById(R.id.lvlist);
        // Retry reruns the whole load, including reading the extras and showing loading again.
        resultDataView.setRetrieveDataCallBack(new ResultDataView.RetrieveCallback() {
            @Override
            public void onRetrieve() {
                loadFavourites();
            }
        });
    }
}
