/*
 * Mutable bean for one row of the played-message list: topic title, id and the count shown in
 * parentheses beside the title.
 */
package com.bridavio.mobile.communication.model.show;

/**
 * 已播放消息按话题的统计.
 */
public class CommunicationShowCountModel {

	private String title;
	private String id;
	private int count;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
