/*
 * Shows a list of HumanMark records passed in under "listmark". Tapping a row sends only that
 * record to HumanActivity under "markList", then closes this screen. The Up button and the back
 * key both just finish it.
 */
package com.bridavio.mobile.dcm.human.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.adapter.MarkListAdapter;
import com.bridavio.mobile.dcm.human.model.HumanMark;

import java.util.List;
import java.util.Vector;

public class HumanMarkListActivity extends SherlockActivity {
	private ActionBar actionBar;
	private List<HumanMark> markList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.human_listview);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.human_list_title);
		ListView listView = (ListView) findViewById(R.id.userList);

		// The launching intent must carry extras holding a serializable list under "listmark". If
		// it has no extras, getExtras returns null and this line throws.
		markList = (List<HumanMark>) getIntent().getExtras().getSerializable("listmark");
		MarkListAdapter adapter = new MarkListAdapter(this, markList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The tapped record is wrapped in a one-element Vector, which is serializable,
					// so it can go into the bundle. For example, tapping position 2 sends a Vector
					// holding only markList.get(2).
					Vector<HumanMark> vector = new Vector<HumanMark>();
					vector.add(markList.get(position));

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("markList", vector);
					intent.putExtras(bundle);
					intent.setClass(HumanMarkListActivity.this, HumanActivity.class);
					startActivity(intent); 
					// Finishing after startActivity takes this list off the back stack, so leaving
					// HumanActivity does not return here.
					finish();
			}

		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow enabled in onCreate closes the screen the same way the back key does.
		case android.R.id.home:
			back();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes through back(), and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		finish();
	}
}
