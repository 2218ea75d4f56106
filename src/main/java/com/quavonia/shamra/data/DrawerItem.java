/*
 * Models one navigation drawer entry that can hold child entries of the same type, so the children
 * list forms a tree. Each item has an id, a label, an int logo value and an is_child flag. It also
 * has a dropped_down flag that starts false and an enabled flag that starts true unless the
 * six-argument constructor sets it.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class DrawerItem {
	private int id;
	private String label;
	private int logo;
	private List<DrawerItem> children;
	private boolean is_child;
	/**
	 * Neither constructor takes this flag; only setDropped_down changes it, so every new item
	 * starts with it false.
	 */
	private boolean dropped_down = false;
	private boolean enabled = true;

	public DrawerItem(int id, String label, boolean is_child,
			List<DrawerItem> children, int logo) {
		this.id = id;
		this.label = label;
		this.is_child = is_child;
		this.children = children;

		this.logo = logo;
	}

	public DrawerItem(int id, String label, boolean is_child,
			List<DrawerItem> children, int logo, boolean enabled) {
		this.id = id;
		this.label = label;
		this.is_child = is_child;
		this.children = children;
		this.enabled = enabled;
		this.logo = logo;
	}

	public List<DrawerItem> getChildren() {
		return children;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public int getLogo() {
		return logo;
	}

	public boolean isDropped_down() {
		return dropped_down;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean is_child() {
		return is_child;
	}

	public void setChildren(List<DrawerItem> children) {
		this.children = children;
	}

	public void setDropped_down(boolean dropped_down) {
		this.dropped_down = dropped_down;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_child(boolean is_child) {
		this.is_child = is_child;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

}
