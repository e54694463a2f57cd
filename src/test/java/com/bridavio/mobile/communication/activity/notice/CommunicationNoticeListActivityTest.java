/*
 * Checks the notice list screen under Robolectric: notices are written straight into the local
 * notice database, the activity is built with its main looper drained, and the test then reads
 * notice ids through the list adapter while pushing a notice by broadcast and tapping the footer
 * to page back through older ones. All row lookups go through the adapter, whose positions include
 * header views, so each row number is shifted by the header count before its model is read.
 */
package com.bridavio.mobile.communication.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.handler.notice.CommunicationLocalNoticeListHandler.NoticeDBHelper;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunicationNoticeListActivityTest {

	/** Stores notices 1..count as the push receiver would. */
	private static void storeNotices(int count) {
		// Writing through the same database helper the screen reads means the activity finds these
		// rows on its first query.
		SQLiteDatabase db = new NoticeDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (int id = 1; id <= count; id++) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("title", "通知" + id);
			values.put("content", "内容" + id);
			// id % 9 + 1 is always a single digit from 1 to 9, so the time strings repeat: ids 1
			// and 10 both get the digit 2.
			values.put("time", "2026-12-0" + (id % 9 + 1));
			db.insert(NoticeDBHelper.TABLE, null, values);
		}
		db.close();
	}

	private static int noticeId(ListView list, int row) {
		return ((CommunicationNoticeModel) list.getAdapter().getItem(row + list.getHeaderViewsCount())).getId();
	}

	private static void loadMore(ListView list) {
		// The last adapter position is the last footer view, so clicking it is the load-more tap;
		// idling the main looper then runs whatever the click posted before the caller inspects
		// the list.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesThroughStoredNoticesAndShowsBroadcastOnes() {
		storeNotices(12);
		CommunicationNoticeListActivity activity = Robolectric.buildActivity(CommunicationNoticeListActivity.class).setup().get();
		// Idling here lets the first page query queued during setup fill the list.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.communicationtasklist_notice_listview);
		// getCount includes header and footer views, so they are subtracted to get the number of
		// notice rows.
		int headerAndFooter = list.getHeaderViewsCount() + list.getFooterViewsCount();

		// the newest page, the oldest of it at the top
		assertEquals(10, list.getCount() - headerAndFooter);
		// With 12 stored and a page of 10, the newest page is ids 3 to 12, so row 0 holds 3 and
		// row 9 holds 12.
		assertEquals(3, noticeId(list, 0));
		assertEquals(12, noticeId(list, 9));

		// a pushed notice goes below the newest; loading more still continues below the oldest shown
		Intent update = new Intent("com.bridavio.communication.update.notice");
		update.putExtra("model", new CommunicationNoticeModel(13, "新通知", "内容", "2026-12-18"));
		activity.sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();
		// The pushed id 13 lands at row 10, directly after the last stored notice.
		assertEquals(13, noticeId(list, 10));

		loadMore(list);
		assertEquals(13, list.getCount() - headerAndFooter);
		// The older page holds only ids 1 and 2, placed above id 3: 10 + 1 + 2 = 13 rows, with 13
		// still last.
		assertEquals(1, noticeId(list, 0));
		assertEquals(3, noticeId(list, 2));
		assertEquals(13, noticeId(list, 12));

		loadMore(list);
		assertEquals(13, list.getCount() - headerAndFooter);
		// Nothing older is left, so the count stays at 13 and the toast is the only result.
		assertEquals("没有历史通知", ShadowToast.getTextOfLatestToast());
	}
}
