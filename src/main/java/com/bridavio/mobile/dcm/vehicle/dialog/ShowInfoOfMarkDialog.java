/*
 * Shows a Baidu map info window for one vehicle, filling a single lazily inflated layout with its
 * plate, driver, type, organization, update time and phone. It then pans the map so the window has
 * room above the vehicle. Only one window exists at a time: the previous one is hidden before a
 * new one is built. The phone row starts a call only when a number is present, and an exit image
 * hides the window. screenLocation shifts a mark's screen point by skews read from a resource
 * bundle.
 */
package com.bridavio.mobile.dcm.vehicle.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;
import com.bridavio.mobile.util.common.CallUtil;

import java.util.ResourceBundle;

/**
 * 标记点展开
 */
public class ShowInfoOfMarkDialog {
	private MapView mMapView;
	private Activity activity;
	/**
	 * Inflated on the first showVehicleMarkInfo call and reused by every later call.
	 */
	private View eventdisShowVehicleInfoView;
	/**
	 * Last window shown; it is non-null once any vehicle has been shown.
	 */
	private InfoWindow mInfoWindow;

	public ShowInfoOfMarkDialog(Activity activity, MapView mMapView) {
		this.activity = activity;
		this.mMapView = mMapView;
	}

	public void showVehicleMarkInfo(VehicleMark vehicleMark) {

		// Later calls rebind the same widgets, and each setOnClickListener call replaces the
		// listener set by the previous vehicle.
		if (eventdisShowVehicleInfoView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			eventdisShowVehicleInfoView = inflater.inflate(
					R.layout.vehicle_dispatch_control_view,
					(ViewGroup) activity
							.findViewById(R.id.eventdis_controllayout));

		}

		// The old window is hidden first, and the new one is anchored at the vehicle's own
		// position with a zero offset.
		if (mInfoWindow != null) {
			mMapView.getMap().hideInfoWindow();
		}
		LatLng geoPoint = new LatLng(vehicleMark.getLatitude(),
				vehicleMark.getLongitude());
		mInfoWindow = new InfoWindow(eventdisShowVehicleInfoView,
				geoPoint, 0);
		mMapView.getMap().showInfoWindow(mInfoWindow);
		showLocation(geoPoint);// 移动

		// 退出control
		ImageView eventdisExitImage = (ImageView) eventdisShowVehicleInfoView
				.findViewById(R.id.eventdis_control_exittext);
		eventdisExitImage.setOnClickListener(new ExitOnClickListener());

		// 车牌号
		TextView eventdisChePaiText = (TextView) eventdisShowVehicleInfoView
				.findViewById(R.id.eventdis_control_chepai);
		eventdisChePaiText.setText(vehicleMark.getVehicleChePai());

		// 司机名
		TextView eventdisDriverNameText = (TextView) eventdisShowVehicleInfoView
				.findViewById(R.id.eventdis_control_sjname);
		eventdisDriverNameText.setText(vehicleMark.getVehicleDriverName());

		// 车型
		TextView eventdisCheTypeText = (TextView) eventdisShowVehicleInfoView
				.findViewById(R.id.eventdis_control_chetype);
		eventdisCheTypeText.setText(vehicleMark.getVehicleCheType());


		// 部门
		TextView eventdisCheZuZhiText = (TextView) eventdisShowVehicleInfoView
				.findViewById(R.id.eventdis_control_zuzhi);
		eventdisCheZuZhiText.setText(vehicleMark.getVehicleCheZuZhi());

		// 更新时间
		TextView eventdisCheShiJianText = (TextView) eventdisShowVehicleInfoView
				.findViewById(R.id.eventdis_control_shijian);
		eventdisCheShiJianText.setText(vehicleMark.getVehicleUpdate());

		// 电话
		TextView eventdisPhone = (TextView) eventdisShowVehicleInfoView
				.findViewById(R.id.eventdis_control_phonetext);
		String phoneText = vehicleMark.getVehiclePhone().trim();
		ImageView eventdisCallText = (ImageView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_call_phone);
		
		RelativeLayout reLayout = (RelativeLayout) eventdisShowVehicleInfoView.findViewById(R.id.relayout_call_phone);

		// A phone that is empty after trimming shows 暂无, swaps in the greyed call icon and
		// disables the row. Otherwise the icon and the row are restored, and tapping the row dials the
		// untrimmed number through CallUtil.
		if (phoneText == "" || phoneText == null || phoneText.equals("")) {
			phoneText = "暂无";
			eventdisCallText.setImageResource(R.drawable.callphone_2);
			reLayout.setEnabled(false);
		}else{
			eventdisCallText.setImageResource(R.drawable.callphone_1);
			reLayout.setEnabled(true);
			final String phoneNum = vehicleMark.getVehiclePhone();
			reLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CallUtil call = new CallUtil(activity, phoneNum);
					call.call();
				}
			});
		}
		eventdisPhone.setText(phoneText);

	}

	/**
	 * 风险点|车辆|警力
	 * 
	 * @param id
	 *            0:风险点,1:车,2:警
	 */
	private LatLng screenLocation(Mark mark, int id) {
		// Converts the mark to screen pixels, adds the x/y skew for the given kind and converts
		// back; any other id leaves the point unchanged. For example, a vehicle at screen (300,
		// 500) with skews 0 and -40 maps to the location under (300, 460). A missing key or a
		// non-numeric value throws.
		ResourceBundle bundle = ResourceBundle.getBundle("v_showinfoviewskew");
		LatLng geoPoint = new LatLng(mark.getLatitude(),mark.getLongitude());
		Point point = mMapView.getMap().getProjection().toScreenLocation(geoPoint);
		int xSkew = 0, ySkew = 0;
		if (id == 0) {
			// 风险点
			xSkew = Integer.parseInt(bundle.getString("xEventSkew"));
			ySkew = Integer.parseInt(bundle.getString("yEventSkew"));
		}
		if (id == 1) {
			// 车辆
			xSkew = Integer.parseInt(bundle.getString("xVehicleSkew"));
			ySkew = Integer.parseInt(bundle.getString("yVehicleSkew"));
		}
		if (id == 2) {
			// 警
			xSkew = Integer.parseInt(bundle.getString("xHumanSkew"));
			ySkew = Integer.parseInt(bundle.getString("yHumanSkew"));
		}
		point.x += xSkew;
		point.y += ySkew;
		return mMapView.getMap().getProjection().fromScreenLocation(point);

	}

	/**
	 * Moves the vehicle's screen point up by a quarter of the screen height and makes that spot
	 * the new centre, so the vehicle ends a quarter-screen below centre. On a 1920-pixel-tall
	 * screen, a vehicle at y=900 gives a centre at y=420.
	 */
	private void showLocation(LatLng geoPoint) {
		// 获取屏幕的大小
		DisplayMetrics display = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(display);
		int widthPixels = display.widthPixels;
		int disHeight = display.heightPixels;

		Point point = mMapView.getMap().getProjection().toScreenLocation(geoPoint);
		point.y = point.y - disHeight / 4;
		LatLng latLng = mMapView.getMap().getProjection().fromScreenLocation(point);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);

		mMapView.getMap().animateMapStatus(u);

	}

	/**
	 * Hides whatever info window the map shows; mInfoWindow keeps its reference, so the next show
	 * hides again first.
	 */
	private class ExitOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mMapView.getMap().hideInfoWindow();
		}
	}

}
