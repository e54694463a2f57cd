/*
 * Binds a list of names to spinner rows that each have an indicator image and a rounded-corner
 * background. getView reuses a recycled row or inflates one and caches its image and name views in
 * a SuperUserHolder tag. Both paths go through populate, which gives the selected image only to
 * the row at currentIndex and picks each row's background from its position. The index starts at 0
 * and changes only through update.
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
import com.bridavio.mobile.dcm.vehicle.model.SuperUserHolder;

import java.util.List;

public class VehicleSuperUserAdapter extends BaseAdapter{
	private List<String> data;
	private Context context;
	/**
	 * Position of the highlighted row; it starts at 0 and is never checked against the list size.
	 */
	private int currentIndex;
	private LayoutInflater layoutInflater;
	
	public VehicleSuperUserAdapter(Context c, List<String> d) {
		context = c;
		data = d;
		//获得一个LayoutInfalter对象
		layoutInflater = LayoutInflater.from(context);
		currentIndex = 0;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if (convertView != null) {
			view = convertView;
			populate(view, position);
		} else {
			view = getViewByLocation(position);
		}
		
		return view;
	}

    private View getViewByLocation(final int location) {
    	SuperUserHolder holder = new SuperUserHolder();
    	
    	// Inflated with no parent; the holder must be tagged before populate, which reads it back.
    	View view = layoutInflater.inflate(R.layout.vehicle_super_user_spinner_item, null);
    	
    	holder.imageView = (ImageView)view.findViewById(R.id.vehicle_super_user_img);
    	holder.nameView = (TextView)view.findViewById(R.id.vehicle_super_user_name);
    	
    	view.setTag(holder);
    	populate(view, location);
    	
        return view;
    }
    
    private void populate(View view, int location) {
    	SuperUserHolder holder = (SuperUserHolder)view.getTag();
		final String _name = data.get(location);
		// Reset to unselected first so that a recycled row does not keep the selected image from
		// an earlier position.
		holder.imageView.setBackgroundResource(R.drawable.room_unselect);
    	
    	holder.nameView.setText(_name);
    	if(currentIndex == location){
    		holder.imageView.setBackgroundResource(R.drawable.room_select);
    	}
    	
    	//设定圆角背景
		if(location == 0){
			if(location == getCount() -1){
				view.setBackgroundResource(R.drawable.vehicle_corner_round);
			}else{
				view.setBackgroundResource(R.drawable.vehicle_corner_round_top);
			}
		}else{
			if(location == getCount() -1){
				view.setBackgroundResource(R.drawable.vehicle_corner_round_bottom);
			}else{
				view.setBackgroundResource(R.drawable.vehicle_corner_round_center);
			}
		}
    }
    
    /**
     * Only stores the index; rows already drawn keep their old image until the list redraws them.
     */
    public void update(int index){
    	currentIndex = index;
    }
}
