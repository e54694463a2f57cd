/*
 * Receives a JSON array string of people in a Message, redraws them as markers on the Baidu map
 * and reports the result to the hosting context. Each message clears the earlier lists and every
 * map overlay. Then, for each entry, it converts the coordinates, picks an icon by state, renders
 * one reusable item view into a bitmap and adds a marker. The context must implement
 * HumanCallback, which receives the mark list and the icon list, matched by index. Messages are
 * handled only while the progress dialog is showing, and each handled message dismisses it.
 */
package com.bridavio.mobile.dcm.human.handler;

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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.aop.HumanCallback;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员地图标注处理器
 */
public class HumanDrawHumanHandler extends Handler {
	
	//百度地图View
	private MapView mapView;
	
	//上下文对象
	private Context context;
	
	//加载进度框
	private ProgressDialog progressDialog;
	
	/**
	 * People whose "state" is "1", or any value other than "2" or "3", are grouped here.
	 */
	private List<Mark> humans = new ArrayList<Mark>();		//空闲人员	
	
	/**
	 * People whose "state" is "2".
	 */
	private List<Mark> humansY = new ArrayList<Mark>();		//一般任务人员
	
	/**
	 * People whose "state" is "3".
	 */
	private List<Mark> humansR = new ArrayList<Mark>();		//紧急任务人员
	
	/**
	 * Every drawn mark in JSON order. Index i matches bDescriptorLs index i and the marker drawn
	 * with zIndex i.
	 */
	private ArrayList<HumanMark> hmList = new ArrayList<HumanMark>();

	private LayoutInflater layoutInflater;
	
	/**
	 * One inflated item view is shared by all markers. Its text and background are set for a
	 * person, then fromView snapshots it, so each descriptor is made before the view is changed
	 * for the next person.
	 */
	private Holder holder;
	
	List<BitmapDescriptor> bDescriptorLs;

	public HumanDrawHumanHandler(Context context, MapView mapView, ProgressDialog progressDialog) {
		this.context = context;
		this.mapView = mapView;
		this.progressDialog = progressDialog;
		init();
	}

	private void init() {
		layoutInflater = LayoutInflater.from(context);
		View menu = layoutInflater.inflate(R.layout.human_baidu_item, null);
		holder = new Holder(); 
		holder.view = menu;		
		holder.txtView = (TextView) menu.findViewById(R.id.human_baidu_txt);
		holder.imgView = (ImageView)menu.findViewById(R.id.human_badu_img);
		bDescriptorLs = new ArrayList<BitmapDescriptor>();
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (progressDialog.isShowing()) {
			// A null object is treated as a connection failure and the literal string "[]" as an
			// empty result. Anything else is parsed as a JSON array.
			Object typeObj = msg.obj;
			if (typeObj == null) {
				Toast.makeText(context, "服务器连接失败，请联系管理员。", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
				
			else if(typeObj.equals("[]")) {
				Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
				
			else {
				
				// Any exception in here shows the data-error toast, whether from JSON or number
				// parsing or the cast of context. Markers added before the failure stay on the
				// map, and finally always closes the dialog.
				try {
					
					//首先清除人员有关的信息
					this.humans.clear();
					this.humansY.clear();
					this.humansR.clear();
					this.hmList.clear();
					this.bDescriptorLs.clear();
					BaiduMap mBaiduMap = mapView.getMap();
					// Clears every overlay on the map, not only person markers.
					mBaiduMap.clear();
					
					JSONArray jsonArr = new JSONArray(typeObj.toString());
					//根据返回值循环标记人员
					for (int i = 0; i < jsonArr.length(); i++) {						
						JSONObject jObject = jsonArr.getJSONObject(i);
						HumanMark hMark = new HumanMark();
						
						String id = jObject.getString("workerId");
						String name = jObject.getString("workerName");
						String tel = jObject.getString("kuPhone");
						String type = jObject.getString("organization");
						
						// Latitude and longitude arrive as strings. A non-numeric value throws and
						// ends the whole loop.
						Position _pos = new Position(0.0,0.0,0.0);
						double from_lat = Double.parseDouble(jObject.getString("latitude"));
						double from_lon = Double.parseDouble(jObject.getString("longitude"));
						_pos.setLatitude(from_lat);
						_pos.setLongitude(from_lon);
						
						Position pos; // 定义最终标点定位坐标
						// Either branch converts the raw WGS-84 position to GCJ-02 with
						// PositionConvertor.
						if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechat")) {
							pos = PositionConvertor.getInstance().wgs84ToGcj02(_pos);
						} else {
							pos = PositionConvertor.getInstance().wgs84ToGcj02(_pos);
						}
						
						// 日照人员纠偏处理
						if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.rizhao")) {
							// 偏移 - 日照
							pos.setLatitude(pos.getLatitude() - -0.00023);
							// For the rizhao package, subtracting -0.00023 adds 0.00023 to the
							// latitude, while 0.0054 is taken off the longitude.
							pos.setLongitude(pos.getLongitude() - 0.0054);
						}
						
						// PositionManager's offsets are subtracted after conversion. The result is
						// what the mark stores and where its marker is drawn.
						double after_lat = pos.getLatitude() - PositionManager.getLatitudeOffset(context);
						double after_lon = pos.getLongitude() - PositionManager.getLongitudeOffset(context);
						
						String upDate = jObject.getString("upDate");
						// optString does not throw when "state" is missing, so such entries reach
						// the final else branch and are drawn like state "1".
						String state = jObject.optString("state");
						
						hMark.setHumanID(id);
						hMark.setHumanName(name);
						hMark.setHumanTelPhone(tel);
						hMark.setHumanType(type);
						hMark.setLatitude(after_lat);
						hMark.setLongitude(after_lon);
						hMark.setHumanUpDate(upDate);
						hMark.setInfo(name);
						hMark.setPlaceStyle(Mark.CENTER);
						hMark.setState(state);
												
						//设置图标显示
						holder.txtView.setText(hMark.getHumanName());
						
						BitmapDescriptor bd = null;
						// State "1" and any unmatched value share one icon and the humans list.
						// "2" and "3" each get their own icon and list.
						if(state == "1" || state.equals("1")) {
							holder.imgView.setBackgroundResource(R.drawable.green_humanmark);
							bd = BitmapDescriptorFactory.fromView(holder.view);
							humans.add(hMark);
						} else if(state == "2" || state.equals("2")) {
							holder.imgView.setBackgroundResource(R.drawable.yellow_humanmark);
							bd = BitmapDescriptorFactory.fromView(holder.view);
							humansY.add(hMark);
						} else if(state == "3" || state.equals("3")) {
							holder.imgView.setBackgroundResource(R.drawable.red_humanmark);
							bd = BitmapDescriptorFactory.fromView(holder.view);
							humansR.add(hMark);
						} else {
							holder.imgView.setBackgroundResource(R.drawable.green_humanmark);
							bd = BitmapDescriptorFactory.fromView(holder.view);
							humans.add(hMark);
						}
						
						//图标标注
						LatLng p1 = new LatLng(hMark.getLatitude(), hMark.getLongitude());
						//构建MarkerOption，用于在地图上添加图标
						OverlayOptions option = new MarkerOptions() 
						.position(p1)
						.icon(bd)
						.zIndex(i);
						
						//在地图上添加图标
						mBaiduMap.addOverlay(option);
						
						// hmList and bDescriptorLs are appended together, so they stay
						// index-aligned for drawOver.
						hmList.add(hMark);
						
						bDescriptorLs.add(bd);
					}
					
					// 如果存在人员信息，则聚焦到第一个人员
					if (hmList.size() > 0) {
						// The map is centred on the first person only when at least one entry was
						// parsed.
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng (new LatLng(hmList.get(0).getLatitude(), hmList.get(0).getLongitude()));
						mBaiduMap.animateMapStatus(u);
					}
					
					// 回调标点完成方法
					HumanCallback callback = (HumanCallback) context;
					// Both lists passed here are this handler's own fields, which the next message
					// clears. If the context does not implement HumanCallback, the cast throws and
					// is reported as a data error.
					callback.drawOver(hmList,bDescriptorLs);
					
				} catch (Exception e) {
					Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Holds the single item view and its text and image children, created once in init.
	 */
	class Holder {
		private View view;
		private TextView txtView;
		private ImageView imgView;
	}
}
