/*
 * Adapter showing one row per CommunicationShowCountModel: its title followed by the count in
 * full-width parentheses.
 */
package com.bridavio.mobile.communication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.show.CommunicationShowCountModel;

import java.util.List;

/**
 * 已播放消息统计列表adapter：话题标题（条数）.
 */
public class CommunicationShowListAdapter extends BaseAdapter {

	private final Context context;
	private final List<CommunicationShowCountModel> list;

	public CommunicationShowListAdapter(Context context, List<CommunicationShowCountModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommunicationShowCountModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; the layout's root must be a
			// TextView, since it is cast directly.
			convertView = LayoutInflater.from(context).inflate(R.layout.communication_show_list_item, parent, false);
		}
		// Example: title "A" with count 3 is shown as "A（3）".
		CommunicationShowCountModel model = getItem(position);
		((TextView) convertView).setText(model.getTitle() + "（" + model.getCount() + "）");
		return convertView;
	}
}
