package com.ng.mangazone.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads that download one chapter's pages. Idle threads end on their own, since the service
 * shuts a pool down only when it stops a chapter.
 */
public class DownloadThreadPool {

	private static final int THREADS = 3;

	private final ThreadPoolExecutor executor;

	public DownloadThreadPool() {
		executor = new ThreadPoolExecutor(THREADS, THREADS, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public void shutdownNow() {
		executor.shutdownNow();
	}

	public boolean isTerminated() {
		return executor.isTerminated();
	}
}
