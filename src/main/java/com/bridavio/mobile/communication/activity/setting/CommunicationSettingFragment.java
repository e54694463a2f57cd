/*
 * Builds a settings page whose toggles and radio group read and write string values in the shared
 * "gchw" preferences file. Three toggles map to camera orientation ("1"/"0"), an auto option and a
 * complete-exit option ("true"/"false"), and each change is committed at once. The radio group
 * picks one of three background colors; each pick stores the hex string and calls setUIBgColor,
 * which repaints the layout, recolors the labels and re-checks the matching button. Views are
 * bound in init_ui before setUIBgColor first runs, and the host activity captured in onCreate
 * supplies the preferences throughout.
 */
package com.bridavio.mobile.communication.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;

public class CommunicationSettingFragment extends Fragment {
	
	private CommunicationThemeListActivity activity;
	LinearLayout bgLayout;
	private ToggleButton orientationBtn;
	private ToggleButton exitXmppBtn;
	private ToggleButton autoBtn;
	private RadioGroup bgGoup;
	private RadioButton bgBlack;
	private RadioButton bgGray;
	private RadioButton bgGreen;
	private TextView textDes00;
	private TextView textDes01;
	private TextView textDes10;
	private TextView textDes11;
	private TextView textDes20;
	private TextView textDes21;
	private TextView textDes30;
	private TextView textDes31;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be hosted by CommunicationThemeListActivity; the reference is kept
		// because init_ui, the listeners and setUIBgColor all reach the preferences through it.
		activity = (CommunicationThemeListActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.communication_setting_layout, container, false);
		init_ui(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void init_ui(View rootView){
		
		bgLayout = (LinearLayout) rootView.findViewById(R.id.c_setting_layout);
		
		orientationBtn = (ToggleButton)(rootView.findViewById(R.id.communication_btnOrientation));
		exitXmppBtn = (ToggleButton)(rootView.findViewById(R.id.communication_btnExitXmpp));
		autoBtn = (ToggleButton)(rootView.findViewById(R.id.communication_btnAuto));
		
		final SharedPreferences sharedata = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		// The value is a string, so only "1" checks the toggle; a missing key defaults to "0" and
		// leaves it unchecked.
		String isCorrectCameraOrientation = sharedata.getString("cameraOrientation", "0");
		orientationBtn.setChecked(isCorrectCameraOrientation.equals("1"));
		orientationBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				orientationBtn.setChecked(isChecked);
				Editor sharedataE = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE).edit();
				// commit() writes synchronously before the handler returns, so a later read in
				// this process sees the new value.
				sharedataE.putString("cameraOrientation", isChecked?"1":"0");
				sharedataE.commit();
			}
		});
		
		// A missing key counts as "true", so this toggle starts checked on first run; any stored
		// text other than "true" reads as off.
		final boolean isTrue = sharedata.getString("wechat_auto", "true").equals("true");
		autoBtn.setChecked(isTrue);
		autoBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor editor = sharedata.edit();
				editor.putString("wechat_auto", isChecked?"true":"false");
				editor.commit();
			}
		});
		
		// Same default as the auto option: an absent key means the toggle starts checked.
		final boolean isCompleteExit = sharedata.getString("wechat_complete_exit", "true").equals("true");
		exitXmppBtn.setChecked(isCompleteExit);
		exitXmppBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				Editor editor = sharedata.edit();
				editor.putString("wechat_complete_exit", isChecked?"true":"false");
				editor.commit();
				
			}
		});
		
		//背景色-彩色、灰色、黑色
		bgGoup = (RadioGroup)rootView.findViewById(R.id.communication_bgset_radiogroup);
		bgBlack = (RadioButton)rootView.findViewById(R.id.communication_bgset_rb_1);
		bgGray = (RadioButton)rootView.findViewById(R.id.communication_bgset_rb_2);
		bgGreen = (RadioButton)rootView.findViewById(R.id.communication_bgset_rb_3);
		
		bgGoup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch commits its color before calling setUIBgColor, so the repaint reads
				// the value just written. This listener also fires when setUIBgColor itself checks
				// a button.
				if(checkedId == R.id.communication_bgset_rb_1){
					Editor editor = sharedata.edit();
					editor.putString("wechat_ui_color", "#000000");
					editor.commit();
					setUIBgColor();
				}else if(checkedId == R.id.communication_bgset_rb_2){
					Editor editor = sharedata.edit();
					editor.putString("wechat_ui_color", "#dcdcdc");
					editor.commit();
					setUIBgColor();
				}else if(checkedId == R.id.communication_bgset_rb_3){
					Editor editor = sharedata.edit();
					editor.putString("wechat_ui_color", "#abc88b");
					editor.commit();
					setUIBgColor();
				}				
			}
		});
		
		//字体色
		textDes00 = (TextView)rootView.findViewById(R.id.communication_settings_des_0_0);
		textDes01 = (TextView)rootView.findViewById(R.id.communication_settings_des_0_1);
		textDes10 = (TextView)rootView.findViewById(R.id.communication_settings_des_1_0);
		textDes11 = (TextView)rootView.findViewById(R.id.communication_settings_des_1_1);
		textDes20 = (TextView)rootView.findViewById(R.id.communication_settings_des_2_0);
		textDes21 = (TextView)rootView.findViewById(R.id.communication_settings_des_2_1);
		textDes30 = (TextView)rootView.findViewById(R.id.communication_settings_des_3_0);
		textDes31 = (TextView)rootView.findViewById(R.id.communication_settings_des_3_1);
		
		// Must come after every findViewById above, since it touches all label views and radio
		// buttons. It also selects the saved color's radio button, which fires the group listener
		// registered above.
		setUIBgColor();		
	}
	
	private void setUIBgColor(){
		SharedPreferences sharedata = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		String bgColor = sharedata.getString("wechat_ui_color", "#000000");
		
		// Exact black gives white text on all eight labels and the three radio buttons; any other
		// stored value gives black text.
		if(bgColor.equals("#000000")){
			textDes00.setTextColor(Color.parseColor("#ffffff"));
			textDes01.setTextColor(Color.parseColor("#ffffff"));
			textDes10.setTextColor(Color.parseColor("#ffffff"));
			textDes11.setTextColor(Color.parseColor("#ffffff"));
			textDes20.setTextColor(Color.parseColor("#ffffff"));
			textDes21.setTextColor(Color.parseColor("#ffffff"));
			textDes30.setTextColor(Color.parseColor("#ffffff"));
			textDes31.setTextColor(Color.parseColor("#ffffff"));
			bgBlack.setTextColor(Color.parseColor("#ffffff"));
			bgGray.setTextColor(Color.parseColor("#ffffff"));
			bgGreen.setTextColor(Color.parseColor("#ffffff"));
		}else{
			textDes00.setTextColor(Color.parseColor("#000000"));
			textDes01.setTextColor(Color.parseColor("#000000"));
			textDes10.setTextColor(Color.parseColor("#000000"));
			textDes11.setTextColor(Color.parseColor("#000000"));
			textDes20.setTextColor(Color.parseColor("#000000"));
			textDes21.setTextColor(Color.parseColor("#000000"));
			textDes30.setTextColor(Color.parseColor("#000000"));
			textDes31.setTextColor(Color.parseColor("#000000"));
			bgBlack.setTextColor(Color.parseColor("#000000"));
			bgGray.setTextColor(Color.parseColor("#000000"));
			bgGreen.setTextColor(Color.parseColor("#000000"));
		}		
		
		// Color.parseColor throws IllegalArgumentException for a value it cannot parse, so only
		// valid color strings should be stored under this key.
		bgLayout.setBackgroundColor(Color.parseColor(bgColor));

		// Checking a button fires the group listener when the selection changes, which writes the
		// same color and calls this method again. On that nested call the button is already
		// checked, so no further callback occurs and the recursion stops after one level. Any
		// value other than black or "#dcdcdc" selects the green button; for example, a stored
		// "#123456" checks green.
		if(bgColor.equals("#000000")){
			bgBlack.setChecked(true);
		}else if(bgColor.equals("#dcdcdc")){
			bgGray.setChecked(true);
		}else{
			bgGreen.setChecked(true);
		}
	}
}
