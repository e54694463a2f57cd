/*
 * Binds a list of HumanMark records to rows showing name, phone, type and update text, plus a call
 * icon. The first time a row is built, its child views are looked up once and kept in a ZuJian
 * holder stored as the view's tag. Recycled rows only go through populate, which reads that tag
 * back. A row with a blank phone shows placeholder text and a different, non-clickable icon;
 * otherwise tapping the icon places a call through CallUtil.
 */
package com.bridavio.mobile.dcm.human.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.util.common.CallUtil;

import java.util.List;

public class MarkListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Kept as given and read directly by getCount and populate, so rows reflect the list's current
	 * contents.
	 */
	private List<HumanMark> data;
	private Context context;

	public MarkListAdapter(Context context, List<HumanMark> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		View view;
		// A recycled row already carries its ZuJian tag from getViewByLocation, so only rebinding
		// is needed.
		if (convertView != null) {
			view = convertView;
			populate(view, location);
		} else {
			view = getViewByLocation(location);
		}
		return view;
	}

	private View getViewByLocation(int location) {
		ZuJian zuJian = new ZuJian();
		View menu = layoutInflater.inflate(R.layout.human_listview_item, null);

		zuJian.callID = (ImageView) menu.findViewById(R.id.ItemImage);
		zuJian.userName = (TextView) menu.findViewById(R.id.ItemText_name);
		zuJian.phone = (TextView) menu.findViewById(R.id.ItemText_tel);
		zuJian.type = (TextView) menu.findViewById(R.id.ItemText_type);
		zuJian.update = (TextView) menu.findViewById(R.id.ItemText_update);

		// The tag must be set before populate, because populate reads the holder back from it.
		menu.setTag(zuJian);
		populate(menu, location);

		return menu;
	}

	private void populate(View view, int location) {
		ZuJian zuJian = (ZuJian) view.getTag();
		final HumanMark hm = data.get(location);
		// The icon is reset on each bind, because a recycled row may still show the blank-phone
		// icon from an earlier record.
		zuJian.callID.setImageResource(R.drawable.callphone_1);
		zuJian.userName.setText(hm.getHumanName());
		zuJian.phone.setText(hm.getHumanTelPhone());
		zuJian.type.setText(hm.getHumanType());
		zuJian.update.setText(hm.getHumanUpDate());

		// The phone text is trimmed first, so a whitespace-only number such as "  " counts as
		// blank.
		if (zuJian.phone.getText().toString().trim() == null
				|| zuJian.phone.getText().toString().trim() == ""
				|| zuJian.phone.getText().toString().trim().equals("")) {
			zuJian.phone.setText("暂无");
			zuJian.callID.setImageResource(R.drawable.callphone_2);
			zuJian.callID.setClickable(false);
		} else {
			// The listener captures hm from this binding, so a recycled row calls the number of
			// the record it currently shows.
			zuJian.callID.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 打电话
					CallUtil call = new CallUtil(context, hm.getHumanTelPhone()
							.toString());
					call.call();
				}
			});
		}
	}

	/**
	 * Holds one row's child views so they are not looked up again on each bind.
	 */
	public final class ZuJian {
		public ImageView callID;
		public TextView userName;
		public TextView phone;
		public TextView type;
		public TextView update;
	}
}
