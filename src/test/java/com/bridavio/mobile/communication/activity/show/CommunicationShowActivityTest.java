/*
 * Tests the screen that plays queued messages one at a time: a message stays for 5 seconds unless
 * it is a voice message, which stays until playback ends, and the screen counts messages per topic
 * in its list. Messages go into the process-wide queue before the screen is built, and the test
 * moves the main looper's clock to step through the timers. On an empty queue, a tap on a topic,
 * the sleep or other buttons, or the back key, the screen starts another screen, and a topic saved
 * under QueueManager.TOPIC_KEY is opened once the queue runs out. Because the queue, the lock and
 * the media player are singletons, setup and teardown reset them so tests cannot affect one
 * another.
 */
package com.bridavio.mobile.communication.activity.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.lock.QueueManager;
import com.bridavio.mobile.communication.lock.ShowLock;
import com.bridavio.mobile.communication.lock.ShowQueue;
import com.bridavio.mobile.communication.manager.SingleMediaPlayer;
import com.bridavio.mobile.communication.model.show.CommunicationShowCountModel;
import com.bridavio.mobile.communication.model.show.CommunicationShowModel;
import com.bridavio.mobile.network.manager.FileManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CommunicationShowActivityTest {

	@Before
	public void setUp() {
		// the queue and the lock are process-wide, as the receiver would leave them
		ShowQueue.getQueue().clear();
		// A lock left held by an earlier test would stop the screen from taking the next message.
		ShowLock.getLock().unLock();
	}

	@After
	public void tearDown() {
		// The shared player may still be playing a voice message, which would carry over into the
		// next test.
		SingleMediaPlayer.getInstance().stop();
	}

	/** Puts a message into the queue as the message receiver would. */
	private static void queue(String topicId, String title, String contentType, String content) {
		CommunicationShowModel model = new CommunicationShowModel();
		model.setTopicId(topicId);
		model.setTitle(title);
		model.setTopicAuthorName("王主管");
		model.setInforAuthorName("张三");
		model.setLastInforTime("2014-05-06 08:30");
		model.setContentType(contentType);
		model.setContent(content);
		// Messages are added before start() in most tests, since the screen takes its first
		// message while being built.
		ShowQueue.getQueue().add(model);
	}

	private static ActivityController<CommunicationShowActivity> start() {
		return Robolectric.buildActivity(CommunicationShowActivity.class).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void seconds(int s) {
		// Moving the clock by s seconds runs every delayed task that falls due, so each 5-second
		// message timer fires at the expected step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static CommunicationShowCountModel row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.communicationshow_listview);
		return (CommunicationShowCountModel) list.getAdapter().getItem(position);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode: the image is decoded for real
	public void queuedMessagesPlayInTurnAndAreCountedByTopic() {
		queue("t1", "道路清扫", "0", "请清扫中山路");
		queue("t2", "垃圾清运", "1", "a.jpg");
		queue("t1", "道路清扫", "2", "v.amr");
		// Registers the voice file with a duration of 8000 ms and no preparation delay, so
		// playback can start and end under the shadow player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileManager.getWechatSoundPath() + "v.amr"),
				new ShadowMediaPlayer.MediaInfo(8000, 0));
		Activity activity = start().get();
		assertEquals("请清扫中山路", text(activity, R.id.communication_show_left_tv_chatcontent));
		assertEquals("王主管", text(activity, R.id.communication_show_authorname_txt));
		assertEquals("张三", text(activity, R.id.communication_show_left_tv_username));
		assertEquals("2014-05-06 08:30", text(activity, R.id.communication_show_sendtime));
		// One message is shown and two remain queued.
		assertEquals("队列剩余消息数：2", text(activity, R.id.communicationshow_num));
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		seconds(5);
		// the image: shown in a dialog, the text line holds only the attachment icon
		assertEquals("", text(activity, R.id.communication_show_left_tv_chatcontent));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("队列剩余消息数：1", text(activity, R.id.communicationshow_num));
		// After 5 seconds the image replaces the text; one message has been counted by this point.
		assertEquals(1, row(activity, 0).getCount());

		seconds(5);
		// the voice has no timer: it stays until its playback ends
		seconds(5);
		// Timeline: text at 0 s, image at 5 s, voice from 10 s; at 15 s 5 of its 8 seconds have
		// played.
		assertTrue(SingleMediaPlayer.getInstance().isPlaying());
		assertEquals("队列剩余消息数：0", text(activity, R.id.communicationshow_num));
		seconds(3);
		// At 18 s the 8-second voice has ended and the queue is empty.
		assertFalse(SingleMediaPlayer.getInstance().isPlaying());
		assertEquals(0, ShowQueue.getQueue().getSize());
		assertEquals("道路清扫", row(activity, 0).getTitle());
		assertEquals(2, row(activity, 0).getCount());
		// Topic t1 had two messages and t2 one, so t1's row comes first with a count of 2.
		assertEquals(1, row(activity, 1).getCount());
	}

	@Test
	public void oneMessageIsShownAtATime() {
		queue("t1", "道路清扫", "0", "第一条");
		queue("t1", "道路清扫", "0", "第二条");
		ActivityController<CommunicationShowActivity> controller = start();
		// Pausing and resuming must not start a second timer; otherwise the next step would show a
		// later message.
		controller.pause().resume();
		queue("t2", "垃圾清运", "0", "第三条");
		// The third message, queued after start, waits behind the first two.
		assertEquals("第一条", text(controller.get(), R.id.communication_show_left_tv_chatcontent));
		seconds(5);
		// One timer, one step: after 5 seconds only the second message is shown, with the third
		// still queued.
		assertEquals("第二条", text(controller.get(), R.id.communication_show_left_tv_chatcontent));
		assertEquals("队列剩余消息数：1", text(controller.get(), R.id.communicationshow_num));
	}

	@Test
	public void tappingATopicOpensItAndEmptiesTheQueue() {
		queue("t1", "道路清扫", "0", "第一条");
		queue("t1", "道路清扫", "0", "第二条");
		Activity activity = start().get();
		seconds(5);
		ListView list = (ListView) activity.findViewById(R.id.communicationshow_listview);
		// The first row is topic t1, counted from the two messages played so far.
		shadowOf(list).performItemClick(0);

		Intent intent = nextStarted();
		assertEquals(CommunicationInforTabActivity.class.getName(), intent.getComponent().getClassName());
		Bundle data = intent.getBundleExtra("data");
		assertEquals("t1", data.getString("taskId"));
		assertEquals("道路清扫", data.getString("topicName"));
		// A tapped topic is opened with loadFlag true, while a topic opened after the queue runs
		// out carries false.
		assertTrue(data.getBoolean("loadFlag"));
		assertEquals(0, ShowQueue.getQueue().getSize());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sleepSwitchesToReminderModeAndOtherEmptiesTheQueue() {
		queue("t1", "道路清扫", "0", "第一条");
		queue("t1", "道路清扫", "0", "第二条");
		Activity activity = start().get();
		activity.findViewById(R.id.communication_show_other).performClick();
		// The other button empties the queue, including the message not yet shown.
		assertEquals("目前自动播放队列已清空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShowQueue.getQueue().getSize());

		queue("t1", "道路清扫", "0", "第三条");
		// the emptied message's timer moves on to the new one instead of dropping it
		seconds(5);
		assertEquals("第三条", text(activity, R.id.communication_show_left_tv_chatcontent));
		activity.findViewById(R.id.communicationshow_topic_btn_sleep).performClick();
		// Sleep turns auto play off in the same preference the settings tab writes.
		assertEquals("false", AppTestSupport.prefs().getString("wechat_auto", null));
		assertEquals("已转成消息提醒模式，如需改变，请单击主题界面相应图标！", ShadowToast.getTextOfLatestToast());
		assertEquals(CommunicationThemeListActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, ShowQueue.getQueue().getSize());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyQueueAtStartReturnsToTheMainScreen() {
		Activity activity = start().get();
		// With nothing queued the screen goes straight back to the theme list and finishes.
		assertEquals(CommunicationThemeListActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theQueueRunningEmptyOpensTheReceiversTopic() {
		// The saved topic is the one opened when the queue runs out.
		AppTestSupport.prefs().edit().putString(QueueManager.TOPIC_KEY, "t2").commit();
		queue("t2", "垃圾清运", "0", "最后一条");
		ActivityController<CommunicationShowActivity> controller = start();
		// The only message is still showing, so nothing opens yet.
		assertNull(nextStarted());
		seconds(5);
		Intent intent = nextStarted();
		assertNotNull(intent);
		Bundle data = intent.getBundleExtra("data");
		assertEquals("t2", data.getString("taskId"));
		assertEquals("垃圾清运", data.getString("topicName"));
		// The false default fails this check unless the intent really carries loadFlag false.
		assertFalse(data.getBoolean("loadFlag", true));
		// back from the topic: this screen shows again and does not reopen it
		controller.pause().resume();
		assertNull(nextStarted());
	}

	@Test
	public void volumeKeysSetTheMusicVolumeAndBackReturns() {
		// A saved topic is set so that a timer that outlived the screen would reveal itself by
		// opening it.
		AppTestSupport.prefs().edit().putString(QueueManager.TOPIC_KEY, "t1").commit();
		queue("t1", "道路清扫", "0", "第一条");
		ActivityController<CommunicationShowActivity> controller = start();
		Activity activity = controller.get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = 5;
		// A handled volume key returns true and moves the music stream by one step: 5 to 6, then
		// back to 5.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CommunicationThemeListActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the text's timer goes with the screen: the message stays queued and no topic opens afterwards
		controller.pause().stop().destroy();
		// After destroy, 5 seconds pass with no timer firing: the message stays queued and the
		// saved topic is not opened.
		seconds(5);
		assertEquals(1, ShowQueue.getQueue().getSize());
		assertNull(nextStarted());
	}
}
