/*
 * Models one header of the two-level list: its title, its children, a checked flag and a selection
 * state (0 none, 1 all, 2 partial). Setting the checked flag pushes it down to every child.
 */
package com.bridavio.mobile.dcm.human.adapter;

import java.util.List;

public class TypeGroup {
	/** Group标题 */
	public String title;
	/** 单项列表 */
	public List<TypeListItem> children;
	/** Group是否已选择 */
	private boolean checked;
	/** Group状态 0 不选择 1 全选 2 部分选择 */
	private int groupState;

	public TypeGroup(String title, boolean checked, int groupState,
			List<TypeListItem> children) {
		this.title = title;
		// children is still null at this point, so setChecked sets only the group's flag, and the
		// passed children keep their own values.
		setChecked(checked);
		this.children = children;
		this.groupState = groupState;
	}

	public boolean getChecked() {
		return checked;
	}

	/**
	 * groupState is not touched here, so callers set it separately to keep the two consistent.
	 */
	public void setChecked(boolean b) {
		checked = b;
		if (children != null && children.size() > 0) {
			for (TypeListItem each : children) {
				each.checked = checked;
			}
		}
	}

	public int getGroupState() {
		return groupState;
	}

	public void setGroupState(int groupstate) {
		groupState = groupstate;
	}
}
