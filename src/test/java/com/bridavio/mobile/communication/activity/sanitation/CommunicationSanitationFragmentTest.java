/*
 * Drives the theme list's menu of numbered rows, each guarded by a role, and checks what every row
 * starts. openMenu signs in with a set of roles and builds the screen; click performs an item
 * click and drains the main looper, after which the test pops the next started intent and compares
 * its target and its sorted extras with TARGETS. One test shows a row refused without its role,
 * and another follows the video row into downloading and installing an app from the server
 * replacement.
 */
package com.bridavio.mobile.communication.activity.sanitation;

import static com.bridavio.mobile.communication.activity.sanitation.CommunicationSanitationFragment.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.notice.CommunicationNoticeListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.server.CityServer;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunicationSanitationFragmentTest {

	private static final String SP = "com.bridavio.mobile.affairstandardprocessor.activity.";
	private static final String VEHICLE = "com.bridavio.mobile.communication.activity.vehicle.";
	/** Per row id 2-16 (index 0 = position 1): the target and its extras as text. */
	private static final String[][] TARGETS = {
		{CommunicationNoticeListActivity.class.getName(), "{}"},
		{"com.bridavio.mobile.dcm.human.activity.HumanActivity", "{}"},
		{"com.bridavio.mobile.dcm.vehicle.activity.VehicleActivity", "{}"},
		{SP + "SPEventReportActivity", "{eventType=event}"},
		{SP + "SPTabActivity", "{loadEventType=0, loadType=1, tabType=0}"},
		{SP + "SPEventMenuActivity", "{loadEventType=0, loadType=1, tabType=3}"},
		{SP + "SPEventQueryActivity", "{querytype=event}"},
		{SP + "SPTabActivity", "{loadEventType=1, loadType=1, tabType=0}"},
		{"com.bridavio.mobile.dcm.evaluate.activity.EvaluateReportActivity", "{examinecasereason=01, examinetaskid=0, tasktype=evaluate}"},
		{"com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity", "{tasktype=evaluate}"},
		{"http://203.0.113.10:7070/groupApp/User/Login?dbid=1", "{}"},
		null, // video: see videoAppAbsentIsDownloaded
		{VEHICLE + "VehicleInformationCollectActivity", "{}"},
		{VEHICLE + "VehicleEquipmentInstallActivity", "{}"},
		{VEHICLE + "VehicleRepairActivity", "{}"},
		{SP + "SPEventReportActivity", "{eventType=municipal}"}};

	private CommunicationThemeListActivity activity;
	private ListView list;

	private void openMenu(String... roles) {
		// The user id and the roles are stored before the activity is built, since the menu checks
		// them when a row is tapped.
		AppTestSupport.signIn("7", roles);
		activity = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.communicationtasklist_sanitation_listview);
	}

	private void click(int position) {
		// The position is passed as both position and id; idling afterwards runs any work the
		// click posted before the started intent is read.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String extras(Intent intent) {
		// A TreeMap sorts the keys, so extras print in a fixed order such as {loadEventType=0,
		// loadType=1, tabType=0} whatever order the bundle keeps.
		Map<String, Object> extras = new TreeMap<String, Object>();
		// An intent without extras gives null here, and the method then returns "{}".
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				extras.put(key, intent.getExtras().get(key));
			}
		}
		return extras.toString();
	}

	@Test
	public void eachRowStartsItsTarget() {
		// Every permission but PERMISSION_VIDEO is granted, so each row checked below passes its
		// role check.
		openMenu(PERMISSION_LOCATE_PERSON, PERMISSION_LOCATE_VEHICLE, PERMISSION_REPORT_EVENT, PERMISSION_REPORT_AFFAIR,
				PERMISSION_MUNICIPAL_REPORT, PERMISSION_EVENT_LIST, PERMISSION_EVENT_UNHANDLED, PERMISSION_EVENT_QUERY,
				PERMISSION_EVENT_LEADER, PERMISSION_EVALUATE_REPORT, PERMISSION_EVALUATE_TASK, PERMISSION_TASK_MANAGE,
				PERMISSION_VEHICLE_INFORMATION, PERMISSION_VEHICLE_INSTALLATION, PERMISSION_VEHICLE_MAINTENANCE);
		for (int position = 1; position <= 16; position++) {
			// Row 12 has no entry and is skipped; the video row is covered by its own test.
			if (TARGETS[position - 1] == null) {
				continue;
			}
			click(position);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// Most rows name a component class; row 11 has none and is identified by its data
			// string instead.
			String target = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
			assertEquals("row " + position, TARGETS[position - 1][0], target);
			assertEquals("row " + position, TARGETS[position - 1][1], extras(intent));
		}
	}

	@Test
	public void deniedRowSaysSoAndStartsNothing() {
		openMenu(PERMISSION_LOCATE_VEHICLE);
		// With only the vehicle-locating role, tapping row 2 is refused with a toast and no
		// activity starts.
		click(2);
		assertEquals("您没有权限！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void videoAppAbsentIsDownloadedFromTheServer() throws Exception {
		CityServer server = AppTestSupport.startServer();
		try {
			openMenu(PERMISSION_VIDEO);
			// Without the video app installed, row 12 asks whether to download it; the positive
			// button starts the download from the server replacement.
			click(12);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent[] install = new Intent[1];
			// The download runs in the background, so the test polls until the install intent is
			// started, keeping it in a one-element array because the lambda cannot assign a local.
			AppTestSupport.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("rihphone.apk", install[0].getData().getLastPathSegment());
		} finally {
			server.stop();
		}
	}
}
