/*
 * Robolectric tests for the vehicle location map screen. Each test runs against a local
 * CityServer, with the user signed in and the VehicleManager singleton reset. Helpers act as a
 * user would: start opens the screen through the manifest and waits for loading; query, around and
 * the all-vehicles button send requests; done blocks until the request's dialog closes. Results
 * are read back from the map's overlays, icon resource names and card text fields. Two tests skip
 * the server and hand a JSON reply straight to VehicleDrawCarsHandler, and one stores coordinate
 * offsets in preferences to check that they shift both the query point and the drawn markers.
 */
package com.bridavio.mobile.dcm.vehicle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.handler.VehicleDrawCarsHandler;
import com.bridavio.mobile.dcm.vehicle.manager.VehicleManager;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.server.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleActivityTest {
	private CityServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.signIn("u1", "mobile_LocateVehicle");
		// VehicleManager is reached through getInstance, so without a reset its state would carry
		// from one test into the next.
		VehicleManager.getInstance().reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the screen (in the manifest) with the intent (the work menu's: no extras) and waits for the query tree. */
	static VehicleActivity start(Intent intent) throws Exception {
		// Fails here if the intent does not resolve through the manifest, which buildActivity
		// alone never checks.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
		// query() clicks the search button, so this waits until that button has a listener.
		AppTestSupport.waitFor(() -> activity.findViewById(R.id.vehicle_search_btn).hasOnClickListeners());
		return activity;
	}

	static VehicleActivity start() throws Exception {
		return start(new Intent().setClassName(RuntimeEnvironment.getApplication(), VehicleActivity.class.getName()));
	}

	static BaiduMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.vehicle_map)).getMap();
	}

	/** Waits until the request's progress dialog is closed. */
	static void done() throws Exception {
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Checks the vehicles {group, child} in the query dialog and presses 查询. */
	static void query(Activity activity, int[]... rows) throws Exception {
		activity.findViewById(R.id.vehicle_search_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView list = (ExpandableListView) shadowOf(dialog).getView();
		for (int[] row : rows) {
			// Each {group, child} pair gets a freshly built row whose checkbox click updates the
			// adapter's selection; {1, 0} is the first vehicle of the second group.
			list.getExpandableListAdapter().getChildView(row[0], row[1], false, null, list)
					.findViewById(R.id.phone_check).performClick();
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		done();
	}

	static Marker marker(Activity activity, int i) {
		return (Marker) map(activity).getOverlays().get(i);
	}

	static void assertIcon(String drawable, Marker marker) {
		String drawn = shadowOf(marker.getIcon().getBitmap()).getDescription();
		// Stricter than a plain name match: the description must end with the resource name
		// followed by exactly " at (0,41)".
		assertTrue(drawn, drawn.endsWith("drawable/" + drawable + " at (0,41)"));
	}

	static void assertAt(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 0);
		assertEquals(expected.longitude, actual.longitude, 0);
	}

	static void tap(Activity activity, Marker marker) {
		Point p = map(activity).getProjection().toScreenLocation(marker.getPosition());
		// A single ACTION_UP one pixel above the marker's projected point, which the map handles
		// as a tap on that marker.
		activity.findViewById(R.id.vehicle_map).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 1, 0));
	}

	static String text(Activity activity, int id) {
		// Returns a card field as a String so that fields can be joined and compared.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void locatesCheckedVehicles() throws Exception {
		VehicleActivity activity = start();
		// Checks the second vehicle of group 0 and the first of group 1; icons follow check order
		// and the map centres on the first.
		query(activity, new int[] {0, 1}, new int[] {1, 0});

		assertEquals(2, map(activity).getOverlays().size());
		assertIcon("red_car2", marker(activity, 0));
		assertIcon("yellow_car", marker(activity, 1));
		assertAt(marker(activity, 0).getPosition(), map(activity).getMapStatus().target);
	}

	@Test
	public void markerTapShowsCardThatDialsWhenThereIsANumber() throws Exception {
		VehicleActivity activity = start();
		query(activity, new int[] {0, 0}, new int[] {0, 1});

		tap(activity, marker(activity, 1));
		// Vehicle 102 has no number, so its phone field reads 暂无 and the call row is disabled.
		assertEquals("京A10002 李强 洒水车 东城环卫所 2024-05-06 08:31:00 暂无", text(activity, R.id.eventdis_control_chepai)
				+ " " + text(activity, R.id.eventdis_control_sjname) + " " + text(activity, R.id.eventdis_control_chetype)
				+ " " + text(activity, R.id.eventdis_control_zuzhi) + " " + text(activity, R.id.eventdis_control_shijian)
				+ " " + text(activity, R.id.eventdis_control_phonetext));
		assertFalse(activity.findViewById(R.id.relayout_call_phone).isEnabled());

		// after a vehicle without a number, the next one can be called again
		tap(activity, marker(activity, 0));
		assertEquals("13800000101", text(activity, R.id.eventdis_control_phonetext));
		// getCreatedFromResId shows that the call icon was set from callphone_1 once a vehicle
		// with a number is shown.
		assertEquals(R.drawable.callphone_1, shadowOf(((ImageView) activity.findViewById(R.id.eventdis_control_call_phone))
				.getDrawable()).getCreatedFromResId());
		assertTrue(activity.findViewById(R.id.relayout_call_phone).isEnabled());
		activity.findViewById(R.id.relayout_call_phone).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		// The started intent carries ACTION_CALL and a tel: URI with the driver's number.
		assertEquals(Intent.ACTION_CALL + " tel:13800000101", call.getAction() + " " + call.getData());

		activity.findViewById(R.id.eventdis_control_exittext).performClick();
		// Exit removes the card, so its plate field can no longer be found.
		assertNull(activity.findViewById(R.id.eventdis_control_chepai));
	}

	@Test
	public void findsVehiclesAroundTheMapCentre() throws Exception {
		VehicleActivity activity = start();
		// vehicle 101 is drawn about 200 m from the centre (its raw WGS-84 position is 400 m away)
		around(activity, "300");
		// A 300 m radius reaches 101, drawn about 200 m away, and nothing else; at 2000 m a second
		// vehicle is added, drawn with red_car2.
		assertEquals(1, map(activity).getOverlays().size());

		around(activity, "2000");
		assertEquals(2, map(activity).getOverlays().size());
		assertIcon("car", marker(activity, 0));
		assertIcon("red_car2", marker(activity, 1));
	}

	/**
	 * Types the radius in metres into the dialog's single EditText, confirms, and waits for the
	 * request to finish.
	 */
	static void around(Activity activity, String metres) throws Exception {
		activity.findViewById(R.id.vehicle_around_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(metres);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		done();
	}

	@Test
	public void showsAllVehiclesOfThePickedDepartment() throws Exception {
		VehicleActivity activity = start();
		activity.findViewById(R.id.vehicle_all_btn).performClick();
		// The all button opens a list of departments; item 1, the second one, has two vehicles and
		// both are drawn.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		done();

		assertEquals(2, map(activity).getOverlays().size());
		assertIcon("yellow_car", marker(activity, 0));
		assertIcon("car2", marker(activity, 1));
	}

	@Test
	public void listDialsAndOpensTheTappedVehicle() throws Exception {
		VehicleActivity activity = start();
		query(activity, new int[] {0, 0}, new int[] {1, 0});
		// The list button only starts an intent, so the list screen is built from it here.
		activity.findViewById(R.id.vehicle_list_btn).performClick();
		MarkListActivity list = Robolectric.buildActivity(MarkListActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.userList);
		assertEquals(2, listView.getCount());

		// Row 0's image button dials the driver of vehicle 101.
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.ItemImage).performClick();
		assertEquals("tel:13800000101", shadowOf(list).getNextStartedActivity().getData().toString());

		// Tapping row 1 restarts the map screen for that vehicle with the intent the list started.
		shadowOf(listView).performItemClick(1);
		VehicleActivity opened = start(shadowOf(list).getNextStartedActivity());
		// the screen queries that one again: the query's answer draws it, then its card is shown
		AppTestSupport.waitFor(() -> map(opened).getOverlays().size() == 1);
		assertEquals("京A10003", text(opened, R.id.eventdis_control_chepai));
		// Marker 1 of the first screen is the same vehicle, so its position must match exactly.
		assertAt(marker(activity, 1).getPosition(), marker(opened, 0).getPosition());
		assertIcon("yellow_car", marker(opened, 0));
	}

	@Test
	public void emptyAnswerAndNoServerAreToasted() throws Exception {
		VehicleActivity activity = start();
		// A 1 m radius finds nothing and gives the empty-answer toast; after the server stops, the
		// next request gives the connection-failure toast.
		around(activity, "1");
		assertEquals("没有查到数据！", ShadowToast.getTextOfLatestToast());

		server.stop();
		around(activity, "2000");
		assertEquals("获取符合条件车辆时连接服务器失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iconFollowsStateAndKind() throws Exception {
		VehicleActivity activity = start();
		// Builds one JSON array of 20 records: 5 kinds times 4 states, namely "1", "2", "3" and no
		// state key at all.
		StringBuilder reply = new StringBuilder("[");
		String[] kinds = {"面包车", "轿车", "皮卡", "领导用车", "垃圾车"};
		String[] states = {"\"1\"", "\"2\"", "\"3\"", null};
		for (String kind : kinds) {
			for (String state : states) {
				// The comma goes before every record after the first, since until then the builder
				// holds only "[".
				reply.append(reply.length() > 1 ? "," : "").append("{\"carId\":\"1\",\"carDriver\":\"d\",\"carNum\":\"n\",")
						.append("\"carType\":\"").append(kind).append("\",\"organization\":\"o\",\"latitude\":\"39.9\",")
						.append("\"longitude\":\"116.4\",\"dis\":\"0\",\"upDate\":\"t\",\"kuPhone\":\"\"")
						.append(state == null ? "" : ",\"state\":" + state).append("}");
			}
		}
		// The reply goes straight to a new handler on this screen's map with no server involved,
		// and the loop below expects one marker per record in array order.
		new VehicleDrawCarsHandler(activity, map(activity), new ProgressUtil().getShowingProgressDialog(activity, true))
				.handleMessage(Message.obtain(null, 0, reply.append("]").toString()));

		String[] small = {"car", "yellow_car", "red_car", "car"};
		String[] other = {"car2", "yellow_car2", "red_car2", "car2"};
		// Record i has kind i / 4 and state i % 4, and the first 16 records use the first icon
		// set. For example i = 17 is 垃圾车 with state "2", which expects yellow_car2; a missing
		// state expects the same icon as state "1".
		for (int i = 0; i < 20; i++) {
			assertIcon((i < 16 ? small : other)[i % 4], marker(activity, i));
		}
	}

	@Test
	public void offsetsShiftTheQueryPointAndTheMarkers() throws Exception {
		// the map centre 39.915,116.404 plus the offsets is vehicle 103's WGS-84 position, 550 m from its GCJ-02 one
		AppTestSupport.prefs().edit().putString("latitudeOffset", "0.045").putString("longitudeOffset", "-0.054").commit();
		// The offsets are stored as strings before start so the screen has them when it opens.
		VehicleActivity activity = start();
		around(activity, "1000");

		// The query point becomes 39.915 + 0.045 = 39.960 and 116.404 − 0.054 = 116.350, so the
		// 1000 m radius finds exactly one vehicle.
		assertEquals(1, map(activity).getOverlays().size());
		Position gcj = PositionConvertor.getInstance().wgs84ToGcj02(new Position(39.96, 116.35, 0));
		// The marker sits at the GCJ-02 form of the raw position minus the offsets, which means
		// 0.045 off the latitude and 0.054 added to the longitude; 1e-9 allows only rounding.
		assertEquals(gcj.getLatitude() - 0.045, marker(activity, 0).getPosition().latitude, 1e-9);
		assertEquals(gcj.getLongitude() + 0.054, marker(activity, 0).getPosition().longitude, 1e-9);
	}
}
