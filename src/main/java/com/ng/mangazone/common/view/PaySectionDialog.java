/*
 * Shows a bottom-anchored purchase dialog for a locked chapter. bindChapterStatus fills it from a
 * single-chapter status bean, and loadWholeChapterStatus can later rebind it with a whole-book
 * bean. The bean stored in the buy button's tag decides, on click, whether one chapter or every
 * chapter id is bought. Calls through ChapterRequest answer asynchronously, so a button's click
 * listener is cleared while its request runs and a fresh one from createClickListener is attached
 * when the request returns. A successful purchase closes the dialog without DismissCallback and
 * fires PaySuccessCallback instead. The batch option closes this dialog and opens a
 * MultiSectionPayDialog that shares the same callbacks.
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.activity.DownloadsAddActivity;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.read.GetBalanceBean;
import com.ng.mangazone.bean.read.GetChapterStatusBean;
import com.ng.mangazone.bean.read.GetMoreChapterNeedCostBean;
import com.ng.mangazone.bean.read.GetWholeChapterStatusBean;
import com.ng.mangazone.bean.read.PurchaseChapterBean;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.utils.DeviceUtils;
import com.ng.mangazone.utils.ToastUtils;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.utils.DateUtils;

public class PaySectionDialog extends BaseDialog {
    /**
     * Coupon toggle for the whole-book view. It appears only after bindWholeChapterStatus sees
     * coupons, and its selected state sets both the shown price and the readCode sent with the
     * purchase.
     */
    private TextView readCodeSelect;
    /**
     * Also passed to the batch dialog in showMoreChapterDialog.
     */
    private DismissCallback dismissCallback;
    /**
     * Single-chapter coupon button. bindChapterStatus shows it only when the chapter bean reports
     * coupons, and clicking it buys with readCode 1.
     */
    private TextView readCodeButton;

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    private RelativeLayout rootLayout;
    private TextView titleText;
    private ImageView closeButton;
    private TextView autoPayButton;
    private TextView buyButton;
    private TextView multiBuyButton;
    private TextView curCostText;
    private TextView originalCostText;
    private TextView wholeCountText;
    private TextView countdownText;
    private TextView allBuyButton;
    private TextView allBuyDiscountText;
    private LinearLayout accountLayout;
    private TextView multiDiscountText;
    private TextView curCoinText;
    private TextView curGiftCoinText;
    /**
     * Kept so the batch dialog can be given the same landscape setting.
     */
    private boolean fullWidth;
    private TextView vipInfoText;

    /**
     * Set by bindChapterStatus and used as the book id for every request this dialog starts.
     */
    private int comicId;
    /**
     * -1 means no chapter is bound. The buy, batch and coupon clicks check it and then either
     * dismiss or do nothing.
     */
    private int sectionIndex = -1;
    private String comicTitle = "";
    private String chapterTitle = "";
    /**
     * Read by the dismiss listener when the dialog is dismissed. A successful purchase and the
     * move to the batch dialog set it false; the close button and the other exits set it true.
     */
    private boolean shouldNotifyDismiss = true;

    /**
     * Created on first use and reused for later batch requests.
     */
    private MultiSectionPayDialog moreChapterDialog;
    /**
     * Applied only when the batch dialog is first created.
     */
    private MultiSectionPayDialog.PurchaseListener payListener;
    private PaySuccessCallback paySuccessCallback;

    public PaySectionDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * Sizes the window to the screen and the account block to the shorter screen edge. It reads
     * accountLayout, so it must run after initViews has found the views, or it throws
     * NullPointerException.
     */
    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        if (fullWidth) {
            int width = MangaApp.getScreenWidth();
            int height = MangaApp.getScreenHeight();
            // 横屏时取较长边作为宽度
            if (!DeviceUtils.isOrientationFixed() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Swaps without a temporary variable. For width 1080 and height 1920, height
                // becomes 3000, then width becomes 3000-1080=1920, then height becomes
                // 3000-1920=1080, so width ends up holding the longer edge.
                if (height > width) {
                    height = width + height;
                    width = height - width;
                    height = height - width;
                }
            }

            // Any failure while getting or updating the window is swallowed, so the account block
            // below is still sized.
            try {
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                window.setWindowAnimations(R.style.dialogBottomAnimStyle);
                window.setGravity(Gravity.BOTTOM);
                layoutParams.width = width;
                getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
            }
            RelativeLayout.LayoutParams accountParam = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
            // The account block takes the shorter edge, which is 1080 in the example above.
            accountParam.width = width > height ? height : width;
            accountLayout.setLayoutParams(accountParam);
        } else {
            // Without fullWidth the window uses the reported screen width as it is, with no swap.
            int width = MangaApp.getScreenWidth();
            int height = MangaApp.getScreenHeight();

            try {
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                window.setWindowAnimations(R.style.dialogBottomAnimStyle);
                window.setGravity(Gravity.BOTTOM);
                layoutParams.width = width;
                getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
            }

            RelativeLayout.LayoutParams accountParam = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
            accountParam.width = width > height ? height : width;
            accountLayout.setLayoutParams(accountParam);
        }
    }

    public void setPayListener(MultiSectionPayDialog.PurchaseListener payListener) {
        this.payListener = payListener;
    }

    public void setPaySuccessCallback(PaySuccessCallback paySuccessCallback) {
        this.paySuccessCallback = paySuccessCallback;
    }

    @Override
    protected int getLayoutId(int theme) {
        // The theme argument is ignored, so one layout serves every theme.
        return R.layout.dialog_pay_section_v;
    }

    @Override
    protected void initViews() {
        // Both coupon controls and the VIP prompt start hidden. Only the bind methods show them,
        // based on a bean.
        readCodeSelect = findViewById(R.id.tv_read_code_select);
        readCodeButton = findViewById(R.id.tv_readcode_btn);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        titleText = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        autoPayButton = (TextView) findViewById(R.id.tv_auto_pay);
        buyButton = (TextView) findViewById(R.id.tv_buy_btn);
        multiBuyButton = (TextView) findViewById(R.id.tv_multisection_buy);
        curCostText = (TextView) findViewById(R.id.tv_cur_cost);
        originalCostText = (TextView) findViewById(R.id.tv_original_cost);
        wholeCountText = (TextView) findViewById(R.id.tv_whole_pay_count);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        multiDiscountText = (TextView) findViewById(R.id.tv_multisection_buy_zhekou);
        allBuyButton = (TextView) findViewById(R.id.tv_all_buy);
        allBuyDiscountText = (TextView) findViewById(R.id.tv_all_buy_zhekou);
        accountLayout = (LinearLayout) findViewById(R.id.rl_account_layout);
        curCoinText = (TextView) findViewById(R.id.tv_cur_coin);
        curGiftCoinText = (TextView) findViewById(R.id.tv_cur_gift_coin);
        vipInfoText = (TextView) findViewById(R.id.tv_vip_info);
        vipInfoText.setVisibility(View.GONE);
        // setFlags replaces the whole paint flag set, so anti-aliasing is turned back on right
        // after the underline is set.
        vipInfoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        vipInfoText.getPaint().setAntiAlias(true);
        readCodeButton.setVisibility(View.GONE);
        readCodeSelect.setVisibility(View.GONE);

        // Default window: anchored to the bottom at screen width. setFullWidth overwrites these
        // attributes when it is called.
        setCanceledOnTouchOutside(true);
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            layoutParams.width = MangaApp.getScreenWidth();
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
        }

        // The flag is read at dismissal time, so a path that clears it just before dismiss() stops
        // DismissCallback from firing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shouldNotifyDismiss) {
                    notifyDismiss();
                }
            }
        });

        // Strikes through the pre-discount price. As with the underline above, setFlags replaces
        // any paint flags already set.
        originalCostText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void bindListeners() {
        // Each view gets its own listener instance from createClickListener, and every instance
        // dispatches on the view id.
        readCodeSelect.setOnClickListener(createClickListener());
        readCodeButton.setOnClickListener(createClickListener());
        closeButton.setOnClickListener(createClickListener());
        autoPayButton.setOnClickListener(createClickListener());
        buyButton.setOnClickListener(createClickListener());
        multiBuyButton.setOnClickListener(createClickListener());
        allBuyButton.setOnClickListener(createClickListener());
    }

    /**
     * Fills the dialog for one chapter. A null bean leaves everything unchanged, including the
     * stored ids. Later clicks and the batch dialog use the stored book id, index and titles.
     */
    public void bindChapterStatus(final int sectionIndex, final String comicTitle, final String chapterTitle, int comicId,
                                  GetChapterStatusBean bean) {
        if (bean == null) {
            return;
        }

        this.comicId = comicId;
        this.sectionIndex = sectionIndex;
        this.comicTitle = comicTitle;
        this.chapterTitle = chapterTitle;
        // A chapter bean in the buy button's tag tells the click handler to make a single-chapter
        // purchase. bindWholeChapterStatus replaces it with a whole-book bean.
        buyButton.setTag(bean);
        // The user's saved choice wins over the default. The tag keeps the starting value so
        // showMoreChapterDialog can tell whether the user changed it. Any other isUserSet value
        // leaves both the selection and the tag untouched.
        if (bean.getIsUserSet() == 1) {
            autoPayButton.setSelected(bean.getIsAutoPay() == 1);
            autoPayButton.setTag(bean.getIsAutoPay() == 1);
        } else if (bean.getIsUserSet() == 0) {
            autoPayButton.setSelected(bean.getDefaultAutoPay() == 1);
            autoPayButton.setTag(bean.getDefaultAutoPay() == 1);
        }

        if (bean.getReadingCouponCount() > 0) {
            readCodeButton.setVisibility(View.VISIBLE);
        } else {
            readCodeButton.setVisibility(View.GONE);
        }

        // Status 2 labels the button recharge-and-buy and status 3 labels it as a plain buy. The
        // click handler branches on the same two values.
        if (bean.getStatus() == 2) {
            buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_recharge_buy));
            buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
        } else if (bean.getStatus() == 3) {
            buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
            buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
        }

        // Without a chapter title, only the comic title and the read-prompt string are shown.
        // Otherwise the chapter title is wrapped in angle brackets.
        if (StringUtils.isEmpty(chapterTitle)) {
            titleText.setText(StringUtils.valueOf(comicTitle)
                    + MangaApp.getInstance().getString(R.string.str_dialog_pay_is_paysection_read));
        } else {
            titleText.setText(StringUtils.valueOf(comicTitle) + "<" + StringUtils.valueOf(chapterTitle) + ">"
                    + MangaApp.getInstance().getString(R.string.str_dialog_pay_is_paysection));
        }

        curCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
                bean.getRemainingMangaCoin() + ""));

        // The batch and whole-book options follow server flags. The batch option is always hidden
        // when the host context is a DownloadsAddActivity.
        multiBuyButton.setVisibility(bean.getIsShowBatch() == 1 ? View.VISIBLE : View.GONE);
        allBuyButton.setVisibility(bean.getIsShowWhole() == 1 ? View.VISIBLE : View.GONE);
        if (context instanceof DownloadsAddActivity) {
            multiBuyButton.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the original-price view's space in the layout, unlike GONE, when the
        // price is not discounted.
        if (bean.getOriginalMangaCoin() == bean.getMangaCoin()) {
            originalCostText.setVisibility(View.INVISIBLE);
        } else {
            originalCostText.setVisibility(View.VISIBLE);
        }
        originalCostText.setText("" + bean.getOriginalMangaCoin());
        curCostText.setText(bean.getMangaCoin() + "");

        // Picks the icon for the countdown line: the promotion icon for a VIP promotion, the
        // countdown icon otherwise. API 21 and up resolve it against the app theme.
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = MangaApp.getInstance().getResources()
                    .getDrawable(
                            bean.getIsVipPromotion() == 1 ? R.mipmap.pay_dialog_promotion
                                    : R.mipmap.pay_dialog_coutdown, MangaApp.getInstance().getTheme());
        } else {
            drawable = MangaApp
                    .getInstance()
                    .getResources()
                    .getDrawable(
                            bean.getIsVipPromotion() == 1 ? R.mipmap.pay_dialog_promotion
                                    : R.mipmap.pay_dialog_coutdown);

        }
        // Visibility is reset first because an earlier bind may have hidden the line. The branches
        // below hide it again when there is nothing to show.
        countdownText.setVisibility(View.VISIBLE);
        if (bean.getIsVipPromotion() == 1) {
            if (StringUtils.isEmpty(bean.getPromotionDescription())) {
                countdownText.setVisibility(View.GONE);
            }
            countdownText.setText(StringUtils.valueOf(bean.getPromotionDescription()));
        } else if (bean.getShowPromotionTimeType() == 1) {
            countdownText.setText(StringUtils.valueOf(bean.getPromotionDescription())
                    + "  " + "剩余" + DateUtils.formatRemainingTime(bean.getPromotionEndTime()));
        } else if (bean.getShowPromotionTimeType() == 2) {
            countdownText.setText(StringUtils.valueOf(bean.getPromotionDescription())
                    + "  " + "截止至" + StringUtils.valueOf(bean.getPromotionEndTime()));
        } else if (bean.getShowPromotionTimeType() == 0) {
            // With an unlock date and a free-since value, the line shows when the chapter becomes
            // free and switches to the lock icon.
            if (bean.getHasUnlockDate() == 1 && !StringUtils.isEmpty(bean.getBeFreeSince())) {
                countdownText.setText(DateUtils.formatFreeTime(bean.getBeFreeSince()) + "后免费");
                if (Build.VERSION.SDK_INT >= 21) {
                    drawable = MangaApp.getInstance().getResources()
                            .getDrawable(R.mipmap.pay_dialog_coutdown_suo, MangaApp.getInstance().getTheme());
                } else {
                    drawable = MangaApp.getInstance().getResources()
                            .getDrawable(R.mipmap.pay_dialog_coutdown_suo);
                }
            } else {
                countdownText.setText(StringUtils.valueOf(bean.getPromotionDescription()));
                if (StringUtils.isEmpty(bean.getPromotionDescription())) {
                    countdownText.setVisibility(View.GONE);
                }
            }
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        countdownText.setCompoundDrawables(drawable, null, null, null);

        // The discount labels read the button visibility set above, so these checks must stay
        // after those visibility lines.
        if (bean.getWholeDiscount() != null && !StringUtils.isEmpty(bean.getWholeDiscount().getContent())
                && allBuyButton.getVisibility() == View.VISIBLE) {
            allBuyDiscountText.setVisibility(View.VISIBLE);
            allBuyDiscountText.setText(bean.getWholeDiscount().getContent());
        } else {
            allBuyDiscountText.setVisibility(View.GONE);
        }
        if (bean.getBatchDiscount() != null && !StringUtils.isEmpty(bean.getBatchDiscount().getContent())
                && multiBuyButton.getVisibility() == View.VISIBLE) {
            multiDiscountText.setVisibility(View.VISIBLE);
            multiDiscountText.setText(bean.getBatchDiscount().getContent());
        } else {
            multiDiscountText.setVisibility(View.GONE);
        }

        // Without a charge strategy, the gift balance is plain text. With one and a positive gift
        // balance, the strategy is added in parentheses at a smaller size.
        if (StringUtils.isEmpty(bean.getChargeStrategy())) {
            curGiftCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                    bean.getRemainingGiftCoin() + ""));
        } else {
            if (bean.getRemainingGiftCoin() > 0) {
                String contentStr = String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                        bean.getRemainingGiftCoin() + "");
                SpannableString spannableString = new SpannableString(contentStr + "("
                        + bean.getChargeStrategy() + ")");
                // Span ranges: for a formatted balance 7 characters long and a 3-character
                // strategy, the text is 7+1+3+1=12 characters. The first span covers [0,7) at
                // space_12 and the second covers [7,12) at space_10; the +2 counts both
                // parentheses.
                spannableString.setSpan(
                        new AbsoluteSizeSpan((int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_12),
                                false), 0, contentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString
                        .setSpan(
                                new AbsoluteSizeSpan((int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_10), false),
                                contentStr.length(), contentStr.length() + bean.getChargeStrategy().length() + 2,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                curGiftCoinText.setText(spannableString);
            } else {
                curGiftCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                        bean.getRemainingGiftCoin() + ""));
            }
        }

        // The VIP prompt is shown only when the server supplies text for it.
        if (!StringUtils.isEmpty(bean.getVipOpenPrompt())) {
            vipInfoText.setText(bean.getVipOpenPrompt());
            vipInfoText.setVisibility(View.VISIBLE);
            vipInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            vipInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the dialog to the whole-book view for a fetched bean. It hides the per-chapter
     * options and puts the whole-book bean in the buy button's tag, so the next buy click
     * purchases every chapter id.
     */
    private void bindWholeChapterStatus(GetWholeChapterStatusBean bean) {
        // With coupons, the selector appears already selected, so the coupon price is shown by
        // default.
        if (bean.getReadingCouponCount() > 0) {
            readCodeSelect.setVisibility(View.VISIBLE);
            readCodeSelect.setSelected(true);
            if (bean.getChapterIds() != null) {
                // The shown deduction cannot exceed the chapter count: 10 chapters with 3 coupons
                // shows 3, and 2 chapters with 5 coupons shows 2. With no chapter ids, the text
                // keeps whatever it held before.
                int sub = Math.min(bean.getChapterIds().length, bean.getReadingCouponCount())
                ;
                readCodeSelect.setText(StringUtils.valueOf(String.format(MangaApp.getInstance()
                        .getString(R.string.str_d_read_code_deduction), sub + "")));
            }
        }else{
            readCodeSelect.setVisibility(View.GONE);
        }

        // The single-chapter coupon button does not apply to a whole-book purchase.
        readCodeButton.setVisibility(View.GONE);

        titleText.setText("全书购买");
        if (bean.getOriginalMangaCoin() == bean.getMangaCoin()) {
            originalCostText.setVisibility(View.INVISIBLE);
        } else {
            originalCostText.setVisibility(View.VISIBLE);
        }

        originalCostText.setText("" + bean.getOriginalMangaCoin());

        // Same rule as the coupon toggle handler: the coupon price while the selector is visible
        // and selected, the normal price otherwise.
        if (readCodeSelect.getVisibility() == View.VISIBLE && readCodeSelect.isSelected()) {
            curCostText.setText(bean.getReadingCouponMangaCoin() + "");
        } else {
            curCostText.setText(bean.getMangaCoin() + "");
        }
        // The count label shows how many chapter ids there are, and is left as it was when there
        // are none.
        if (bean.getChapterIds() != null) {
            wholeCountText.setVisibility(View.VISIBLE);
            wholeCountText.setText(" "
                    + String.format(MangaApp.getInstance().getString(R.string.str_dialog_whole_pay_count), bean
                    .getChapterIds().length + ""));
        }
        countdownText.setVisibility(View.GONE);
        allBuyButton.setVisibility(View.GONE);
        allBuyDiscountText.setVisibility(View.GONE);
        multiBuyButton.setVisibility(View.GONE);
        multiDiscountText.setVisibility(View.GONE);
        curCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
                bean.getRemainingMangaCoin() + ""));
        if (StringUtils.isEmpty(bean.getChargeStrategy())) {
            curGiftCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                    bean.getRemainingGiftCoin() + ""));
        } else {
            if (bean.getRemainingGiftCoin() > 0) {
                String contentStr = String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                        bean.getRemainingGiftCoin() + "");
                SpannableString spannableString = new SpannableString(contentStr + "("
                        + bean.getChargeStrategy() + ")");
                spannableString.setSpan(
                        new AbsoluteSizeSpan((int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_12), false),
                        0, contentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString
                        .setSpan(
                                new AbsoluteSizeSpan((int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_10), false),
                                contentStr.length(), contentStr.length() + bean.getChargeStrategy().length() + 2,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                curGiftCoinText.setText(spannableString);
            } else {
                curGiftCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                        bean.getRemainingGiftCoin() + ""));
            }
        }
        // Auto-pay is hidden here, and the whole-book buy path does not call setAutoPay.
        autoPayButton.setVisibility(View.GONE);
        buyButton.setTag(bean);
        // With coupons applied, the button reads as a plain buy. Otherwise the lack-of-balance
        // flag chooses the recharge-and-buy label.
        if (readCodeSelect.getVisibility() == View.VISIBLE && readCodeSelect.isSelected()) {
            buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
            buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
        } else {
            if (bean.getIsLackOfBalance() == 1) {
                buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_recharge_buy));
                buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
            } else {
                buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
            }
        }

    }

    /**
     * Returns a new listener that switches on the view id. Request paths clear a button's listener
     * to block repeat taps, then call this again to restore it when the request ends.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_close:
                        // A close by the user always sends DismissCallback.
                        shouldNotifyDismiss = true;
                        dismiss();
                        break;
                    case R.id.tv_auto_pay:

                        // Only flips the local choice. It reaches the server through setAutoPay
                        // when a single chapter is bought.
                        if (v.isSelected()) {
                            v.setSelected(false);
                        } else {
                            v.setSelected(true);
                        }
                        break;
                    case R.id.tv_buy_btn:
                        // With no bound bean or no chapter index there is nothing to buy, so the
                        // dialog just closes.
                        if (v.getTag() == null || sectionIndex == -1) {
                            shouldNotifyDismiss = true;
                            dismiss();
                        } else {
                            if (v.getTag() instanceof GetChapterStatusBean) {
                                // The auto-pay choice is saved first, whatever the chapter status.
                                setAutoPay(comicId, autoPayButton.isSelected() ? 1 : 0);
                                GetChapterStatusBean getChapterStatusBean = (GetChapterStatusBean) v.getTag();
                                buyButton.setOnClickListener(null);
                                // Status 2 (recharge-and-buy label) restores the listener and
                                // keeps the dialog open without a request. Status 3 starts a plain
                                // purchase and leaves the listener cleared until purchaseSection's
                                // callback restores it. Any other status falls through to the
                                // dismissal below.
                                if (getChapterStatusBean.getStatus() == 2) {
                                    buyButton.setOnClickListener(createClickListener());
                                    return;
                                } else if (getChapterStatusBean.getStatus() == 3) {
                                    /**
                                     * 点击单章购买
                                     */
                                    buyButton.setOnClickListener(null);
                                    purchaseSection(comicId, sectionIndex, false, 0);
                                    return;
                                }
                            } else if (v.getTag() instanceof GetWholeChapterStatusBean) {
                                //全章购买
                                GetWholeChapterStatusBean bean = (GetWholeChapterStatusBean) v.getTag();
                                buyButton.setOnClickListener(null);
                                // A coupon purchase does not return here, so the dialog is
                                // dismissed with notification right after the request starts.
                                if (readCodeSelect.getVisibility() == View.VISIBLE && readCodeSelect.isSelected()) {
                                    purchaseChapters(comicId, bean.getChapterIds(), false, 1);
                                } else {
                                    // When balance is lacking, the click only restores the
                                    // listener.
                                    if (bean.getIsLackOfBalance() == 1) {
                                        buyButton.setOnClickListener(createClickListener());
                                        return;
                                    } else {

                                        buyButton.setOnClickListener(null);
                                        purchaseChapters(comicId, bean.getChapterIds(), false, 0);
                                        return;
                                    }
                                }
                            }
                            shouldNotifyDismiss = true;
                            dismiss();
                        }
                        break;
                    case R.id.tv_multisection_buy:
                        // Batch buying needs a bound chapter. Its listener stays cleared until
                        // loadMoreChapterCost's callback restores it.
                        if (sectionIndex == -1) {
                            return;
                        }
                        multiBuyButton.setOnClickListener(null);
                        loadMoreChapterCost(comicId, sectionIndex);
                        break;
                    // Fetches whole-book data and rebinds this same dialog. No listener is cleared
                    // here, so each tap sends another request.
                    case R.id.tv_all_buy:
                        //全章购买
                        loadWholeChapterStatus(comicId);
                        break;
                    case R.id.tv_readcode_btn:
                        // Buys the bound chapter with readCode 1 and dismisses at once with
                        // notification. The result arrives after the dialog is closed, and its
                        // callback still restores listeners and shows toasts.
                        if (sectionIndex == -1) {
                            shouldNotifyDismiss = true;
                            dismiss();
                            return;
                        }
                        setAutoPay(comicId, autoPayButton.isSelected() ? 1 : 0);
                        readCodeButton.setOnClickListener(null);
                        purchaseSection(comicId, sectionIndex, false, 1);
                        shouldNotifyDismiss = true;
                        dismiss();
                        break;
                    case R.id.tv_read_code_select:
                        // For a whole-book bean, toggling recomputes the price and the button
                        // label using the same rules as bindWholeChapterStatus. For a
                        // single-chapter bean only the selection changes.
                        if (v.isSelected()) {
                            v.setSelected(false);
                        } else {
                            v.setSelected(true);
                        }
                        if (buyButton.getTag() != null
                                && buyButton.getTag() instanceof GetWholeChapterStatusBean) {
                            GetWholeChapterStatusBean bean = (GetWholeChapterStatusBean) buyButton.getTag();
                            if (readCodeSelect.getVisibility() == View.VISIBLE && readCodeSelect.isSelected()) {
                                curCostText.setText(bean.getReadingCouponMangaCoin() + "");
                            } else {
                                curCostText.setText(bean.getMangaCoin() + "");
                            }
                            if (readCodeSelect.getVisibility() == View.VISIBLE&&readCodeSelect.isSelected()) {
                                buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                                buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                            } else {
                                if (bean.getIsLackOfBalance() == 1) {
                                    buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_recharge_buy));
                                    buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
                                } else {
                                    buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                                    buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                                }
                            }
                        }
                        break;
                }

            }
        };
    }

    /**
     * 单章购买
     */

    private void purchaseSection(final int bookId, final int sectionId, final boolean isRecharge, int readCode) {
        // The one chapter index is wrapped in a one-element array. readCode is 1 on the coupon
        // paths and 0 otherwise.
        ChapterRequest.purchaseChapter(bookId, new Integer[]{sectionId},readCode, new MHRCallbackListener<PurchaseChapterBean>() {
            int tempSectionId = sectionId;

            @Override
            public void onSuccess(PurchaseChapterBean bean) {
                // Listeners are restored before the null check, so even an empty response
                // re-enables both buttons.
                buyButton.setOnClickListener(createClickListener());
                readCodeButton.setOnClickListener(createClickListener());
                if (bean == null) {
                    return;
                }
                if (tempSectionId != sectionId) {
                    return;//强制提前终止下一步的ui操作。
                }
                // Status 0 shows the no-coin message and refreshes balances only when isRecharge
                // is set. Status 1 closes the dialog and reports success. Status 2 shows a service
                // error and keeps the dialog open.
                if (bean.getStatus() == 0) {
                    ToastUtils.show(MangaApp.getInstance().getString(R.string.str_dialog_pay_no_coin));
                    if (isRecharge) {
                        refreshBalance();
                    }
                } else if (bean.getStatus() == 1) {
                    ToastUtils.show(MangaApp.getInstance().getString(R.string.str_dialog_pay_success));
                    // The flag is cleared before dismiss so the dismiss listener skips
                    // notifyDismiss, and success is reported only through PaySuccessCallback.
                    shouldNotifyDismiss = false;
                    dismiss();
                    if (paySuccessCallback != null) {
                        paySuccessCallback.onPaySuccess();
                    }
                } else if (bean.getStatus() == 2) {
                    ToastUtils.show(MangaApp.getInstance().getString(R.string.str_dialog_pay_service_error));
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                // Server errors and network errors get the same toast and re-enable both buttons.
                ToastUtils.show("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
                readCodeButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtils.show("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
                readCodeButton.setOnClickListener(createClickListener());
            }
        });
    }

    //获取预购买数据
    private void loadWholeChapterStatus(final int bookId) {
        // A null bean and every error are ignored, which leaves the single-chapter view in place.
        ChapterRequest.getWholeChapterStatus(bookId, new MHRCallbackListener<GetWholeChapterStatusBean>() {
            @Override
            public void onSuccess(GetWholeChapterStatusBean bean) {
                if (bean == null) {
                    return;
                }
                bindWholeChapterStatus(bean);

            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    //调起全章购买
    private void purchaseChapters(int bookId, Integer[] sectionIds, final boolean isRecharge, int readCode) {
        // Same status codes as purchaseSection. Every outcome reattaches the buy listener.
        ChapterRequest.purchaseChapters(bookId, sectionIds, readCode, new MHRCallbackListener<PurchaseChapterBean>() {
            @Override
            public void onSuccess(PurchaseChapterBean bean) {
                // Only the buy button is restored here, since the whole-book view hides the coupon
                // button.
                buyButton.setOnClickListener(createClickListener());
                if (bean == null) {
                    return;
                }
                if (bean.getStatus() == 0) {
                    ToastUtils.show(MangaApp.getInstance().getString(R.string.str_dialog_pay_no_coin));
                    if (isRecharge) {
                        refreshBalance();
                    }
                } else if (bean.getStatus() == 1) {
                    ToastUtils.show(MangaApp.getInstance().getString(R.string.str_dialog_pay_success));
                    shouldNotifyDismiss = false;
                    dismiss();
                    if (paySuccessCallback != null) {
                        paySuccessCallback.onPaySuccess();
                    }
                } else if (bean.getStatus() == 2) {
                    ToastUtils.show(MangaApp.getInstance().getString(R.string.str_dialog_pay_service_error));
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                // Unlike purchaseSection, a failure here shows no toast.
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onFailure(HttpException e) {
                buyButton.setOnClickListener(createClickListener());
            }
        });
    }

    /**
     * 获取多章数据
     */
    private void loadMoreChapterCost(final int bookId, final int sectionId) {
        ChapterRequest.getMoreChapterNeedCost(bookId, sectionId, new MHRCallbackListener<GetMoreChapterNeedCostBean>() {
            int tempSectionId = sectionId;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (PaySectionDialog.this.context instanceof BaseActivity) {

                }
            }

            @Override
            public void onSuccess(GetMoreChapterNeedCostBean bean) {
                // The batch button is re-enabled on every successful response, before any check.
                multiBuyButton.setOnClickListener(createClickListener());
                // A null bean, a missing context or a finishing activity ends the flow with a
                // failure toast.
                if (bean == null || PaySectionDialog.this.context == null
                        || ((BaseActivity) PaySectionDialog.this.context).isFinishing()) {
                    ToastUtils.show("多章信息获取失败");
                    return;
                }

                if (tempSectionId != sectionId) {
                    ToastUtils.show("多章信息获取失败");
                    return;//强制提前终止下一步的ui操作。
                }
                // On success this dialog closes without notification, and the batch dialog takes
                // over with the same DismissCallback.
                shouldNotifyDismiss = false;
                dismiss();
                showMoreChapterDialog(bean);
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                ToastUtils.show("多章信息获取失败");
                multiBuyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtils.show("多章信息获取失败");
                multiBuyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onOver() {
                super.onOver();
                if (PaySectionDialog.this.context instanceof BaseActivity) {

                }
            }
        });
    }

    /**
     * The batch dialog's purchase listener is set only when it is created. The dismiss callback
     * and the landscape flag are applied again on every show.
     */
    private void showMoreChapterDialog(GetMoreChapterNeedCostBean bean) {
        if (moreChapterDialog == null) {
            moreChapterDialog = new MultiSectionPayDialog(context);
            moreChapterDialog.setListener(payListener);
        }
        moreChapterDialog.setDismissCallback(dismissCallback);
        moreChapterDialog.setLandscape(fullWidth);

        moreChapterDialog.showChapterCosts(comicId, bean, sectionIndex, comicTitle, chapterTitle);
        // Passes 1 or 0 when the tag is missing or the current selection differs from the starting
        // value in the tag, and -1 when nothing changed. Example: tag true and still selected
        // gives -1; tag true but deselected gives 0.
        if (autoPayButton.getTag() == null || (autoPayButton.getTag() != null && Boolean.valueOf(autoPayButton.getTag().toString()) != autoPayButton.isSelected())) {
            moreChapterDialog.setAutoPayChoice(autoPayButton.isSelected() ? 1 : 0);
        } else {
            moreChapterDialog.setAutoPayChoice(-1);
        }


        moreChapterDialog.show();
    }

    /**
     * Does nothing when no DismissCallback is set.
     */
    public void notifyDismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    /**
     * Sends the auto-pay setting and ignores every outcome. It is static and does not touch the
     * dialog.
     */
    public static void setAutoPay(final int comicId, int autoPay) {
        ChapterRequest.setAutoPay(comicId, autoPay, new MHRCallbackListener<GetMoreChapterNeedCostBean>() {

            @Override
            public void onSuccess(GetMoreChapterNeedCostBean bean) {

            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }

        });
    }

    /**
     * Reloads both balances and skips the update on an empty response. The gift text is rewritten
     * in plain form, which drops any charge-strategy suffix added by the bind methods.
     */
    private void refreshBalance() {
        ChapterRequest.getBalance(new MHRCallbackListener<GetBalanceBean>() {

            @Override
            public void onSuccess(GetBalanceBean bean) {
                if (bean == null || curCoinText == null || curGiftCoinText == null) {
                    return;
                }
                curCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
                        bean.getMangaCoinBalance() + ""));
                curGiftCoinText.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                        bean.getGiftCoinBalance() + ""));
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    /**
     * Fired after a successful single-chapter or whole-book purchase, in place of DismissCallback.
     */
    public interface PaySuccessCallback {
        void onPaySuccess();
    }

    /**
     * Fired through notifyDismiss when the dialog closes while shouldNotifyDismiss is set.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
