/*
 * Holds a group row's title, its child items, a checked flag and a three-state groupState.
 * setChecked pushes its flag down to every child, while groupState is stored as given.
 */
package com.bridavio.mobile.dcm.vehicle.adapter;

import java.util.List;

public class TypeGroup {
	public String title;
	private boolean checked;
	public List<TypeListItem> children;
	private int groupState;// 选中状态：0 未选，1 全选，2 部分选中

	public TypeGroup(String _title, boolean checked, int groupState, List<TypeListItem> _children) {
		title = _title;
		// Children are still null here, so the initial flag is not copied to them.
		setChecked(checked);
		children = _children;
		this.groupState = groupState;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean b) {
		checked = b;
		if (children != null && children.size() > 0) {
			// 子项也随之改变
			for (TypeListItem each : children) {
				each.checked = checked;
			}
		}
	}

	public int getGroupState() {
		return groupState;
	}

	public void setGroupState(int groupState) {
		this.groupState = groupState;
	}
}
