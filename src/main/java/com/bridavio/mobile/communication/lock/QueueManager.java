/*
 * Reads the topic id stored under TOPIC_KEY in the private "gchw" preferences, returning an empty
 * string when none is stored.
 */
package com.bridavio.mobile.communication.lock;

import android.content.Context;

/**
 * 队列播放完后要打开的话题，由消息接收程序保存在"gchw"配置中.
 */
public class QueueManager {

	/** 配置中话题编号的键 */
	public static final String TOPIC_KEY = "wechat_topic";

	/**
	 * 话题编号，无话题时为""
	 */
	public static String getTopic(Context context) {
		return context.getSharedPreferences("gchw", Context.MODE_PRIVATE).getString(TOPIC_KEY, "");
	}
}
