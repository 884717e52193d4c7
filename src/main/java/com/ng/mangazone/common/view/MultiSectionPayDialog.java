/*
 * Shows a bottom-anchored dialog where the user picks one of several chapter bundles to buy, with
 * prices, coin balances and an optional reading-coupon toggle. showChapterCosts fills the option
 * list from a cost bean and selects the first option. selectSection highlights an option, updates
 * the prices and buy-button text, and stores the chosen ChapterCost as the buy button's tag. A buy
 * click reads that tag and calls purchaseChapters; on success the dialog closes and the
 * PurchaseListener receives the bought chapter ids. shouldNotifyDismiss decides whether closing
 * also fires the DismissCallback.
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.ng.mangazone.bean.read.GetBalanceBean;
import com.ng.mangazone.bean.read.GetMoreChapterNeedCostBean;
import com.ng.mangazone.bean.read.PurchaseChapterBean;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.utils.ToastUtils;
import com.ng.mangazone.utils.ScreenUtils;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.utils.DeviceUtils;

import java.util.ArrayList;

public class MultiSectionPayDialog extends BaseDialog {
    /**
     * Set by showChapterCosts and forwarded to the purchase and cancel calls; stays -1 until
     * options are shown.
     */
    private int currentSectionId = -1;
    /**
     * The vertical and horizontal coupon toggles are alternatives: getReadCodeView returns one of
     * them by orientation, and its selected state means the purchase should spend reading coupons.
     */
    private TextView readCodeVerticalView;
    private TextView readCodeHorizontalView;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView closeButton;
    private LinearLayout buySection;
    private TextView buyButton;
    private TextView curCostView;
    private TextView originalCostView;
    private LinearLayout accountLayout;
    private TextView curCoinView;
    private TextView curGiftCoinView;
    /**
     * A value of -1 means no manga has been shown yet; purchaseChapters then closes the dialog
     * instead of sending a request.
     */
    private int mangaId = -1;
    /**
     * Paid coins plus gift coins from the last showChapterCosts call. It is compared with an
     * option's price to pick the button text; for example, 50 paid + 30 gift = 80 against a price
     * of 100 selects the recharge-and-buy text.
     */
    private int mangaCoin = 0;
    /**
     * True for every dismissal except a successful purchase, so the dismiss listener fires the
     * DismissCallback only when the user leaves without buying.
     */
    private boolean shouldNotifyDismiss = true;
    /**
     * Option views that carry chapter info, in display order. selectSection resets all of them,
     * and the list is cleared and refilled on each showChapterCosts call.
     */
    private ArrayList<View> sectionViews;
    private PurchaseListener listener;
    private int autoPayChoice = -1;
    private PaySectionDialog.DismissCallback dismissCallback;
    /**
     * Updated only when the account reports a positive coupon count. It caps the number of
     * chapters shown as coupon-deductible.
     */
    private int readingCouponCount;
    private boolean landscape;

    /**
     * The context is kept for screen measurement and for inflating option rows.
     */
    public MultiSectionPayDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
    }

    public void setDismissCallback(PaySectionDialog.DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Fixes the dialog width to the screen's long side in landscape and limits the account panel
     * to the short side. accountLayout is dereferenced, so this must run after initViews has bound
     * the views.
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // The swap is skipped on devices that DeviceUtils flags as special and that run below API
        // 24, so those keep the reported dimensions.
        if (landscape && (!DeviceUtils.isSpecialDevice() || Build.VERSION.SDK_INT >= 24)) {
            // 横屏时交换宽高
            if (height > width) {
                // Swaps without a temporary variable, for example width 1080 and height 1920:
                // width = 3000, height = 3000 - 1920 = 1080, width = 3000 - 1080 = 1920.
                width = height + width;
                height = width - height;
                width -= height;
            }
        }
        // Any failure while adjusting the window, such as a missing window, is swallowed, and the
        // account panel is still resized below.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            lp.width = width;
            getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
        // The panel takes the shorter side; in a 1920 × 1080 landscape this gives 1080.
        lp.width = width > height ? height : width;
        accountLayout.setLayoutParams(lp);
    }

    /**
     * Every coupon check goes through here, so only the toggle that matches the current
     * orientation counts.
     */
    private TextView getReadCodeView() {
        if (landscape) {
            return readCodeHorizontalView;
        }
        return readCodeVerticalView;
    }

    @Override
    protected void initViews() {
        readCodeVerticalView = (TextView) findViewById(R.id.tv_read_code_v);
        readCodeHorizontalView = (TextView) findViewById(R.id.tv_read_code_h);
        // Both toggles start hidden but selected, so once showChapterCosts reveals one, coupons
        // are used unless the user switches it off.
        readCodeVerticalView.setVisibility(View.GONE);
        readCodeHorizontalView.setVisibility(View.GONE);
        readCodeVerticalView.setSelected(true);
        readCodeHorizontalView.setSelected(true);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        buySection = (LinearLayout) findViewById(R.id.ll_buy_section);
        buyButton = (TextView) findViewById(R.id.tv_buy_btn);
        curCostView = (TextView) findViewById(R.id.tv_cur_cost);
        originalCostView = (TextView) findViewById(R.id.tv_original_cost);
        accountLayout = (LinearLayout) findViewById(R.id.rl_account_layout);
        curCoinView = (TextView) findViewById(R.id.tv_cur_coin);
        curGiftCoinView = (TextView) findViewById(R.id.tv_cur_gift_coin);

        // The window is first sized to the reported screen width; setLandscape can later widen it.
        setCanceledOnTouchOutside(true);
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            lp.width = ScreenUtils.getScreenWidth(context);
            getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
        // The dismiss listener is registered once, and each close path sets shouldNotifyDismiss
        // just before calling dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shouldNotifyDismiss) {
                    notifyDismiss();
                }
            }
        });
        // Draws the original price struck through, beside the discounted current price.
        originalCostView.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void bindListeners() {
        // Each view gets its own listener instance, and the listener branches on the clicked
        // view's id.
        readCodeVerticalView.setOnClickListener(createClickListener());
        readCodeHorizontalView.setOnClickListener(createClickListener());
        closeButton.setOnClickListener(createClickListener());
        buyButton.setOnClickListener(createClickListener());
    }

    /**
     * One handler serves the close button, the buy button and both coupon toggles.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_close) {
                    shouldNotifyDismiss = true;
                    MultiSectionPayDialog.this.dismiss();
                } else if (id == R.id.tv_buy_btn) {
                    // A null tag means no option has been selected, so the dialog just closes and
                    // notifies.
                    if (v.getTag() == null) {
                        shouldNotifyDismiss = true;
                        MultiSectionPayDialog.this.dismiss();
                        return;
                    }
                    int autoPay = autoPayChoice;
                    if (v.getTag() instanceof GetMoreChapterNeedCostBean.ChapterCost) {
                        // The buy listener is removed so repeated taps cannot start a second
                        // request; every branch and request callback reattaches a fresh one.
                        buyButton.setOnClickListener(null);
                        GetMoreChapterNeedCostBean.ChapterCost mBean = (GetMoreChapterNeedCostBean.ChapterCost) v.getTag();
                        if (mBean == null) {
                            ToastUtils.showToast("请重新选择需要购买章节");
                            return;
                        }
                        // The button text is the switch: when it carries the recharge prefix, the
                        // purchase is routed to cancelPurchase with coupon type 0 and the listener
                        // is restored at once.
                        if (StringUtils.valueOf(buyButton.getText()).startsWith("充值并")) {
                            cancelPurchase(mangaId, mBean.getChapters(), currentSectionId, mBean, 0);
                            buyButton.setOnClickListener(createClickListener());
                        } else {
                            // Coupon type 1 is sent only when the orientation's toggle is both
                            // visible and selected; otherwise 0 is sent.
                            if (getReadCodeView().getVisibility() == View.VISIBLE && getReadCodeView().isSelected()) {
                                purchaseChapters(mangaId, mBean.getChapters(), currentSectionId, mBean, false, 1);
                            } else {
                                purchaseChapters(mangaId, mBean.getChapters(), currentSectionId, mBean, false, 0);
                            }
                        }

                    }
                } else if (id == R.id.tv_read_code_h || id == R.id.tv_read_code_v) {
                    // Flips the toggle, then recomputes the buy-button text and current price for
                    // the option stored on the buy button.
                    v.setSelected(!v.isSelected());
                    if (buyButton.getTag() instanceof GetMoreChapterNeedCostBean.ChapterCost) {
                        GetMoreChapterNeedCostBean.ChapterCost mBean = (GetMoreChapterNeedCostBean.ChapterCost) buyButton.getTag();
                        if (mBean == null) {
                            return;
                        }
                        // When the coupon is on and the toggle is visible, plain buy text is
                        // always shown; otherwise the text follows whether mangaCoin covers the
                        // option's price.
                        if (v.isSelected()) {
                            if (getReadCodeView().getVisibility() == View.VISIBLE) {
                                buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                                buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                            } else {
                                if (mangaCoin < mBean.getMangaCoin()) {
                                    buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_recharge_buy));
                                    buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
                                } else {
                                    buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                                    buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                                }
                            }
                        } else {
                            if (mangaCoin < mBean.getMangaCoin()) {
                                buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_recharge_buy));
                                buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
                            } else {
                                buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                                buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                            }
                        }
                        // The current price shows the coupon price when coupons apply and the
                        // preferential price otherwise.
                        if (getReadCodeView().getVisibility() == View.VISIBLE && getReadCodeView().isSelected()) {
                            curCostView.setText("" + mBean.getReadingCouponMangaCoin());
                        } else {
                            curCostView.setText("" + mBean.getPreferentialMangaCoin());
                        }
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutId(int theme) {
        // The same layout is returned whatever the theme argument is.
        return R.layout.dialog_pay_mutil_sections_v;
    }

    public void setAutoPayChoice(int autoPayChoice) {
        this.autoPayChoice = autoPayChoice;
    }

    /**
     * Returns without doing anything when the bean is null or the views are not yet bound, because
     * buySection is assigned only in initViews.
     */
    public void showChapterCosts(int mangaId, GetMoreChapterNeedCostBean mangaChapterCostBean, int sectionId, String mangaName, String chapterName) {
        if (mangaChapterCostBean == null || buySection == null) {
            return;
        }
        this.mangaId = mangaId;
        this.currentSectionId = sectionId;
        if (mangaChapterCostBean.getUserAccountInfo() != null) {
            // The coupon toggle for the current orientation appears only when the account has at
            // least one coupon; otherwise both toggles are hidden.
            if (mangaChapterCostBean.getUserAccountInfo().getReadingCouponCount() > 0) {
                readingCouponCount = mangaChapterCostBean.getUserAccountInfo().getReadingCouponCount();
                getReadCodeView().setVisibility(View.VISIBLE);
            } else {
                readCodeHorizontalView.setVisibility(View.GONE);
                readCodeVerticalView.setVisibility(View.GONE);
            }
            // Combines both balances into mangaCoin, which drives the buy-or-recharge choice in
            // selectSection and the toggle handler.
            mangaCoin = mangaChapterCostBean.getUserAccountInfo().getRemainingGiftCoin() + mangaChapterCostBean.getUserAccountInfo().getRemainingMangaCoin();
            curCoinView.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin2), "" + mangaChapterCostBean.getUserAccountInfo().getRemainingMangaCoin()));
            // With a charge strategy and a positive gift balance, the strategy text is appended in
            // parentheses at a smaller size than the gift amount.
            if (StringUtils.isEmpty(mangaChapterCostBean.getChargeStrategy())) {
                curGiftCoinView.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3), "" + mangaChapterCostBean.getUserAccountInfo().getRemainingGiftCoin()));
            } else {
                if (mangaChapterCostBean.getUserAccountInfo().getRemainingGiftCoin() > 0) {
                    String giftString = String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3), "" + mangaChapterCostBean.getUserAccountInfo().getRemainingGiftCoin());
                    SpannableString spannableString = new SpannableString(giftString + "(" + mangaChapterCostBean.getChargeStrategy() + ")");
                    AbsoluteSizeSpan span1 = new AbsoluteSizeSpan((int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_12), false);
                    spannableString.setSpan(span1, 0, giftString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int) MangaApp.getInstance().getResources().getDimension(R.dimen.space_10), false);
                    // The second span covers the strategy plus its two parentheses; for example, a
                    // gift string of length 10 and a strategy of length 3 give spans 0–10 and
                    // 10–15.
                    spannableString.setSpan(span2, giftString.length(), giftString.length() + mangaChapterCostBean.getChargeStrategy().length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    curGiftCoinView.setText(spannableString);
                } else {
                    curGiftCoinView.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3), "" + mangaChapterCostBean.getUserAccountInfo().getRemainingGiftCoin()));
                }
            }
        } else {
            // With no account info, mangaCoin is 0, so any option with a positive price shows the
            // recharge text.
            mangaCoin = 0;
        }

        // The chapter name is appended in angle brackets only when it is non-empty.
        if (StringUtils.isEmpty(chapterName)) {
            titleView.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_mutil_sections_title), StringUtils.valueOf(mangaName)));
        } else {
            titleView.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_mutil_sections_title), StringUtils.valueOf(mangaName) + "<" + chapterName + ">"));
        }
        // Earlier option views are dropped so that repeated calls do not pile up rows.
        buySection.removeAllViews();
        if (sectionViews == null) {
            sectionViews = new ArrayList<>();
        }
        sectionViews.clear();
        if (!StringUtils.isEmpty(mangaChapterCostBean.getChapterCost())) {
            // In landscape each inflated row holds two cells, and i is advanced a second time
            // inside the loop body.
            if (landscape) {
                // 横屏时每行放两个条目
                for (int i = 0; i < mangaChapterCostBean.getChapterCost().size(); i++) {
                    View llRowTitle = LayoutInflater.from(context).inflate(R.layout.view_mutil_pay_items, null);

                    View rlTitle = llRowTitle.findViewById(R.id.view1);
                    View rlTitle2 = llRowTitle.findViewById(R.id.view2);

                    TextView numTv = rlTitle.findViewById(R.id.tv_section_count);
                    TextView coinTV = rlTitle.findViewById(R.id.tv_pay_count);
                    RotateTextView discountTv = rlTitle.findViewById(R.id.tv_label);

                    // The cost bean rides on the view tag, which selectSection later copies onto
                    // the buy button.
                    rlTitle.setTag(mangaChapterCostBean.getChapterCost().get(i));

                    // A row is added to the layout only when its first item has chapter info; the
                    // discount label is set either way.
                    if (mangaChapterCostBean.getChapterCost().get(i).getChapterInfo() != null) {
                        numTv.setText(StringUtils.valueOf(mangaChapterCostBean.getChapterCost().get(i).getChapterInfo().getTitle()));
                        coinTV.setText(StringUtils.valueOf(mangaChapterCostBean.getChapterCost().get(i).getChapterInfo().getContent()));
                        sectionViews.add(rlTitle);
                        buySection.addView(llRowTitle);
                    }

                    if (mangaChapterCostBean.getChapterCost().get(i).getDiscount() != null && !StringUtils.isEmpty(mangaChapterCostBean.getChapterCost().get(i).getDiscount().getContent())) {
                        discountTv.setVisibility(View.VISIBLE);
                        discountTv.setText(mangaChapterCostBean.getChapterCost().get(i).getDiscount().getContent());
                    } else {
                        discountTv.setVisibility(View.GONE);
                    }

                    // Consumes the second item of the pair, so the loop's own increment moves to
                    // the next pair. Five items give rows (0,1), (2,3) and (4) with its second
                    // cell hidden.
                    i++;
                    if (i < mangaChapterCostBean.getChapterCost().size()) {
                        rlTitle2.setVisibility(View.VISIBLE);
                        TextView numTv2 = rlTitle2.findViewById(R.id.tv_section_count);
                        TextView coinTV2 = rlTitle2.findViewById(R.id.tv_pay_count);
                        RotateTextView discountTv2 = rlTitle2.findViewById(R.id.tv_label);

                        rlTitle2.setTag(mangaChapterCostBean.getChapterCost().get(i));

                        if (mangaChapterCostBean.getChapterCost().get(i).getChapterInfo() != null) {
                            numTv2.setText(StringUtils.valueOf(mangaChapterCostBean.getChapterCost().get(i).getChapterInfo().getTitle()));
                            coinTV2.setText(StringUtils.valueOf(mangaChapterCostBean.getChapterCost().get(i).getChapterInfo().getContent()));
                            // The second cell joins sectionViews only when it has chapter info,
                            // independent of whether the row itself was added.
                            sectionViews.add(rlTitle2);
                        }

                        if (mangaChapterCostBean.getChapterCost().get(i).getDiscount() != null && !StringUtils.isEmpty(mangaChapterCostBean.getChapterCost().get(i).getDiscount().getContent())) {
                            discountTv2.setVisibility(View.VISIBLE);
                            discountTv2.setText(mangaChapterCostBean.getChapterCost().get(i).getDiscount().getContent());
                        } else {
                            discountTv2.setVisibility(View.GONE);
                        }
                    } else {
                        rlTitle2.setVisibility(View.GONE);
                    }

                    // Both cells get click listeners, including a hidden second cell.
                    rlTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });
                    rlTitle2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });
                }
            } else {
                // In portrait each option is its own row, added only when it has chapter info.
                for (GetMoreChapterNeedCostBean.ChapterCost mangaChapter : mangaChapterCostBean.getChapterCost()) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.view_mutil_pay_item, null);
                    TextView numTv = itemView.findViewById(R.id.tv_section_count);
                    TextView coinTV = itemView.findViewById(R.id.tv_pay_count);
                    RotateTextView discountTv = itemView.findViewById(R.id.tv_label);
                    itemView.setTag(mangaChapter);
                    if (mangaChapter.getChapterInfo() != null) {
                        numTv.setText(StringUtils.valueOf(mangaChapter.getChapterInfo().getTitle()));
                        coinTV.setText(StringUtils.valueOf(mangaChapter.getChapterInfo().getContent()));
                        buySection.addView(itemView);
                        sectionViews.add(itemView);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });
                    if (mangaChapter.getDiscount() != null && !StringUtils.isEmpty(mangaChapter.getDiscount().getContent())) {
                        discountTv.setVisibility(View.VISIBLE);
                        discountTv.setText(mangaChapter.getDiscount().getContent());
                    } else {
                        discountTv.setVisibility(View.GONE);
                    }
                }
            }
            // Selecting the first option fills the prices and buy-button state before any user
            // tap.
            if (sectionViews.size() > 0) {
                selectSection(sectionViews.get(0), sectionViews);
            }
        }
    }

    /**
     * Resets every view in the list to the unselected look, highlights v, refreshes the prices,
     * buy text and coupon label from v's cost bean, and finally stores that bean as the buy
     * button's tag.
     */
    private void selectSection(View v, ArrayList<View> sectionViews) {
        // An empty list returns early, so the buy button keeps its previous tag.
        if (StringUtils.isEmpty(sectionViews)) {
            return;
        }
        for (View itemView : sectionViews) {
            RelativeLayout rlBg = itemView.findViewById(R.id.rl_bg_layout);
            TextView numTv = itemView.findViewById(R.id.tv_section_count);
            TextView coinTV = itemView.findViewById(R.id.tv_pay_count);
            ImageView ivSelect = itemView.findViewById(R.id.iv_select);
            rlBg.setBackgroundResource(R.drawable.bg_mutil_section_normal);
            numTv.setTextColor(MangaApp.getInstance().getResources().getColor(R.color.black_212121));
            coinTV.setTextColor(MangaApp.getInstance().getResources().getColor(R.color.gray_919191));
            ivSelect.setVisibility(View.INVISIBLE);
        }

        RelativeLayout rlBg = v.findViewById(R.id.rl_bg_layout);
        TextView numTv = v.findViewById(R.id.tv_section_count);
        ImageView ivSelect = v.findViewById(R.id.iv_select);

        rlBg.setBackgroundResource(R.drawable.bg_buy_mutil_section);
        numTv.setTextColor(MangaApp.getInstance().getResources().getColor(R.color.yellow_F7BB05));
        ivSelect.setVisibility(View.VISIBLE);

        if (v.getTag() != null && v.getTag() instanceof GetMoreChapterNeedCostBean.ChapterCost) {
            GetMoreChapterNeedCostBean.ChapterCost mBean = (GetMoreChapterNeedCostBean.ChapterCost) v.getTag();
            if (mBean != null) {
                // When coupons apply, the plain buy text is shown even if mangaCoin is below the
                // price.
                if (getReadCodeView().getVisibility() == View.VISIBLE && getReadCodeView().isSelected()) {
                    buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                    buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                } else if (mangaCoin < mBean.getMangaCoin()) {
                    buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_recharge_buy));
                    buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
                } else {
                    buyButton.setText(MangaApp.getInstance().getString(R.string.str_dialog_pay_section_buy));
                    buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                }
                originalCostView.setText("" + mBean.getOriginalMangaCoin());
                if (getReadCodeView().getVisibility() == View.VISIBLE && getReadCodeView().isSelected()) {
                    curCostView.setText("" + mBean.getReadingCouponMangaCoin());
                } else {
                    curCostView.setText("" + mBean.getPreferentialMangaCoin());
                }
                // The struck-through original price is hidden when it equals the preferential
                // price.
                if (mBean.getOriginalMangaCoin() == mBean.getPreferentialMangaCoin()) {
                    originalCostView.setVisibility(View.GONE);
                } else {
                    originalCostView.setVisibility(View.VISIBLE);
                }
            }
            if (!StringUtils.isEmpty(mBean.getChapters())) {
                // The deduction count is capped by the coupons held; for example, 5 chapters with
                // 3 coupons shows 3.
                int count = Math.min(mBean.getChapters().size(), readingCouponCount);
                readCodeHorizontalView.setText(
                        StringUtils.valueOf(String.format(MangaApp.getInstance().getString(R.string.str_d_read_code_deduction),
                                "" + (count))));
                readCodeVerticalView.setText(
                        StringUtils.valueOf(String.format(MangaApp.getInstance().getString(R.string.str_d_read_code_deduction),
                                "" + (count))));
            }
        }
        // The buy click handler reads this tag; a view without a tag leaves null, and a buy click
        // then just closes the dialog.
        buyButton.setTag(v.getTag());
    }

    /**
     * <p>购买章节</p>
     *
     * @param sectionIdList 章节Id
     */
    private void purchaseChapters(final int mangaId, final ArrayList<Integer> sectionIdList,
                                  final int sectionId, final GetMoreChapterNeedCostBean.ChapterCost chapterCost,
                                  final boolean isRechargePay, final int useReadingCouponType) {
        // With no chapter ids or no manga id, nothing is sent and the dialog closes with
        // notification.
        if (StringUtils.isEmpty(sectionIdList) || mangaId == -1) {
            shouldNotifyDismiss = true;
            MultiSectionPayDialog.this.dismiss();
            return;
        }
        // The same array is sent to the server and passed to the listener on success.
        final Integer[] chapterIds = sectionIdList.toArray(new Integer[sectionIdList.size()]);
        ChapterRequest.purchaseChapters(mangaId, chapterIds, useReadingCouponType, new MHRCallbackListener<PurchaseChapterBean>() {
            int tempSectionId = sectionId;

            @Override
            public void onSuccess(PurchaseChapterBean purchaseChapterBean) {
                // The buy listener is reattached on every success outcome, since the click handler
                // removed it before the request.
                buyButton.setOnClickListener(createClickListener());
                if (purchaseChapterBean == null) {
                    shouldNotifyDismiss = true;
                } else if (tempSectionId != sectionId) {
                    shouldNotifyDismiss = true;
                } else if (purchaseChapterBean.getStatus() == 0) {
                    ToastUtils.showToast(MangaApp.getInstance().getString(R.string.str_dialog_pay_no_coin));
                    shouldNotifyDismiss = true;
                    if (isRechargePay) {
                        refreshBalance();
                    }
                    cancelPurchase(MultiSectionPayDialog.this.mangaId, chapterCost.getChapters(), MultiSectionPayDialog.this.currentSectionId, chapterCost, useReadingCouponType);
                } else if (purchaseChapterBean.getStatus() == 1) {
                    ToastUtils.showToast(MangaApp.getInstance().getString(R.string.str_dialog_pay_success));
                    shouldNotifyDismiss = false;
                    MultiSectionPayDialog.this.dismiss();
                    if (listener != null) {
                        listener.onSectionsPurchased(chapterIds);
                    }
                } else if (purchaseChapterBean.getStatus() == 2) {
                    shouldNotifyDismiss = true;
                    ToastUtils.showToast(MangaApp.getInstance().getString(R.string.str_dialog_pay_service_error));
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                // Custom errors and network failures both show a toast and restore the buy
                // listener, leaving the dialog open for a retry.
                ToastUtils.showToast("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onFailure(HttpException error) {
                ToastUtils.showToast("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
            }
        });
    }

    /**
     * Also called from the dismiss listener whenever shouldNotifyDismiss is true; it does nothing
     * when no callback is set.
     */
    public void notifyDismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    /**
     * Receives the exact chapter id array that was sent in the purchase request.
     */
    public interface PurchaseListener {
        void onSectionsPurchased(Integer[] chaptersIds);
    }

    /**
     * 刷新余额
     */
    private void refreshBalance() {
        // Fetches balances and rewrites only the two balance texts; mangaCoin is not recalculated
        // here, and errors are ignored.
        ChapterRequest.getBalance(new MHRCallbackListener<GetBalanceBean>() {
            @Override
            public void onSuccess(GetBalanceBean payBalanceBean) {
                if (payBalanceBean != null && curCoinView != null && curGiftCoinView != null) {
                    curCoinView.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin2), "" + payBalanceBean.getMangaCoinBalance()));
                    curGiftCoinView.setText(String.format(MangaApp.getInstance().getString(R.string.str_dialog_pay_cur_coin3), "" + payBalanceBean.getGiftCoinBalance()));
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {

            }

            @Override
            public void onFailure(HttpException error) {

            }
        });
    }

    /**
     * Receives the manga, chapter list, section id, cost bean and coupon type from the recharge
     * path and from status 0 of purchaseChapters.
     */
    private void cancelPurchase(final int mangaId, final ArrayList<Integer> sectionIdList,
                                final int sectionId, final GetMoreChapterNeedCostBean.ChapterCost chapterCost,
                                final int useReadingCouponType) {

    }
}
