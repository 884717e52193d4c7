package com.ng.mangazone.manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.activity.read.ReadActivity;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.common.view.MultiSectionPayDialog;
import com.ng.mangazone.common.view.PaySectionDialog;
import com.ng.mangazone.entity.read.MangaSectionEntity;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.util.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayRoutes;
import stubserver.StubRule;

/** A chapter tapped on the manga page (here a bare BaseActivity) against the stub server's purchases. */
@RunWith(RobolectricTestRunner.class)
public class MangaPayHelperTest {

	@Rule
	public StubRule stub = new StubRule();

	private BaseActivity page;

	@Before
	public void signIn() {
		MangaPayHelper.isPaying = false;
		MangaPayHelper.syncPayedList(null, 1);
		MangaPayHelper.syncPayedList(null, 3);
		page = Robolectric.buildActivity(BaseActivity.class).setup().get();
		user("u-alice", 0);
	}

	private void user(String key, int loginStatus) {
		UserInfo info = new UserInfo();
		info.setUserKey(key);
		info.setLoginStatus(loginStatus);
		UserManager.getInstance(page).saveUser(info);
	}

	/** Taps the chapter and waits for its sheet, the reader or a message. */
	private Dialog open(int mangaId, int chapterId) throws Exception {
		Manga manga = new Manga();
		manga.setId(String.valueOf(mangaId));
		manga.setName(mangaId == 1 ? "Dragon Road" : "Moon Harbor");
		MangaSectionEntity chapter = new MangaSectionEntity();
		chapter.setSectionId(chapterId);
		chapter.setSectionName("Chapter " + chapterId % 100);
		final Dialog before = ShadowDialog.getLatestDialog();
		MangaPayHelper.openSection(page, manga, chapter, null, "Sign in to buy chapters");
		StubRule.await(() -> !MangaPayHelper.isPaying || ShadowDialog.getLatestDialog() != before);
		return MangaPayHelper.isPaying ? ShadowDialog.getLatestDialog() : null;
	}

	private static String text(Dialog sheet, int id) {
		return ((TextView) sheet.findViewById(id)).getText().toString();
	}

	private Intent awaitReader() throws Exception {
		StubRule.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void freeChapterOpensAndPaidOneStaysLockedWithoutCoins() throws Exception {
		assertNull(open(1, 101));
		assertEquals(101, awaitReader().getIntExtra("sectionId", 0));

		Dialog sheet = open(1, 102);
		assertTrue(sheet instanceof PaySectionDialog);
		assertEquals("Dragon Road<Chapter 2>是付费章节", text(sheet, R.id.tv_title));
		assertEquals("5", text(sheet, R.id.tv_cur_cost));
		assertEquals("余额：0 漫画币", text(sheet, R.id.tv_cur_coin));
		assertEquals("赠币：0", text(sheet, R.id.tv_cur_gift_coin));
		assertEquals("充值并购买", text(sheet, R.id.tv_buy_btn));
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		shadowOf(page.getMainLooper()).idle();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.iv_close).performClick();
		shadowOf(page.getMainLooper()).idle();
		assertFalse(MangaPayHelper.isPaying);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(open(1, 102) instanceof PaySectionDialog);
	}

	@Test
	public void boughtChapterOpensInTheReaderAndCostsItsPrice() throws Exception {
		PayRoutes.credit(stub.server, "u-alice", 8, 4);
		Dialog sheet = open(1, 102);
		assertEquals("余额：8 漫画币", text(sheet, R.id.tv_cur_coin));
		assertEquals("赠币：4", text(sheet, R.id.tv_cur_gift_coin));
		assertEquals("购买", text(sheet, R.id.tv_buy_btn));
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		Intent read = awaitReader();
		assertEquals(1, read.getIntExtra("id", 0));
		assertEquals(102, read.getIntExtra("sectionId", 0));
		assertEquals("Dragon Road", read.getStringExtra("mangaName"));
		assertFalse(sheet.isShowing());

		MangaPayHelper.syncPayedList(null, 1);
		assertNull(open(1, 102));
		awaitReader();
		sheet = open(1, 103);
		assertEquals("余额：7 漫画币", text(sheet, R.id.tv_cur_coin));
		assertEquals("赠币：0", text(sheet, R.id.tv_cur_gift_coin));
	}

	@Test
	public void batchSheetListsTheNextChaptersAndBuysOne() throws Exception {
		PayRoutes.credit(stub.server, "u-alice", 6, 0);
		open(3, 301).findViewById(R.id.tv_multisection_buy).performClick();
		StubRule.await(() -> ShadowDialog.getLatestDialog() instanceof MultiSectionPayDialog);
		Dialog batch = ShadowDialog.getLatestDialog();
		ViewGroup bundles = (ViewGroup) batch.findViewById(R.id.ll_buy_section);
		assertEquals(2, bundles.getChildCount());
		assertEquals("Next 2 chapters", ((TextView) bundles.getChildAt(0).findViewById(R.id.tv_section_count)).getText().toString());
		assertEquals("6 coins", ((TextView) bundles.getChildAt(0).findViewById(R.id.tv_pay_count)).getText().toString());
		assertEquals("9 coins", ((TextView) bundles.getChildAt(1).findViewById(R.id.tv_pay_count)).getText().toString());
		assertEquals("Moon Harbor<Chapter 1> 多章购买", text(batch, R.id.tv_title));
		assertEquals("6", text(batch, R.id.tv_cur_cost));
		assertEquals("购买", text(batch, R.id.tv_buy_btn));

		bundles.getChildAt(1).performClick();
		assertEquals("充值并购买", text(batch, R.id.tv_buy_btn));
		bundles.getChildAt(0).performClick();
		batch.findViewById(R.id.tv_buy_btn).performClick();
		assertEquals(301, awaitReader().getIntExtra("sectionId", 0));
		assertNull(open(3, 302));
		assertEquals(302, awaitReader().getIntExtra("sectionId", 0));
	}

	@Test
	public void wholeBookSheetShowsTheBooksPrice() throws Exception {
		final Dialog sheet = open(1, 102);
		sheet.findViewById(R.id.tv_all_buy).performClick();
		StubRule.await(() -> "全书购买".equals(text(sheet, R.id.tv_title)));
		assertEquals("10", text(sheet, R.id.tv_cur_cost));
		assertEquals(" 共 2 话", text(sheet, R.id.tv_whole_pay_count));
		assertEquals("充值并购买", text(sheet, R.id.tv_buy_btn));
	}

	@Test
	public void failedPurchaseLeavesTheBuyButtonUsable() throws Exception {
		PayRoutes.credit(stub.server, "u-alice", 10, 0);
		final Dialog sheet = open(1, 102);
		sheet.findViewById(R.id.tv_all_buy).performClick();
		StubRule.await(() -> "全书购买".equals(text(sheet, R.id.tv_title)));
		stub.server.setDown(true);
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		StubRule.await(() -> sheet.findViewById(R.id.tv_buy_btn).hasOnClickListeners());
		assertTrue(sheet.isShowing());

		stub.server.setDown(false);
		sheet.findViewById(R.id.tv_buy_btn).performClick();
		assertEquals(102, awaitReader().getIntExtra("sectionId", 0));
		assertNull(open(1, 103));
		awaitReader();
	}

	@Test
	public void guestIsAskedToSignInAndAFailedCheckOpensNothing() throws Exception {
		user("u-guest", UserInfo.TYPE_GUEST);
		assertNull(open(1, 102));
		assertEquals("Sign in to buy chapters", ShadowToast.getTextOfLatestToast());

		user("u-alice", 0);
		stub.server.setDown(true);
		assertNull(open(1, 102));
		assertEquals("服务异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
