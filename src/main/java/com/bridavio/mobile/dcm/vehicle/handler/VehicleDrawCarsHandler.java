/*
 * Parses the vehicle JSON array carried in msg.obj into VehicleMark objects and draws each one as
 * a map marker. Each icon is rendered from one reused layout showing the plate, with a picture
 * chosen by package, car type and state. Messages are handled only while the progress dialog is
 * showing. Each result clears the map and all lists, rebuilds them, centres on the first vehicle
 * and hands the marks and icons to the Context, which must implement VehicleCallback. Coordinates
 * are converted from WGS-84 to GCJ-02, then shifted for some packages and by PositionManager's
 * offsets.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleDrawCarsHandler extends Handler {
	private ProgressDialog progressDialog;
	private Context context;
	private BaiduMap mBaiduMap;
	//车辆集合信息
	private List<Mark> vmkList = new ArrayList<Mark>();
	/**
	 * Together with vmkList, these six lists split marks by icon. The unsuffixed lists hold the
	 * four small-car types, the 2 lists hold other types and all taxi icons, and Y and R hold
	 * states 2 and 3.
	 */
	private List<Mark> vmkListY = new ArrayList<Mark>();
	private List<Mark> vmkListR = new ArrayList<Mark>();
	
	private List<Mark> vmkList2 = new ArrayList<Mark>();
	private List<Mark> vmkListY2 = new ArrayList<Mark>();
	private List<Mark> vmkListR2 = new ArrayList<Mark>();
	
	private List<VehicleMark> lbList = new ArrayList<VehicleMark>();
	
	/**
	 * Icon for each drawn marker, appended in step with lbList and passed to drawOver.
	 */
	List<BitmapDescriptor> bDescriptorLs ;
	
	private LayoutInflater layoutInflater;
	/**
	 * Single item view reused for every marker; its text and image are overwritten before each
	 * fromView snapshot.
	 */
	private Holder holder;
	
	/**
	 * The context is used for inflating, toasts, package checks and, through a cast, as the
	 * VehicleCallback.
	 */
	public VehicleDrawCarsHandler(Context context, BaiduMap mBaiduMap, ProgressDialog progressDialog) {
		this.context = context;
		this.mBaiduMap = mBaiduMap;
		this.progressDialog = progressDialog;
		init();
	}

	private void init(){
		layoutInflater = LayoutInflater.from(context);
		View menu = layoutInflater.inflate(R.layout.vehicle_baidu_item, null);
		holder = new Holder();
		holder.view = menu;
        holder.txtView = (TextView) menu.findViewById(R.id.vehicle_baidu_txt);
        holder.imgView = (ImageView) menu.findViewById(R.id.vehicle_badu_img);
        bDescriptorLs = new ArrayList<BitmapDescriptor>();
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages arriving after the dialog was dismissed are dropped entirely.
		if(progressDialog.isShowing()) {
			final Object obj = msg.obj;
			
			// null means the connection failed and the literal string "[]" means no vehicles. Both
			// only toast and close the dialog, leaving the previous markers on the map.
			if(obj == null) {
				Toast.makeText(context, "获取符合条件车辆时连接服务器失败！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			} else if(obj.equals("[]")) {
				Toast.makeText(context, "没有查到数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			} else {
				try {
					// Everything is reset before parsing, so a new result fully replaces the old
					// one.
					vmkList.clear();
					vmkListY.clear();
					vmkListR.clear();
					vmkList2.clear();
					vmkListY2.clear();
					vmkListR2.clear();
					//车辆集合信息
					lbList.clear();
					bDescriptorLs.clear();
					// Removes every overlay on the map, not only vehicle markers.
					mBaiduMap.clear();
					
					JSONArray jsonArray = new JSONArray(obj.toString());
					JSONObject jsonObj;
					for (int i = 0; i < jsonArray.length(); i++) {
						
						jsonObj = jsonArray.getJSONObject(i);
						VehicleMark vmk = new VehicleMark();
						String carId = jsonObj.getString("carId");
						String carDriver = jsonObj.getString("carDriver");
						String carNum = jsonObj.getString("carNum");
						// Spaces are stripped so the type can match the four car-type names
						// compared below.
						String carType = jsonObj.getString("carType").replace(" ", "");
						String organization = jsonObj.getString("organization");
						// Coordinates arrive as strings. A malformed one throws, which ends the
						// loop; markers already added stay on the map.
						Position tempPosition = new Position(0.0, 0.0, 0.0);
						tempPosition.setLatitude(Double.parseDouble(jsonObj.getString("latitude")));
						tempPosition.setLongitude(Double.parseDouble(jsonObj.getString("longitude")));

						// Both branches apply the same WGS-84 to GCJ-02 conversion, so every
						// position is converted.
						if (PackageName.getInstance().isTargetPackage(this.context, "com.bridavio.dcm.wechat")) {
							tempPosition = PositionConvertor.getInstance().wgs84ToGcj02(tempPosition);
						} else {
							tempPosition = PositionConvertor.getInstance().wgs84ToGcj02(tempPosition);
						}
						
						// For the rizhao package the converted point is shifted 0.001 south and
						// 0.006 west.
						if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.rizhao")) {
							tempPosition.setLatitude(tempPosition.getLatitude() - 0.001);
							tempPosition.setLongitude(tempPosition.getLongitude() - 0.006);
						}
						
						Double carDis = Double.parseDouble(jsonObj.getString("dis"));
						String carUpdate = jsonObj.getString("upDate");
						String carPhone = jsonObj.getString("kuPhone");
						// optString gives an empty string when state is absent, sending the
						// vehicle to the default icon branch. The other fields use getString and
						// throw if missing.
						String state = jsonObj.optString("state");
						
						vmk.setVehicleID(carId);
						vmk.setVehicleDriverName(carDriver);
						vmk.setVehicleChePai(carNum);
						vmk.setVehicleCheType(carType);
						vmk.setVehicleCheZuZhi(organization);
						// Package offsets are subtracted after conversion; e.g. latitude 36.000
						// with a 0.002 offset is stored as 35.998.
						vmk.setLatitude(tempPosition.getLatitude() - PositionManager.getLatitudeOffset(this.context));
						vmk.setLongitude(tempPosition.getLongitude() - PositionManager.getLongitudeOffset(this.context));
						vmk.setVehicleDis(carDis);
						vmk.setVehicleUpdate(carUpdate);
						vmk.setVehiclePhone(carPhone);
						vmk.setInfo(carNum);
						vmk.setPlaceStyle(Mark.CENTER);
						vmk.setState(state);
						
						LatLng latLng;
						BitmapDescriptor bd ;
						// The plate is written first and the image set next, so each fromView
						// snapshot captures this vehicle's plate and colour.
						holder.txtView.setText(vmk.getVehicleChePai());
						// wechat and dezhou use taxi icons for every type; other packages use car
						// icons for the four listed types and car2 icons otherwise. State 2 gives
						// yellow and state 3 red, while state 1 and any other value, including
						// empty, give the default icon.
						if(PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechat") || PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.dezhou")) {
							if(state.equals("1")||state=="1"){
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_green);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkList2.add(vmk);
							}else if(state.equals("2")||state=="2"){
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_yellow);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkListY2.add(vmk);
							}else if(state.equals("3")||state=="3"){
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_red);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkListR2.add(vmk);
							}else{
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_green);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkList2.add(vmk);
							}
						}else {
							if (carType.equals("面包车") || carType.equals("轿车") || carType.equals("皮卡") || carType.equals("领导用车")) {
								if(state.equals("1")||state=="1"){
									holder.imgView.setBackgroundResource(R.drawable.car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList.add(vmk);
								}else if(state.equals("2")||state=="2"){
									holder.imgView.setBackgroundResource(R.drawable.yellow_car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListY.add(vmk);
								}else if(state.equals("3")||state=="3"){
									holder.imgView.setBackgroundResource(R.drawable.red_car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListR.add(vmk);
								}else{
									holder.imgView.setBackgroundResource(R.drawable.car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList.add(vmk);
								}
							} else {
								if(state.equals("1")||state=="1"){
									holder.imgView.setBackgroundResource(R.drawable.car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList2.add(vmk);
								}else if(state.equals("2")||state=="2"){
									holder.imgView.setBackgroundResource(R.drawable.yellow_car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListY2.add(vmk);
								}else if(state.equals("3")||state=="3"){
									holder.imgView.setBackgroundResource(R.drawable.red_car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListR2.add(vmk);
								}else{
									holder.imgView.setBackgroundResource(R.drawable.car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList2.add(vmk);
								}
							}
						}
						
						latLng = new LatLng(vmk.getLatitude(),vmk.getLongitude());
						// zIndex follows the array index, so later entries can draw above earlier
						// ones.
						OverlayOptions option = new MarkerOptions().position(latLng).icon(bd).zIndex(i);
						mBaiduMap.addOverlay(option);
						bDescriptorLs.add(bd);
						lbList.add(vmk);
					}
					
					// Centres on the first vehicle in response order, only if at least one was
					// parsed.
					if(lbList.size()>0){
						MapStatusUpdate u =  MapStatusUpdateFactory.newLatLng(new LatLng(lbList.get(0).getLatitude(), lbList.get(0).getLongitude()));// 将地图中心移到第一辆车
						mBaiduMap.animateMapStatus(u);
					}
					// If the context is not a VehicleCallback the cast throws, the catch logs and
					// toasts it and the dialog still closes.
					VehicleCallback callback = (VehicleCallback) this.context;
					callback.drawOver(lbList,bDescriptorLs);
				
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "从服务器获取车辆数据出错！", Toast.LENGTH_SHORT).show();
				} finally {
					// Runs whether parsing succeeded or not.
					progressDialog.dismiss();
				}
			}
		}
	}

	
	/**
	 * References into the marker template, filled once in init.
	 */
	class Holder {
		private View view;
		private ImageView imgView;
		private TextView txtView;
	}
}
