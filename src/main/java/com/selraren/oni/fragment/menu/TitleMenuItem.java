package com.selraren.oni.fragment.menu;

/**
 * Display state of one menu row: icon resource, resolved label, and the new-badge and hidden flags
 * that MenuAdapter reads.
 */
public class TitleMenuItem {
	private int resIcon;
	private String itemName;
	public boolean isNewMenu = false;
	public boolean isHidden = false;

	public int getResIcon() {
		return resIcon;
	}

	public void setResIcon(int resIcon) {
		this.resIcon = resIcon;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
