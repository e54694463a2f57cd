/*
 * Binds a list of VehicleMark to rows showing plate, driver, type, organization, update text and
 * phone, each with a call icon. getView reuses a recycled row when one is given; otherwise
 * getViewByLocation inflates a row and caches its child views in a ZuJian tag. Both paths end in
 * populate, which reads the holder back from the tag and fills it. A row with a nonblank phone
 * dials it through CallUtil when the icon is tapped; a blank one shows placeholder text and a
 * second icon instead.
 */
package com.bridavio.mobile.dcm.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;
import com.bridavio.mobile.util.common.CallUtil;

import java.util.List;

public class MarkListAdapter extends BaseAdapter {
	private List<VehicleMark> data;

	private Context context;
	private LayoutInflater layoutInflater;

	public MarkListAdapter(Context c, List<VehicleMark> d) {
		context = c;
		data = d;
		// 获得一个LayoutInfalter对象
		layoutInflater = LayoutInflater.from(context);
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
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// A recycled row must have come from getViewByLocation, or populate finds no ZuJian in its
		// tag.
		if (convertView != null) {
			view = convertView;
			populate(view, position);
		} else {
			view = getViewByLocation(position);
		}

		return view;
	}

	private View getViewByLocation(final int location) {

		ZuJian zuJian = new ZuJian();

		View view = layoutInflater.inflate(R.layout.v_listview_item, null);

		zuJian.callImage = (ImageView) view.findViewById(R.id.ItemImage);
		zuJian.chePai = (TextView) view.findViewById(R.id.ItemText_chepai);
		zuJian.sjName = (TextView) view.findViewById(R.id.ItemText_sjname);
		zuJian.cheType = (TextView) view.findViewById(R.id.ItemText_chetype);
		zuJian.zuZhi = (TextView) view.findViewById(R.id.ItemText_zuzhi);
		zuJian.phoneNum = (TextView) view.findViewById(R.id.ItemText_phonenum);
		zuJian.update = (TextView) view.findViewById(R.id.ItemText_update);

		// The tag must be set before populate, which reads the holder from it.
		view.setTag(zuJian);
		populate(view, location);

		return view;
	}

	private void populate(View view, int location) {
		ZuJian zuJian = (ZuJian) view.getTag();
		final VehicleMark vm = data.get(location);

		// The icon is reset on every bind so that a recycled row does not keep the second icon
		// from an earlier blank-phone row.
		zuJian.callImage.setImageResource(R.drawable.callphone_1);

		zuJian.chePai.setText(vm.getVehicleChePai());

		zuJian.sjName.setText(vm.getVehicleDriverName());

		zuJian.cheType.setText(vm.getVehicleCheType());

		zuJian.zuZhi.setText(vm.getVehicleCheZuZhi());

		zuJian.update.setText(vm.getVehicleUpdate());

		zuJian.phoneNum.setText(vm.getVehiclePhone());

		// The phone is read back from the view, so an empty or whitespace-only value counts as no
		// phone.
		String num = zuJian.phoneNum.getText().toString();
		if (null != num && !num.trim().equals("")) {
			// The listener captures this bind's mark, so rebinding a recycled row replaces it with
			// the new mark's number.
			zuJian.callImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallUtil call = new CallUtil(context, vm.getVehiclePhone()
							.toString());
					call.call();
				}
			});
		} else {
			zuJian.phoneNum.setText("暂无");
			zuJian.callImage.setImageResource(R.drawable.callphone_2);
			zuJian.callImage.setClickable(false);
		}
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated and reused on every later
	 * bind.
	 */
	public final class ZuJian {
		public ImageView callImage;
		public TextView chePai;
		public TextView sjName;
		public TextView cheType;
		public TextView zuZhi;
		public TextView update;
		public TextView phoneNum;
	}
}
