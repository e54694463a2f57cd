/*
 * Node of a checkable, expandable tree that holds a parent link and a live child list. Level,
 * root, leaf and collapsed state are computed by walking those links rather than stored. addChild
 * does not set the child's parent, so callers must also call setParent, or depth and ancestry
 * checks will treat the child as a root.
 */
package com.bridavio.mobile.dcm.human.model;

import java.util.ArrayList;
import java.util.List;

public class HumanNode {
	private HumanNode parent;

	private List<HumanNode> children;
	private String text;
	private String value;
	private int icon;
	private boolean isChecked;
	private boolean isExpanded;
	private boolean hasCheckBox;
	private boolean visibility;

	private void init() {
		this.parent = null;
		this.children = new ArrayList<HumanNode>();
		this.icon = -1;
		this.isChecked = false;
		this.isExpanded = true;
		this.hasCheckBox = true;
		this.visibility = false;
		this.value = null;
	}

	public HumanNode() {
		init();
	}

	public HumanNode(String text, String value) {
		init();
		this.text = text;
		this.value = value;
	}

	public void addChild(HumanNode child) {
		// contains uses equals, which this class does not override, so only the same instance is
		// rejected; two nodes with equal text and value can both be added.
		if (!children.contains(child)) {
			children.add(child);
		}
	}

	public void removeChild(HumanNode child) {
		if (children.contains(child)) {
			children.remove(child);
		}
	}

	public void removeChild(int location) {
		// An index that is too large is ignored, but a negative one reaches List.remove and
		// throws.
		if (children.size() > location) {
			children.remove(location);
		}
	}

	public void clearChildren() {
		children.clear();
	}

	public boolean isRoot() {
		return (parent == null);
	}

	public int getLevel() {
		return (parent == null) ? 0 : parent.getLevel() + 1;
	}

	public boolean isLeaf() {
		return children.size() < 1;
	}

	/**
	 * True if any ancestor is collapsed, while for a root its own flag decides. For example, with
	 * root expanded, A collapsed under it and B under A, B gets true, and A gets false through the
	 * expanded root.
	 */
	public boolean isParentCollapsed() {
		return (parent == null) ? !isExpanded : parent.isExpanded() ? parent.isParentCollapsed() : true;
	}

	public boolean isParent(HumanNode parent) {
		// Recursive ancestor check; a null argument throws once this node has a parent.
		return (this.parent == null) ? false : parent.equals(this.parent) ? true : this.parent.isParent(parent);
	}

	public HumanNode getParent() {
		return parent;
	}

	public void setParent(HumanNode parent) {
		this.parent = parent;
	}

	public List<HumanNode> getChildren() {
		return children;
	}

	public void setChildren(List<HumanNode> children) {
		this.children = children;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public boolean isHasCheckBox() {
		return hasCheckBox;
	}

	public void setHasCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

}
