/*
 * Expandable list of person groups where each person row toggles membership in a set of checked
 * ids. init seeds that set from a comma-separated id string and expands groups holding a checked
 * person; row clicks then add or remove ids. getSelectedData and getSelectedNames read the set
 * back in list order, so the id string they produce can be passed to init again.
 */
package com.bridavio.mobile.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.user.UserGroupModel;
import com.bridavio.mobile.communication.model.user.UserModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关联人员列表adapter：分组及组内人员，每个人员一个选择框.
 */
public class CommunicationRelateListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<UserGroupModel> groups;
	// 被选中人员的编号
	private final Set<String> checkedIds = new HashSet<String>();

	public CommunicationRelateListAdapter(Context context, List<UserGroupModel> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * 选中编号在usersIdLs（逗号分隔）中的人员，并展开其所在分组
	 */
	public void init(ExpandableListView listView, String usersIdLs) {
		// Cleared first so a second init replaces the selection instead of adding to it; usersIdLs
		// must not be null.
		checkedIds.clear();
		// String.split drops trailing empty parts, so "a,b," gives the ids a and b, the same
		// format getSelectedData returns.
		checkedIds.addAll(Arrays.asList(usersIdLs.split(",")));
		for (int i = 0; i < groups.size(); i++) {
			for (UserModel user : groups.get(i).getUsers()) {
				// A group is expanded as soon as one of its users is checked; the break then moves
				// on to the next group.
				if (checkedIds.contains(user.getId())) {
					listView.expandGroup(i);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 被选中人员的编号，每个后接","；无选中时为""
	 */
	public String getSelectedData() {
		// Example: with a listed before b and both checked, the result is "a,b,"; ids that are
		// checked but not found in any group are left out.
		StringBuilder ids = new StringBuilder();
		for (String id : selected().keySet()) {
			ids.append(id).append(",");
		}
		return ids.toString();
	}

	/**
	 * 被选中人员的姓名，以","分隔
	 */
	public String getSelectedNames() {
		return TextUtils.join(",", selected().values());
	}

	// 按列表顺序的被选中人员（编号->姓名），同一人员只计一次
	private Map<String, String> selected() {
		// LinkedHashMap keeps first-seen list order and keeps a person listed in several groups
		// only once; the name stored is from the last group that lists them.
		Map<String, String> users = new LinkedHashMap<String, String>();
		for (UserGroupModel group : groups) {
			for (UserModel user : group.getUsers()) {
				if (checkedIds.contains(user.getId())) {
					users.put(user.getId(), user.getName());
				}
			}
		}
		return users;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getUsers().size();
	}

	@Override
	public UserGroupModel getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public UserModel getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getUsers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.communication_relate_group_item, parent, false);
		}
		((TextView) convertView).setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.communication_relate_user_item, parent, false);
		}
		// A new listener is set on every bind because a recycled row may have belonged to another
		// user.
		final UserModel user = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.relate_user_name)).setText(user.getName());
		((CheckBox) convertView.findViewById(R.id.relate_user_check)).setChecked(checkedIds.contains(user.getId()));
		// 点击人员行选中或取消
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// remove returns false when the id was not checked, so this one branch both
				// unchecks and checks.
				if (!checkedIds.remove(user.getId())) {
					checkedIds.add(user.getId());
				}
				// Redraws the rows so each checkbox matches the set again.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
