/*
 * Checks that the traffic tab shows the saved data count, in megabytes, rounded to two decimals.
 */
package com.bridavio.mobile.communication.activity.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTrafficFragmentTest {

	@Test
	public void showsTheCountedFlowWithTwoDecimals() {
		// 3.456 is stored as a float; two-decimal rounding turns it into 3.46.
		AppTestSupport.prefs().edit().putFloat("traffic_curflow", 3.456f).commit();
		CommunicationThemeListActivity activity = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		TextView traffic = (TextView) CommunicationThemeListActivityTest.showTab(activity, 3).getView().findViewById(R.id.traffic);
		assertEquals("流量统计： 3.46M", traffic.getText().toString());
	}
}
