/*
 * Shows vehicle positions on a Baidu map and offers three queries: vehicles ticked in a department
 * tree, vehicles around the map centre, and all vehicles of one department. Requests go to the
 * VehicleManager singleton, which answers through the VehicleCallback methods here. getOrgLs
 * passes the department result on to the vehicle-by-department request, and getVehicleOrgAndCarLs
 * builds the search tree and the department list. drawOver hands over the marks just drawn.
 * markList links drawn markers to their data and is read by marker clicks and the list button.
 */
package com.bridavio.mobile.dcm.vehicle.activity;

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
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.adapter.TypeELAdapter;
import com.bridavio.mobile.dcm.vehicle.adapter.TypeGroup;
import com.bridavio.mobile.dcm.vehicle.adapter.TypeListItem;
import com.bridavio.mobile.dcm.vehicle.adapter.VehicleSuperUserAdapter;
import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.dialog.ShowInfoOfMarkDialog;
import com.bridavio.mobile.dcm.vehicle.listener.SearchBtnClickListener;
import com.bridavio.mobile.dcm.vehicle.manager.VehicleManager;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆定位：按部门勾选车辆查询位置、查询地图中心周边车辆、查询部门全部车辆；点击车辆图标显示车辆信息.
 */
public class VehicleActivity extends SherlockActivity implements VehicleCallback {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ShowInfoOfMarkDialog showInfoOfMarkDialog;
	// 地图上的车辆，下标即图标的zIndex
	private ArrayList<VehicleMark> markList = new ArrayList<VehicleMark>();
	// 有车辆的部门名称
	private final List<String> orgList = new ArrayList<String>();
	private VehicleSuperUserAdapter superUserAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_main);
		mMapView = (MapView) findViewById(R.id.vehicle_map);
		mBaiduMap = mMapView.getMap();
		showInfoOfMarkDialog = new ShowInfoOfMarkDialog(this, mMapView);
		superUserAdapter = new VehicleSuperUserAdapter(this, orgList);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The zIndex is used directly as an index into markList, so the lookup is right
				// only while markList holds the latest drawOver list in drawing order.
				showInfoOfMarkDialog.showVehicleMarkInfo(markList.get(marker.getZIndex()));
				return true;
			}
		});
		findViewById(R.id.vehicle_around_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAroundDialog();
			}
		});
		findViewById(R.id.vehicle_all_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllCarDialog();
			}
		});
		findViewById(R.id.vehicle_list_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, MarkListActivity.class);
				// Before any drawOver this sends the empty initial list.
				intent.putExtra("listmark", markList);
				startActivity(intent);
			}
		});

		// 从车辆列表进入：按车辆ID查询，由查询结果画出并居中，画完后显示其信息（见drawOver）
		List<VehicleMark> marks = (List<VehicleMark>) getIntent().getSerializableExtra("markList");
		// Only the first vehicle of the passed list is queried; an empty list would throw at
		// get(0).
		if (marks != null) {
			VehicleManager.getInstance().httpQueryByName(this, marks.get(0).getVehicleID(), mBaiduMap);
		}
		VehicleManager.getInstance().httpGetOrg(this);
	}

	@Override
	public void getOrgLs(String result, ProgressDialog progressDialog) {
		// The open progress dialog is handed to the follow-up request rather than closed here.
		VehicleManager.getInstance().httpGetCarByOrg(this, result, progressDialog);
	}

	@Override
	public void getVehicleOrgAndCarLs(Map<String, List<TypeListItem>> orgName2Cars, List<String> orgls) {
		// One group per department, in orgls order; a name missing from orgName2Cars gets a null
		// child list.
		List<TypeGroup> groups = new ArrayList<TypeGroup>();
		for (String orgName : orgls) {
			groups.add(new TypeGroup(orgName, false, 0, orgName2Cars.get(orgName)));
		}
		final TypeELAdapter adapter = new TypeELAdapter(this, groups);
		ExpandableListView listView = new ExpandableListView(this);
		listView.setAdapter(adapter);
		// Each call replaces the search button's listener, so the dialog always shows the latest
		// tree.
		findViewById(R.id.vehicle_search_btn).setOnClickListener(new SearchBtnClickListener(this, listView, "查询",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 勾选车辆的ID，以逗号分隔
						VehicleManager.getInstance().httpQueryByName(VehicleActivity.this,
								TextUtils.join(",", adapter.getSelectedDataList()), mBaiduMap);
					}
				}));
		// orgList is the list object given to superUserAdapter in onCreate, so it is refilled in
		// place rather than replaced.
		orgList.clear();
		orgList.addAll(orgls);
		superUserAdapter.notifyDataSetChanged();
	}

	@Override
	public void drawOver(List<VehicleMark> mkList, List<BitmapDescriptor> bDescriptorLs) {
		markList = new ArrayList<VehicleMark>(mkList);
		// Removing the extra shows the info dialog only for the first drawing after arriving with
		// marks; later searches just redraw.
		if (getIntent().hasExtra("markList")) {
			getIntent().removeExtra("markList");
			showInfoOfMarkDialog.showVehicleMarkInfo(markList.get(0));
		}
	}

	/** 周边：输入距离（米），查询地图中心周围的车辆 */
	private void showAroundDialog() {
		final EditText distanceText = new EditText(this);
		distanceText.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setTitle("周边距离（米）").setView(distanceText)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Empty input or a value beyond int range, such as "99999999999",
							// throws NumberFormatException and shows the toast instead of
							// querying.
							int distance = Integer.parseInt(distanceText.getText().toString());
							VehicleManager.getInstance().httpQueryByDistance(VehicleActivity.this,
									mBaiduMap.getMapStatus().target, distance, mBaiduMap);
						} catch (NumberFormatException e) {
							Toast.makeText(VehicleActivity.this, "请输入距离！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 部门全部车辆：选中的部门高亮显示 */
	private void showAllCarDialog() {
		new AlertDialog.Builder(this).setTitle("部门全部车辆")
				.setAdapter(superUserAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, used both for the highlight and to pick the
						// name from orgList, so both must be in the same order.
						superUserAdapter.update(which);
						superUserAdapter.notifyDataSetChanged();
						VehicleManager.getInstance().httpGetAllCar(VehicleActivity.this, orgList.get(which), mBaiduMap);
					}
				}).show();
	}
}
