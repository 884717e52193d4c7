/*
 * Drives the manga page under Robolectric against the stub server. Each test seeds coins or
 * coupons through PayRoutes, signs a user in and opens DetailActivity, then taps chapter rows. It
 * then checks the purchase sheet that appears, the ReadActivity intent that is started, or the
 * toast that is shown. The static MangaPayHelper.isPaying flag tells the helpers whether a tap
 * ended in a sheet or finished, either by opening the reader or by showing a message.
 */
package com.ng.mangazone.manga;

import static com.ng.mangazone.activity.read.DetailActivityTest.chapterList;
import static com.ng.mangazone.activity.read.DetailActivityTest.chapters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.activity.read.DetailActivity;
import com.ng.mangazone.activity.read.ReadActivity;
import com.ng.mangazone.common.view.MultiSectionPayDialog;
import com.ng.mangazone.common.view.PaySectionDialog;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.util.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayRoutes;
import stubserver.StubRule;

/** A paid chapter tapped in the manga page's chapter list, its purchase sheets and the reader, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MangaPayHelperTest {

	/**
	 * Gives each test a fresh stub server whose user store, seeded balances and down switch the
	 * tests read and set.
	 */
	@Rule
	public StubRule stub = new StubRule();

	/**
	 * Reassigned by each open call, so later taps and reader checks act on the most recently
	 * opened page.
	 */
	private DetailActivity page;

	/** Signs the user in and opens the manga's page once its chapter list shows. */
	private void open(String userKey, int loginStatus, int mangaId) throws Exception {
		// The user id is read from the stub store's entry for the key, so the saved user matches
		// the account the server charges.
		UserInfo info = new UserInfo();
		info.setUserKey(userKey);
		info.setUserId(stub.server.store.users.get(userKey).getInt("id"));
		info.setLoginStatus(loginStatus);
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(info);
		// Waiting for the chapter adapter matters because tap indexes into it straight away.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", mangaId);
		page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		StubRule.await(() -> chapters(page) != null);
	}

	/** Taps the chapter numbered so in the list (newest first) and waits for its sheet, the reader or a message. */
	private Dialog tap(int number) throws Exception {
		// Captured first so a sheet left over from an earlier tap is not taken for the new one.
		final Dialog before = ShadowDialog.getLatestDialog();
		// The list runs newest first, so chapter n sits at position count - n; with three
		// chapters, chapter 2 is at position 1.
		chapters(page).getView(chapters(page).getCount() - number, null, chapterList(page)).performClick();
		// Stops waiting once the pay flow has ended (reader or message) or a newer dialog has
		// appeared.
		StubRule.await(() -> !MangaPayHelper.isPaying || ShadowDialog.getLatestDialog() != before);
		// Returns null when the flow ended without a sheet, which is what the tests assert for
		// owned chapters and failed checks.
		return MangaPayHelper.isPaying ? ShadowDialog.getLatestDialog() : null;
	}

	private static String text(Dialog sheet, int id) {
		return ((TextView) sheet.findViewById(id)).getText().toString();
	}

	private Intent awaitReader() throws Exception {
		// Peeking waits without consuming; the following get consumes the intent, so the next
		// awaitReader sees only a later start.
		StubRule.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the whole-book sheet from the chapter's sheet. */
	private Dialog wholeBook(int number) throws Exception {
		final Dialog sheet = tap(number);
		// The same dialog object switches to whole-book mode, so the title is polled on it rather
		// than on a new dialog.
		sheet.findViewById(R.id.tv_all_buy).performClick();
		StubRule.await(() -> "全书购买".equals(text(sheet, R.id.tv_title)));
		return sheet;
	}

	@Test
	public void paidChapterStaysLockedWithoutCoins() throws Exception {
		open("u-alice", 0, 1);
		Dialog sheet = tap(2);
		assertTrue(sheet instanceof PaySectionDialog);
		assertEquals("Dragon Road<Chapter 2>是付费章节", text(sheet, R.id.tv_title));
		assertEquals("5", text(sheet, R.id.tv_cur_cost));
		assertEquals("余额：0 漫画币", text(sheet, R.id.tv_cur_coin));
		assertEquals("赠币：0", text(sheet, R.id.tv_cur_gift_coin));
		assertEquals("充值并购买", text(sheet, R.id.tv_buy_btn));
		assertEquals(View.GONE, sheet.findViewById(R.id.tv_readcode_btn).getVisibility());
		// With a zero balance, the recharge-and-buy button leaves the sheet showing once the main
		// looper is idle.
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		shadowOf(page.getMainLooper()).idle();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.iv_close).performClick();
		shadowOf(page.getMainLooper()).idle();
		// Closing must clear isPaying. Otherwise the next tap would return at once, and the final
		// tap proves the chapter is still unbought.
		assertFalse(MangaPayHelper.isPaying);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(tap(2) instanceof PaySectionDialog);
	}

	@Test
	public void boughtChapterOpensInTheReaderAndCostsItsPrice() throws Exception {
		// 8 coins plus 4 gift coins against a price of 5. The later balance of 7 coins and 0 gift
		// shows the 4 gift coins went first, then 1 coin.
		PayRoutes.credit(stub.server, "u-alice", 8, 4);
		open("u-alice", 0, 1);
		Dialog sheet = tap(2);
		assertEquals("余额：8 漫画币", text(sheet, R.id.tv_cur_coin));
		assertEquals("赠币：4", text(sheet, R.id.tv_cur_gift_coin));
		assertEquals("购买", text(sheet, R.id.tv_buy_btn));
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		Intent read = awaitReader();
		assertEquals(1, read.getIntExtra("id", 0));
		assertEquals(102, read.getIntExtra("sectionId", 0));
		assertEquals("Dragon Road", read.getStringExtra("mangaName"));
		assertFalse(sheet.isShowing());

		// On a fresh page, the bought chapter opens the reader with no sheet.
		open("u-alice", 0, 1);
		assertNull(tap(2));
		awaitReader();
		sheet = tap(3);
		assertEquals("余额：7 漫画币", text(sheet, R.id.tv_cur_coin));
		assertEquals("赠币：0", text(sheet, R.id.tv_cur_gift_coin));
	}

	@Test
	public void grantedCouponGainedOnThePageOpensOnePaidChapter() throws Exception {
		PayRoutes.grantCoupon(stub.server, "u-alice", 1);
		open("u-alice", 0, 1);
		final View gain = page.findViewById(R.id.tv_read_code_gain);
		// The gain view gets a tag once the page knows of the granted coupon, and hides once
		// clicking has claimed it.
		StubRule.await(() -> gain.getTag() != null);
		gain.performClick();
		StubRule.await(() -> gain.getVisibility() == View.GONE);
		tap(2).findViewById(R.id.tv_readcode_btn).performClick();
		assertEquals(102, awaitReader().getIntExtra("sectionId", 0));
		Dialog next = tap(3);
		// With the single coupon spent and no coins, the next chapter's sheet offers no coupon
		// button and only recharge-and-buy.
		assertEquals(View.GONE, next.findViewById(R.id.tv_readcode_btn).getVisibility());
		assertEquals("充值并购买", text(next, R.id.tv_buy_btn));
	}

	@Test
	public void batchSheetListsTheNextChaptersAndBuysOne() throws Exception {
		PayRoutes.credit(stub.server, "u-alice", 6, 0);
		open("u-alice", 0, 3);
		tap(1).findViewById(R.id.tv_multisection_buy).performClick();
		StubRule.await(() -> ShadowDialog.getLatestDialog() instanceof MultiSectionPayDialog);
		Dialog batch = ShadowDialog.getLatestDialog();
		ViewGroup bundles = (ViewGroup) batch.findViewById(R.id.ll_buy_section);
		// Two bundles are offered: the next 2 chapters for 6 coins, and a second bundle for 9.
		assertEquals(2, bundles.getChildCount());
		assertEquals("Next 2 chapters", ((TextView) bundles.getChildAt(0).findViewById(R.id.tv_section_count)).getText().toString());
		assertEquals("6 coins", ((TextView) bundles.getChildAt(0).findViewById(R.id.tv_pay_count)).getText().toString());
		assertEquals("9 coins", ((TextView) bundles.getChildAt(1).findViewById(R.id.tv_pay_count)).getText().toString());
		assertEquals("Moon Harbor<Chapter 1> 多章购买", text(batch, R.id.tv_title));
		assertEquals("6", text(batch, R.id.tv_cur_cost));
		assertEquals("购买", text(batch, R.id.tv_buy_btn));

		// Picking the 9-coin bundle flips the label to recharge-and-buy because the balance is 6;
		// picking the 6-coin bundle again restores the buy label.
		bundles.getChildAt(1).performClick();
		assertEquals("充值并购买", text(batch, R.id.tv_buy_btn));
		bundles.getChildAt(0).performClick();
		batch.findViewById(R.id.tv_buy_btn).performClick();
		assertEquals(301, awaitReader().getIntExtra("sectionId", 0));
		// Chapter 2 then opens straight in the reader, so the 6-coin bundle covered chapters 1 and
		// 2 (sections 301 and 302).
		assertNull(tap(2));
		assertEquals(302, awaitReader().getIntExtra("sectionId", 0));
	}

	@Test
	public void wholeBookSheetShowsTheBooksPrice() throws Exception {
		open("u-alice", 0, 1);
		Dialog sheet = wholeBook(2);
		assertEquals("10", text(sheet, R.id.tv_cur_cost));
		assertEquals(" 共 2 话", text(sheet, R.id.tv_whole_pay_count));
		assertEquals("充值并购买", text(sheet, R.id.tv_buy_btn));
	}

	@Test
	public void failedPurchaseLeavesTheBuyButtonUsable() throws Exception {
		PayRoutes.credit(stub.server, "u-alice", 10, 0);
		open("u-alice", 0, 1);
		final Dialog sheet = wholeBook(2);
		stub.server.setDown(true);
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		// The buy button regains a click listener after the failed request, which is the sign the
		// failure was handled.
		StubRule.await(() -> sheet.findViewById(R.id.tv_buy_btn).hasOnClickListeners());
		assertTrue(sheet.isShowing());

		stub.server.setDown(false);
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		assertEquals(102, awaitReader().getIntExtra("sectionId", 0));
		// After the whole-book purchase succeeds, chapter 3 opens without a sheet too.
		assertNull(tap(3));
		awaitReader();
	}

	@Test
	public void guestIsAskedToSignInAndAFailedCheckOpensNothing() throws Exception {
		// A guest tap yields no sheet and no reader, only the sign-in toast.
		open("u-guest", UserInfo.TYPE_GUEST, 1);
		assertNull(tap(2));
		assertEquals("Sign in to buy chapters", ShadowToast.getTextOfLatestToast());

		open("u-alice", 0, 1);
		// With the server down, the pre-purchase check fails: a service error toast, and no
		// activity started.
		stub.server.setDown(true);
		assertNull(tap(2));
		assertEquals("服务异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
