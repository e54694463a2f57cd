/*
 * Starts the vehicle module's network requests, each on its own HttpServiceThread whose reply goes
 * to a handler together with a progress dialog. One lazily created instance holds the server and
 * servlet URLs from the vehicle_servleturl bundle and the operator id from shared preferences;
 * every public request calls init first, and reset makes the next request read those values again.
 */
package com.bridavio.mobile.dcm.vehicle.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.vehicle.handler.VehicleDrawCarsHandler;
import com.bridavio.mobile.dcm.vehicle.handler.VehicleEligibilityCarsHandler;
import com.bridavio.mobile.dcm.vehicle.handler.VehicleOrgHandler;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆核心逻辑管理器
 */
public class VehicleManager {
	// 车辆核心逻辑管理器实例
	private static VehicleManager instance;
	// 是否初始化
	private boolean isInit;
	// 操作者ID号
	private String operId;
	// 资源文件Bundle
	private ResourceBundle resourceBundle = null;
	// 服务器连接地址
	private String serverUrl = null;
	// Servlet—URL
	private String actionUrl_org = null;
	private String actionUrl_carByOrg = null;
	private String actionUrl_carPositionByName = null;
	private String actionUrl_carPositionByPoint = null;
	private String actionUrl_carAll = null;
	// 进度条辅助类
	private ProgressUtil progressUtil = new ProgressUtil();

	/** 单例模式构造函数 */
	private VehicleManager() {
		reset();
	}

	/** 获得车辆核心逻辑管理器实例 */
	public static VehicleManager getInstance() {
		if (instance == null) {
			instance = new VehicleManager();
		}
		return instance;
	}

	/** 初始化类 */
	private void init(Context context) {
		// Runs only once until reset; a missing bundle key makes ResourceBundle.getString throw
		// MissingResourceException out of the calling request.
		if (!isInit) {
			resourceBundle = ResourceBundle
					.getBundle("vehicle_servleturl");
			// 获取服务器连接地址
			serverUrl = ServerConnectionUtil.getServerConnectionURL(context);
			actionUrl_org = resourceBundle
					.getString("GetOrganizationsUrl");
			actionUrl_carByOrg = resourceBundle
					.getString("GetCarByOrgUrl");
			actionUrl_carPositionByName = resourceBundle
					.getString("GetCarPositionUrl");
			actionUrl_carPositionByPoint = resourceBundle
					.getString("GetCarPositionByPointUrl");
			actionUrl_carAll = resourceBundle
					.getString("GetAllCarUrl");
			SharedPreferences sp = context.getSharedPreferences(
					"gchw",
					Context.MODE_PRIVATE);
			// Stays null when no loginUserId is stored; httpGetOrg then sends null as the body,
			// and in the JSON requests a null value leaves the operid key out.
			operId = sp
					.getString("loginUserId",
							null);
			isInit = true;
		}
	}

	/** 重置 */
	public void reset() {
		// Clearing isInit is what forces re-reading, since init overwrites every URL and operId
		// whenever the flag is false, so a changed loginUserId is picked up by the next request.
		isInit = false;
		serverUrl = null;
		actionUrl_org = null;
		resourceBundle = null;
		operId = null;
	}

	public void httpGetOrg(Context context) {
		init(context);
		// The dialog is shown before the thread starts and handed to VehicleOrgHandler, which
		// either dismisses it or passes it on through VehicleCallback.
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(
				context, true);
		new HttpServiceThread(context, serverUrl + actionUrl_org, operId,
				new VehicleOrgHandler(context, progressDialog)).start();
	}

	public void httpGetCarByOrg(Context context, String typeLs,
			ProgressDialog progressDialog) {
		init(context);
		// Reuses the caller's dialog instead of opening a new one; typeLs is sent as the raw
		// request body.
		new HttpServiceThread(context, serverUrl + actionUrl_carByOrg,
				typeLs, new VehicleEligibilityCarsHandler(context,
						progressDialog)).start();
	}

	public void httpQueryByName(Context context, String carIdLs, BaiduMap mBaiduMap) {
		init(context);
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(
				context, true);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("operid", operId);
			jObject.put("carIdLs", carIdLs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(context, serverUrl
				+ actionUrl_carPositionByName, jObject.toString(),
				new VehicleDrawCarsHandler(context, mBaiduMap, progressDialog)).start();
	}

	public void httpQueryByDistance(Context context, LatLng p, int distance,
			BaiduMap mBaiduMap) {
		init(context);
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(
				context, true);
		JSONObject jsonObject = new JSONObject();
		// 偏移量矫正
		double latitude = p.latitude
				+ PositionManager.getLatitudeOffset(context);
		double longitude = p.longitude
				+ PositionManager.getLongitudeOffset(context);
		try {
			jsonObject.put("operid", operId);
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("distance", distance);
		} catch (JSONException e) {
			// put rejects NaN or infinite doubles; the failure is only logged and the request is
			// still sent with the fields added before it.
			e.printStackTrace();
		}
		new HttpServiceThread(context, serverUrl
				+ actionUrl_carPositionByPoint, jsonObject.toString(),
				new VehicleDrawCarsHandler(context, mBaiduMap, progressDialog)).start();
	}

	public void httpGetAllCar(Context context, String userControl, BaiduMap mBaiduMap) {
		init(context);
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(
				context, true);
		// userControl travels as a query parameter and the request body is null.
		new HttpServiceThread(context, serverUrl + actionUrl_carAll
				+ "?userControl=" + userControl, null,
				new VehicleDrawCarsHandler(context, mBaiduMap, progressDialog)).start();
	}

}
