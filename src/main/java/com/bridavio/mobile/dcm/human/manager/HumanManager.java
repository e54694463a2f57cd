/*
 * Lazily created singleton that sends the human-module HTTP requests. Each public method first
 * calls init to load the server base URL, the endpoint paths from the human_servleturl bundle and
 * the logged-in operator id. It then builds a JSON body with that id plus its query fields and
 * starts an HttpServiceThread whose handler receives the reply. These values are cached after the
 * first call until reset clears them, so reset must run before a request is meant to see a new
 * login or server address.
 */
package com.bridavio.mobile.dcm.human.manager;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.human.handler.HumanDrawHumanHandler;
import com.bridavio.mobile.dcm.human.handler.HumanEligibilityHumansHandler;
import com.bridavio.mobile.dcm.human.handler.HumanOrgHandler;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class HumanManager {
	private ResourceBundle resourceBundle = null;
	private static HumanManager instance;
	private String serverUrl = null;
	private String actionUrl_org = null;
	private String actionUrl_humanByOrg = null;
	private String actionUrl_humanPositionByName = null;
	private String actionUrl_humanPositionByPoint = null;
	private String operId;
	private ProgressUtil progressUtil = new ProgressUtil();
	/**
	 * Guards init: while true, the cached URLs and operId are reused without being read again.
	 */
	private boolean isInit;

	private HumanManager() {
		reset();
	}

	public static HumanManager getInstance() {
		if (instance == null) {
			instance = new HumanManager();
		}

		return instance;
	}

	/**
	 * Reads the bundle and preferences only on the first call after construction or reset, so
	 * later calls keep the old values even if the context or stored preferences changed. If no
	 * loginUserId was stored, operId is null, and JSONObject.put with a null value leaves operid
	 * out of the request body.
	 */
	private void init(Context context) {
		if (!isInit) {
			resourceBundle = ResourceBundle.getBundle("human_servleturl");
			serverUrl = ServerConnectionUtil.getServerConnectionURL(context);
			actionUrl_org = resourceBundle.getString("GetWorkerControlDepartmentsUrl");
			actionUrl_humanByOrg = resourceBundle.getString("GetWorkerControlManyDepertmentPersonsUrl");
			actionUrl_humanPositionByName = resourceBundle.getString("GetWorkerPersonsPositionsUrl");
			actionUrl_humanPositionByPoint = resourceBundle.getString("GetWorkerPositionByDistanceUrl");
			operId = context.getSharedPreferences("gchw", Context.MODE_PRIVATE).getString("loginUserId", null);
			isInit = true;
		}
	}

	public void reset() {
		isInit = false;
		serverUrl = null;
		actionUrl_org = null;
		resourceBundle = null;
		operId = null;
	}

	public void httpGetOrg(Context context) {
		init(context);
		JSONObject jo = new JSONObject();
		try {
			jo.put("operid", operId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
		new HttpServiceThread(context, serverUrl + actionUrl_org,
				jo.toString(), new HumanOrgHandler(context, progressDialog)).start();
	}

	/**
	 * Unlike the other requests, this one takes its progress dialog from the caller and passes it
	 * to the handler instead of showing a new one here.
	 */
	public void httpGetHumanByOrg(Context context, String params, ProgressDialog progressDialog) {
		init(context);
		JSONObject jo = new JSONObject();

		try {
			jo.put("operid", operId);
			// orgIdLs is sent exactly as the caller's string, so any list formatting must already
			// be done by the caller.
			jo.put("orgIdLs", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpServiceThread(context,
				serverUrl + actionUrl_humanByOrg, jo.toString(),
				new HumanEligibilityHumansHandler(context, progressDialog)).start();
	}

	public void httpQueryByName(Context context, String params, MapView mapView) {
		init(context);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("operid", operId);
			jObject.put("nameLs", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
		new HttpServiceThread(context,
				serverUrl + actionUrl_humanPositionByName,
				jObject.toString(), new HumanDrawHumanHandler(context, mapView, progressDialog)).start();

	}

	public void httpQueryByDistance(Context context, LatLng centerGeoPoint, int distance, MapView mapView) {
		init(context);
		JSONObject jsonObject = new JSONObject();
		// The map coordinates are shifted by the stored offsets before sending. For example, a
		// latitude of 30.000 with an offset of 0.002 is sent as 30.002.
		final double latitude = centerGeoPoint.latitude + PositionManager.getLatitudeOffset(context);
		final double longitude = centerGeoPoint.longitude + PositionManager.getLongitudeOffset(context);
		// JSONObject.put rejects NaN or infinite doubles, and the exception is only printed. The
		// fields after the failing one are then missing, yet the request is still sent.
		try {
			jsonObject.put("operid", operId);
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("distance", distance);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
		new HttpServiceThread(context,
				serverUrl + actionUrl_humanPositionByPoint,
				jsonObject.toString(), new HumanDrawHumanHandler(context, mapView, progressDialog)).start();
	}
}
