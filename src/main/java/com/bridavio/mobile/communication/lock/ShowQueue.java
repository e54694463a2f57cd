/*
 * Process-wide singleton list of messages waiting to be shown; add appends, so index 0 is the
 * oldest.
 */
package com.bridavio.mobile.communication.lock;

import com.bridavio.mobile.communication.model.show.CommunicationShowModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 等待自动播放的消息队列（消息接收程序放入，播放界面逐条取出）.
 */
public class ShowQueue {

	private static final ShowQueue queue = new ShowQueue();

	/**
	 * Each call locks the list on its own; a getSize followed by get or remove is two separate
	 * steps.
	 */
	private final List<CommunicationShowModel> list = Collections
			.synchronizedList(new ArrayList<CommunicationShowModel>());

	private ShowQueue() {
	}

	public static ShowQueue getQueue() {
		return queue;
	}

	/** 消息接收程序放入一条消息 */
	public void add(CommunicationShowModel model) {
		list.add(model);
	}

	public int getSize() {
		return list.size();
	}

	public CommunicationShowModel get(int index) {
		return list.get(index);
	}

	public void remove(int index) {
		list.remove(index);
	}

	public void clear() {
		list.clear();
	}
}
