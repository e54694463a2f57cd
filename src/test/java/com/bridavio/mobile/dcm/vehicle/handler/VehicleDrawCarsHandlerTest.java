/*
 * Feeds the vehicle-drawing handler, built on the screen's BaiduMap, the same one-car JSON reply
 * twice. It then checks that bDescriptorLs holds one entry, so a second result replaces the
 * first's icons instead of adding to them.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.activity.VehicleActivity;
import com.bridavio.mobile.util.common.ProgressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleDrawCarsHandlerTest {

	@Test
	public void aSecondResultReplacesTheIconsHandedOn() {
		AppTestSupport.signIn("u1", "mobile_LocateVehicle");
		VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
		ProgressDialog dialog = new ProgressUtil().getShowingProgressDialog(activity, true);
		VehicleDrawCarsHandler handler = new VehicleDrawCarsHandler(activity,
				((MapView) activity.findViewById(R.id.vehicle_map)).getMap(), dialog);
		// The record has no "state" key, a case the screen test expects to be drawn like state
		// "1".
		String reply = "[{\"carId\":\"1\",\"carDriver\":\"d\",\"carNum\":\"n\",\"carType\":\"轿车\",\"organization\":\"o\","
				+ "\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"dis\":\"0\",\"upDate\":\"t\",\"kuPhone\":\"\"}]";
		handler.handleMessage(Message.obtain(null, 0, reply));
		// Shown again so the second reply is handled with the dialog open, whatever the first call
		// did to it.
		dialog.show();
		// A Message with what 0 and the reply string as obj, handled synchronously.
		handler.handleMessage(Message.obtain(null, 0, reply));
		assertEquals(1, handler.bDescriptorLs.size());
	}
}
