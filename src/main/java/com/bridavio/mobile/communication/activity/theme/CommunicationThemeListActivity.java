/*
 * Main screen with four action-bar tabs whose positions index both TAB_TITLES and TAB_FRAGMENTS;
 * selecting a tab builds a new instance of the matching fragment and puts it in the activity's
 * content view. The one options item opens the topic publish screen with no extras, so that screen
 * starts as an empty new topic.
 */
package com.bridavio.mobile.communication.activity.theme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.sanitation.CommunicationSanitationFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationAboutFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationSettingFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationTrafficFragment;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicPublishActivity;

/**
 * 点信主界面：业务菜单、设置、关于、流量四个标签页.
 */
public class CommunicationThemeListActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * TAB_TITLES and TAB_FRAGMENTS must keep the same length and order, since a tab's position
	 * picks its fragment; for example the third tab, position 2, shows CommunicationAboutFragment.
	 */
	private static final String[] TAB_TITLES = {"业务", "设置", "关于", "流量"};
	private static final Class<?>[] TAB_FRAGMENTS = {CommunicationSanitationFragment.class,
			CommunicationSettingFragment.class, CommunicationAboutFragment.class, CommunicationTrafficFragment.class};
	private static final int MENU_NEW_TOPIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("点信");
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// 第一个标签加入时即被选中，显示业务菜单
		for (String title : TAB_TITLES) {
			actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_NEW_TOPIC, 0, "新话题").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_NEW_TOPIC) {
			// 发布新话题，由发布界面选择参与人员
			startActivity(new Intent(this, CommunicationTopicPublishActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fragment.instantiate creates the page from its class name with no arguments, and replace
	 * removes the page shown before it.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// 每次选中都新建页面，使其重新读取设置（如背景色）
		ft.replace(android.R.id.content, Fragment.instantiate(this, TAB_FRAGMENTS[tab.getPosition()].getName()));
	}

	/**
	 * Nothing to do on unselect because the next onTabSelected replaces the page; reselecting
	 * keeps the page already shown.
	 */
	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
