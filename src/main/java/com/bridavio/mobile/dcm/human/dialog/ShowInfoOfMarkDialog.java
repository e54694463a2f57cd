/*
 * Shows a person's info card anchored at their map position on a Baidu MapView and pans the map so
 * the card sits in view. showHumanMarkInfo fills the card through initView, reattaches it to the
 * map at the mark's coordinates, then animates the map centre. The card and its child views are
 * inflated once and then reused. phoneNum is updated on each show, so the single call-row listener
 * always dials the person shown most recently. The exit button detaches the card from the map
 * without discarding it, so the next show reuses the same view.
 */
package com.bridavio.mobile.dcm.human.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.util.common.CallUtil;

public class ShowInfoOfMarkDialog {

	private Activity activity;
	private MapView mMapView;
	
	/**
	 * Card view shared by every call: null until the first initView, then kept and reused rather
	 * than inflated again.
	 */
	private View eventdisShowHumanInfoView;
	// 卡片上人员的电话，拨号时读取
	private String phoneNum;
	TextView eventdisHumanNameText = null;
	TextView eventdisHumanPhoneText = null;
	TextView eventdisHumanTimeText = null;
	ImageView eventdisCallText = null;
	RelativeLayout reLayout = null;
	TextView eventdisHumanTypeText = null;
	
	public ShowInfoOfMarkDialog(Activity activity,MapView mMapView){
		this.activity = activity;
		this.mMapView = mMapView;
	}
	
	/**
	 * Fills the card for one mark. The phone value must be non-null, because it is trimmed below
	 * and a null would make trim() throw a NullPointerException.
	 */
	private void initView(HumanMark humanMark) {
		
		phoneNum=humanMark.getHumanTelPhone();
		// Inflate and wire the view only on the first call; later calls only refresh the texts, the
		// call button state and the number the call row dials.
		if(eventdisShowHumanInfoView == null){
			LayoutInflater inflater = activity.getLayoutInflater();
			eventdisShowHumanInfoView = inflater.inflate(R.layout.humanview_transcosmos, 
					(ViewGroup)activity.findViewById(R.id.eventdis_humanlayout));
			
			ImageView eventdisExitImage = (ImageView) eventdisShowHumanInfoView.findViewById(R.id.eventdis_human_exittext);
			eventdisExitImage.setOnClickListener(new ExitOnClickListener());
			
			eventdisHumanNameText = (TextView) eventdisShowHumanInfoView.findViewById(R.id.eventdis_human_nametext);
			eventdisHumanPhoneText = (TextView) eventdisShowHumanInfoView.findViewById(R.id.eventdis_human_phonetext);
			eventdisHumanTimeText = (TextView) eventdisShowHumanInfoView.findViewById(R.id.eventdis_human_timetext);
			eventdisCallText = (ImageView) eventdisShowHumanInfoView.findViewById(R.id.eventdis_human_call_phone);
			
			reLayout=(RelativeLayout)eventdisShowHumanInfoView.findViewById(R.id.relayout_call_phone);
			// The listener reads the phoneNum field when tapped, not when it is created, so after
			// a later initView it dials the newly shown person.
			reLayout.setOnClickListener(new View.OnClickListener() {  
		        @Override  
		        public void onClick(View v) { 
		            if(phoneNum != null && !phoneNum.equals("")){
			            CallUtil call=new CallUtil(activity, phoneNum);
			            call.call();
		            }
		        }  
		  });
			
			eventdisHumanTypeText = (TextView) eventdisShowHumanInfoView.findViewById(R.id.eventdis_human_typetext);
		}
		//显示屏幕视图
		eventdisShowHumanInfoView.setVisibility(View.VISIBLE);
		
		//初始化屏幕内容
		eventdisHumanNameText.setText(humanMark.getHumanName());
		eventdisHumanTimeText.setText(humanMark.getHumanUpDate());
		// A blank or whitespace-only number shows the placeholder text, switches the call icon and
		// disables the call row. Otherwise the row is enabled again, because the reused view may
		// have been disabled for the previous person.
		String phoneText = humanMark.getHumanTelPhone().trim();	
		if (phoneText == "" || phoneText == null || phoneText.equals("")) {	
			phoneText = "暂无";	
			eventdisCallText.setImageResource(R.drawable.callphone_2);	
			reLayout.setEnabled(false);	
		} else {	
			eventdisCallText.setImageResource(R.drawable.callphone_1);	
			reLayout.setEnabled(true);	
		}	
		eventdisHumanPhoneText.setText(phoneText);	
		eventdisHumanTypeText.setText(humanMark.getHumanType());
	}

	/**
	 * Fills the card, places it at the mark in map coordinates so it moves with the map, then pans
	 * the map. initView must run first, because it creates the view that is removed and added
	 * here.
	 */
	public void showHumanMarkInfo(HumanMark humanMark) {
		
		initView(humanMark);
		
		LatLng ll = new  LatLng(humanMark.getLatitude(),humanMark.getLongitude());
        //定义MapViewLayoutView显示图层,用于显示Mark点的提示框View
        MapViewLayoutParams params = new MapViewLayoutParams.Builder()
        .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
        .position(ll)
        .build();
        
        //将View添加到地图中（先取下已显示的卡片）
        mMapView.removeView(eventdisShowHumanInfoView);
        mMapView.addView(eventdisShowHumanInfoView, params);
        
        // Projects the mark to screen pixels, moves that point up by a quarter of the screen
        // height and converts it back to a LatLng. For example, on a 1920-pixel-tall screen the
        // new centre is 480 pixels above the mark, which leaves the mark a quarter-screen below
        // the centre.
        Point p = mMapView.getMap().getProjection().toScreenLocation(ll);
        DisplayMetrics display = new  DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        int disHeight = display.heightPixels; //屏幕高度
        //屏幕坐标上移屏幕高度的四分之一
        p.y -= disHeight/4 ;
        
        //将计算后的坐标转换为地理坐标
        LatLng newLatLng = mMapView.getMap().getProjection().fromScreenLocation(p);
        //动画方式更新地图中心点到此mark的偏移位置，效果更友好
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(newLatLng);
        mMapView.getMap().animateMapStatus(u);
	}
	
	/**
	 * Only detaches the card. The inflated view and its cached child views stay, so the next
	 * showHumanMarkInfo reuses them.
	 */
	private class ExitOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {			
			if(eventdisShowHumanInfoView != null) {
				mMapView.removeView(eventdisShowHumanInfoView);
			}
		}
		
	}
}
