package com.bridavio.mobile.communication.listener.notice;

import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.List;

/**
 * 本地通知读取完成的回调.
 */
public interface GetNoticeCallback {

	/**
	 * @param list 一页通知，新的在前
	 * @param isMore 是否还有更早的通知
	 */
	void getNoticeCallback(List<CommunicationNoticeModel> list, boolean isMore);
}
