package com.bridavio.mobile.communication.activity.infor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.person.CommuniationRelatedPersonsListActivity;

/**
 * 信息Tab：显示话题及参与人员，并可更改参与人员. 话题的消息收发不在本程序中.
 */
public class CommunicationInforTabActivity extends SherlockActivity {

	// 传递的数据
	private Bundle dataBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_topic_layout);
		getSupportActionBar().setTitle("话题信息");
		findViewById(R.id.topic_persons_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择参与人员：带入当前数据（含usersIdLs）
				Bundle bundle = new Bundle(dataBundle);
				bundle.putInt("startActivityType", CommuniationRelatedPersonsListActivity.ACTIVITY_TYPE_UPDATE);
				Intent intent = new Intent(CommunicationInforTabActivity.this,
						CommuniationRelatedPersonsListActivity.class);
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
		show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		show();
	}

	/**
	 * 显示intent带入的话题名称及参与人员
	 */
	private void show() {
		dataBundle = getIntent().getBundleExtra("data");
		if (dataBundle == null) {
			dataBundle = new Bundle();
		}
		((TextView) findViewById(R.id.topic_name_txt)).setText(dataBundle.getString("topicName"));
		((TextView) findViewById(R.id.topic_persons_txt)).setText(dataBundle.getString("usersNameLs"));
	}
}
