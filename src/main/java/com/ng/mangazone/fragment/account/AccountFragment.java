package com.ng.mangazone.fragment.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.activity.account.AccountWebActivity;
import com.ng.mangazone.activity.account.EditProfileActivity;
import com.ng.mangazone.activity.CommentActivity;
import com.ng.mangazone.activity.EmailOperActivity;
import com.ng.mangazone.activity.notification.NotificationActivity;
import com.ng.mangazone.base.BaseFragment;
import com.ng.mangazone.bean.account.GetUserInfoBean;
import com.ng.mangazone.bean.account.LogoutBean;
import com.ng.mangazone.bean.account.MergeBean;
import com.ng.mangazone.bean.notification.GetUnreadMessageBean;
import com.ng.mangazone.config.AppConfig;
import com.ng.mangazone.config.AppSettings;
import com.ng.mangazone.configuration.AppImageLoader;
import com.ng.mangazone.listener.BaseClickListener;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.save.CacheCleaner;
import com.ng.mangazone.save.LocalFavoriteMerger;
import com.ng.mangazone.save.LocalHistoryMerger;
import com.ng.mangazone.save.UserSession;
import com.ng.mangazone.utils.AppRefresher;
import com.ng.mangazone.utils.CacheUtils;
import com.ng.mangazone.utils.FileUtils;
import com.ng.mangazone.utils.LoginManager;
import com.ng.mangazone.utils.ScreenUtils;
import com.ng.mangazone.utils.SharedPrefs;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.widget.BasePopup;
import com.ng.mangazone.common.view.ConfirmDialog;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 我的fragment
 */

public class AccountFragment extends BaseFragment {
    private ScrollView scrollView;
    private LinearLayout notLoggedInLayout;
    private RelativeLayout loggedInLayout;
    /**
     * 头像
     */
    private ImageView headImageView;
    private TextView userNameView;
    /**
     * 账户与安全，我的点评等item的bottomview
     */
    private View securityBottomView, commentsBottomView;
    /**
     * 账户与安全
     */
    private RelativeLayout accountSecurityLayout;
    /**
     * 我的点评
     */
    private RelativeLayout myCommentsLayout;
    private TextView cacheSizeView;
    private TextView signOutView;
    /**
     * 新章节通知
     */
    private boolean newChapterEnabled = false;
    private ImageView newChapterSwitch;
    /**
     * wifi下自动下载
     */
    private boolean wifiOnlyEnabled = false;
    private ImageView wifiOnlySwitch;
    /**
     * 未读消息的红点
     */
    private TextView unreadBadge;
    private BasePopup popupWindow;
    /**
     * 头像地址
     */
    private String headImageUrl;
    private String nickname;
    /**
     * 现存账号中的未读消息
     */
    private int notificationCount, commentCount, likeCommentCount;
    /**
     * 登陆是否要同步的标识
     */
    private int needMerge = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        bindViews(rootView);
        initSettings();
    }

    private void bindViews(View rootView) {
        scrollView = (ScrollView) findView(rootView, R.id.scroll_view_root);
        /**
         * 未登陆与已经登陆 状态
         */
        notLoggedInLayout = (LinearLayout) findView(rootView, R.id.ll_not_logged_in);
        loggedInLayout = (RelativeLayout) findView(rootView, R.id.ll_already_logged_in);
        /**
         * 头像
         */
        headImageView = (ImageView) findView(rootView, R.id.iv_head);
        /**
         * 用户昵称
         */
        userNameView = (TextView) findView(rootView, R.id.tv_user_name);
        /**
         * 下面accountSecurityLayout，myCommentsLayout的分割线
         */
        securityBottomView = findView(rootView, R.id.view_security_bottom_layout);
        commentsBottomView = findView(rootView, R.id.view_comments_bottom_layout);
        /**
         * 登陆button
         */
        View signInBtn = findView(rootView, R.id.tv_an_account);
        signInBtn.setOnClickListener(new ClickListener());
        /**
         * 账户与安全
         */
        accountSecurityLayout = (RelativeLayout) findView(rootView, R.id.rl_account_and_security);
        accountSecurityLayout.setOnClickListener(new ClickListener());
        /**
         * 我的点评
         */
        myCommentsLayout = (RelativeLayout) findView(rootView, R.id.rl_my_comments);
        myCommentsLayout.setOnClickListener(new ClickListener());
        /**
         * 新章节通知
         */
        View newChapterNotificationLayout = findView(rootView, R.id.rl_new_chapter_notification);
        newChapterNotificationLayout.setOnClickListener(new ClickListener());
        newChapterSwitch = (ImageView) findView(rootView, R.id.iv_new_chapter_notification);

        View downloadOverWifiLayout = findView(rootView, R.id.rl_download_over_wifi_only);
        downloadOverWifiLayout.setOnClickListener(new ClickListener());
        wifiOnlySwitch = (ImageView) findView(rootView, R.id.iv_download_over_wifi_only);
        /**
         * 通知
         */
        View notificationLayout = findView(rootView, R.id.rl_notification);
        notificationLayout.setOnClickListener(new ClickListener());
        /**
         * 阅读小贴士
         */
        View readingTipsLayout = findView(rootView, R.id.rl_reading_tips);
        readingTipsLayout.setOnClickListener(new ClickListener());
        /**
         * 意见反馈
         */
        View emailSupportLayout = findView(rootView, R.id.rl_email_support);
        emailSupportLayout.setOnClickListener(new ClickListener());
        /**
         * 应用评分
         */
        View clickToRateLayout = findView(rootView, R.id.rl_click_to_rate);
        clickToRateLayout.setOnClickListener(new ClickListener());
        /**
         * 关于我们
         */
        View aboutUsLayout = findView(rootView, R.id.rl_about_us);
        aboutUsLayout.setOnClickListener(new ClickListener());
        /**
         * 免责声明
         */
        View disclaimerLayout = findView(rootView, R.id.rl_disclaimer);
        disclaimerLayout.setOnClickListener(new ClickListener());
        /**
         * 清除缓存
         */
        View clearCacheLayout = findView(rootView, R.id.rl_clear_cache);
        clearCacheLayout.setOnClickListener(new ClickListener());
        /**
         * 显示缓存大小
         */
        cacheSizeView = (TextView) findView(rootView, R.id.tv_cache_size);
        // The size is read once when the view is built. Afterwards only a completed clearCache
        // changes the label.
        cacheSizeView.setText(CacheUtils.getCacheSize(AppConfig.CACHE_DIR));
        /**
         * 登出
         */
        signOutView = (TextView) findView(rootView, R.id.tv_sign_out);
        signOutView.setOnClickListener(new ClickListener());
        View editAccountBtn = findView(rootView, R.id.tv_account_edit);
        editAccountBtn.setOnClickListener(new ClickListener());
        /**
         * 未读消息的红点
          */
        unreadBadge = (TextView) findView(rootView, R.id.tv_unread_count);

        // The action string is this class's full name, so a sender must broadcast exactly that
        // action. The matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AccountFragment.class.getName());
        if (getActivity() != null) {
            getActivity().registerReceiver(loginReceiver, intentFilter);
        }
    }

    /**
     * Stored settings are read each time the view is created, so the switch icons match what
     * AppSettings holds.
     */
    private void initSettings() {
        Twitter.initialize(getActivity());
        newChapterEnabled = AppSettings.isNewChapterNotificationOn();
        wifiOnlyEnabled = AppSettings.isDownloadOverWifiOnly();

        if (newChapterEnabled) {
            newChapterSwitch.setImageResource(R.mipmap.icon_switch_open);
        } else {
            newChapterSwitch.setImageResource(R.mipmap.icon_switch_close);
        }

        if (wifiOnlyEnabled) {
            wifiOnlySwitch.setImageResource(R.mipmap.icon_switch_open);
        } else {
            wifiOnlySwitch.setImageResource(R.mipmap.icon_switch_close);
        }
    }

    /**
     * popup登出窗口
     */
    private void showSignOutPopup() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_window_sign_out_layout, null);
        // The popup controls use the same ClickListener, and onSingleClick tells them apart by
        // view id.
        dialogView.findViewById(R.id.ll_yes_root).setOnClickListener(new ClickListener());
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new ClickListener());
        dialogView.findViewById(R.id.rl_popup_login_out_delete_root).setOnClickListener(new ClickListener());
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.are_you_sure_you_want_to_sign_out);
        // The y offset of the navigation bar height keeps the bottom-anchored popup above that
        // bar.
        popupWindow = (new BasePopup.PopupBuilder(getActivity())).setContentView(dialogView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).build()
                .showAtLocation(scrollView, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(getActivity()));
    }

    ConfirmDialog importDialog = null;

    private void showImportDialog(int toUserId, int fromUserId) {
        // The dialog is built once and reused. Texts, colors and the listener are set again on
        // each call so the positive button merges the ids from the latest call.
        if (importDialog == null) {
            importDialog = new ConfirmDialog(getActivity(), getResources().getString(R.string.account_import_pre_login), "", true);
        }
        importDialog.setButtonTexts("No need", "Import");
        importDialog.setButtonColors(getResources().getColor(R.color.black_2D2D2D), getResources().getColor(R.color.violet_A52FFF));
        importDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
                importDialog.dismiss();
            }

            @Override
            protected void onPositiveClick() {
                super.onPositiveClick();
                importDialog.dismiss();
                // mergeAccount takes the source id before the target id, the reverse of this
                // method's parameter order, and always passes status 0.
                AccountFragment.this.mergeAccount(fromUserId, toUserId, 0);
            }
        });
        importDialog.show();
    }

    /**
     * 在该fragment显示的时候执行，初始化数据
     */
    @Override
    public void onResume() {
        super.onResume();
        /**
         * 判断userId，identity状态
         */
        int userId = UserSession.getUserId();
        int identity = UserSession.getIdentity();

        // Only a userId other than -1 together with a non-zero identity counts as logged in. A
        // stored user with identity 0 gets the same view as no user.
        switch (userId){
            case -1:
                showLoggedOutView();
                break;
            default:
                switch (identity) {
                    case 0:
                        showLoggedOutView();
                        break;
                    default:
                        showLoggedInView();
                        break;
                }
                break;
        }
        /**
         * 加载用户信息和未读消息数
         */
        loadUserInfo();
        loadUnreadCount();
    }

    private void showLoggedInView() {
        notLoggedInLayout.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);
        signOutView.setVisibility(View.VISIBLE);
        accountSecurityLayout.setVisibility(View.VISIBLE);
        myCommentsLayout.setVisibility(View.VISIBLE);
        securityBottomView.setVisibility(View.VISIBLE);
        commentsBottomView.setVisibility(View.VISIBLE);
    }

    private void showLoggedOutView() {
        notLoggedInLayout.setVisibility(View.VISIBLE);
        loggedInLayout.setVisibility(View.GONE);
        signOutView.setVisibility(View.GONE);
        accountSecurityLayout.setVisibility(View.GONE);
        myCommentsLayout.setVisibility(View.GONE);
        securityBottomView.setVisibility(View.GONE);
        commentsBottomView.setVisibility(View.GONE);
    }

    /**
     * 获取用户信息，以刷新头像
     */
    private void loadUserInfo() {
        //拿信息
        ChapterRequest.getUserInfo(new MHRCallbackListener<GetUserInfoBean>() {
            @Override
            public void onSuccess(GetUserInfoBean data, boolean isCache) {
                // A null body keeps the previous avatar, and headImageUrl and nickname keep the
                // values later sent to EditProfileActivity.
                if (data == null) {
                    return;
                }
                /**
                 * 设置头像和用户名
                 */
                headImageUrl = StringUtils.toSafeString(data.getHeadimageUrl());
                nickname = StringUtils.toSafeString(data.getNickname());
                // An empty URL shows the bundled default avatar instead of asking the loader for
                // an empty address.
                if (StringUtils.isEmpty(headImageUrl)) {
                    /**
                     * 头像地址为空的情况
                     */
                    headImageView.setImageResource(R.mipmap.ic_account_default_head);
                } else {
                    new AppImageLoader().displayImage(getActivity(), headImageUrl, headImageView);
                }
                // The session is read again here because the response can arrive after a sign-in
                // or sign-out. With userId -1 the avatar is still updated but the name view is
                // left as it was.
                int userId = UserSession.getUserId();
                int identity = UserSession.getIdentity();
                if (userId == -1) {
                    return;
                }

                // Identity 0 hides the name, matching onResume, which shows the logged-out layout
                // for identity 0.
                switch (identity) {
                    case 0:
                        userNameView.setVisibility(View.GONE);
                        break;
                    default:
                        userNameView.setVisibility(View.VISIBLE);
                        userNameView.setText(nickname);
                        break;
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
            }

            @Override
            public void onFailure(HttpException error) {
            }
        });
    }

    /**
     * 合并账号
      */
    private void mergeAccount(int fromUserId, int toUserId, int status) {
        ChapterRequest.mergeAccount(fromUserId, toUserId, status, new MHRCallbackListener<MergeBean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onSuccess(MergeBean data, boolean isCache) {
                if (data == null) {
                    return;
                }
                // Local history and favorites are merged only when the server returns
                // getIsAllowMerge() == 1. Any other value, a null body or an error leaves local
                // data and screens unchanged.
                if (data.getIsAllowMerge() == 1) {
                    LocalHistoryMerger.merge(fromUserId, toUserId);
                    LocalFavoriteMerger.merge(fromUserId, toUserId);
                    // The refresh runs after both local merges, so refreshed screens see the
                    // merged history and favorites.
                    refreshAfterMerge();
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                showToast(StringUtils.toSafeString(errorMsg));
            }

            @Override
            public void onFailure(HttpException error) {
                if (error == null) {
                    return;
                }
                showToast(StringUtils.toSafeString(error.getErrorMessage()));
            }
        });
    }

    private void refreshAfterMerge() {
        // When getActivity() returns null the refresh is skipped, but the local merges above have already
        // run.
        if (getActivity() == null) return;
        AppRefresher.refresh();
    }

    /**
     * 退出登陆
     */
    private void logout() {
        // The id sent is read from SharedPrefs under "userId", defaulting to 0, not from
        // UserSession.
        ChapterRequest.logout((Integer) SharedPrefs.getInstance().get("userId", 0), new MHRCallbackListener<LogoutBean>() {
            @Override
            public void onSuccess(LogoutBean data, boolean isCache) {
                // Local sign-out happens only after a non-null success body. On errors the user
                // stays signed in locally and only a toast is shown.
                if (data == null) {
                    return;
                }
                showToast(StringUtils.toSafeString(data.getMessage()));
                headImageView.setImageResource(R.mipmap.ic_account_default_head);
                /**
                 * 清除用户数据
                 */
                UserSession.clearUserData();
                /**
                 * facebook退出登陆
                 */
                com.facebook.login.LoginManager.getInstance().logOut();
                /**
                 * twitter退出登陆
                 */
                TwitterCore.getInstance().getSessionManager().clearActiveSession();

                LoginManager.getInstance().logout(getActivity());

                showLoggedOutView();
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                showToast(StringUtils.toSafeString(errorMsg));
            }

            @Override
            public void onFailure(HttpException error) {
                if (error == null) {
                    return;
                }
                showToast(StringUtils.toSafeString(error.getErrorMessage()));
            }
        });
    }

    int unreadTotal = 0;

    /**
     * 显示未读消息数
     */
    private void loadUnreadCount() {

        ChapterRequest.getUnreadMessage(new MHRCallbackListener<GetUnreadMessageBean>() {
            @Override
            public void onSuccess(GetUnreadMessageBean data, boolean isCache) {
                super.onSuccess(data, isCache);

                if (data == null) return;

                // These counts stay in fields so the notification row can pass them on. They are 0
                // until the first successful response.
                notificationCount = data.getNotifycationCount();
                commentCount = data.getCommentCount();
                likeCommentCount = data.getLikeCommentCount();

                // The badge shows the exact sum from 1 to 99. Above 99 it shows the R.string.point
                // text instead. For example 3 + 0 + 2 = 5 shows "5", and 40 + 50 + 20 = 110 shows
                // the point text. A total of 0 or less hides the badge.
                unreadTotal = notificationCount + commentCount + likeCommentCount;

                if (unreadTotal > 0) {
                    unreadBadge.setVisibility(View.VISIBLE);
                    if (unreadTotal > 99) {
                        unreadBadge.setText(getResources().getString(R.string.point));
                    } else {
                        unreadBadge.setText(unreadTotal + "");
                    }
                } else {
                    unreadBadge.setVisibility(View.GONE);
                }
                unreadTotal = 0;
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
            }

            @Override
            public void onFailure(HttpException error) {
            }
        });

    }

    /**
     * One listener class serves every row and popup control and routes by view id. A new instance
     * is made per view, and no state is kept in it.
     */
    private class ClickListener extends BaseClickListener {

        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            Intent intent;
            switch (id) {
                case R.id.tv_an_account:
                    /**
                     * 登陆入口
                     */
                    intent = new Intent(getActivity(), EmailOperActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_notification:
                    /**
                     * 通知入口
                     */
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("notification_unread_count", notificationCount);
                    bundle.putInt("comment_unread_count", commentCount);
                    bundle.putInt("like_unread_count", likeCommentCount);
                    intent.putExtra("notification_unread_count_bundle", bundle);
                    intent.setClass(getActivity(), NotificationActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_account_edit:
                    /**
                     * 编辑头像，昵称
                     */
                    intent = new Intent();
                    intent.setClass(getActivity(), EditProfileActivity.class);
                    // These are the values from the last successful user info load, and null
                    // before any load.
                    intent.putExtra("headImageUrl", headImageUrl);
                    intent.putExtra("nickname", nickname);
                    startActivity(intent);
                    break;
                case R.id.rl_account_and_security:
                    /**
                     * 账户与安全
                     */
                    intent = new Intent(getActivity(), EmailOperActivity.class).putExtra(EmailOperActivity.KEY_TYPE, EmailOperActivity.TYPE_UPDATE);
                    startActivity(intent);
                    break;
                case R.id.rl_my_comments:
                    intent = new Intent(getActivity(), CommentActivity.class).putExtra("comment_type", 1);
                    startActivity(intent);
                    break;
                case R.id.rl_new_chapter_notification:
                    /**
                     * 新章节通知设置
                     */
                    newChapterEnabled = !newChapterEnabled;
                    AppSettings.setNewChapterNotificationOn(newChapterEnabled);
                    if (newChapterEnabled) {
                        newChapterSwitch.setImageResource(R.mipmap.icon_switch_open);
                    } else {
                        newChapterSwitch.setImageResource(R.mipmap.icon_switch_close);
                    }
                    break;
                case R.id.rl_download_over_wifi_only:
                    /**
                    * 仅Wi-Fi下自动下载
                     */
                    wifiOnlyEnabled = !wifiOnlyEnabled;
                    AppSettings.setDownloadOverWifiOnly(wifiOnlyEnabled);
                    if (wifiOnlyEnabled) {
                        wifiOnlySwitch.setImageResource(R.mipmap.icon_switch_open);
                    } else {
                        wifiOnlySwitch.setImageResource(R.mipmap.icon_switch_close);
                    }
                    break;
                case R.id.rl_reading_tips:
                    /**
                    * 阅读小帖士
                     */
                    AccountWebActivity.openHelp(getActivity());
                    break;
                case R.id.rl_email_support:
                    /**
                    * 邮件反馈
                     */
                    AccountWebActivity.mailSupport(getActivity());
                    break;
                case R.id.rl_about_us:
                    /**
                    * 关于我们
                     */
                    AccountWebActivity.openAboutUs(getActivity());
                    break;
                case R.id.rl_disclaimer:
                    /**
                    * 免责声明
                     */
                    AccountWebActivity.openDisclaimer(getActivity());
                    break;
                case R.id.rl_click_to_rate:
                    /**
                    * 应用评分，前往google play进行评分
                     */
                    openStorePage(getActivity(), "com.ng.mangazone", "com.android.vending");

                    break;
                case R.id.rl_clear_cache:
                    /**
                    * 清除缓存
                     */
                    clearCache();
                    break;
                case R.id.tv_sign_out:
                    /**
                    * 退出登录
                     */
                    showSignOutPopup();
                    break;
                case R.id.ll_yes_root:
                    /**
                     * 退出登录 yes
                     */
                    popupWindow.onDismiss();
                    logout();
                    break;
                case R.id.tv_cancel:
                    /**
                     * 退出登录 cancel
                     */
                    popupWindow.onDismiss();
                    break;
                case R.id.rl_popup_login_out_delete_root:
                    /**
                     * cancel
                     */
                    popupWindow.onDismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 收到登陆的广播
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int preLoginUserId = UserSession.getUserId();
            // Only a stored positive user id can prompt an import. A login result that is null
            // leaves needMerge at its previous value, initially -1, and only a value of 0 opens
            // the import dialog.
            if (preLoginUserId <= 0) {
                return;
            }
            if (UserSession.getLoginResult() != null) {
                needMerge = UserSession.getLoginResult().getNeedMerge();
            }
            if (needMerge == 0) {
                // The account signed in before this broadcast is imported into the one just
                // signed in.
                final int curLoginUserId = UserSession.getCurrentUser().getUserId();
                showImportDialog(curLoginUserId, preLoginUserId);
            }
        }
    };


    /**
     * 清除缓存
     */
    private void clearCache() {
        // Deletion runs inside subscribe. Results are delivered on the Android main thread, so
        // onComplete can touch views.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                LoginManager.getInstance().clearCache(getActivity());

                FileUtils.deleteFolder(AppConfig.CACHE_DIR);
                FileUtils.deleteFolder(AppConfig.EXTRA_CACHE_DIR);

                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();

                MangaApp.getInstance().dataCache.clear();

                // 删除缓存目录下剩余的子目录
                for (File item : (new File(AppConfig.CACHE_DIR)).listFiles()) {
                    if (item.isDirectory()) {
                        FileUtils.deleteFolder(item.getAbsolutePath());
                    }
                }

                CacheUtils.getCacheSize(AppConfig.CACHE_DIR);

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String value) {
            }

            // On error no label change and no toast happen, so the old size stays shown.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // After a clean run the label is set to a fixed "0.00M" instead of being measured
                // again.
                cacheSizeView.setText("0.00M");
                showToast(getActivity().getResources().getString(R.string.cache_has_been_emptied));
            }
        });

        // This runs at once on the calling thread and does not wait for the deletion above to
        // finish.
        CacheCleaner.clear();
    }


    // 应用市场评分

    /**
     * 调转应用市场
     *
     * @param context context used to start the activity
     * @param appId String your, 应用市场评分
     * @param packageName optional param
     */
    public static void openStorePage(Context context, String appId, String packageName) {
        try {
            // A null or empty appId returns without starting anything.
            if (TextUtils.isEmpty(appId)){
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // With a package set, only that store app may handle the market URI. If it is not
            // installed, startActivity throws and the catch below swallows it, so the tap does
            // nothing.
            if (!TextUtils.isEmpty(packageName)) {
                goToMarket.setPackage( packageName);
            }
            // This flag lets a Context that is not an Activity start the store screen.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity( goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when getActivity() was null in bindViews. That case is caught below.
            if (loginReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(loginReceiver);
            }
        } catch (IllegalArgumentException e) {
            // 未注册时忽略
        }

    }
}
