/*
 * Checks that the download content provider notifies both resolver observers and observers on
 * cursors it returned for every insert, update and delete. It also checks that a batch failing
 * partway keeps none of its writes. Both tests use the provider through the application's
 * ContentResolver under Robolectric.
 */
package com.ng.mangazone.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadProviderTest {

	/**
	 * Counts onChange calls so the tests can assert exactly how many notifications each write
	 * produced.
	 */
	static class Counter extends ContentObserver {
		int changes;

		Counter() {
			// Passing no Handler means notifications are not posted to a looper, so the counts can
			// be read right after each write.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			changes++;
		}
	}

	@Test
	public void writesNotifyObserversAndQueriedCursors() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Counter observer = new Counter();
		// Registered with descendants set to true, so writes to a single row's URI also reach this
		// observer.
		resolver.registerContentObserver(DownloadContract.CONTENT_URI, true, observer);

		ContentValues values = new ContentValues();
		values.put("manga_id", "m9");
		values.put("chapterid", "c9");
		values.put("status", 3);
		Uri row = resolver.insert(DownloadContract.CONTENT_URI, values);
		assertEquals(1, observer.changes);

		// The cursor observer is added after the insert, so it counts only the two updates and the
		// delete.
		Cursor cursor = resolver.query(DownloadContract.CONTENT_URI, null, "manga_id = ?", new String[] { "m9" }, null);
		Counter cursorObserver = new Counter();
		cursor.registerContentObserver(cursorObserver);
		assertEquals(1, cursor.getCount());

		// This write by chapter id and the update by row URI each notify once: observer goes from
		// 1 to 3, and the cursor observer from 0 to 2.
		DownloadContract.updateStatus(RuntimeEnvironment.getApplication(), "c9", 2);
		ContentValues done = new ContentValues();
		done.put("status", 0);
		assertEquals(1, resolver.update(row, done, null, null));
		assertEquals(3, observer.changes);
		assertEquals(2, cursorObserver.changes);

		// The delete adds one more to each, giving 4 and 3.
		assertEquals(1, resolver.delete(row, null, null));
		assertEquals(4, observer.changes);
		assertEquals(3, cursorObserver.changes);
		cursor.close();
	}

	@Test
	public void aFailedBatchKeepsNoneOfItsWritesAndOthersCanStillRead() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor open = resolver.query(DownloadContract.CONTENT_URI, null, null, null, null);
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		// Only one row exists after this insert, so the assert-query expecting 2 fails and the
		// whole batch must be undone.
		batch.add(ContentProviderOperation.newInsert(DownloadContract.CONTENT_URI).withValue("chapterid", "c7").build());
		batch.add(ContentProviderOperation.newAssertQuery(DownloadContract.CONTENT_URI).withExpectedCount(2).build());
		try {
			resolver.applyBatch(DownloadContract.AUTHORITY, batch);
			fail();
		} catch (OperationApplicationException expected) { // only 1 row
		}
		assertEquals(0, open.getCount()); // a cursor opened before the batch still reads
		open.close();
		Cursor after = resolver.query(DownloadContract.CONTENT_URI, null, null, null, null);
		// A fresh query also sees no rows, so the inserted c7 row was rolled back with the failed
		// batch.
		assertEquals(0, after.getCount());
		after.close();
	}
}
