/*
 * Runs provider operations off the calling thread through the platform AsyncQueryHandler and
 * passes each completion to one optional listener. Query, insert, update and delete use the base
 * class's start methods, and their results come back as messages carrying the caller's token. Bulk
 * insert, which the base class lacks, runs on its own thread and posts a BULK_INSERT_DONE message
 * back to this handler. handleMessage tells the two kinds apart by msg.obj, because the bulk
 * message leaves it null. The handler must be created on a thread with a Looper, and all callbacks
 * run on that thread.
 */
package com.dalritra.android.me.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

public class DBAsyncHandler extends AsyncQueryHandler {
	/**
	 * updata and delete always pass this token, so callers cannot choose their own for those two
	 * operations.
	 */
	private static final int TOKEN = 10000;
	/**
	 * This what code is only checked in messages whose obj is null, because the base class's own
	 * replies are sent back to it first.
	 */
	private static final int BULK_INSERT_DONE = 6;

	private ContentResolver mResolver;
	public DBAsyncHandlerListener mAsyncHandlerListener;

	public DBAsyncHandler(ContentResolver cr) {
		super(cr);
		this.mResolver = cr;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			super.handleMessage(msg);
			return;
		}
		switch (msg.what) {
		case BULK_INSERT_DONE:
			// The worker thread puts the row count in arg1 and the token in arg2. They are passed
			// in swapped order to match the method's (token, count) parameters.
			onBUlkInsertComplete(msg.arg2, msg.arg1);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置DBhandler完成回调
	 * 
	 * @param listener
	 */
	public void setOnDBAsyncHandlerListener(DBAsyncHandlerListener listener) {
		this.mAsyncHandlerListener = listener;
	}

	/**
	 * 当删除数据完成时
	 */
	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		super.onDeleteComplete(token, cookie, result);
		// When no listener is set, the result is dropped after the base class's empty callback.
		if (mAsyncHandlerListener != null)
			mAsyncHandlerListener.onDeleteComplete(token, cookie, result);

	}

	/**
	 * 当插入数据完成时
	 */
	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		super.onInsertComplete(token, cookie, uri);
		if (mAsyncHandlerListener != null)
			mAsyncHandlerListener.onInsertComplete(token, cookie, uri);
	}

	/**
	 * 当更新数据完成时
	 */
	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		super.onUpdateComplete(token, cookie, result);
		if (mAsyncHandlerListener != null)
			mAsyncHandlerListener.onUpdateComplete(token, cookie, result);
	}

	/**
	 * 当查询完成时
	 */
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		super.onQueryComplete(token, cookie, cursor);
		if (mAsyncHandlerListener != null)
			mAsyncHandlerListener.onQueryComplete(token, cookie, cursor);
	}

	protected void onBUlkInsertComplete(int token, int i) {
		if (mAsyncHandlerListener != null)
			mAsyncHandlerListener.onBulkInsertComplete(token, i);
	}

	public void query(int token, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String orderBy) {
		// The cookie is always null, so completions can only be matched to their requests by
		// token.
		startQuery(token, null, uri, projection, selection, selectionArgs,
				orderBy);
	}

	public void insert(int token, Uri uri, ContentValues initialValues) {
		startInsert(token, null, uri, initialValues);
	}

	/**
	 * 批量插入数据 本方法需开启子线程进行操作，不允许在主线程中进行操作。
	 * 
	 * @param token
	 * @param uri
	 * @param initialValues
	 */
	public void bulkInsert(int token, Uri uri, ContentValues[] initialValues) {
		// Starts a new thread on every call, so the calling thread is not blocked.
		new BulkInsertThread(token, uri, initialValues).start();
	}

	public void updata(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Uses the fixed TOKEN and a null cookie, so the listener cannot tell one update from
		// another.
		startUpdate(TOKEN, null, uri, values, selection, selectionArgs);

	}

	public void delete(Uri uri, String selection, String[] selectionArgs) {
		startDelete(TOKEN, null, uri, selection, selectionArgs);
	}

	/**
	 * DBHandler完成回调接口
	 * 
	 */
	public interface DBAsyncHandlerListener {
		void onInsertComplete(int token, Object cookie, Uri uri);

		void onDeleteComplete(int token, Object cookie, int result);

		void onUpdateComplete(int token, Object cookie, int result);

		void onQueryComplete(int token, Object cookie, Cursor cursor);

		void onBulkInsertComplete(int token, int result);
	}

	/**
	 * 批量插入操作--子线程
	 */
	private class BulkInsertThread extends Thread {

		Uri uri;
		ContentValues[] values;
		int token;

		BulkInsertThread(int token, Uri uri, ContentValues[] values) {
			this.uri = uri;
			this.values = values;
			this.token = token;
		}

		@Override
		public void run() {
			super.run();
			// Blocks this worker thread until the provider's whole transaction has finished.
			int result = mResolver.bulkInsert(uri, values);
			// The provider reports a failed or unmatched batch as -1, and in that case no message
			// is sent and the listener hears nothing.
			if (result != -1) {
				Message msg = Message.obtain();
				msg.arg1 = result;
				msg.arg2 = token;
				msg.what = BULK_INSERT_DONE;
				// Queues the message to the outer handler's thread, so the listener runs there
				// rather than on this worker.
				sendMessage(msg);
			}
		}
	}
}
