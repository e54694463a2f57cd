/*
 * Adapter that shows each CommunicationNoticeModel in the list as one row with title, time and
 * content; the list is held by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.bridavio.mobile.communication.adapter.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.List;

/**
 * 通知列表.
 */
public class CommunicationNoticeListAdapter extends BaseAdapter {

	private Context context;

	private List<CommunicationNoticeModel> list;

	public CommunicationNoticeListAdapter(Context context, List<CommunicationNoticeModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the list, not notice ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; otherwise its three text views
		// are overwritten with this position's notice.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.communication_notice_list_item, parent, false);
		}
		CommunicationNoticeModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.notice_title)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.notice_time)).setText(model.getTime());
		((TextView) convertView.findViewById(R.id.notice_content)).setText(model.getContent());
		return convertView;
	}
}
