/*
 * Process-wide player that keeps at most one MediaPlayer: show releases any current one before
 * creating the next, and both completion and failure release it and may notify the context.
 */
package com.bridavio.mobile.communication.manager;

import android.content.Context;
import android.media.MediaPlayer;

import com.bridavio.mobile.communication.listener.SoundPlayOverCallback;

/**
 * 语音播放器，同一时间只播放一个文件.
 */
public class SingleMediaPlayer {

	private static final SingleMediaPlayer instance = new SingleMediaPlayer();

	private MediaPlayer player;

	private SingleMediaPlayer() {
	}

	public static SingleMediaPlayer getInstance() {
		return instance;
	}

	/**
	 * 播放语音文件；callback为true时，播放结束（或无法播放）后调用context的SoundPlayOverCallback.soundPlayOver()
	 */
	public synchronized void show(String filePath, final Context context, final boolean callback) {
		stop();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				over(context, callback);
			}
		});
		try {
			player.setDataSource(filePath);
			// prepare runs synchronously; a bad path or format throws here and takes the same
			// release-and-notify path as completion.
			player.prepare();
			player.start();
		} catch (Exception e) {
			stop();
			over(context, callback);
		}
	}

	private static void over(Context context, boolean callback) {
		if (callback && context instanceof SoundPlayOverCallback) {
			((SoundPlayOverCallback) context).soundPlayOver();
		}
	}

	public synchronized boolean isPlaying() {
		// After release the field is null, so this reports false once playback has ended or
		// failed.
		return player != null && player.isPlaying();
	}

	public synchronized void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
