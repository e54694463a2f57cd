/*
 * Callbacks the handlers reach by casting their Context, so the hosting activity must implement
 * this interface to receive grouped vehicle lists and the drawn vehicle markers.
 */
package com.bridavio.mobile.dcm.vehicle.aop;

import android.app.ProgressDialog;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.bridavio.mobile.dcm.vehicle.adapter.TypeListItem;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.List;
import java.util.Map;

public interface VehicleCallback {
	//根据组织机构名获取车辆Map
	public void getVehicleOrgAndCarLs(Map<String, List<TypeListItem>> orgName2Cars,List<String> orgls);
	
	public void getOrgLs(String result,ProgressDialog progressDialog);
	// 绘制车辆图标
	public void drawOver(List<VehicleMark> mkList,List<BitmapDescriptor> bDescriptorLs);
}
