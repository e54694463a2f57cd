/*
 * Singleton that cycles three voice frames on one TextView every 300 ms while the shared player is
 * playing; starting on a new view cancels the pending frame on the old one.
 */
package com.bridavio.mobile.communication.util;

import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.manager.SingleMediaPlayer;

/**
 * 语音播放动画：播放器播放时在TextView左侧轮换语音帧图片.
 */
public class PlayerAnimation {

	private static final int[] FRAMES = { R.drawable.chatto_voice_playing_1, R.drawable.chatto_voice_playing_2,
			R.drawable.chatto_voice_playing_3 };
	private static final long FRAME_TIME = 300;

	private static PlayerAnimation instance;

	private final SingleMediaPlayer player;
	private TextView textView;
	private int frame;

	private final Runnable nextFrame = new Runnable() {

		@Override
		public void run() {
			// Stops rescheduling as soon as the player is not playing, leaving the last frame
			// shown.
			if (player.isPlaying()) {
				// Frames go 1, 2, 0, 1 and so on; the first change after a start shows index 1.
				frame = (frame + 1) % FRAMES.length;
				textView.setCompoundDrawablesWithIntrinsicBounds(FRAMES[frame], 0, 0, 0);
				textView.postDelayed(this, FRAME_TIME);
			}
		}
	};

	private PlayerAnimation(SingleMediaPlayer player) {
		this.player = player;
	}

	/**
	 * The player argument is used only by the first call, the one that creates the instance.
	 */
	public static synchronized PlayerAnimation getInstance(SingleMediaPlayer player) {
		if (instance == null) {
			instance = new PlayerAnimation(player);
		}
		return instance;
	}

	/**
	 * play为true时开始播放动画，false时停止
	 */
	public void playAudioAnimation(TextView textView, boolean play) {
		if (this.textView != null) {
			this.textView.removeCallbacks(nextFrame);
		}
		this.textView = textView;
		frame = 0;
		if (play) {
			textView.postDelayed(nextFrame, FRAME_TIME);
		}
	}
}
