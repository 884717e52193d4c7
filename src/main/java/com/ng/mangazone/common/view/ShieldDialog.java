/*
 * Shows a bottom sheet explaining why a manga is blocked, using details fetched from the server
 * for the id given with setMangaId. showDialog and reload both call loadManga, which asks
 * ChapterRequest for the hide details. On success, either DiversionHandler takes over the sheet or
 * the sheet is filled with a title, a reason and a horizontal list of recommended mangas, and then
 * it is shown. The loading flag is shared by loadManga, its callbacks and showDiversion, and it
 * stops a second request from starting while one is pending. Tapping the backdrop or the close
 * icon dismisses the sheet, and tapping a recommended manga opens its detail screen.
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.activity.read.DetailActivity;
import com.ng.mangazone.adapter.read.RecommendAdapter;
import com.ng.mangazone.bean.read.AppDiversion;
import com.ng.mangazone.bean.read.GetMangaHideDetailBean;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.utils.DiversionHandler;
import com.ng.mangazone.utils.LocaleUtils;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.utils.ToastUtils;

public class ShieldDialog extends BaseDialog {

    /**
     * Read by reload, so it must be set before showDialog because the request uses whatever value
     * is stored.
     */
    private String mangaId;

    public void setMangaId(String mangaId) {
        this.mangaId = mangaId;
    }

    @Override
    protected int getLayoutId(int theme) {
        return R.layout.dialog_manga_shield;
    }

    private TextView titleView,
            causeView,
            causeInfoView,
            recommendView,
            progressText;
    private HorizontalListView mangaList;
    private RelativeLayout shieldLayout;
    private View shieldContainer;
    private ProgressBar progressBar;
    private ImageView closeButton, mangaxIcon;

    /**
     * Tapping outside the window also cancels the sheet, in addition to the backdrop and close
     * handlers bound later.
     */
    public ShieldDialog(Context context) {
        super(context, R.style.dialogStyle);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.tv_shield_title);
        causeView = (TextView) findViewById(R.id.tv_shield_cause);
        causeInfoView = (TextView) findViewById(R.id.tv_shield_cause_info);
        recommendView = (TextView) findViewById(R.id.tv_manga_recommend);
        mangaList = (HorizontalListView) findViewById(R.id.hlv_cartoon_arr);
        shieldLayout = (RelativeLayout) findViewById(R.id.rl_shield);
        shieldContainer = findViewById(R.id.ll_shield);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress_info);
        progressText = (TextView) findViewById(R.id.tv_progress_info);
        mangaxIcon = (ImageView) findViewById(R.id.iv_mangax);

        // Stretches the window to the full screen width and anchors it to the bottom with a slide
        // animation. The attributes are written back with setAttributes so that the width takes
        // effect.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = MangaApp.getScreenWidth();
        window.setWindowAnimations(R.style.dialogBottomAnimStyle);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
    }

    public void reload() {
        loadManga(mangaId);
    }

    /**
     * Loads the manga set with setMangaId; the sheet shows once it is filled.
     */
    @Override
    public void showDialog() {
        reload();
    }

    /**
     * Acts only when DiversionHandler.handle returns true; otherwise nothing is shown and loading
     * is left unchanged.
     */
    public void showDiversion(AppDiversion diversion) {
        if (DiversionHandler.handle(context, this, diversion, progressText, progressBar)) {
            // Unlike the diversion path inside loadManga, this one keeps causeInfoView visible and
            // fills it with an extra line.
            causeInfoView.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.GONE);
            mangaxIcon.setVisibility(View.VISIBLE);
            mangaList.setVisibility(View.GONE);
            titleView.setText("\u6b64\u8bdd\u88ab\u9501\u4f4f\u4e86\u54dfQ v Q");
            causeInfoView.setText("(\u6f2b\u753b\u4eba\u8d26\u53f7\u5feb\u901f\u767b\u5f55\uff0c\u4f59\u989d\u53ef\u7ee7\u7eed\u4f7f\u7528\uff09");
            causeView.setText(Html.fromHtml(context.getString(R.string.str_d_shield_cause_info,
                    "\u3010MangaX-\u5b85\u57fa\u8150\u767e\u5408\u5fc5\u5907\u3011")));
            // Cleared before show so that a later reload is not blocked.
            loading = false;
            show();
            return;
        }
    }

    @Override
    protected void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mangaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to MangasBean. Its id is turned into a String with
                // StringUtils.valueOf and parsed to an int for the "id" extra that DetailActivity
                // receives.
                GetMangaHideDetailBean.MangasBean bean = (GetMangaHideDetailBean.MangasBean) parent.getAdapter().getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("id", Integer.parseInt(StringUtils.valueOf(bean.getMangaId())));
                    getContext().startActivity(intent);
                }
            }
        });
        shieldLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Because the container has a click listener, it takes taps inside it, so they don't fall
        // through to shieldLayout and dismiss the sheet.
        shieldContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点在屏蔽内容框不消失
            }
        });
    }

    /**
     * True from the start of a request until a callback clears it. While it is true, loadManga
     * returns at once and the call is dropped, not queued.
     */
    private boolean loading = false;

    public void loadManga(final String mangaId) {
        if (loading) {
            return;
        }
        loading = true;
        ChapterRequest.getMangaHideDetail(mangaId, new MHRCallbackListener<GetMangaHideDetailBean>() {

            @Override
            public void onSuccess(GetMangaHideDetailBean result) {
                // A null result leaves the sheet hidden; the code only clears loading further
                // down.
                if (result != null) {
                    AppDiversion diversion = result.getAppDiversion();
                    // When DiversionHandler takes over, the sheet shows a localized "blocked"
                    // title and a fixed cause built from a string resource, and the
                    // recommendations are hidden.
                    if (DiversionHandler.handle(context, ShieldDialog.this, diversion, progressText, progressBar)) {
                        causeInfoView.setVisibility(View.GONE);
                        recommendView.setVisibility(View.GONE);
                        mangaxIcon.setVisibility(View.VISIBLE);
                        mangaList.setVisibility(View.GONE);
                        titleView.setText(LocaleUtils.localize("comic has been blocked"));
                        causeView.setText(Html.fromHtml(context.getString(R.string.str_d_shield_cause, "【MangaX-宅基腐百合必备漫画神器】")));
                        loading = false;
                        show();
                        return;
                    }
                    // Otherwise the server's hide title and reason fill the sheet, and the
                    // diversion views (icon, progress text and bar) are hidden.
                    titleView.setText(StringUtils.valueOf(result.getHideTitle()));
                    causeView.setText(StringUtils.valueOf(result.getHideReason()));
                    causeInfoView.setVisibility(View.GONE);
                    mangaxIcon.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // The heading, list and adapter are shown and replaced only when mangas are
                    // present.
                    recommendView.setVisibility(StringUtils.isEmpty(result.getMangas()) ? View.GONE : View.VISIBLE);
                    mangaList.setVisibility(StringUtils.isEmpty(result.getMangas()) ? View.GONE : View.VISIBLE);
                    if (!StringUtils.isEmpty(result.getMangas())) {
                        recommendView.setText(LocaleUtils.localize("Recommended"));
                        RecommendAdapter adapter = new RecommendAdapter();
                        adapter.setData(result.getMangas());
                        mangaList.setAdapter(adapter);
                    }
                    show();
                }
                loading = false;
            }

            @Override
            public void onCustomException(String code, String msg) {
                loading = false;
                ToastUtils.show(StringUtils.valueOf(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                loading = false;
                // If the exception is null, loading is cleared and no toast is shown.
                if (e != null) {
                    ToastUtils.show(StringUtils.valueOf(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }
}
