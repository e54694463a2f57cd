/*
 * Reuses the topic publish screen for an existing topic, changing only its title and opening the
 * person picker in update mode.
 */
package com.bridavio.mobile.communication.activity.infor;

import com.bridavio.mobile.communication.activity.person.CommuniationRelatedPersonsListActivity;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicPublishActivity;

/**
 * 信息Tab：显示话题及参与人员，并可更改参与人员. 话题的消息收发不在本程序中.
 */
public class CommunicationInforTabActivity extends CommunicationTopicPublishActivity {

	public CommunicationInforTabActivity() {
		// Set here so the values are in place before the inherited onCreate reads them.
		title = "话题信息";
		startActivityType = CommuniationRelatedPersonsListActivity.ACTIVITY_TYPE_UPDATE;
	}
}
