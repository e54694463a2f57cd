/*
 * Runs a two-level checkable list of groups (TypeGroup) and their child items (TypeListItem), both
 * drawn from the same text-plus-checkbox layout. Clicks keep selectedDataList, a list of car ids,
 * in step with the boxes. A group box cycles its three-state groupState, checks or unchecks all
 * its children and adds or removes their ids. A child box toggles its own id and recomputes the
 * parent's state from how many children are checked. addAll and removeAll change the id list for
 * every child without touching any checked flag.
 */
package com.bridavio.mobile.dcm.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavio.mobile.dcm.vehicle.R;

import java.util.ArrayList;
import java.util.List;

public class TypeELAdapter extends BaseExpandableListAdapter {
	private Context context;

	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;

	/**
	 * Last car id added or removed by any click or bulk call.
	 */
	private String selectedData;// 选择车类型的时候的值
	/**
	 * Ids of selected children in the order they were added; getSelectedDataList hands out this
	 * list itself.
	 */
	private ArrayList<String> selectedDataList = new ArrayList<String>();

	private List<TypeGroup> groups;

	public TypeELAdapter(Context c, List<TypeGroup> gl) {
		context = c;
		mChildInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groups = gl;
	}

	/** 取得小类别的显示資料 */
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	/** 取得小类别的标识数值 */
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the sum of the two positions; for example, group 1 child 2 gives 3.
		return groupPosition + childPosition;
	}

	/** 目前类别的小类别数量 */
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	/** 取得类别的显示资料 */
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	/** 类别的数量 */
	public int getGroupCount() {
		return groups.size();
	}

	/** 类别的标识值 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/** 取得该类别的VIEW */
	public View getGroupView(final int position, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ExpandableListHolder holder;

		// Inflate once and cache the two child views in a holder; recycled rows reuse it from the
		// tag.
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.vehicle_list_item,
					null);
			holder = new ExpandableListHolder();
			holder.tvTxt = (TextView) convertView
					.findViewById(R.id.vehicle_txt);
			holder.chkChecked = (CheckBox) convertView
					.findViewById(R.id.phone_check);

			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}

		TypeGroup info = groups.get(position);
		if (info != null) {
			holder.tvTxt.setText(info.title);

			holder.chkChecked.setChecked(info.getChecked());
			// 判断checkBox状态
			if (info.getGroupState() == 2) {
				holder.chkChecked
						.setButtonDrawable(R.drawable.partcheck);
			} else if (info.getGroupState() == 1) {
				holder.chkChecked
						.setButtonDrawable(R.drawable.checkall);
			} else if (info.getGroupState() == 0) {
				holder.chkChecked
						.setButtonDrawable(R.drawable.cancelall);
			}

			TypeELAdapter.this.notifyDataSetChanged();

			// 设定对应的资料
			holder.chkChecked.setTag(info);
			// The listener takes its group from the checkbox tag, so a recycled row acts on
			// whichever group it was bound to last.
			holder.chkChecked.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							TypeGroup mGroup = (TypeGroup) v.getTag();
							int state = mGroup.getGroupState();
							boolean bChecked = mGroup.getChecked();
							// Transitions are 0 to 1 (checked), 1 to 0 (unchecked) and partial 2
							// to 1 (checked); any other state keeps the stored flag.
							if (state == 0) {
								bChecked = true;
								mGroup.setGroupState(1);
							} else if (state == 1) {
								bChecked = false;
								mGroup.setGroupState(0);
							} else if (state == 2) {
								bChecked = true;
								mGroup.setGroupState(1);
							}
							// TypeGroup.setChecked also copies the flag to every child, which is
							// what the child rows then draw.
							mGroup.setChecked(bChecked);
							// 如果被选中
							if (mGroup.getChecked()) {
								// Every child's car id not yet in the list is appended, or each
								// is removed from it.
								for (int i = 0; i < mGroup.children.size(); i++) {
									selectedData = mGroup.children.get(i)
											.getCarid();
									// The contains check stops ids that child clicks already added
									// from being added again.
									if (!selectedDataList.contains(selectedData))
										selectedDataList.add(selectedData);
								}
							} else {
								for (int i = 0; i < mGroup.children.size(); i++) {
									selectedData = mGroup.children.get(i)
											.getCarid();
									// Each remove call drops one occurrence of the id.
									selectedDataList.remove(selectedData);
								}
							}
							TypeELAdapter.this.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	public class ExpandableListHolder {
		TextView tvTxt;
		public CheckBox chkChecked;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 取得該小類別的VIEW */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean islast, View convertView, ViewGroup parent) {
		ExpandableListHolder holder;

		if (convertView == null) {
			convertView = mChildInflater.inflate(R.layout.vehicle_list_item,
					null);
			holder = new ExpandableListHolder();
			holder.tvTxt = (TextView) convertView
					.findViewById(R.id.vehicle_txt);
			holder.chkChecked = (CheckBox) convertView
					.findViewById(R.id.phone_check);

			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}

		TypeListItem info = groups.get(groupPosition).children.get(childPosition);
		if (info != null) {
			holder.tvTxt.setText(info.getChepai());
			// Draws the item's own flag, which group clicks also overwrite.
			holder.chkChecked.setChecked(info.checked);

			// 设定对应的资料
			holder.chkChecked.setTag(info);
			holder.chkChecked.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					TypeListItem mChild;
					CheckBox mCheckBox = (CheckBox) v;
					mChild = (TypeListItem) v.getTag();
					// 如果被选中
					if (mCheckBox.isChecked()) {
						mChild.checked = true;
						selectedData = mChild.getCarid();
						selectedDataList.add(selectedData);
					} else {
						mChild.checked = false;
						selectedData = mChild.getCarid();
						selectedDataList.remove(selectedData);
					}

					// Count the group's checked children to rebuild its state; for example, with 3
					// children, 2 checked gives 2 (partial), 3 gives 1 and 0 gives 0.
					int count = 0;
					for (int j = 0; j < getChildrenCount(groupPosition); j++) {
						TypeGroup parentVehicle = groups
								.get(groupPosition);
						if (parentVehicle.children.get(j).checked)
							count++;
					}

					if (count == getChildrenCount(groupPosition)) {
						groups.get(groupPosition)
								.setGroupState(1);
					} else if (count == 0) {
						groups.get(groupPosition)
								.setGroupState(0);
					} else if (count > 0 && count < getChildrenCount(groupPosition)) {
						groups.get(groupPosition)
								.setGroupState(2);
					}
					TypeELAdapter.this.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	/**
	 * Only the single id touched last, not the full selection.
	 */
	public String getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(String selectedData) {
		this.selectedData = selectedData;
	}

	/*
	 * 添加全部车类型
	 */
	public void addAll() {
		// Appends every child's id without a contains check and leaves checked flags and group
		// states unchanged, so the boxes do not redraw as checked.
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).children.size(); j++) {
				selectedData = groups.get(i).children.get(j).getCarid();
				selectedDataList.add(selectedData);
			}
		}
	}

	/*
	 * 删除全部车类型
	 */
	public void removeAll() {
		// Removes one occurrence of each child's id; checkbox flags are left unchanged.
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).children.size(); j++) {
				selectedData = groups.get(i).children.get(j).getCarid();
				selectedDataList.remove(selectedData);
			}
		}
	}

	public ArrayList<String> getSelectedDataList() {
		return selectedDataList;
	}

	/**
	 * Replaces the list, so later clicks add to and remove from the list passed in.
	 */
	public void setSelectedDataList(ArrayList<String> selectedDataList) {
		this.selectedDataList = selectedDataList;
	}

}
