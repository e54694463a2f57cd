/*
 * Shows a single traffic figure, read as a float from the shared "gchw" preferences and formatted
 * with two decimals, on a background colored from the same stored UI color as the other settings
 * pages. The host activity captured in onCreate supplies the preferences, so it must be set before
 * onCreateView calls init_ui.
 */
package com.bridavio.mobile.communication.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;

import java.util.Locale;

public class CommunicationTrafficFragment extends Fragment {

	private CommunicationThemeListActivity activity;
	RelativeLayout bgLayout;
	TextView trafficeTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (CommunicationThemeListActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.c_traffic, container, false);
		init_ui(rootView);
		return rootView;
	}
	
	private void init_ui(View rootView) {		
		bgLayout = (RelativeLayout) rootView.findViewById(R.id.c_traffic_layout);
		
		trafficeTxt = (TextView) rootView.findViewById(R.id.traffic);
		// The figure is read once, when the view is built, and is not refreshed while the page
		// stays open.
		trafficeTxt.setText("流量统计： " + showTrafficStats());

		setUIBgColor();
	}
	
	private String showTrafficStats() {
		SharedPreferences preferences = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);  
		// A missing value reads as 0 and shows as "0.00M". Formatting uses the default locale, so
		// 3.456 becomes "3.46M" or "3,46M" depending on that locale's decimal separator.
		float flow = preferences.getFloat("traffic_curflow", 0);
		String result = String.format(Locale.getDefault(), "%.2f", flow);
		return result +"M";
	}
	
	private void setUIBgColor(){
		SharedPreferences sharedata = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		String bgColor = sharedata.getString("wechat_ui_color", "#000000");
		
		// Only exact black switches the text to white; every other stored color gives black text.
		if(bgColor.equals("#000000")){
			trafficeTxt.setTextColor(Color.parseColor("#ffffff"));
		}else{
			trafficeTxt.setTextColor(Color.parseColor("#000000"));
		}		
		
		bgLayout.setBackgroundColor(Color.parseColor(bgColor));		
	}	
	
}
