package com.bridavio.mobile.communication.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.network.version.CheckVersionTask;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;

public class CommunicationAboutFragment extends Fragment {

	private CommunicationThemeListActivity activity;
	TableLayout bgLayout;
	TextView txtVersion;
	private Button getVersion;
	private TextView copyright_text;
	private TextView copyright2_text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (CommunicationThemeListActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.c_about, container, false);
		init_ui(rootView);
		return rootView;
	}
	
	private void init_ui(View rootView) {		
		bgLayout = (TableLayout) rootView.findViewById(R.id.bg_about_layout);	
		
	    final PackageInformation pi = PackageInformation.getInstance();
	    final String verName = pi.getVerName(activity);
		txtVersion = (TextView)rootView.findViewById(R.id.txtVersion);
		// The label is the version string resource followed directly by the version name, with no
		// separator added here.
		txtVersion.setText(getString(R.string.version) + verName);
		
	    getVersion = (Button)rootView.findViewById(R.id.btn_getVersion);
		getVersion.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				try {
					// Each click builds a new task and thread, so repeated taps run several checks
					// at once; any exception thrown while creating or starting it is printed and
					// dropped.
					CheckVersionTask cv = new CheckVersionTask(activity,verName,true);
											
					Thread thread = new Thread(cv);
					thread.start();
						
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	    //版权
    	copyright_text = (TextView)rootView.findViewById(R.id.copyright_text);
    	copyright2_text = (TextView)rootView.findViewById(R.id.copyright2_text);
    	
		setUIBgColor();
	}
	
	private void setUIBgColor(){
		SharedPreferences sharedata = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		String bgColor = sharedata.getString("wechat_ui_color", "#000000");
		
		// Only an exact black value gives white text; every other stored color, including gray and
		// green, gets black text. A stored value Color.parseColor cannot read makes the background
		// call below throw.
		if(bgColor.equals("#000000")){
			copyright_text.setTextColor(Color.parseColor("#ffffff"));
			copyright2_text.setTextColor(Color.parseColor("#ffffff"));
			txtVersion.setTextColor(Color.parseColor("#ffffff"));
		}else{
			copyright_text.setTextColor(Color.parseColor("#000000"));
			copyright2_text.setTextColor(Color.parseColor("#000000"));
			txtVersion.setTextColor(Color.parseColor("#000000"));
		}		
		
		bgLayout.setBackgroundColor(Color.parseColor(bgColor));		
	}
	
}
