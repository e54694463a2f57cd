/*
 * Tests the person picker that the topic screens open: each test starts the calling screen with a
 * "data" bundle, taps its persons button, builds the picker from the intent that tap started and
 * waits until the groups arrive from the server replacement. Children are toggled by clicking the
 * adapter's child views, and the bottom button or the back key sends a new intent back to the
 * caller, whose "data" bundle carries the chosen ids and names. The signed-in operator's id is
 * appended last to every id list, and two tests replace or stop the server to check loading that
 * is delayed or fails.
 */
package com.bridavio.mobile.communication.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicPublishActivity;
import com.bridavio.mobile.communication.adapter.CommunicationRelateListAdapter;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.server.CityServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommuniationRelatedPersonsListActivityTest {

	private CityServer server;

	@Before
	public void setUp() throws Exception {
		// Every test starts its own server and signs in as u00; the picker's replies and its
		// appended operator id both depend on this.
		server = AppTestSupport.startServer();
		AppTestSupport.signIn("u00");
		// With this check on, starting an activity that the manifest does not declare fails the
		// test, so a wrong target class cannot pass unnoticed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the screens started must be in the manifest
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reading pops the application's queue of started intents, so each call returns the next one
	 * and null once the queue is empty.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen, taps its persons button and opens the picker with the intent it started. */
	private static Activity openPicker(Class<? extends Activity> screen, Bundle data) throws Exception {
		Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("data", data)).setup().get();
		// The picker is never started by the tap itself; only the intent it records is used to
		// build the picker in the next step.
		activity.findViewById(R.id.topic_persons_btn).performClick();
		Activity picker = Robolectric.buildActivity(CommuniationRelatedPersonsListActivity.class, nextStarted())
				.setup().get();
		// The persons are loaded off the main thread, so the test polls until the adapter has
		// groups instead of checking right after setup.
		AppTestSupport.waitFor(() -> list(picker).getExpandableListAdapter().getGroupCount() > 0);
		return picker;
	}

	private static ExpandableListView list(Activity picker) {
		return (ExpandableListView) picker.findViewById(R.id.relate_list_listview_01);
	}

	private static void tap(Activity picker, int group, int child) {
		ExpandableListView list = list(picker);
		// A freshly built child view is clicked rather than one on screen, because collapsed
		// groups have no visible children to tap.
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
	}

	@Test
	public void peopleOfANewTopicArePickedForThePublishScreen() throws Exception {
		Activity picker = openPicker(CommunicationTopicPublishActivity.class, new Bundle());
		assertEquals(3, list(picker).getExpandableListAdapter().getGroupCount());
		tap(picker, 0, 0);
		tap(picker, 1, 0);
		picker.findViewById(R.id.relate_list_bottom_btn).performClick();

		Intent intent = nextStarted();
		assertEquals(CommunicationTopicPublishActivity.class.getName(), intent.getComponent().getClassName());
		Bundle data = intent.getBundleExtra("data");
		// Group 0 child 0 is u01 and group 1 child 0 is u03; u00 is the signed-in operator, added
		// after the picked ids.
		assertEquals("u01,u03,u00", data.getString("usersIdLs"));
		assertEquals(0, data.getInt("startActivityType"));
		Activity publish = Robolectric.buildActivity(CommunicationTopicPublishActivity.class, intent).setup().get();
		// The publish screen shows only the picked names, not the operator's.
		assertEquals("张三,赵六", ((TextView) publish.findViewById(R.id.topic_persons_txt)).getText().toString());
	}

	@Test
	public void changedPeopleOrBackReturnToTheTopicScreen() throws Exception {
		Bundle topic = new Bundle();
		topic.putString("topicName", "道路清扫");
		topic.putString("taskId", "t1");
		topic.putString("usersIdLs", "u01,u00");
		Activity picker = openPicker(CommunicationInforTabActivity.class, topic);
		// Group 1 child 1 is u04, which joins u01 from the bundle; the order u01,u04,u00 shows
		// picked ids come before the operator.
		tap(picker, 1, 1);
		picker.findViewById(R.id.relate_list_bottom_btn).performClick();

		Intent intent = nextStarted();
		assertEquals(CommunicationInforTabActivity.class.getName(), intent.getComponent().getClassName());
		Bundle data = intent.getBundleExtra("data");
		assertEquals("1", data.getString("type"));
		// The default of true makes this pass only if the picker wrote false explicitly.
		assertFalse(data.getBoolean("loadFlag", true));
		assertEquals("u01,u04,u00", data.getString("usersIdLs"));
		assertEquals("张三,孙七", data.getString("usersNameLs"));
		assertEquals("t1", data.getString("taskId"));

		// Back returns the topic unchanged: type "0" instead of "1", with the topic name from the
		// incoming bundle.
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		data = nextStarted().getBundleExtra("data");
		assertEquals("0", data.getString("type"));
		assertEquals("道路清扫", data.getString("topicName"));
	}

	@Test
	public void backFromANewTopicsPickerReturnsToTheMainScreen() throws Exception {
		Activity picker = openPicker(CommunicationTopicPublishActivity.class, new Bundle());
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A new topic has nowhere to return to, so back lands on the main theme list instead of
		// the publish screen.
		assertEquals(CommunicationThemeListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void givenIdsArePreCheckedOnce() throws Exception {
		Bundle data = new Bundle();
		data.putString("usersIdLs", "u02,u00");
		Activity picker = openPicker(CommunicationTopicPublishActivity.class, data);
		ExpandableListView list = list(picker);
		CommunicationRelateListAdapter adapter = (CommunicationRelateListAdapter) list.getExpandableListAdapter();
		// u02 is in the first and the third group; the operator u00 is not listed
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		assertTrue(list.isGroupExpanded(2));
		// u02 is listed in two groups but appears once in the selection, followed by the adapter's
		// separator comma.
		assertEquals("u02,", adapter.getSelectedData());
	}

	@Test
	public void anEmptyChoiceIsRefused() throws Exception {
		Activity picker = openPicker(CommunicationTopicPublishActivity.class, new Bundle());
		picker.findViewById(R.id.relate_list_bottom_btn).performClick();
		assertEquals("参与人员不能为空。", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the started-activity queue empty.
		assertNull(nextStarted());
	}

	@Test
	public void aPauseWhileLoadingKeepsTheReply() throws Exception {
		// a slow server: it passes the request on to the server replacement only once the picker is paused
		CountDownLatch paused = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// The handler blocks on the latch, so the reply cannot arrive before the picker
				// has been paused; without the countDown below it would wait forever.
				paused.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// The request body is the operator id, forwarded to the real endpoint so the slow
			// server returns the same groups.
			byte[] reply = HttpServiceThread.post(server.baseUrl() + "communication/getPersons", "u00").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		slow.start();
		AppTestSupport.prefs().edit().putString(ServerConnectionUtil.SERVER_URL_KEY,
				"http://127.0.0.1:" + slow.getAddress().getPort() + CityServer.ROOT).commit();
		ActivityController<CommuniationRelatedPersonsListActivity> picker = Robolectric.buildActivity(
				CommuniationRelatedPersonsListActivity.class, new Intent().putExtra("data", new Bundle())).setup().pause();
		// Counting down only after pause makes the reply arrive while the picker is paused or
		// resuming, the case the test covers.
		paused.countDown();
		picker.resume();
		// The loading dialog closes once the reply is handled; the test then expects all 3 groups
		// despite the pause.
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		slow.stop(0);
		assertEquals(3, list(picker.get()).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void noServerLeavesTheListEmptyAndClosesTheDialog() throws Exception {
		// With the server down the request fails, and the test expects the dialog closed and zero
		// groups rather than a crash.
		server.stop();
		Activity picker = Robolectric.buildActivity(CommuniationRelatedPersonsListActivity.class,
				new Intent().putExtra("data", new Bundle())).setup().get();
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list(picker).getExpandableListAdapter().getGroupCount());
	}
}
