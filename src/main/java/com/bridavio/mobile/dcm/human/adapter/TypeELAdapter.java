/*
 * Shows TypeGroup headers and their TypeListItem children in two levels, each with a checkbox. It
 * keeps the names of selected children in selectedDataList. A group click cycles the group's state
 * (0 none, 1 all, 2 partial), sets every child's flag through setChecked, and adds or removes all
 * child names. A child click updates that item and the list, then recomputes the parent's state
 * from how many children are checked. Both paths redraw with notifyDataSetChanged. addAll and
 * removeAll change only the name list.
 */
package com.bridavio.mobile.dcm.human.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavio.mobile.dcm.human.R;

import java.util.ArrayList;
import java.util.List;

public class TypeELAdapter extends BaseExpandableListAdapter {
	private List<TypeGroup> groups;
	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;
	private Context context;
	/**
	 * Holds only the last name added or removed, not the whole selection.
	 */
	private String selectedData;
	/**
	 * Group clicks append only names not yet present. Child clicks and addAll append without
	 * checking, so a name can appear more than once. Each remove call takes out one occurrence.
	 */
	private ArrayList<String> selectedDataList = new ArrayList<String>();

	public TypeELAdapter(Context c, List<TypeGroup> groups) {
		context = c;
		mChildInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the sum of the two positions; for example, group 1, child 2 gives 3.
		// hasStableIds returns false.
		return groupPosition + childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded,
			View view, ViewGroup parent) {
		ExpandableListHolder holder = null;
		// Group and child rows inflate the same layout and cache their views in an
		// ExpandableListHolder tag.
		if (view == null) {
			view = mGroupInflater.inflate(R.layout.human_list_item, null);
			holder = new ExpandableListHolder();
			holder.tvTxt = (TextView) view.findViewById(R.id.vehicle_txt);
			holder.chkChecked = (CheckBox) view.findViewById(R.id.phone_check);
			view.setTag(holder);
		} else {
			holder = (ExpandableListHolder) view.getTag();
		}
		TypeGroup info = groups.get(position);

		if (info != null) {
			holder.tvTxt.setText(info.title);
			holder.chkChecked.setChecked(info.getChecked());
			// The state picks the drawable: 2 is partial, 1 is all, 0 is none. Any other value
			// leaves whatever drawable the reused view already had.
			if (info.getGroupState() == 2)
				holder.chkChecked.setButtonDrawable(R.drawable.partcheck);
			else if (info.getGroupState() == 1)
				holder.chkChecked.setButtonDrawable(R.drawable.checkall);
			else if (info.getGroupState() == 0)
				holder.chkChecked.setButtonDrawable(R.drawable.cancelall);

			notifyDataSetChanged();
			// The tag carries the TypeGroup, so the listener reads its group from the clicked view
			// rather than from a position.
			holder.chkChecked.setTag(info);
			holder.chkChecked.setOnClickListener(new View.OnClickListener() {// CHECKBOX的点击函数

						@Override
						public void onClick(View v) {
							TypeGroup group = (TypeGroup) v.getTag();
							int state = group.getGroupState();
							boolean check = group.getChecked();
							// The transitions are 0 to 1 (checked), 1 to 0 (unchecked) and 2 to 1
							// (checked). For example, tapping a partially selected group selects
							// all of it. Any other state leaves the flag as it was.
							if (state == 0) {
								group.setGroupState(1);
								check = true;
							} else if (state == 1) {
								group.setGroupState(0);
								check = false;
							} else if (state == 2) {
								group.setGroupState(1);
								check = true;
							}

							// setChecked also copies the flag to every child, so the redrawn child
							// rows match the group.
							group.setChecked(check);
							if (group.getChecked() == true) {
								for (int i = 0; i < group.children.size(); i++) {
									selectedData = group.children.get(i)
											.getName();
									// Only names not yet selected are appended.
									if (!selectedDataList.contains(selectedData))
										selectedDataList.add(selectedData);
								}
							} else {
								// remove(Object) deletes the first matching occurrence of each
								// child name.
								for (int i = 0; i < group.children.size(); i++) {
									selectedData = group.children.get(i)
											.getName();
									selectedDataList.remove(selectedData);
								}
							}
							notifyDataSetChanged();
						}
					});

		}

		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableListHolder holder;
		if (convertView == null) {
			convertView = mChildInflater.inflate(R.layout.human_list_item, null);
			holder = new ExpandableListHolder();
			holder.tvTxt = (TextView) convertView.findViewById(R.id.vehicle_txt);
			holder.chkChecked = (CheckBox) convertView
					.findViewById(R.id.phone_check);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}

		TypeListItem info = groups.get(groupPosition).children.get(
				childPosition);
		if (info != null) {
			holder.tvTxt.setText(info.getName());
			// The box state comes from the model flag, because the view may be recycled from
			// another item.
			holder.chkChecked.setChecked(info.checked);
			holder.chkChecked.setTag(info);
			holder.chkChecked.setOnClickListener(new View.OnClickListener() {// CHECKBOX的点击函数

						@Override
						public void onClick(View v) {
							CheckBox check = (CheckBox) v;
							TypeListItem item = (TypeListItem) v.getTag();
							// By the time onClick runs, the CheckBox has already toggled, so
							// isChecked gives the new state.
							if (check.isChecked()) {
								item.checked = true;
								selectedData = item.getName();
								selectedDataList.add(selectedData);
							} else {
								item.checked = false;
								selectedData = item.getName();
								selectedDataList.remove(selectedData);
							}
							// The parent's state is set from how many children are checked. For 3
							// children: 3 checked gives 1, 2 checked gives 2, 0 checked gives 0.
							// The group's checked flag itself is left unchanged.
							int count = 0;
							for (int i = 0; i < getChildrenCount(groupPosition); i++) {
								if (groups.get(groupPosition).children.get(i).checked)
									count++;
							}

							if (count == getChildrenCount(groupPosition))
								groups.get(groupPosition).setGroupState(1);
							else if (count == 0) {
								groups.get(groupPosition).setGroupState(0);
							} else if (count > 0
									&& count < getChildrenCount(groupPosition)) {
								groups.get(groupPosition).setGroupState(2);
							}

							notifyDataSetChanged();
						}
					});
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class ExpandableListHolder {
		TextView tvTxt;
		public CheckBox chkChecked;
	}

	/**
	 * Returns the most recently touched name only.
	 */
	public String getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(String selectedData) {
		this.selectedData = selectedData;
	}

	/**
	 * Appends every child name but changes no checked flag or group state, so the checkboxes look
	 * the same until redrawn from updated models.
	 */
	public void addAll() {
		for (int groupid = 0; groupid < groups.size(); groupid++) {
			for (int childid = 0; childid < groups.get(groupid).children.size(); childid++) {
				selectedData = groups.get(groupid).children
						.get(childid).getName();
				selectedDataList.add(selectedData);
			}
		}
	}

	/**
	 * Removes one occurrence of each child name and leaves the checked flags as they are.
	 */
	public void removeAll() {
		for (int groupid = 0; groupid < groups.size(); groupid++) {
			for (int childid = 0; childid < groups.get(groupid).children.size(); childid++) {
				selectedData = groups.get(groupid).children
						.get(childid).getName();
				selectedDataList.remove(selectedData);
			}
		}
	}

	public ArrayList<String> getSelectedDataList() {
		return selectedDataList;
	}

	/**
	 * Replaces the list, and later clicks edit the one passed in.
	 */
	public void setSelectedDataList(ArrayList<String> selectedDataList) {
		this.selectedDataList = selectedDataList;
	}
}
