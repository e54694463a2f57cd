/*
 * Mutable bean for one queued message, filled by the message receiver and read by the playback
 * screen; every field is a String, including contentType, whose code decides whether content is
 * text or a file name. A new instance has all fields null until set.
 */
package com.bridavio.mobile.communication.model.show;

/**
 * 一条等待自动播放的消息.
 */
public class CommunicationShowModel {

	/** 话题编号 */
	private String topicId;
	/** 话题标题 */
	private String title;
	/** 话题发起人 */
	private String topicAuthorName;
	/** 消息发送人 */
	private String inforAuthorName;
	/** 发送时间 */
	private String lastInforTime;
	/** 内容类型："2"语音，"1"图片，其他为文字 */
	private String contentType;
	/** 文字内容，或语音、图片的文件名 */
	private String content;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopicAuthorName() {
		return topicAuthorName;
	}

	public void setTopicAuthorName(String topicAuthorName) {
		this.topicAuthorName = topicAuthorName;
	}

	public String getInforAuthorName() {
		return inforAuthorName;
	}

	public void setInforAuthorName(String inforAuthorName) {
		this.inforAuthorName = inforAuthorName;
	}

	public String getLastInforTime() {
		return lastInforTime;
	}

	public void setLastInforTime(String lastInforTime) {
		this.lastInforTime = lastInforTime;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Compared as a String, so the codes are "1" and "2", not numbers.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
