/*
 * Map screen for locating people. onCreate wires the marker, around and list buttons, optionally
 * shows marks passed in the intent, then asks HumanManager for organizations with this activity as
 * the HumanCallback. The callbacks build the department checklist and replace markList after each
 * draw, and markList is the lookup that turns a tapped marker into its person info.
 */
package com.bridavio.mobile.dcm.human.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.adapter.TypeELAdapter;
import com.bridavio.mobile.dcm.human.adapter.TypeGroup;
import com.bridavio.mobile.dcm.human.adapter.TypeListItem;
import com.bridavio.mobile.dcm.human.aop.HumanCallback;
import com.bridavio.mobile.dcm.human.dialog.ShowInfoOfMarkDialog;
import com.bridavio.mobile.dcm.human.listener.SearchBtnClickListener;
import com.bridavio.mobile.dcm.human.manager.HumanManager;
import com.bridavio.mobile.dcm.human.model.HumanMark;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 人员定位：按部门勾选人员查询位置、查询地图中心周边人员；点击人员图标显示人员信息.
 */
public class HumanActivity extends SherlockActivity implements HumanCallback {
	private MapView mMapView;
	private ShowInfoOfMarkDialog showInfoOfMarkDialog;
	// 地图上的人员，下标即图标的zIndex
	private ArrayList<HumanMark> markList = new ArrayList<HumanMark>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.human_main);
		mMapView = (MapView) findViewById(R.id.human_map);
		showInfoOfMarkDialog = new ShowInfoOfMarkDialog(this, mMapView);
		mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// A marker's zIndex must equal its index in markList; a marker drawn otherwise
				// would show the wrong person or throw IndexOutOfBoundsException.
				showInfoOfMarkDialog.showHumanMarkInfo(markList.get(marker.getZIndex()));
				return true;
			}
		});
		findViewById(R.id.human_around_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAroundDialog();
			}
		});
		findViewById(R.id.human_list_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HumanActivity.this, HumanMarkListActivity.class);
				// markList goes through the Serializable overload of putExtra as an ArrayList of
				// HumanMark.
				intent.putExtra("listmark", markList);
				startActivity(intent);
			}
		});

		// 从人员列表进入：显示选中的人员及其信息
		List<HumanMark> marks = (List<HumanMark>) getIntent().getSerializableExtra("markList");
		// A non-null list must also be non-empty, since its first mark is read at once.
		if (marks != null) {
			markList.addAll(marks);
			// 按姓名查询，由查询结果画出并居中
			HumanManager.getInstance().httpQueryByName(this, markList.get(0).getHumanName(), mMapView);
			showInfoOfMarkDialog.showHumanMarkInfo(markList.get(0));
		}
		// Runs on every create, with or without marks from the intent.
		HumanManager.getInstance().httpGetOrg(this);
	}

	@Override
	public void getOrgLs(String idList, ProgressDialog progressDialog) {
		// Passes the org id list and the same progress dialog on to the person query.
		HumanManager.getInstance().httpGetHumanByOrg(this, idList, progressDialog);
	}

	@Override
	public void getHumanOrgAndHumanLs(Map<String, List<TypeListItem>> textIdMap, List<String> orgLs) {
		List<TypeGroup> groups = new ArrayList<TypeGroup>();
		// One group per org name, in orgLs order; a name missing from textIdMap gives that group a
		// null item list.
		for (String orgName : orgLs) {
			groups.add(new TypeGroup(orgName, false, 0, textIdMap.get(orgName)));
		}
		final TypeELAdapter adapter = new TypeELAdapter(this, groups);
		ExpandableListView listView = new ExpandableListView(this);
		listView.setAdapter(adapter);
		// The search button is wired here, on each call, with a fresh list view and adapter, so
		// before the first org list arrives it has no listener from this class.
		findViewById(R.id.human_search_btn).setOnClickListener(new SearchBtnClickListener(this, listView, "查询",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 勾选人员的姓名，以逗号分隔
						HumanManager.getInstance().httpQueryByName(HumanActivity.this,
								TextUtils.join(",", adapter.getSelectedDataList()), mMapView);
					}
				}));
	}

	@Override
	public void drawOver(List<HumanMark> hmList, List<BitmapDescriptor> bDescriptorLs) {
		// Copied into a new list so later changes to hmList do not affect marker lookup.
		markList = new ArrayList<HumanMark>(hmList);
	}

	/** 周边：输入距离（米），查询地图中心周围的人员 */
	private void showAroundDialog() {
		final EditText distanceText = new EditText(this);
		distanceText.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setTitle("周边距离（米）").setView(distanceText)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Empty or non-numeric input throws NumberFormatException and only
							// shows a toast.
							int distance = Integer.parseInt(distanceText.getText().toString());
							// target is the current map center, so the search uses whatever point
							// the map is centered on.
							HumanManager.getInstance().httpQueryByDistance(HumanActivity.this,
									mMapView.getMap().getMapStatus().target, distance, mMapView);
						} catch (NumberFormatException e) {
							Toast.makeText(HumanActivity.this, "请输入距离！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
