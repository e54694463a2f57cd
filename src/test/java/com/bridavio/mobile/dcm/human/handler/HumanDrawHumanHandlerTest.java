/*
 * Feeds the people-drawing handler the same one-worker JSON reply twice and checks that
 * bDescriptorLs then has one entry, so the second result's icons replace the first's instead of
 * being appended.
 */
package com.bridavio.mobile.dcm.human.handler;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.activity.HumanActivity;
import com.bridavio.mobile.util.common.ProgressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HumanDrawHumanHandlerTest {

	@Test
	public void aSecondResultReplacesTheIconsHandedOn() {
		AppTestSupport.signIn("u1", "mobile_work_LocatePerson");
		HumanActivity activity = Robolectric.buildActivity(HumanActivity.class).setup().get();
		ProgressDialog dialog = new ProgressUtil().getShowingProgressDialog(activity, true);
		HumanDrawHumanHandler handler = new HumanDrawHumanHandler(activity,
				(MapView) activity.findViewById(R.id.human_map), dialog);
		// A JSON array holding one worker with name, empty phone, organisation, coordinates,
		// update time and state "1".
		String reply = "[{\"workerId\":\"1\",\"workerName\":\"陈静\",\"kuPhone\":\"\",\"organization\":\"o\","
				+ "\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"upDate\":\"t\",\"state\":\"1\"}]";
		// A Message with what 0 and the raw reply as obj, handled synchronously rather than
		// through a looper.
		handler.handleMessage(Message.obtain(null, 0, reply));
		// Shown again so the second reply is handled with the dialog open, whatever the first call
		// did to it.
		dialog.show();
		handler.handleMessage(Message.obtain(null, 0, reply));
		assertEquals(1, handler.bDescriptorLs.size());
	}
}
