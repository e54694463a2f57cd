/*
 * Shows a list of vehicle marks handed in through the starting intent and opens VehicleActivity
 * for the one the user taps. onCreate sets up the action bar with an up arrow, reads the list from
 * the "listmark" extra and binds it through MarkListAdapter. A tap wraps the chosen mark in a
 * one-element Vector under the "markList" extra, starts VehicleActivity and finishes this screen.
 * The up arrow and the back key both finish it too.
 */
package com.bridavio.mobile.dcm.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.adapter.MarkListAdapter;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.List;
import java.util.Vector;

/*
 * 列表数据
 */
public class MarkListActivity extends SherlockActivity {

	private List<VehicleMark> markList;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_listview);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.list_title);

		// 列表显示
		ListView listView = (ListView) findViewById(R.id.userList);
		// Needs the intent to carry extras with a serializable list under "listmark". The cast is
		// unchecked, so elements of another type fail only when first used as VehicleMark.
		markList = (List<VehicleMark>) this.getIntent().getExtras()
				.getSerializable("listmark");
		MarkListAdapter listAdapter = new MarkListAdapter(this, markList);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// VehicleActivity reads a list even for a single mark, and under a different key
				// than the one read above.
				Vector<VehicleMark> vMark = new Vector<VehicleMark>();
				vMark.add(markList.get(position));

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("markList", vMark);
				intent.putExtras(bundle);
				intent.setClass(MarkListActivity.this, VehicleActivity.class);
				startActivity(intent);
				// Finishing after the start removes this screen from the back stack, so leaving
				// VehicleActivity does not return here.
				MarkListActivity.this.finish();
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled here; every item still goes on to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			back();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		this.finish();
	}
}
