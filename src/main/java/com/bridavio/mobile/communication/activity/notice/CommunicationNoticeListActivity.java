/*
 * Shows a list of stored notices that grows at both ends. Pulling up at the bottom asks a local
 * handler for more notices, keyed by the id of the current first item. A broadcast carrying one
 * serialized notice appends that notice at the end. loadLocalNotice hands this activity to
 * CommunicationLocalNoticeListHandler, and results come back through getNoticeCallback. The
 * receiver is registered in onCreate and unregistered in onDestroy, and home and back both open
 * the theme list.
 */
package com.bridavio.mobile.communication.activity.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.adapter.notice.CommunicationNoticeListAdapter;
import com.bridavio.mobile.communication.handler.notice.CommunicationLocalNoticeListHandler;
import com.bridavio.mobile.communication.listener.notice.GetNoticeCallback;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.ArrayList;
import java.util.List;

public class CommunicationNoticeListActivity extends SherlockActivity implements GetNoticeCallback {

	private XListView listView;

	private CommunicationNoticeListAdapter adapter;

	private List<CommunicationNoticeModel> modelList;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is between
	 * those two calls.
	 */
	public static CommunicationNoticeListActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		ActivityManager.getScreenManager().pushActivity(this);

		setContentView(R.layout.communication_notice_listview);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("点信:通知");

		init_ui();

		// Must run after init_ui, because loadLocalNotice reads modelList and init_ui is where
		// that list is created.
		loadLocalNotice();

		// The receiver is registered only for the notice-update action, and onReceive checks the
		// same string again.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bridavio.communication.update.notice");
		registerReceiver(localNoticeUpdateReceiver, intentFilter);
	}

	private void loadLocalNotice() {
		// Zero means there is no anchor. With an empty list, such as on first load or after
		// onNewIntent cleared it, the handler gets lastId 0. Otherwise it gets the id of item 0,
		// the head of the list.
		int lastId = 0;
		if (modelList.size() > 0) {
			lastId = modelList.get(0).getId();
		}
		CommunicationLocalNoticeListHandler handler = new CommunicationLocalNoticeListHandler(
				this, lastId);
		// The handler was given this activity, which implements GetNoticeCallback. The empty
		// message only triggers its work.
		Message msg = handler.obtainMessage();

		handler.sendMessage(msg);
	}

	private void init_ui() {
		listView = (XListView) findViewById(R.id.communicationtasklist_notice_listview);

		listView.setPullLoadEnable(true);
		// Pull-to-refresh is off, so the empty onRefresh has nothing to do. Loading more goes only
		// through onLoadMore.
		listView.setPullRefreshEnable(false);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				loadLocalNotice();
			}
		});

		modelList = new ArrayList<CommunicationNoticeModel>();
		adapter = new CommunicationNoticeListAdapter(this, modelList);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Home opens the theme list and then still falls through to the superclass handling.
		case android.R.id.home:
			Intent intent = new Intent(this,
					CommunicationThemeListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Clearing first makes the following load start from lastId 0.
		modelList.clear();
		adapter.notifyDataSetChanged();

		loadLocalNotice();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(localNoticeUpdateReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Opens the theme list, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,
					CommunicationThemeListActivity.class);
			startActivity(intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getNoticeCallback(List<CommunicationNoticeModel> list,
			boolean isMore) {
		// Ends the footer's loading state in both branches, so the footer does not stay stuck on
		// loading.
		listView.stopLoadMore();

		if (list.size() > 0) {
			// Each item is inserted at index 0. A returned list [a, b, c] ends up as c, b, a ahead
			// of the existing items, and the view then scrolls to the top.
			for (CommunicationNoticeModel communicationNoticeModel : list) {
				modelList.add(0, communicationNoticeModel);
			}

			adapter.notifyDataSetChanged();
			listView.setSelection(0);
		} else {
			// An empty result only shows a short toast and leaves the list as it is.
			Toast.makeText(this, "没有历史通知", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Carries one notice from the broadcast into the list. The message is handled on the looper of
	 * the creating thread, which for a receiver registered without a handler is the main thread.
	 */
	class LocalUpdateHandler extends Handler {
		CommunicationNoticeModel model;

		public LocalUpdateHandler(CommunicationNoticeModel model) {
			this.model = model;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 新通知排在最新一端（表尾），表头仍是最早的一条
			modelList.add(model);
			adapter.notifyDataSetChanged();
			// The position counts header rows. With 1 header and 5 notices it selects 1 + 5 - 1 =
			// 5, the last notice.
			listView.setSelection(listView.getHeaderViewsCount() + modelList.size() - 1);
		}
	}

	private BroadcastReceiver localNoticeUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "model" extra is cast to CommunicationNoticeModel, so the sender must put a
			// serializable notice under that key.
			if (intent.getAction().equals(
					"com.bridavio.communication.update.notice")) {
				CommunicationNoticeModel model = (CommunicationNoticeModel) intent
						.getSerializableExtra("model");

				Message msg = new Message();
				LocalUpdateHandler handler = new LocalUpdateHandler(model);

				handler.sendMessage(msg);
			}
		}
	};
}
