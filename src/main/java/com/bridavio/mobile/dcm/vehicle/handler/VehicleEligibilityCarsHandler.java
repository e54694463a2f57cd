/*
 * Groups a JSON array of vehicles, carried in msg.obj while the progress dialog shows, by
 * organization. It passes a map from organization name to TypeListItem rows, plus the ordered
 * names, to the Context as VehicleCallback. The first pass collects VehicleMark lists keyed by
 * organization in first-seen order. The second converts each list into rows, all with the final
 * flag false.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.vehicle.adapter.TypeListItem;
import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleEligibilityCarsHandler extends Handler {
	private ProgressDialog progressDialog;
	private Context context;

	public VehicleEligibilityCarsHandler(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		init();
	}

	private void init(){

	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(progressDialog.isShowing()) {
			final Object obj = msg.obj;
			
			// null signals a failed connection and "[]" an empty result; both only toast and close
			// the dialog.
			if(obj == null) {
				Toast.makeText(context, "获取符合条件车辆时连接服务器失败！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else if(obj.equals("[]")) {
				Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else {
				try {
					List<String> orgls = new ArrayList<String>();
					Map<String, List<VehicleMark>> mapOrg = new HashMap<String, List<VehicleMark>>();
			    	JSONArray jsonArray = new JSONArray(obj.toString());
			    	JSONObject jsonObj;
			    	
			    	Map<String,List<TypeListItem>> textIdMap = new HashMap<String,List<TypeListItem>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						VehicleMark vmk = new VehicleMark();
			    		String carId = jsonObj.getString("carId");
						String carDriver = jsonObj.getString("carDriver");
						String carNum = jsonObj.getString("carNum");
						String carType = jsonObj.getString("carType");
						String organization = jsonObj.getString("organization");
						
						vmk.setVehicleID(carId);
						vmk.setVehicleDriverName(carDriver);
						vmk.setVehicleChePai(carNum);
						//车辆类型
						vmk.setVehicleCheType(carType);
						vmk.setVehicleCheZuZhi(organization);
						String orgName = organization;
						// orgls keeps first-appearance order, which the HashMap lacks. For
						// example, organizations A, B, A give orgls [A, B], with A holding two
						// vehicles.
						if(!orgls.contains(orgName)){
							orgls.add(orgName);
							List<VehicleMark> cvmList = new ArrayList<VehicleMark>();
							cvmList.add(vmk);
							mapOrg.put(orgName, cvmList);
						}
						else{
							mapOrg.get(orgName).add(vmk);
						}
					}
					for(String orgNames :orgls){
						List<TypeListItem> idTypeList = new ArrayList<TypeListItem>();
						for(VehicleMark vm:mapOrg.get(orgNames)){
							// Arguments are id, type, plate and driver in that order, then false.
							TypeListItem item = new TypeListItem(vm.getVehicleID(),vm.getVehicleCheType(),vm.getVehicleChePai(),vm.getVehicleDriverName(),false);
							idTypeList.add(item);
						}
						textIdMap.put(orgNames, idTypeList);
					}
					
					// A missing JSON key or a context that is not a VehicleCallback throws; the
					// catch logs and toasts it, no callback happens, and the dialog still closes.
					VehicleCallback callback = (VehicleCallback) this.context;
					callback.getVehicleOrgAndCarLs(textIdMap,orgls);
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "从服务器获取车辆数据出错！", Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}
}
