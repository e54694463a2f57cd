/*
 * Adapter for the service menu; the constructor appends one row per non-null title, ids 1 to 16 in
 * order, to the list it is given, and each row shows only its title.
 */
package com.bridavio.mobile.communication.adapter.sanitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.sanitation.CommunicationSanitationModel;

import java.util.List;

/**
 * 环境卫生业务菜单：通知在第一行，其后是编号2-16的业务.
 */
public class CommunicationSanitationListAdapter extends BaseAdapter {

	/** 菜单名称，下标即编号 */
	private static final String[] TITLES = {null, "通知", "位置定位(人)", "位置定位(车)", "上报", "待办任务", "未结案任务",
			"任务查询", "领办任务", "上报评价", "任务评价", "任务管理", "视频监控", "车辆信息采集", "车载设备安装", "车辆维修", "执法上报"};

	private LayoutInflater inflater;
	private List<CommunicationSanitationModel> modelList;

	/**
	 * 菜单行由这里加入modelList。每行都显示，不看权限：没有权限的行由点击时提示.
	 */
	public CommunicationSanitationListAdapter(Context context, List<CommunicationSanitationModel> modelList,
			List<String> permissionList) {
		this.inflater = LayoutInflater.from(context);
		this.modelList = modelList;
		// Starts at 1 because index 0 of TITLES is an empty slot that keeps index equal to id;
		// rows are appended, so the list passed in should be empty to end with exactly 16 rows.
		for (int id = 1; id < TITLES.length; id++) {
			modelList.add(new CommunicationSanitationModel(id, TITLES[id]));
		}
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; the menu id is read from the model.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.communication_sanitation_item, parent, false);
		}
		((TextView) convertView).setText(modelList.get(position).getTitle());
		return convertView;
	}
}
