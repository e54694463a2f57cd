/*
 * Robolectric tests for the staff location map screen. Each test runs against a local CityServer
 * started in setUp and stopped in tearDown, with the user signed in and the HumanManager singleton
 * reset so markers or selections never carry into the next test. The static helpers drive the
 * screen as a user would: start opens it through the manifest and waits for loading, query and
 * around fill the query and radius dialogs, and done blocks until the request finishes. The other
 * helpers read results back from the map's overlay list, the marker icons and positions, and the
 * info card a tap opens.
 */
package com.bridavio.mobile.dcm.human.activity;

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
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.manager.HumanManager;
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
public class HumanActivityTest {
	private CityServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.signIn("u1", "mobile_work_LocatePerson");
		HumanManager.getInstance().reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the screen (in the manifest) with the intent (the work menu's: no extras) and waits for the query tree. */
	static HumanActivity start(Intent intent) throws Exception {
		// Resolving the intent first makes a screen missing from the manifest fail here, because
		// buildActivity alone would construct it anyway.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		HumanActivity activity = Robolectric.buildActivity(HumanActivity.class, intent).setup().get();
		// query() clicks the search button, so this polls until that button has a click listener.
		AppTestSupport.waitFor(() -> activity.findViewById(R.id.human_search_btn).hasOnClickListeners());
		return activity;
	}

	static HumanActivity start() throws Exception {
		return start(new Intent().setClassName(RuntimeEnvironment.getApplication(), HumanActivity.class.getName()));
	}

	static BaiduMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.human_map)).getMap();
	}

	static void done() throws Exception {
		// Reads only the most recent dialog, so it must follow an action that has just shown the
		// request's progress dialog.
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Checks the people {group, child} in the query dialog and presses 查询. */
	static void query(Activity activity, int[]... rows) throws Exception {
		activity.findViewById(R.id.human_search_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The query dialog's custom view is the expandable list of groups and people.
		ExpandableListView list = (ExpandableListView) shadowOf(dialog).getView();
		for (int[] row : rows) {
			// Each {group, child} pair gets a freshly built row whose checkbox click updates the
			// adapter's selection, even though the list never laid that row out; {1, 0} is the
			// first person of the second group.
			list.getExpandableListAdapter().getChildView(row[0], row[1], false, null, list)
					.findViewById(R.id.phone_check).performClick();
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		done();
	}

	static void around(Activity activity, String metres) throws Exception {
		activity.findViewById(R.id.human_around_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(metres);
		// The radius dialog's view is a single EditText that takes the distance in metres as text.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		done();
	}

	static Marker marker(Activity activity, int i) {
		// Overlays are indexed in the order they were added, so marker 0 is the first one drawn.
		return (Marker) map(activity).getOverlays().get(i);
	}

	static void assertIcon(String drawable, Marker marker) {
		// Robolectric describes a bitmap decoded from a resource by the resource's name, so the
		// icon file is matched without comparing pixels.
		String drawn = shadowOf(marker.getIcon().getBitmap()).getDescription();
		assertTrue(drawn, drawn.contains("drawable/" + drawable + " at"));
	}

	static void assertAt(LatLng expected, LatLng actual) {
		// A delta of 0 demands exactly equal coordinates.
		assertEquals(expected.latitude, actual.latitude, 0);
		assertEquals(expected.longitude, actual.longitude, 0);
	}

	static void tap(Activity activity, Marker marker) {
		Point p = map(activity).getProjection().toScreenLocation(marker.getPosition());
		// A lone ACTION_UP one pixel above the marker's projected screen point, which the map view
		// handles as a tap on that marker.
		activity.findViewById(R.id.human_map).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 1, 0));
	}

	static String card(Activity activity) {
		// Joins name, phone, time and organisation with single spaces, for example "陈静 13900000201
		// 2024-05-06 09:00:00 东城环卫所".
		return ((TextView) activity.findViewById(R.id.eventdis_human_nametext)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.eventdis_human_phonetext)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.eventdis_human_timetext)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.eventdis_human_typetext)).getText();
	}

	static String dialled(Activity activity) {
		activity.findViewById(R.id.relayout_call_phone).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		// Null when the click started no activity, which is how a disabled call row shows up.
		return call == null ? null : call.getAction() + " " + call.getData();
	}

	@Test
	public void locatesCheckedStaffColouredByState() throws Exception {
		HumanActivity activity = start();
		// Checks two people of group 0 and the first person of groups 1 and 2, so four markers are
		// expected.
		query(activity, new int[] {0, 0}, new int[] {0, 1}, new int[] {1, 0}, new int[] {2, 0});

		assertEquals(4, map(activity).getOverlays().size());
		// Icons follow each person's state in check order (green, yellow, red, green), and the map
		// is centred on the first marker.
		assertIcon("green_humanmark", marker(activity, 0));
		assertIcon("yellow_humanmark", marker(activity, 1));
		assertIcon("red_humanmark", marker(activity, 2));
		assertIcon("green_humanmark", marker(activity, 3));
		assertAt(marker(activity, 0).getPosition(), map(activity).getMapStatus().target);
	}

	@Test
	public void cardShowsAndDialsThePersonTapped() throws Exception {
		HumanActivity activity = start();
		query(activity, new int[] {0, 0}, new int[] {0, 1}, new int[] {1, 0});

		tap(activity, marker(activity, 1));
		// The second person has no number, so the phone field reads 暂无 and the call row stays
		// disabled.
		assertEquals("周杰 暂无 2024-05-06 09:01:00 东城环卫所", card(activity));
		assertFalse(activity.findViewById(R.id.relayout_call_phone).isEnabled());

		// a second tap while the card is open shows the second person, and the call row dials that person
		tap(activity, marker(activity, 0));
		assertEquals("陈静 13900000201 2024-05-06 09:00:00 东城环卫所", card(activity));
		assertEquals(Intent.ACTION_CALL + " tel:13900000201", dialled(activity));
		// A third tap while the card is open replaces it again, and the call goes to that person's
		// number.
		tap(activity, marker(activity, 2));
		assertEquals(Intent.ACTION_CALL + " tel:13900000203", dialled(activity));

		activity.findViewById(R.id.eventdis_human_exittext).performClick();
		// Exit removes the card, so its name field can no longer be found.
		assertNull(activity.findViewById(R.id.eventdis_human_nametext));
	}

	@Test
	public void findsStaffAroundTheMapCentre() throws Exception {
		HumanActivity activity = start();
		// 201 is drawn 450 m from the centre, 202 1.3 km (their raw WGS-84 positions 140 m and 760 m)
		around(activity, "1000");
		// A 1000 m radius reaches only 201, drawn 450 m away; at 2000 m it also takes in 202,
		// drawn 1.3 km away.
		assertEquals(1, map(activity).getOverlays().size());
		assertIcon("green_humanmark", marker(activity, 0));

		around(activity, "2000");
		assertEquals(2, map(activity).getOverlays().size());
		assertIcon("green_humanmark", marker(activity, 0));
		assertIcon("yellow_humanmark", marker(activity, 1));
	}

	@Test
	public void listDialsAndOpensTheTappedPerson() throws Exception {
		HumanActivity activity = start();
		query(activity, new int[] {0, 0}, new int[] {1, 0});
		// The list button only starts an intent, so the list screen is built from that intent
		// here.
		activity.findViewById(R.id.human_list_btn).performClick();
		HumanMarkListActivity list = Robolectric.buildActivity(HumanMarkListActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.userList);
		assertEquals(2, listView.getCount());

		// Row 0's image button dials the first person checked.
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.ItemImage).performClick();
		assertEquals("tel:13900000201", shadowOf(list).getNextStartedActivity().getData().toString());

		shadowOf(listView).performItemClick(1);
		// Tapping row 1 starts the map screen again, and start() checks that this intent also
		// resolves through the manifest.
		HumanActivity opened = start(shadowOf(list).getNextStartedActivity());
		// the screen queries that one again: the query's answer draws and centres it
		AppTestSupport.waitFor(() -> map(opened).getOverlays().size() == 1);
		assertEquals("吴敏 13900000203 2024-05-06 09:02:00 西城环卫所", card(opened));
		// Marker 1 of the first screen is the same person, so both screens must place that person
		// at identical coordinates.
		assertAt(marker(activity, 1).getPosition(), marker(opened, 0).getPosition());
		assertAt(marker(opened, 0).getPosition(), map(opened).getMapStatus().target);
		assertIcon("red_humanmark", marker(opened, 0));
	}

	@Test
	public void emptyAnswerAndNoServerAreToasted() throws Exception {
		HumanActivity activity = start();
		// A 1 m radius finds nothing and gives the empty-answer toast; once the server is stopped,
		// the next request gives the connection-failure toast instead.
		around(activity, "1");
		assertEquals("没有查询到数据！", ShadowToast.getTextOfLatestToast());

		server.stop();
		around(activity, "2000");
		assertEquals("服务器连接失败，请联系管理员。", ShadowToast.getTextOfLatestToast());
	}
}
