/*
 * Implemented by a Context that SingleMediaPlayer notifies when playback ends or fails.
 */
package com.bridavio.mobile.communication.listener;

/**
 * 语音播放结束回调.
 */
public interface SoundPlayOverCallback {

	void soundPlayOver();
}
