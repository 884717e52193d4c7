/*
 * Exposes the download table of DownloadDbHelper through a ContentProvider with two URI forms: the
 * whole collection, and a single row by numeric id. Each operation matches the URI, turns an id
 * URI into an _ID condition combined with any caller selection, runs the statement on the helper's
 * database and notifies observers. Cursors registered through setNotificationUri refresh on those
 * notifications. applyBatch wraps the inherited batch loop, which calls these same methods, in one
 * database transaction.
 */
package com.ng.mangazone.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ng.mangazone.db.DownloadDbHelper;

import java.util.ArrayList;

public class DownloadProvider extends ContentProvider {
    /**
     * '#' matches one numeric path segment, so downloads/12 maps to URI_DOWNLOAD_ID. Any other
     * path returns NO_MATCH, and each method below throws IllegalArgumentException for it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final int URI_DOWNLOADS = 1;
    public static final int URI_DOWNLOAD_ID =2;

    static{
        URI_MATCHER.addURI("com.ng.mangazone.provider.downloadprovider", "downloads", URI_DOWNLOADS);
        URI_MATCHER.addURI("com.ng.mangazone.provider.downloadprovider", "downloads/#", URI_DOWNLOAD_ID);
    }

    private DownloadDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = DownloadDbHelper.getInstance(getContext());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_DOWNLOADS:
                try {
                    cursor = db.query(DownloadDbHelper.TABLE_NAME, projection, selection, selectionArgs,
                            null, null, sortOrder);
                    // Ties the cursor to the queried URI, so notifyChange on that URI tells its
                    // observers to requery.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    throw e;
                }
            case URI_DOWNLOAD_ID:
                try {
                    long downloadId = ContentUris.parseId(uri);
                    // Example: URI .../downloads/5 with selection status=1 gives the clause
                    // status=1 and _id=5. selectionArgs still bind only to the placeholders in the
                    // caller's part.
                    String query = BaseColumns._ID + "=" + downloadId;

                    if (null != selection && !"".equals(selection)) {
                        query = selection + " and " + query;
                    }
                    cursor = db.query(DownloadDbHelper.TABLE_NAME, projection, query, selectionArgs,
                            null, null, sortOrder);
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw e;
                }
        }
        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_DOWNLOADS:
                // The dir type is for the whole collection and the item type is for a single row.
                type = "vnd.android.cursor.dir/vnd.com.n.mangazone.provider.downloads";
                break;
            case URI_DOWNLOAD_ID:
                type = "vnd.android.cursor.item/vnd.com.n.mangazone.provider.downloads";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        Uri resultUri;

        switch (URI_MATCHER.match(uri)) {
            case URI_DOWNLOADS:
                //获取插入数据以后新的id
                id = db.insert(DownloadDbHelper.TABLE_NAME, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // 将该内容的id添加到uri里面面副会返回新的uri，这个uri可以被insert接口调用
                resultUri = ContentUris.withAppendedId(uri, id);
                break;
            case URI_DOWNLOAD_ID:
                id = db.insert(DownloadDbHelper.TABLE_NAME, null, values);
                String uriString = uri.toString();
                getContext().getContentResolver().notifyChange(uri, null);
                // replace the last path segment with the new id
                resultUri = Uri.parse(uriString.substring(0, uriString.lastIndexOf("/") + 1) + id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int deleteCount = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_DOWNLOADS:
                deleteCount = db.delete(DownloadDbHelper.TABLE_NAME, selection, selectionArgs);
                break;

            case URI_DOWNLOAD_ID:
                String downloadId = "_ID=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    // The caller's selection is wrapped in parentheses, so an OR inside it cannot
                    // widen the match beyond this id.
                    downloadId = downloadId + " and (" + selection + ")";
                }
                deleteCount = db.delete(DownloadDbHelper.TABLE_NAME, downloadId, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the exact URI passed in are notified after either case, even when no row
        // was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updateCount = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_DOWNLOADS:
                updateCount = db.update(DownloadDbHelper.TABLE_NAME, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case URI_DOWNLOAD_ID:
                String condition = "_ID=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    // Example: .../downloads/3 with selection state=2 gives _ID=3 and (state=2).
                    condition = condition + " and (" + selection + ")";
                }

                updateCount = db.update(DownloadDbHelper.TABLE_NAME, values, condition, selectionArgs);
                // 如果是对DownloadProvider进行修改，通知监听
                getContext().getContentResolver().notifyChange(DownloadContract.CONTENT_URI, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return updateCount;
    }

    // 在事务中执行批量操作
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentProviderResult[] results = null;
        // super.applyBatch runs each operation through this provider's insert, update and delete.
        // Ending without setTransactionSuccessful, as both catch blocks do before rethrowing,
        // rolls back everything done inside the transaction.
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            db.endTransaction();
            throw e;
        } catch (Throwable e) {
            db.endTransaction();
            throw e;
        }
        // Reached only on success and commits the batch. The catch paths end the transaction
        // themselves and rethrow, so it is ended only once.
        db.endTransaction();

        return results;
    }
}
