/*
 * Shows queued chat messages one at a time, taking each from the shared ShowQueue and using
 * ShowLock so only one message is on screen at once. setTxt shows the queue head when the lock is
 * free and takes the lock. The message ends through LockHandler, either after a 5000 ms delay for
 * text and pictures or through soundPlayOver when a voice clip ends. LockHandler drops the shown
 * head, counts it per topic through CountHandler into the list on screen, releases the lock and
 * calls setTxt again, so the loop runs until the queue is empty, when startInfo may open the
 * topic. Views, handlers and the current message are static so these static paths can reach them.
 */
package com.bridavio.mobile.communication.activity.show;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.adapter.CommunicationShowListAdapter;
import com.bridavio.mobile.communication.listener.SoundPlayOverCallback;
import com.bridavio.mobile.communication.lock.QueueManager;
import com.bridavio.mobile.communication.lock.ShowLock;
import com.bridavio.mobile.communication.lock.ShowQueue;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.manager.SingleMediaPlayer;
import com.bridavio.mobile.communication.model.show.CommunicationShowCountModel;
import com.bridavio.mobile.communication.model.show.CommunicationShowModel;
import com.bridavio.mobile.communication.util.PlayerAnimation;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.packagemanagement.util.PackageUtil;
import com.bridavio.mobile.util.common.IntentUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunicationShowActivity extends SherlockActivity implements SoundPlayOverCallback {

	/**
	 * Static so the static setTxt and LockHandler can update it; each onCreate rebinds these views
	 * to the newest layout through init_ui.
	 */
	private static TextView authorName_tv;
	private static TextView inforName_tv;
	private static TextView inforContent_tv;
	private static TextView numTxt;
	private static TextView sendTimeTxt;
	private static String topicName;
	/**
	 * Topic id of the last shown message; startInfo compares it with QueueManager's topic and
	 * resets it to empty after opening that topic.
	 */
	private static String topicId = "";
	/**
	 * Message currently on screen, or null between messages; LockHandler compares it by identity
	 * with the queue head before removing anything.
	 */
	private static CommunicationShowModel csm = null;
	/**
	 * Replaced in every onCreate; both the delayed 5000 ms messages and soundPlayOver post to it.
	 */
	private static LockHandler lockHandler;
	private Button comeinTopicList_btn;
	private Button commSleep;
	private Button commOther;
	private ListView showListView;
	/**
	 * True only between onCreate and the first onResume, so the empty-queue exit check runs once
	 * per creation.
	 */
	private boolean setFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.communication_show_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("点信:最新消息");
		// Created before onResume calls setTxt, which posts to it when a text or picture is shown.
		lockHandler = new LockHandler(this);
		init_ui();
		this.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		/*
		 * 申请唤醒锁
		 */
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while messages play; onPause releases it.
		this.mWakeLock = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "show");
		if (null != mWakeLock)
			mWakeLock.acquire();
		setFlag = true;
	}

	/**
	 * 设置显示图标后的监听
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow leaves through exit, which opens the theme list before finishing.
			exit();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		if (setFlag) {
			setFlag = false;
			// Opened with nothing queued, the screen goes back to the theme list; setTxt still
			// runs below and with an empty queue only reaches startInfo.
			if (ShowQueue.getQueue().getSize() == 0)
				this.exit();
		}
		super.onResume();
		// Shows the queue head unless the lock is already held by a message in progress.
		setTxt(this);
	}
	
	/**
	 * Static so CountHandler can add to it; recreated in each init_ui and emptied in onDestroy.
	 */
	static List<CommunicationShowCountModel> showCountModelList;
	private static CommunicationShowListAdapter showAdapter;
	
	//清空统计列表
	private void showListInit(){
		showCountModelList.clear();
		showAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not kept; the messages to show come from ShowQueue, which onResume
		// reads.
		super.onNewIntent(intent);
	}

	private void init_ui() {
		authorName_tv = (TextView) findViewById(R.id.communication_show_authorname_txt);
		inforName_tv = (TextView) findViewById(R.id.communication_show_left_tv_username);
		inforContent_tv = (TextView) findViewById(R.id.communication_show_left_tv_chatcontent);
		comeinTopicList_btn = (Button) findViewById(R.id.communicationshow_topic_list);
		comeinTopicList_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunicationShowActivity.this,
						CommunicationThemeListActivity.class);
				startActivity(intent);
				CommunicationShowActivity.this.finish();
			}
		});
		numTxt = (TextView)findViewById(R.id.communicationshow_num);
        
        //listview              	
        showListView = (ListView)findViewById(R.id.communicationshow_listview);
        // Each entry holds one topic and how many of its messages were shown, kept up to date by
        // CountHandler.
        showCountModelList = new ArrayList<CommunicationShowCountModel>();
        showAdapter = new CommunicationShowListAdapter(this,showCountModelList);
        showListView.setAdapter(showAdapter);
		showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				CommunicationShowCountModel model = (CommunicationShowCountModel) showListView
						.getAdapter().getItem(position);
				intent.setClass(CommunicationShowActivity.this,
						CommunicationInforTabActivity.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("topicName", model.getTitle());
				dataBundle.putString("taskId", model.getId());
				dataBundle.putString("usersIdLs", "");
				dataBundle.putString("type", "0");
				// loadFlag is true for a tap here and false when startInfo opens a topic by
				// itself.
				dataBundle.putBoolean("loadFlag", true);
				intent.putExtra("data", dataBundle);
				CommunicationShowActivity.this.startActivity(intent);
				CommunicationShowActivity.this.finish();
				// Clearing the queue and releasing the lock stop the show loop, so no further
				// message is picked up after leaving.
				ShowQueue.getQueue().clear();
				ShowLock.getLock().unLock();
			}
		});
		sendTimeTxt = (TextView) findViewById(R.id.communication_show_sendtime);
		commSleep = (Button)findViewById(R.id.communicationshow_topic_btn_sleep);
		commOther = (Button)findViewById(R.id.communication_show_other);
		commSleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing "false" under wechat_auto switches to reminder
				// mode, as the toast tells the user.
				SharedPreferences sharedata = getSharedPreferences("gchw", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedata.edit();
				editor.putString("wechat_auto", "false");
				editor.commit();
				Toast.makeText(CommunicationShowActivity.this, "已转成消息提醒模式，如需改变，请单击主题界面相应图标！", Toast.LENGTH_LONG).show();
				// Disabled against a second tap while the screen moves to the theme list.
				commSleep.setEnabled(false);
				Intent intent = new Intent(CommunicationShowActivity.this,
						CommunicationThemeListActivity.class);
				startActivity(intent);
				CommunicationShowActivity.this.finish();
				ShowQueue.getQueue().clear();
				ShowLock.getLock().unLock();
			}
		});
		commOther.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// Only the counter text changes here; the message already on screen keeps running
				// until its timer or sound ends, and LockHandler then finds the queue empty or
				// headed by a newer message.
				if(ShowQueue.getQueue().getSize()>0){
					numTxt.setText("队列剩余消息数：0" + "  (您有未读信息，请进入主题列表阅读)");
					Toast.makeText(CommunicationShowActivity.this, "目前自动播放队列已清空！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CommunicationShowActivity.this, "队列中没有未播放消息！", Toast.LENGTH_SHORT).show();
				}
				ShowQueue.getQueue().clear();
				// Releasing the lock lets the next setTxt call show any message that arrives
				// later.
				ShowLock.getLock().unLock();
			}
			
		});
	} 
	
	
	AudioManager audio;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys return true so the press is consumed here; every other key goes to the
		// superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
			AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
			AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back opens the theme list through exit, and the key is still passed to the
				// superclass afterwards.
				this.exit();
			}
			flag = super.onKeyDown(keyCode, event);
		}
		return flag; 
	}

	
	private void exit(){
		// The theme list activity is given by its class name as a string, with null as the third
		// argument.
		IntentUtil intentUtil = new IntentUtil(this,	"com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity", null);
		intentUtil.switchPageForComponent();
		this.finish();
	}
	
	private PowerManager.WakeLock mWakeLock;

	@Override
	protected void onPause() {
		if (null != mWakeLock) {
			mWakeLock.release();
			// Set to null after release so a later onPause does not release it a second time.
			mWakeLock = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The queue is cleared only when a sound is still playing. A pending five-second timer is
		// dropped, and the lock is always released so that a later screen can start showing messages.
		lockHandler.removeCallbacksAndMessages(null);
		if(SingleMediaPlayer.getInstance().isPlaying()){
			SingleMediaPlayer.getInstance().stop();
			ShowQueue.getQueue().clear();
		}
		ShowLock.getLock().unLock();
		// Empties the static count list so the next screen starts its tally from nothing.
		showListInit();
		super.onDestroy();
	}

	private static void setTxt(Context context) {
		// An empty queue ends the show loop; startInfo may then open the last message's topic.
		if (ShowQueue.getQueue().getSize() == 0) {
			startInfo(context);
		} else {
			// A held lock means a message is already showing; its end will call back into this
			// method through LockHandler.
			if (!ShowLock.getLock().isLock()) {
				ShowLock.getLock().setLock();
				// The head itself is being shown, so the count leaves it out: with 3 queued it
				// shows 2.
				numTxt.setText("队列剩余消息数：" + (ShowQueue.getQueue().getSize() - 1));
				// The head is read but not removed; LockHandler removes it once the message is
				// done.
				csm = ShowQueue.getQueue().get(0);
				topicId = csm.getTopicId();
				topicName = csm.getTitle();
				authorName_tv.setText(csm.getTopicAuthorName());
				inforName_tv.setText(csm.getInforAuthorName());
				sendTimeTxt.setText(csm.getLastInforTime());
				inforContent_tv.setVisibility(View.VISIBLE);
				// Content type 2 carries a voice file name; the lock is released by soundPlayOver
				// when playback ends rather than by a timer.
				if (csm.getContentType().equals("2")) {
					inforContent_tv.setText("");
					inforContent_tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.chatto_voice_playing_1, 0, 0, 0);
					String fileName = csm.getContent();
					SingleMediaPlayer
							.getInstance()
							.show(FileManager.getWechatSoundPath() + fileName,
									context, true);
					System.out.println("FileManager.getSoundPath() + fileName"+ FileManager.getWechatSoundPath() + fileName);
					// Animates the voice icon on the content view while the shared player plays.
					PlayerAnimation.getInstance(SingleMediaPlayer.getInstance()).playAudioAnimation(inforContent_tv, true); // 播放帧动画;

				} else if (csm.getContentType().equals("1")) {
					// Type 1 carries an image file name opened from the image folder; the phone
					// vibrates and the message ends after 5000 ms.
					PackageUtil.VibratorSound(context);
					inforContent_tv.setText("");
					String fileName = csm.getContent();
					inforContent_tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.qqmail_attach_img, 0, 0, 0);
					new ShowPictureUtil(FileManager.getWechatImagePath()
							+ fileName, context).show();
					Message msg = lockHandler.obtainMessage();
					lockHandler.sendMessageDelayed(msg, 5000);
				} else {
					// Any other type is shown as plain text and ends after the same 5000 ms.
					PackageUtil.VibratorSound(context);
					inforContent_tv
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					inforContent_tv.setText(csm.getContent());
					Message msg = lockHandler.obtainMessage();
					lockHandler.sendMessageDelayed(msg, 5000);
				}
				
			}
		}

	}

	@Override
	public void soundPlayOver() {
		System.out.println("---播放完毕");
		// Posts with no delay, so a voice message ends as soon as its sound does.
		Message msg = lockHandler.obtainMessage();
		lockHandler.sendMessage(msg);
	}

	/**
	 * Adds one shown message to the per-topic tally; a new instance is made for each message and
	 * holds that message's model.
	 */
	static class CountHandler extends Handler {
		CommunicationShowCountModel model;
		public CountHandler(CommunicationShowCountModel model) {
			this.model = model;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean found = false;
			// Matches by topic id: two messages from topic A then one from B leave A with count 2
			// and B with count 1.
			for (int i = 0; i < CommunicationShowActivity.showCountModelList.size(); i++) {
				CommunicationShowCountModel m = CommunicationShowActivity.showCountModelList.get(i);
				if (m.getId().equals(model.getId())) {
					int c = m.getCount();
					c++;
					m.setCount(c);
					found = true;
					break;
				}
			}
			if (!found) {
				model.setCount(1);
				CommunicationShowActivity.showCountModelList.add(model);
			}
			// Refreshes the list so the new counts appear.
			CommunicationShowActivity.showAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the main thread to finish the current message. It removes the queue head when that is
	 * the message shown, counts it for its topic, clears the fields, releases the lock and shows the
	 * next message.
	 */
	static class LockHandler extends Handler {
		private Context context;
		public LockHandler(Context context) {
			this.context = context;
		}
		@Override
		public void handleMessage(Message msg) {
			// -- 将消息从队列中删除（队列被"其他"清空后，表头已是未显示的新消息）
			if (ShowQueue.getQueue().getSize() > 0 && ShowQueue.getQueue().get(0) == csm) {
				ShowQueue.getQueue().remove(0);
				// 统计使用
				CommunicationShowCountModel model = new CommunicationShowCountModel();
				model.setTitle(csm.getTitle());
				model.setId(csm.getTopicId());
				// Counting goes through a separate message on a handler made here, so the tally
				// updates after this handler has finished.
				Message msg1 = new Message();
				CountHandler handler = new CountHandler(model);
				handler.sendMessage(msg1);
			}

			// Cleared so a later call cannot match a queue head against the finished message.
			csm = null;
			inforContent_tv
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			inforContent_tv.setText("");
			inforContent_tv.setVisibility(View.GONE);
			authorName_tv.setText("");
			inforName_tv.setText("");
			sendTimeTxt.setText("");
			// The lock is released before setTxt so that setTxt can take it for the next message.
			ShowLock.getLock().unLock();
			setTxt(context);
		}
	}

	/**
	 * Called once the queue is empty. The topic screen opens only when the topic from QueueManager
	 * matches the topic of the last shown message, and only once for that message. An empty string means there is no topic to
	 * open.
	 */
	private static void startInfo(Context context) {
		String tp = QueueManager.getTopic(context);
		if (!"".equals(tp)) {
			if (topicId.equals(tp)) {
				Intent intent = new Intent(context,
						CommunicationInforTabActivity.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("topicName", topicName);
				dataBundle.putString("taskId", tp);
				dataBundle.putString("usersIdLs", "");
				dataBundle.putString("type", "0");
				dataBundle.putBoolean("loadFlag", false);
				intent.putExtra("data", dataBundle);
				// Uses the context stored in this LockHandler, or the resuming activity when
				// reached from onResume.
				context.startActivity(intent);
				// 只打开一次：从话题返回本界面时不再打开
				topicId = "";
			}

		}
	}

	
}
