/*
 * Turns the server's department reply into VehicleMark objects on the UI thread and forwards their
 * ids. handleMessage parses msg.obj as a JSON array string into vmList, joins the organizationId
 * values and passes them, with the still-open ProgressDialog, to VehicleCallback.getOrgLs; a null,
 * "[]" or malformed reply ends in a toast and a dismissed dialog instead.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆部门获取进度条处理者
 */
public class VehicleOrgHandler extends Handler {
	// 上下文
	private Context context;
	// 进度条
	private ProgressDialog progressDialog;
	// 车辆部门组织列表
	private List<VehicleMark> vmList;

	public VehicleOrgHandler(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		init();
	}

	private void init() {
		this.vmList = new ArrayList<VehicleMark>();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A reply that arrives after the dialog has been closed is ignored entirely.
		if (progressDialog.isShowing()) {
			Object typeObj = msg.obj;
			if (typeObj == null) {
				Toast.makeText(context, "服务器连接失败，请联系管理员。", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else if (typeObj.equals("[]")) {
				Toast.makeText(context, "没有查询到部门数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else {
				try {
					// Cleared first so that a repeated reply does not append to earlier results.
					vmList.clear();
					JSONArray jsonArr = new JSONArray(typeObj.toString());
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jObject = jsonArr.getJSONObject(i);
						VehicleMark vm = new VehicleMark();
						// getString throws JSONException when a key is missing, which lands in the
						// catch below.
						String id = jObject.getString("organizationId");
						String name = jObject.getString("name");
						String parentId = jObject.getString("parentId");
						vm.setVehicleOrganizationId(id);
						vm.setVehicleCheZuZhi(name);
						vm.setVehicleParentId(parentId);
						vmList.add(vm);
					}
					// Ids are comma-joined with no trailing comma, e.g. ids 3, 7 and 9 give
					// "3,7,9".
					String idList = "";
					for (int i = 0; i < vmList.size(); i++) {
						idList += vmList.get(i).getVehicleOrganizationId();
						if (i != vmList.size() - 1) {
							idList += ",";
						}
					}
					// The context must implement VehicleCallback or this cast throws
					// ClassCastException; the dialog is not dismissed on this path because the
					// callback receives it.
					VehicleCallback callback = (VehicleCallback) context;
					callback.getOrgLs(idList, progressDialog);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "从服务器获取部门数据出错！", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		}
	}

}
