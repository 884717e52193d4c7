package com.ng.mangazone.manga;

import android.app.Activity;
import android.content.Context;

import com.johnny.http.exception.HttpException;
import com.ng.mangazone.R;
import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.bean.read.GetChapterStatusBean;
import com.ng.mangazone.common.view.PaySectionDialog;
import com.ng.mangazone.entity.read.MangaSectionEntity;
import com.ng.mangazone.model.UserInfo;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;
import com.ng.mangazone.util.UserManager;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a chapter of the manga page, through the purchase sheet when it is paid. A chapter the
 * user has bought (the manga's paid list, see syncPayedList, and those bought here) opens at once;
 * otherwise the server's chapter status decides: 2 (not enough coins) and 3 (can be bought) show
 * PaySectionDialog, or ask a guest to sign in; any other status opens the chapter.
 */
public class MangaPayHelper {

	/** True while a chapter's status or its purchase sheet is pending; taps on chapters wait for it. */
	public static boolean isPaying;

	private static final Map<Integer, ArrayList<Integer>> PAYED = new HashMap<Integer, ArrayList<Integer>>();

	public interface PayCallback {
		/** The chapter stays closed: the sheet was closed, or its status could not be had. */
		void onDismiss();

		/** The chapter may be read. */
		void onClick(MangaSectionEntity data);
	}

	/** The chapters of the manga the user has bought (the server's payedList, or PayedStore's copy). */
	public static void syncPayedList(ArrayList<Integer> payedList, int mangaId) {
		synchronized (PAYED) {
			PAYED.put(mangaId, payedList == null ? new ArrayList<Integer>() : new ArrayList<Integer>(payedList));
		}
	}

	/** A tap on a chapter of the list: once the chapter may be read, readCallback opens it. */
	public static void openSection(BaseActivity activity, Manga mangaInfo, MangaSectionEntity entity,
								   PayCallback readCallback, String loginToast) {
		pay(activity, StringUtils.toInt(mangaInfo.getId()), mangaInfo.getName(), entity, readCallback, loginToast);
	}

	/**
	 * Checks the chapter (nothing happens for none, or while another check is pending) and calls
	 * callback.onClick once it may be read, which opens it; onDismiss when it stays closed.
	 */
	public static void pay(Activity activity, int mangaId, MangaSectionEntity entity, PayCallback callback,
						   String loginToast) {
		pay(activity, mangaId, "", entity, callback, loginToast);
	}

	private static void pay(final Activity activity, final int mangaId, final String mangaName,
							final MangaSectionEntity entity, final PayCallback callback, final String loginToast) {
		if (entity == null || isPaying) {
			return;
		}
		if (isPayed(mangaId, entity.getSectionId())) {
			callback.onClick(entity);
			return;
		}
		isPaying = true;
		ChapterRequest.getChapterStatus(mangaId, entity.getSectionId(), new MHRCallbackListener<GetChapterStatusBean>() {
			@Override
			public void onSuccess(GetChapterStatusBean bean) {
				if (activity.isFinishing()) {
					isPaying = false;
				} else if (bean.getStatus() != 2 && bean.getStatus() != 3) {
					isPaying = false;
					callback.onClick(entity);
				} else if (isGuest(activity)) {
					isPaying = false;
					ToastUtils.show(loginToast);
					callback.onDismiss();
				} else {
					showSheet(activity, mangaId, mangaName, entity, bean, callback);
				}
			}

			@Override
			public void onCustomException(String code, String msg) {
				failed(callback);
			}

			@Override
			public void onFailure(HttpException e) {
				failed(callback);
			}
		});
	}

	private static void showSheet(Activity activity, final int mangaId, String mangaName, final MangaSectionEntity entity,
								  GetChapterStatusBean bean, final PayCallback callback) {
		PaySectionDialog dialog = new PaySectionDialog(activity);
		dialog.setPaySuccessCallback(() -> {
			addPayed(mangaId, entity.getSectionId());
			isPaying = false;
			callback.onClick(entity);
		});
		dialog.setPayListener(chapterIds -> {
			addPayed(mangaId, chapterIds);
			isPaying = false;
			if (Arrays.asList(chapterIds).contains(entity.getSectionId())) {
				callback.onClick(entity);
			} else {
				callback.onDismiss();
			}
		});
		dialog.setDismissCallback(() -> {
			isPaying = false;
			callback.onDismiss();
		});
		dialog.bindChapterStatus(entity.getSectionId(), mangaName, entity.getSectionName(), mangaId, bean);
		dialog.show();
	}

	private static void failed(PayCallback callback) {
		isPaying = false;
		ToastUtils.show(MangaApp.getInstance().getString(R.string.str_dialog_pay_service_error));
		callback.onDismiss();
	}

	/** Nobody is signed in: the account's login status is the guest's. */
	private static boolean isGuest(Context context) {
		return UserManager.getInstance(context).getUserInfo().getLoginStatus() == UserInfo.TYPE_GUEST;
	}

	private static boolean isPayed(int mangaId, int chapterId) {
		synchronized (PAYED) {
			return PAYED.containsKey(mangaId) && PAYED.get(mangaId).contains(chapterId);
		}
	}

	private static void addPayed(int mangaId, Integer... chapterIds) {
		synchronized (PAYED) {
			if (!PAYED.containsKey(mangaId)) {
				PAYED.put(mangaId, new ArrayList<Integer>());
			}
			PAYED.get(mangaId).addAll(Arrays.asList(chapterIds));
		}
	}
}
