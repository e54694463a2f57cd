/*
 * Shows the sanitation menu as a list and sends each tap to the matching feature screen, but only
 * when the logged-in user holds the needed role code. onCreate reads the user's role list and
 * turns it into permissionMap, one true or false entry per code constant. onCreateView then builds
 * the list, hands that same role list to the adapter, and paints the background from a stored
 * color. The click listener reads only permissionMap. It shows a toast when access is denied, and
 * otherwise fills an Intent with the extras the target screen expects and starts it. Because
 * onCreate runs before onCreateView, the adapter always receives the list permissionCheck has
 * already set.
 */
package com.bridavio.mobile.communication.activity.sanitation;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.notice.CommunicationNoticeListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.adapter.sanitation.CommunicationSanitationListAdapter;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.communication.model.sanitation.CommunicationSanitationModel;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.version.DownLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 环境卫生业务一级菜单.
 */
public class CommunicationSanitationFragment extends Fragment {
	
	/** 请求权限编号：定位人员 */
	public static String PERMISSION_LOCATE_PERSON = "mobile_work_LocatePerson";
	/** 请求权限编号：定位车辆 */
	public static String PERMISSION_LOCATE_VEHICLE = "mobile_LocateVehicle";
	/** 请求权限编号：发现事件 */
	public static String PERMISSION_REPORT_EVENT = "mobile_ReportEvent";
	/** 请求权限编号：发现问题 */
	public static String PERMISSION_REPORT_AFFAIR = "mobile_ReportAffar";
	/** 请求权限编号：重庆问题上报 */
	public static String PERMISSION_REPORT_QC_AFFAIR = "mobile_ReportCQAffar";
	/** 请求权限编号：执法上报 */
	public static String PERMISSION_MUNICIPAL_REPORT = "mobile_MunicipalReport";
	/** 请求权限编号：待办任务 */
	public static String PERMISSION_EVENT_LIST = "mobile_TaskList";
	/** 请求权限编号：其自定义待办任务 */
	public static String PERMISSION_STANDARD_EVENT_LIST = "mobile_StandardTaskList";
	/** 请求权限编号：activiti待办任务 */
	public static String PERMISSION_ACTIVITI_EVENT_LIST = "mobile_ActivitiTaskList";
	/** 请求权限编号：未结案任务 */
	public static String PERMISSION_EVENT_UNHANDLED = "mobile_TaskListUnhandled";
	/** 请求权限编号：任务查询 */
	public static String PERMISSION_EVENT_QUERY = "mobile_QueryEvent";
	/** 请求权限编号：考核查询 */
	public static String PERMISSION_EXAMINE_QUERY = "mobile_QueryExamine";
	/** 请求权限编号：领办事件 */
	public static String PERMISSION_EVENT_LEADER = "mobile_LeaderEvent";
	/** 请求权限编辑：上报评价 */
	public static String PERMISSION_EVALUATE_REPORT = "mobile_Evaluatereport";
	/** 请求权限编辑：任务评价*/
	public static String PERMISSION_EVALUATE_TASK = "mobile_taskEvaluate";
	/** 请求权限编辑：任务管理*/
	public static String PERMISSION_TASK_MANAGE = "mobile_TaskManage";
	/** 请求权限：视频监控 */
	public static String PERMISSION_VIDEO = "mobile_videoMonitor";
	/** 请求权限编号：车辆信息 */
	public static String PERMISSION_VEHICLE_INFORMATION = "vehicle_Information";
	/** 请求权限编号：车载设备安装 */
	public static String PERMISSION_VEHICLE_INSTALLATION = "vehicle_Installation";
	/** 请求权限编号：车辆维修 */
	public static String PERMISSION_VEHICLE_MAINTENANCE = "vehicle_Maintenance";
	/** 请求权限编辑：任务考核*/
	public static String PERMISSION_TASK_EXAMINE = "mobile_TaskExamine";
	
	/**
	 * The host activity cast in onCreate; a host of any other type throws ClassCastException
	 * there, before any view exists.
	 */
	private CommunicationThemeListActivity activity;
	private XListView listView;
	/**
	 * Backing list for the menu adapter; it is created empty in init_ui.
	 */
	private List<CommunicationSanitationModel> modelList;
	private CommunicationSanitationListAdapter themeAdapter;
	
	/**
	 * Starts as an empty list and is replaced by the user's role list; when no user is logged in
	 * it stays empty, so every permissionMap entry becomes false.
	 */
	List<String> permissionList = new ArrayList<String>();
	/**
	 * Filled once in permissionCheck; each key is one of the code constants above, and each value
	 * says whether the role list contains it.
	 */
	HashMap<String, Boolean> permissionMap = new HashMap<String, Boolean>();
	
	/** 背景 */
	private RelativeLayout bgLayout;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the click handler, permissionCheck and setUIBgColor, which all need a Context
		// or the application object.
		activity = (CommunicationThemeListActivity) getActivity();
		
		// Must run before onCreateView, because init_ui passes permissionList to the adapter and
		// the click handler reads permissionMap.
		permissionCheck();
	}
	
	/**
	 * Builds permissionMap with a contains check per code, so a later lookup costs one map read
	 * instead of a list scan.
	 */
	private void permissionCheck() {
		LoginUser loginUser = ( (LoginApplication) activity.getApplication()).getLoginUser();
		if (null != loginUser) {
			// The field now refers to the user's own list rather than the default empty one.
			permissionList = loginUser.getRoleList();
		}
		if (null != permissionList) {
			// 手机端权限
			permissionMap.put(PERMISSION_LOCATE_PERSON, permissionList.contains(PERMISSION_LOCATE_PERSON));
			permissionMap.put(PERMISSION_LOCATE_VEHICLE, permissionList.contains(PERMISSION_LOCATE_VEHICLE));
			permissionMap.put(PERMISSION_REPORT_EVENT, permissionList.contains(PERMISSION_REPORT_EVENT));
			permissionMap.put(PERMISSION_REPORT_AFFAIR, permissionList.contains(PERMISSION_REPORT_AFFAIR));
			permissionMap.put(PERMISSION_REPORT_QC_AFFAIR, permissionList.contains(PERMISSION_REPORT_QC_AFFAIR));
			permissionMap.put(PERMISSION_MUNICIPAL_REPORT, permissionList.contains(PERMISSION_MUNICIPAL_REPORT));
			permissionMap.put(PERMISSION_EVENT_LIST, permissionList.contains(PERMISSION_EVENT_LIST));
			permissionMap.put(PERMISSION_STANDARD_EVENT_LIST, permissionList.contains(PERMISSION_STANDARD_EVENT_LIST));
			permissionMap.put(PERMISSION_ACTIVITI_EVENT_LIST, permissionList.contains(PERMISSION_ACTIVITI_EVENT_LIST));
			permissionMap.put(PERMISSION_EVENT_UNHANDLED, permissionList.contains(PERMISSION_EVENT_UNHANDLED));
			permissionMap.put(PERMISSION_EVENT_QUERY, permissionList.contains(PERMISSION_EVENT_QUERY));
			permissionMap.put(PERMISSION_EXAMINE_QUERY, permissionList.contains(PERMISSION_EXAMINE_QUERY));
			permissionMap.put(PERMISSION_EVENT_LEADER, permissionList.contains(PERMISSION_EVENT_LEADER));
			permissionMap.put(PERMISSION_EVALUATE_REPORT, permissionList.contains(PERMISSION_EVALUATE_REPORT));
			permissionMap.put(PERMISSION_EVALUATE_TASK, permissionList.contains(PERMISSION_EVALUATE_TASK));
			permissionMap.put(PERMISSION_TASK_MANAGE, permissionList.contains(PERMISSION_TASK_MANAGE));
			permissionMap.put(PERMISSION_TASK_EXAMINE, permissionList.contains(PERMISSION_TASK_EXAMINE));
			permissionMap.put(PERMISSION_VIDEO, permissionList.contains(PERMISSION_VIDEO));
			permissionMap.put(PERMISSION_VEHICLE_INFORMATION, permissionList.contains(PERMISSION_VEHICLE_INFORMATION));
			permissionMap.put(PERMISSION_VEHICLE_INSTALLATION, permissionList.contains(PERMISSION_VEHICLE_INSTALLATION));
			permissionMap.put(PERMISSION_VEHICLE_MAINTENANCE, permissionList.contains(PERMISSION_VEHICLE_MAINTENANCE));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.communication_sanitation_listview, container,false);
		init_ui(view);
		return view;
	}
	
	private void init_ui(View view){
		bgLayout = (RelativeLayout) view.findViewById(R.id.c_san_layout);
		listView = (XListView) view.findViewById(R.id.communicationtasklist_sanitation_listview);
		// Pull-to-load and pull-to-refresh are switched off; the menu is a fixed list with no
		// paging.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setFooterDividersEnabled(false);
		
		listView.setOnItemClickListener(listViewOnItemClickListener);
		
		modelList = new ArrayList<CommunicationSanitationModel>();
		// The adapter gets both the items and the role list, so it can reflect permissions when it
		// draws rows.
		themeAdapter = new CommunicationSanitationListAdapter(activity, modelList, permissionList);
		listView.setAdapter(themeAdapter);		
		
		// Called last, because it needs bgLayout, which is looked up at the start of init_ui.
		setUIBgColor();
	}

	/**
	 * Routes a tapped row. Every branch ends at the shared slide transition, including denied taps
	 * and unknown ids.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
			listView.setItemChecked(position, true);
			Intent intent = new Intent();
			// The item comes from the adapter currently set on the list view, using the same
			// position index the click reports.
			CommunicationSanitationModel model = (CommunicationSanitationModel) listView.getAdapter().getItem(position);
			// Position 1 always opens the notice list, with no permission check and without
			// looking at the model. Every other position is dispatched on the model's id instead.
			switch (position) {
			case 1:
				intent.setClass(activity, CommunicationNoticeListActivity.class);
				activity.startActivity(intent);
				break;
			default:
				// In each id branch, a missing flag shows the toast and breaks out of this inner
				// switch without starting anything.
				switch (model.getId()) {
				case 2: // 位置定位(人)
					// The Boolean from the map is unboxed into a primitive here, as in every
					// branch below.
					boolean permission_locatePerson = permissionMap.get(PERMISSION_LOCATE_PERSON);
					if (!permission_locatePerson ) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					// The target is named by a class-name string, so a wrong or absent class fails
					// only at startActivity, with ActivityNotFoundException.
					intent.setClassName(activity, "com.bridavio.mobile.dcm.human.activity.HumanActivity");
					activity.startActivity(intent);
					break;
				case 3: // 位置定位(车)
					boolean permission_locateVehicle = permissionMap.get(PERMISSION_LOCATE_VEHICLE);
					if (!permission_locateVehicle ) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					intent.setClassName(activity, "com.bridavio.mobile.dcm.vehicle.activity.VehicleActivity");
					activity.startActivity(intent);
					break;
				case 4: // 上报界面
					boolean permission_reportEvent = permissionMap.get(PERMISSION_REPORT_EVENT);
					boolean permission_reportAffair = permissionMap.get(PERMISSION_REPORT_AFFAIR);
					boolean permission_ReportQC_Affair = permissionMap.get(PERMISSION_REPORT_QC_AFFAIR);
					// Any one of the three report flags is enough to open the report screen.
					if (!permission_reportEvent && !permission_reportAffair && !permission_ReportQC_Affair) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					} 
					// Priority is event, then affair, then the third flag. For example, a user
					// holding the affair and third flags gets eventType "affair".
					if (permission_reportEvent) {
						intent.putExtra("eventType", "event");
					} else if (permission_reportAffair) {
						intent.putExtra("eventType", "affair");
					} else if (permission_ReportQC_Affair) {
						intent.putExtra("eventType", "chongqing"); // 重庆上报
					}
					intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity");
					activity.startActivity(intent);
					break;
				case 5: // 待办任务
					boolean permission_eventList = permissionMap.get(PERMISSION_EVENT_LIST);
					boolean permission_standardEventList = permissionMap.get(PERMISSION_STANDARD_EVENT_LIST);
					boolean permission_activitiEventList = permissionMap.get(PERMISSION_ACTIVITI_EVENT_LIST);
					if (!permission_eventList && !permission_standardEventList && !permission_activitiEventList) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					} 
					//这里需要判断权限，跳转对应的界面
					Bundle bundle1 = new Bundle();
					// loadEventType 0 marks ordinary to-do tasks; case 8 sends 1 to the same
					// screen.
					bundle1.putInt("loadEventType", 0);
					// loadType is 1 when the plain task-list flag is set, otherwise 3 for the
					// activiti flag, otherwise 0. A user holding only the standard flag gets 0; a
					// user holding both the plain and activiti flags gets 1.
					if (permission_eventList) { // 原有的任务
						bundle1.putInt("loadType", 1);
					} else if (permission_activitiEventList) { // activity待办任务
						bundle1.putInt("loadType", 3);
					} else { // 视为自定义的任务
						bundle1.putInt("loadType", 0);
					}
					bundle1.putInt("tabType", 0); // mainTab
					intent.putExtras(bundle1);
					intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity");
					activity.startActivity(intent);
					break;
				case 6: // 未结案任务
					boolean permission_unhandled = permissionMap.get(PERMISSION_EVENT_UNHANDLED);
					if (!permission_unhandled) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Opens the menu screen, not the tab screen, with tabType 3; the other extras
					// match the plain task-list choice.
					Bundle bundle6 = new Bundle();
					bundle6.putInt("loadEventType", 0);
					bundle6.putInt("loadType", 1);
					bundle6.putInt("tabType", 3); // 未处理
					intent.putExtras(bundle6);
					intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventMenuActivity");
					activity.startActivity(intent);
					break;
				case 7: // 任务查询
					boolean permission_queryEvent = permissionMap.get(PERMISSION_EVENT_QUERY);
					boolean permission_queryExamine = permissionMap.get(PERMISSION_EXAMINE_QUERY);
					if (!permission_queryEvent && !permission_queryExamine) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					} 
					// Event query takes precedence; the examine query type is sent only when event
					// query is absent.
					if (permission_queryEvent) {
						intent.putExtra("querytype", "event");
					} else if (permission_queryExamine) {
						intent.putExtra("querytype", "examine");
					}
					intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventQueryActivity");
					activity.startActivity(intent);
					break;
				case 8: // 领办任务
					boolean permission_leaderEvent = permissionMap.get(PERMISSION_EVENT_LEADER);
					if (!permission_leaderEvent) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Same tab screen as case 5, but loadEventType 1 selects lead-handled tasks;
					// loadType is fixed at 1.
					Bundle bundle8 = new Bundle();
					bundle8.putInt("loadEventType", 1); //领办任务
					bundle8.putInt("loadType", 1);
					bundle8.putInt("tabType", 0);
					intent.putExtras(bundle8);
					intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity");
					activity.startActivity(intent);
					break;
				case 9: // 上报评价
					boolean permission_evaluateReport = permissionMap.get(PERMISSION_EVALUATE_REPORT);
					Bundle bundle9 = new Bundle();
					if (!permission_evaluateReport) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					if (permission_evaluateReport) {
						bundle9.putString("tasktype", "evaluate");
					}
					// The evaluation screen receives string extras: case reason "01" and task id
					// "0", which the existing comment ties to evaluation mode.
					bundle9.putString("examinecasereason", "01");
					bundle9.putString("examinetaskid", "0"); // 评价时，此值为0
					intent.putExtras(bundle9);
					intent.setClassName(activity, "com.bridavio.mobile.dcm.evaluate.activity.EvaluateReportActivity");
					activity.startActivity(intent);
					break;
				case 10: // 任务评价
					boolean permission_evaluateTask = permissionMap.get(PERMISSION_EVALUATE_TASK);
					boolean permission_examineTask = permissionMap.get(PERMISSION_TASK_EXAMINE);
					if (!permission_evaluateTask && !permission_examineTask) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Evaluation takes precedence over examination; a user with both flags gets
					// tasktype "evaluate".
					if (permission_evaluateTask) {
						intent.putExtra("tasktype", "evaluate");
					} else if (permission_examineTask) {
						intent.putExtra("tasktype", "examine");
					}
					intent.setClassName(activity, "com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity");
					activity.startActivity(intent);
					break;
				case 11:// 任务管理
					boolean permission_taskManage = permissionMap.get(PERMISSION_TASK_MANAGE);
					if (!permission_taskManage) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					// The user's dbid goes into the query string; with no logged-in user the value
					// "-1" is sent instead.
					LoginUser loginUser = ((LoginApplication)activity.getApplication()).getLoginUser();
					String dbid = "-1";
					if(loginUser!=null){
						dbid = loginUser.getDbId();
					}
					// A VIEW action with an http URI has no explicit component, so the system
					// picks an app that handles web links, usually a browser.
					intent.setAction("android.intent.action.VIEW");    
					Uri content_url = Uri.parse("http://203.0.113.10:7070/groupApp/User/Login?dbid="+dbid);
					intent.setData(content_url); 
					// This uses the fragment's own startActivity, not the activity's, unlike most
					// other branches.
					startActivity(intent); 
					break;
				case 12:// 视频监控
					// Unlike the other branches, a missing flag here falls straight to break with
					// no toast.
					if (permissionMap.get(PERMISSION_VIDEO)) {
						// 判断是否安装了软件，如果安装了就打开，没安装就提示下载
						String pkName = "com.rihvision.rihphone";
						PackageInfo packageInfo = null;
						try {
							// getPackageInfo throws NameNotFoundException when the package is
							// absent, and packageInfo then stays null.
							packageInfo = activity.getPackageManager().getPackageInfo(pkName, 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// When the package is absent, a dialog offers to download it; "No" simply
						// closes the dialog.
						if (packageInfo == null) {
							new AlertDialog.Builder(activity)
							.setTitle("信息提示")
							.setMessage("视频监控软件没有安装！是否下载？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								// The flag belongs to this one listener instance, so repeated taps
								// on "Yes" in the same dialog start the download path only once.
								boolean flag = true;	// 避免点击多次
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (flag) {
										flag = false;
										DownLoadUtil downLoadUtil = new DownLoadUtil(activity);
										// The download is delegated to DownLoadUtil, starting with
										// its isFileExist call; the dialog is dismissed on every
										// tap either way.
										downLoadUtil.isFileExist();
									}
									dialog.dismiss();
								}
							})
							.setNegativeButton("否", null)
							.show();
						} else {
							// An explicit component in the other package is launched directly,
							// with the VIEW action set on the same intent.
							ComponentName cn=new  ComponentName(pkName,"com.rihvision.rihphone.Unit_RIHPhoneActivity");
							intent.setComponent(cn);
							intent.setAction("android.intent.action.VIEW");
							startActivity(intent);
						}
					}
					break;
				case 13: // 车辆信息采集
					boolean permission_vehicleInformation = permissionMap.get(PERMISSION_VEHICLE_INFORMATION);
					if (!permission_vehicleInformation) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					intent.setClassName(activity, "com.bridavio.mobile.communication.activity.vehicle.VehicleInformationCollectActivity");
					activity.startActivity(intent);
					break;
				case 14: // 车载设备安装
					boolean permission_vehicleInstallation = permissionMap.get(PERMISSION_VEHICLE_INSTALLATION);
					if (!permission_vehicleInstallation) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					intent.setClassName(activity, "com.bridavio.mobile.communication.activity.vehicle.VehicleEquipmentInstallActivity");
					activity.startActivity(intent);
					break;
				case 15: // 车辆维修
					boolean permission_vehicleMaintenance = permissionMap.get(PERMISSION_VEHICLE_MAINTENANCE);
					if (!permission_vehicleMaintenance) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					intent.setClassName(activity, "com.bridavio.mobile.communication.activity.vehicle.VehicleRepairActivity");
					activity.startActivity(intent);
					break;
				case 16: // 执法上报
					boolean permission_municipalReport = permissionMap.get(PERMISSION_MUNICIPAL_REPORT);
					if (!permission_municipalReport) {
						Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Reuses the report screen from case 4, but always with eventType "municipal",
					// gated by its own separate flag.
					intent.putExtra("eventType", "municipal");
					intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity");
					activity.startActivity(intent);
					break;
				// Ids with no case start nothing; only the transition below still runs.
				default:
					break;
				}
				break;
			}
			// Applies the slide animation after whichever branch ran, even when no activity was
			// started.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			
		}
	};
	
	/**
	 * Like the other empty overrides here, this only delegates to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 设置背景
	 */
	private void setUIBgColor(){
		// Reads the color string under key "wechat_ui_color" from the private "gchw" preferences;
		// the default "#000000" gives black when the key is missing.
		SharedPreferences settings = activity.getSharedPreferences("gchw", activity.MODE_PRIVATE);
		String uiColor=settings.getString("wechat_ui_color", "#000000");
		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color, which would fail view creation.
		bgLayout.setBackgroundColor(Color.parseColor(uiColor));
	}
}
