/*
 * Shows the topic name and participant names carried in the intent's "data" bundle, and opens the
 * person picker with a copy of that bundle plus the picker mode. Subclasses change the title and
 * mode by assigning the protected fields in their constructors, before onCreate reads them.
 */
package com.bridavio.mobile.communication.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.person.CommuniationRelatedPersonsListActivity;

/**
 * 提交论坛（话题）form：显示话题及参与人员，并可选择参与人员. 话题的提交不在本程序中.
 */
public class CommunicationTopicPublishActivity extends SherlockActivity {

	// 传递的数据
	private Bundle dataBundle;
	// 界面标题
	protected String title = "新话题";
	// 打开人员选择界面的类型
	protected int startActivityType = CommuniationRelatedPersonsListActivity.ACTIVITY_TYPE_PUBLISH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_topic_layout);
		getSupportActionBar().setTitle(title);
		findViewById(R.id.topic_persons_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择参与人员：带入当前数据（含usersIdLs）
				Bundle bundle = new Bundle(dataBundle);
				// Added to a copy, so dataBundle keeps only what the intent brought and is not
				// changed by the click.
				bundle.putInt("startActivityType", startActivityType);
				Intent intent = new Intent(CommunicationTopicPublishActivity.this,
						CommuniationRelatedPersonsListActivity.class);
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
		show();
	}

	/**
	 * setIntent is needed because show() reads getIntent(); without it a reused instance would
	 * redisplay the old data.
	 */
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
		// A missing extra becomes an empty Bundle so the copy in the click handler works and both
		// text views get null, which TextView shows as empty.
		if (dataBundle == null) {
			dataBundle = new Bundle();
		}
		((TextView) findViewById(R.id.topic_name_txt)).setText(dataBundle.getString("topicName"));
		((TextView) findViewById(R.id.topic_persons_txt)).setText(dataBundle.getString("usersNameLs"));
	}
}
