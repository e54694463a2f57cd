/*
 * Immutable serializable notice built from one local table row, in the same id, title, content,
 * time order as the query's columns.
 */
package com.bridavio.mobile.communication.model.notice;

import java.io.Serializable;

/**
 * 通知.
 */
public class CommunicationNoticeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 通知编号 */
	private int id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 发布时间 */
	private String time;

	public CommunicationNoticeModel(int id, String title, String content, String time) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
