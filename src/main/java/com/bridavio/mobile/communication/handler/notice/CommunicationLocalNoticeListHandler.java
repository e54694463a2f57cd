/*
 * Handler that, on any message, reads one page of notices from a local SQLite table on the thread
 * its looper runs, then hands the page and a more-available flag to the context, which must
 * implement GetNoticeCallback. NoticeDBHelper creates that table and opens it here.
 */
package com.bridavio.mobile.communication.handler.notice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.listener.notice.GetNoticeCallback;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地保存的一页通知（编号小于lastId，lastId为0时从最新开始），新的在前，交给GetNoticeCallback.
 */
public class CommunicationLocalNoticeListHandler extends Handler {

	/** 每页条数 */
	public static final int PAGE_SIZE = 10;

	private Context context;

	private int lastId;

	public CommunicationLocalNoticeListHandler(Context context, int lastId) {
		this.context = context;
		this.lastId = lastId;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		List<CommunicationNoticeModel> list = new ArrayList<CommunicationNoticeModel>();
		SQLiteDatabase db = new NoticeDBHelper(context).getReadableDatabase();
		// A lastId of 0 or less means no filter, so the page starts at the newest notice.
		String where = lastId > 0 ? "id < ?" : null;
		String[] args = lastId > 0 ? new String[] { String.valueOf(lastId) } : null;
		// 多取一条，判断是否还有更早的通知
		Cursor cursor = db.query(NoticeDBHelper.TABLE, new String[] { "id", "title", "content", "time" },
				where, args, null, null, "id DESC", String.valueOf(PAGE_SIZE + 1));
		// Example: a query returning 11 rows adds the first 10 and sets isMore; 7 rows add all 7
		// and leave it false.
		while (cursor.moveToNext() && list.size() < PAGE_SIZE) {
			list.add(new CommunicationNoticeModel(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3)));
		}
		boolean isMore = cursor.getCount() > PAGE_SIZE;
		cursor.close();
		// Cursor and database are closed before the callback; the cast that follows throws
		// ClassCastException if context does not implement GetNoticeCallback.
		db.close();
		((GetNoticeCallback) context).getNoticeCallback(list, isMore);
	}

	/**
	 * 本地通知表，推送接收时写入.
	 */
	public static class NoticeDBHelper extends SQLiteOpenHelper {

		public static final String TABLE = "communication_notice";

		public NoticeDBHelper(Context context) {
			super(context, "communication_notice.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (id INTEGER PRIMARY KEY, title TEXT, content TEXT, time TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
