package com.ng.mangazone.download;

/**
 * A download job run by DownloadThreadPool; it reports its outcome through a Callback.
 */
public interface DownloadTask extends Runnable {

	interface Callback {
		void onPageSuccess();

		void onPageFailure();
	}
}
