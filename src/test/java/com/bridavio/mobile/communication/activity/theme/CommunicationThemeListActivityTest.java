/*
 * Robolectric tests for the theme list screen. It opens on the sanitation fragment under the title
 * 点信. Each of its four action-bar tabs swaps the fragment held in android.R.id.content and paints
 * that fragment's background layout in the colour stored under "wechat_ui_color". Options item 1
 * starts the topic publish screen. showTab is the step the tab test repeats: select a tab, drain
 * the main looper, then read whichever fragment now fills the content container.
 */
package com.bridavio.mobile.communication.activity.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.sanitation.CommunicationSanitationFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationAboutFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationSettingFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationTrafficFragment;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicationThemeListActivityTest {

	/** Selects the tab and returns the fragment it shows. */
	public static Fragment showTab(CommunicationThemeListActivity activity, int tab) {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		// Fragment transactions started by the tab change run from the main looper, so without
		// draining it findFragmentById would still return the previous tab's fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void startsOnTheWorkMenuAndTabsSwitchInTheStoredColour() {
		// Committed before the activity is built so the colour is already stored when the screen
		// first reads it; commit() writes synchronously.
		AppTestSupport.prefs().edit().putString("wechat_ui_color", "#abc88b").commit();
		CommunicationThemeListActivity activity = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点信", activity.getSupportActionBar().getTitle());

		Fragment menu = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(CommunicationSanitationFragment.class, menu.getClass());
		ListView list = (ListView) menu.getView().findViewById(R.id.communicationtasklist_sanitation_listview);
		assertEquals(1 + 16, list.getCount()); // header, notices, ids 2-16

		Class<?>[] tabs = {CommunicationSanitationFragment.class, CommunicationSettingFragment.class,
				CommunicationAboutFragment.class, CommunicationTrafficFragment.class};
		int[] backgrounds = {R.id.c_san_layout, R.id.c_setting_layout, R.id.bg_about_layout, R.id.c_traffic_layout};
		// Walking from tab 3 down to 0 makes every selection a change of tab; starting at 0 would
		// reselect the tab already shown.
		for (int tab = 3; tab >= 0; tab--) {
			Fragment fragment = showTab(activity, tab);
			assertEquals(tabs[tab], fragment.getClass());
			// The cast expects each background to be a plain ColorDrawable holding exactly the int
			// that parseColor gives for the stored string.
			assertEquals(Color.parseColor("#abc88b"), ((ColorDrawable) fragment.getView().findViewById(backgrounds[tab]).getBackground()).getColor());
		}
	}

	@Test
	public void newTopicActionOpensThePublishScreen() {
		CommunicationThemeListActivity activity = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		// clickMenuItem takes a menu item id, so this fires the item whose id is 1.
		shadowOf(activity).clickMenuItem(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommunicationTopicPublishActivity.class.getName(), started.getComponent().getClassName());
	}
}
