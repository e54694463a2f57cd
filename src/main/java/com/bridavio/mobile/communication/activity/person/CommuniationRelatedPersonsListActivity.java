/*
 * Lets the user pick related people from a grouped, expandable list and passes the picked ids and
 * names on to another screen. onCreate reads the login id and server URL, reads the start type and
 * preselected ids from the "data" bundle, builds the UI, then starts
 * CommunicationNetAllPersonsThread. Results come back through MainHandler, and because that
 * handler is static, the list, adapter, list view, selected ids and dialog helper are static
 * fields it shares with the activity. On confirm, publish goes to topic publish and update goes to
 * the info tab. On leaving, publish returns to the theme list and update returns to the info tab.
 */
package com.bridavio.mobile.communication.activity.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicPublishActivity;
import com.bridavio.mobile.communication.adapter.CommunicationRelateListAdapter;
import com.bridavio.mobile.communication.handler.person.CommunicationNetAllPersonsThread;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.user.UserGroupModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.util.dialog.ActivityTurnUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 协同关联人员列表form【社交论坛：提交论坛（话题）时，关联人员】(分组查看)
 */
public class CommuniationRelatedPersonsListActivity extends SherlockActivity {
	// 启动activity类型：0->提交论坛(话题)；1->信息Tab
	public static final int ACTIVITY_TYPE_PUBLISH = 0;
	public static final int ACTIVITY_TYPE_UPDATE = 1;

	/**
	 * Loaded from communication_servlet_url. It supplies the action path that is appended to
	 * serverURL.
	 */
	private ResourceBundle resourceBundle;

	private RelativeLayout bgLayout;
	// 集合listView控件
	private static ExpandableListView listView;
	// 人员列表集合model
	private static List<UserGroupModel> modelList = new ArrayList<UserGroupModel>();
	// 集合listView adapter
	private static CommunicationRelateListAdapter mAdapter;

	// bottom按钮
	private Button bottom_btn;

	// handler
	private MainHandler mainHandler;

	private String serverURL;
	/**
	 * The logged-in user id from the "gchw" preferences, null if none was stored.
	 */
	private String operId;

	private String actionUrl;

	/**
	 * Static so MainHandler can read it. processExtraData fills it with the preselected ids, and
	 * setResult replaces it with the adapter's selection.
	 */
	private static String usersIdLs = "";
	private String usersNameLs = "";

	// 传递的数据
	private Bundle dataBundle;
	// 启动activity的类型：0->提交论坛(话题)；
	private int startActivityType = ACTIVITY_TYPE_PUBLISH;

	// 加载网络数据thread
	private CommunicationNetAllPersonsThread loadThread;

	ProgressDialog progressDialog;
	/**
	 * Static so MainHandler can hide the loading dialog that load_netPersons shows.
	 */
	private static ActivityTurnUtil turnUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getScreenManager().pushActivity(this);

		setContentView(R.layout.communication_relatedpersons_list_layout);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("人员");

		SharedPreferences preferences = this.getSharedPreferences("gchw",
				Context.MODE_PRIVATE);
		operId = preferences.getString("loginUserId", null);

		serverURL = ServerConnectionUtil.getServerConnectionURL(this);

		resourceBundle = ResourceBundle
				.getBundle("communication_servlet_url");

		// 处理intent带入的数据
		processExtraData();

		// UI初始化
		initUI();

		// 主handler初始化
		mainHandler = new MainHandler();

		// 加载网络数据thread初始化
		loadThread = new CommunicationNetAllPersonsThread(this, mainHandler);

		// Runs last because it needs turnUtil from initUI, the URL parts read above, and
		// loadThread.
		load_netPersons();
	}

	/**
	 * UI初始化
	 */
	private void initUI() {
		bgLayout = (RelativeLayout) findViewById(R.id.c_relate_layout);

		listView = (ExpandableListView) findViewById(R.id.relate_list_listview_01);

		mAdapter = new CommunicationRelateListAdapter(this, modelList);
		listView.setAdapter(mAdapter);

		// bottom按钮
		bottom_btn = (Button) findViewById(R.id.relate_list_bottom_btn);

		// 设置按钮点击事件
		bottom_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult();
			}
		});

		turnUtil = new ActivityTurnUtil(this);

		setUIBgColor();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes processExtraData read the new intent instead of the first one. The
		// person list is not reloaded here.
		setIntent(intent);

		processExtraData();
	}

	/**
	 * 处理intent带入的数据
	 */
	private void processExtraData() {
		// This bundle is reused as the outgoing extras, so keys added by setResult and exit travel
		// along with whatever the caller put in.
		dataBundle = getIntent().getBundleExtra("data");

		// 启动acitivity的类型
		startActivityType = dataBundle.getInt("startActivityType",
				ACTIVITY_TYPE_PUBLISH);

		// 被选择的人员ids
		usersIdLs = dataBundle.getString("usersIdLs");

		switch (startActivityType) {
		case ACTIVITY_TYPE_PUBLISH: {

		}
			break;

		case ACTIVITY_TYPE_UPDATE: {

		}
			break;

		default:
			break;
		}

	}

	/**
	 * 完成（结果）
	 */
	private void setResult() {

		usersIdLs = mAdapter.getSelectedData();
		// An empty selection only shows a toast. Otherwise operId is appended straight onto the
		// adapter's string, so the joined format depends on what getSelectedData returns.
		if (usersIdLs.equals("")) {
			Toast.makeText(this, "参与人员不能为空。", Toast.LENGTH_LONG).show();
		} else {
			// 只要人员不为空，就将当前登录人员加入参与者
			usersIdLs = usersIdLs + operId;

			usersNameLs = mAdapter.getSelectedNames();

			Intent intent = null;

			switch (startActivityType) {
			case ACTIVITY_TYPE_PUBLISH: {
				intent = new Intent(this, CommunicationTopicPublishActivity.class);
			}
				break;

			case ACTIVITY_TYPE_UPDATE: {
				intent = new Intent(this, CommunicationInforTabActivity.class);
				// The info tab gets type "1" after a confirmed pick, while exit sends type "0".
				dataBundle.putBoolean("loadFlag", false);
				dataBundle.putString("type", "1");
			}
				break;

			default:
				break;
			}

			// intent stays null only for an unknown start type, and then nothing is started.
			if (intent != null) {
				dataBundle.putString("usersIdLs", usersIdLs);
				dataBundle.putString("usersNameLs", usersNameLs);
				intent.putExtra("data", dataBundle);

				startActivity(intent);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops loading when the screen leaves the foreground; onDestroy then quits the thread.
		loadThread.stop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		loadThread.quit();
	}

	/**
	 * 加载网络所有人员数据
	 */
	private void load_netPersons() {

		turnUtil.dialogShow("加载中，请稍后……");

		// MainHandler appends to this static list, so clearing it first keeps groups from an
		// earlier load or instance from piling up.
		modelList.clear();

		actionUrl = resourceBundle
				.getString("Communication_getPersonsUrl");

		// The thread posts its List<UserGroupModel> to mainHandler as msg.obj.
		loadThread.start(serverURL + actionUrl, operId);
	}

	static class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A null or empty list adds nothing, but the adapter is still refreshed and the dialog
			// still hidden.
			List<UserGroupModel> ugmLs = (List<UserGroupModel>) msg.obj;
			if (ugmLs != null && ugmLs.size() > 0) {
				for (UserGroupModel userGroupModel : ugmLs) {
					modelList.add(userGroupModel);
				}
				// Preselected ids are applied only when groups arrived, and only after those
				// groups are in modelList.
				if (usersIdLs != null) {
					mAdapter.init(listView, usersIdLs);
				}
			}

			mAdapter.notifyDataSetChanged();

			turnUtil.dialogHide();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void exit() {

		Intent intent = null;

		// The bundle goes back unchanged apart from loadFlag and type, so the caller keeps the
		// usersIdLs it sent.
		switch (startActivityType) {
		case ACTIVITY_TYPE_PUBLISH: {
			intent = new Intent(this, CommunicationThemeListActivity.class);
		}
			break;

		case ACTIVITY_TYPE_UPDATE: {
			intent = new Intent(this, CommunicationInforTabActivity.class);
			dataBundle.putBoolean("loadFlag", false);
			dataBundle.putString("type", "0");
		}
			break;

		default:
			break;
		}

		if (intent != null) {
			intent.putExtra("data", dataBundle);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	private void setUIBgColor() {
		SharedPreferences settings = this.getSharedPreferences(
				"gchw", Context.MODE_PRIVATE);
		// Falls back to black. Color.parseColor throws IllegalArgumentException for a stored
		// string it cannot parse.
		String colorString = settings.getString("wechat_ui_color", "#000000");

		if (colorString.equals("#000000")) {

		}

		bgLayout.setBackgroundColor(Color.parseColor(colorString));
	}
}
