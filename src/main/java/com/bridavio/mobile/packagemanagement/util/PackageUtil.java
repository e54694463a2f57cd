/*
 * Gives a short alert: it vibrates for 300 ms and plays the default notification sound, skipping
 * each step when no vibrator service or sound is available.
 */
package com.bridavio.mobile.packagemanagement.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * 程序包的工具方法.
 */
public class PackageUtil {

	/**
	 * 振动并播放通知提示音
	 */
	public static void VibratorSound(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(300);
		}
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
