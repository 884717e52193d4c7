/*
 * Shows a manga's cover, author, chapter info, status, score and last update time, and lets the
 * user send a star rating to a remote endpoint. The host must call setDetail with its Activity
 * before anything that needs mActivity or the request queue. setBaseInfo can be called earlier to
 * show a cover, and setDetail then skips loading its own. Taps on the score row or the read-only
 * rating bar go through onScoreClick, which either sends a user of type 1 to EmailOperActivity or
 * opens a reusable rating dialog whose confirm button calls postRating. The Volley response shows
 * a toast and locks the bar through markRated, and onDestroy cancels that request by its URL tag.
 */
package com.ng.mangazone.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ng.mangazone.R;
import com.ng.mangazone.activity.EmailOperActivity;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.model.MangaDetail;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.ImageOptions;
import com.ng.mangazone.util.Logger;
import com.ng.mangazone.util.TimeFormatter;
import com.ng.mangazone.util.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryInfoView extends RelativeLayout {

    Context context;
    View rootView;

    LinearLayout scoringLayout;
    ImageView coverImage;
    TextView authorText, chaptersText, statusText, scoreText, lastUpdateText;
    RatingBar ratingBar;
    Dialog ratingDialog;
    TextView dialogScoreText;
    RatingBar dialogRatingBar;
    Button enterButton;

    /**
     * Response code handled as an "already rated" reply: postRating resets the bar to the detail's
     * score and still marks the manga rated.
     */
    public static final int RATED_CODE = 4000;
    static final String TAG = "SummaryInfoView";
    /**
     * Set only by setBaseInfo; while it is empty, setDetail loads the cover from the manga
     * instead.
     */
    String coverUrl;
    ArrayList<Manga> chapterList;
    MangaDetail mangaDetail;

    protected MangaApp mangaApp;
    public RequestQueue requestQueue;
    /**
     * Null until setDetail runs, so getMangaApp, onScoreClick and showRatingDialog depend on
     * setDetail having been called first.
     */
    Activity mActivity;
    /**
     * Holds the last rating request URL, which is also its Volley tag, so onDestroy can cancel it;
     * empty means no rating was sent.
     */
    public String ratingUrl = "";

    public SummaryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SummaryInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SummaryInfoView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        initViews();
        // refreshRatingState reads ratingBar, so it must run after initViews has looked the bar
        // up.
        refreshRatingState();
    }

    protected MangaApp getMangaApp() {
        // Depends on mActivity, which only setDetail assigns.
        if (mangaApp == null)
            mangaApp = (MangaApp) mActivity.getApplication();
        return mangaApp;
    }

    protected void initRequestQueue() {
        if (requestQueue == null) {
            requestQueue = getMangaApp().getRequestQueue();
        }
    }

    public void initViews() {
        // The layout is inflated with no parent and attached as this view's child by the addView
        // call at the end.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_details_summary_info, null);
        scoringLayout = (LinearLayout) rootView.findViewById(R.id.ll_ratingbar_scoring);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_details_summary_cover);
        authorText = (TextView) rootView.findViewById(R.id.tv_details_summary_author);
        chaptersText = (TextView) rootView.findViewById(R.id.tv_details_summary_chapters);
        statusText = (TextView) rootView.findViewById(R.id.tv_details_summary_status);
        scoreText = (TextView) rootView.findViewById(R.id.tv_details_summary_score);
        lastUpdateText = (TextView) rootView.findViewById(R.id.tv_details_summary_lastupdate);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar_details_summary_scoring);
        addView(rootView);
    }

    public void setDetail(Activity activity, MangaDetail detail) {
        this.mActivity = activity;
        this.mangaDetail = detail;
        Manga manga = mangaDetail.getManga();
        // Must run before postRating, which adds its request to this queue.
        initRequestQueue();
        if (TextUtils.isEmpty(coverUrl)) {
            ImageLoader.getInstance().displayImage(manga.getCoverUrl(), coverImage, ImageOptions.getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Logger.d("ImageLoader", "onLoadingComplete imageUri = " + imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Logger.d("ImageLoader", "onLoadingFailed imageUri = " + imageUri);
                }
            });
        }
        authorText.setText(manga.getAuthor());
        chaptersText.setText(manga.getChapterInfo());

        // Any status other than the exact string "Completed", including a different letter case,
        // is shown as ongoing.
        if (mangaDetail.getStatus().equals("Completed")) {
            statusText.setText(context.getString(R.string.details_summary_status_finished));
        } else {
            statusText.setText(context.getString(R.string.details_summary_status_going));
        }

        scoreText.setText(detail.getScore());
        // setupRating parses the same score string as a float, so the score must be numeric.
        setupRating();

        lastUpdateText.setText(TimeFormatter.format(manga.getLastUpdate()));
        chapterList = detail.getMangaList();
    }

    /**
     * Storing the URL makes a later setDetail skip its own cover load, so this image stays.
     */
    public void setBaseInfo(String coverUrl) {
        this.coverUrl = coverUrl;
        ImageLoader.getInstance().displayImage(coverUrl, coverImage, ImageOptions.getDisplayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.d("ImageLoader", "onLoadingComplete imageUri = " + imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.d("ImageLoader", "onLoadingFailed imageUri = " + imageUri);
            }
        });
    }

    public void setupRating() {
        // Float.valueOf throws NumberFormatException when the score string is not a number.
        ratingBar.setRating(Float.valueOf(mangaDetail.getScore()));
        if (mangaDetail.getRated() == 1) {
        }
        // The summary bar only displays the score; a new rating is entered in the dialog.
        ratingBar.setIsIndicator(true);
        scoringLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onScoreClick();
            }
        });
        ratingBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event starts the rating flow, and returning true consumes
                // every touch so the indicator bar never changes itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onScoreClick();
                }
                return true;
            }
        });
    }

    public void onScoreClick() {
        if (mangaDetail != null) {
            Logger.d(TAG, "isRated:" + mangaDetail.getRated());
            // User type 1 gets a login toast and is sent to EmailOperActivity instead of the
            // rating dialog.
            if (UserManager.getInstance(context).getUserInfo().getUserType() == 1) {
                Toast.makeText(context, context.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                mActivity.startActivity(new Intent(mActivity, EmailOperActivity.class));
            } else {
                showRatingDialog();
            }
        }
    }

    public void refreshRatingState() {
        // Only ever locks the bar; nothing here makes it editable again.
        if (UserManager.getInstance(context).getUserInfo().getUserType() == 1) {
            ratingBar.setIsIndicator(true);
        }
    }

    /**
     * Called from both success paths of postRating; the null check covers a detail already cleared
     * by onDestroy.
     */
    public void markRated() {
        if (mangaDetail != null)
            mangaDetail.setRated(1);
        ratingBar.setIsIndicator(true);
    }

    public void postRating(String userKey, float score) {
        Logger.d(TAG, "score = " + score);
        // Parameters are the manga id as sid, the user key and the score; QueryBuilder turns them
        // into the query string appended to the endpoint.
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("sid", mangaDetail.getManga().getId());
        params.put("user_key", userKey);
        params.put("score", String.valueOf(score));
        String query = QueryBuilder.build(params);
        // the query carries the user key, so only the endpoint is logged
        Logger.d(TAG, "https://app-api.reader.example/v2/api/manga/rating");
        // The full URL, query included, is kept in ratingUrl and reused as the request tag below.
        ratingUrl = "https://app-api.reader.example/v2/api/manga/rating" + query;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ratingUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Logger.d(TAG, response.toString());
                            try {
                                // A response without an int "code" throws JSONException, which is
                                // only printed, so the user sees no toast.
                                int code = response.getInt("code");
                                // Code 0 is success, RATED_CODE is the already-rated case, and
                                // every other code shows the error toast.
                                if (code == 0) {
                                    Toast.makeText(context, context.getString(R.string.details_score_success), Toast.LENGTH_SHORT).show();
                                    markRated();
                                } else if (code == RATED_CODE) {
                                    Toast.makeText(context, context.getString(R.string.details_score_rated), Toast.LENGTH_SHORT).show();
                                    // Puts the bar back to the score held in mangaDetail.
                                    ratingBar.setRating(Float.valueOf(mangaDetail.getScore()));
                                    markRated();
                                } else {
                                    Toast.makeText(context, context.getString(R.string.details_score_error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the same error toast as an unknown response code.
                Toast.makeText(context, context.getString(R.string.details_score_error), Toast.LENGTH_SHORT).show();
            }
        });
        // onDestroy passes ratingUrl to cancelAll, which matches this tag.
        jsonObjectRequest.setTag(ratingUrl);
        requestQueue.add(jsonObjectRequest);
    }

    public void showRatingDialog() {
        // The dialog is built once and reused, so later opens keep the last chosen rating instead
        // of going back to 5.
        if (ratingDialog == null) {
            ratingDialog = new Dialog(mActivity, R.style.dialog_custom_managa);
            View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_manga_rating, null);
            dialogScoreText = (TextView) rootView.findViewById(R.id.tv_dialog_manga_rating);
            dialogRatingBar = (RatingBar) rootView.findViewById(R.id.ratingbar_dialog_manga_rating);
            enterButton = (Button) rootView.findViewById(R.id.btn_dialog_manga_enter);

            ratingDialog.setContentView(rootView);
            ratingDialog.setCancelable(true);
            ratingDialog.setCanceledOnTouchOutside(true);
            dialogRatingBar.setIsIndicator(false);
            // Starts at full score and shows it as text, e.g. "5.0".
            dialogRatingBar.setRating(5.0f);
            dialogScoreText.setText(String.valueOf(dialogRatingBar.getRating()));

            enterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the bar's current float rating, e.g. 3.5, and dismisses the dialog
                    // without waiting for the request's outcome.
                    postRating(UserManager.getInstance(context).getUserInfo().getUserKey(), dialogRatingBar.getRating());
                    ratingDialog.dismiss();
                }
            });
            dialogRatingBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The text is refreshed from getRating on each touch event; returning false
                    // lets the bar still handle the touch itself.
                    dialogScoreText.setText(String.valueOf(dialogRatingBar.getRating()));
                    return false;
                }
            });
        }
        ratingDialog.show();
    }

    public void onResume() {
        refreshRatingState();
    }

    public void onDestroy() {
        // Cancelling first means a pending rating response is dropped before the detail and dialog
        // references are cleared.
        cancelAll(ratingUrl);
        mangaDetail = null;
        chapterList = null;
        if (ratingDialog != null)
            ratingDialog.dismiss();
        ratingDialog = null;
    }

    public void cancelAll(String tag) {
        // Skipped when the queue was never created because setDetail did not run, or when the tag
        // is empty because no rating was sent.
        if (requestQueue != null && !TextUtils.isEmpty(tag))
            requestQueue.cancelAll(tag);
    }

}
