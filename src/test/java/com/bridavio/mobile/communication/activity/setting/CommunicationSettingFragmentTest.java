/*
 * Checks that the settings tab saves its three toggles and its background colour choice to shared
 * preferences as strings, and that reopening the tab reads them back into its controls and
 * background. The test switches to another tab and back so the tab's view is built again from the
 * saved values rather than reused.
 */
package com.bridavio.mobile.communication.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;

import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicationSettingFragmentTest {

	/**
	 * The cast covers both switches and radio buttons, which both extend CompoundButton.
	 */
	private static boolean checked(View view, int id) {
		return ((CompoundButton) view.findViewById(id)).isChecked();
	}

	@Test
	public void storesTheTogglesAndColourAndShowsThemOnTheNextOpen() {
		CommunicationThemeListActivity activity = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		View view = CommunicationThemeListActivityTest.showTab(activity, 1).getView();
		// Defaults on first open: orientation off, complete exit on, auto play on and the first
		// colour selected.
		assertFalse(checked(view, R.id.communication_btnOrientation));
		assertTrue(checked(view, R.id.communication_btnExitXmpp));
		assertTrue(checked(view, R.id.communication_btnAuto));
		assertTrue(checked(view, R.id.communication_bgset_rb_1));

		// Each click flips one toggle, and rb_2 picks the second colour; each change is written at
		// once, as the preference reads below show.
		view.findViewById(R.id.communication_btnOrientation).performClick();
		view.findViewById(R.id.communication_btnExitXmpp).performClick();
		view.findViewById(R.id.communication_btnAuto).performClick();
		view.findViewById(R.id.communication_bgset_rb_2).performClick();
		SharedPreferences prefs = AppTestSupport.prefs();
		// Values are saved as strings, with orientation as "1" rather than a boolean and the
		// colour as a hex code.
		assertEquals("1", prefs.getString("cameraOrientation", null));
		assertEquals("false", prefs.getString("wechat_complete_exit", null));
		assertEquals("false", prefs.getString("wechat_auto", null));
		assertEquals("#dcdcdc", prefs.getString("wechat_ui_color", null));

		// Showing tab 0 and then tab 1 builds a fresh settings view, so the checks below test what
		// is read from preferences.
		CommunicationThemeListActivityTest.showTab(activity, 0);
		view = CommunicationThemeListActivityTest.showTab(activity, 1).getView();
		assertTrue(checked(view, R.id.communication_btnOrientation));
		assertFalse(checked(view, R.id.communication_btnExitXmpp));
		assertFalse(checked(view, R.id.communication_btnAuto));
		assertTrue(checked(view, R.id.communication_bgset_rb_2));
		// The saved hex code is parsed back into the layout's background colour.
		assertEquals(Color.parseColor("#dcdcdc"), ((ColorDrawable) view.findViewById(R.id.c_setting_layout).getBackground()).getColor());
	}
}
