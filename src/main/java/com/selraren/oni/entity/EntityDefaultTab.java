/*
 * Stores one default tab id for each of three modes. It can report whether another instance
 * differs and look up the id for a given mode.
 */
package com.selraren.oni.entity;

import com.selraren.oni.constant.ModeConstant;

public class EntityDefaultTab {
	public String dfTabIdMode1 = "";
	public String dfTabIdMode2 = "";
	public String dfTabIdMode3 = "";
	
	public boolean isChange(EntityDefaultTab newEntity) {
		// A null new entity always counts as a change.
		if(newEntity == null)
			return true;
		
		return !(dfTabIdMode1.equals(newEntity.dfTabIdMode1) && dfTabIdMode2.equals(newEntity.dfTabIdMode2) && dfTabIdMode3.equals(newEntity.dfTabIdMode3));
	}
	
	/**
	 * Any mode other than MODE_2 or MODE_3 gets the mode-1 id.
	 */
	public String getDfTabIdByMode(int mode) {
		String dfTabId = dfTabIdMode1;
		switch (mode) {
			case ModeConstant.MODE_2:
				dfTabId = dfTabIdMode2;
				break;
				
			case ModeConstant.MODE_3:
				dfTabId = dfTabIdMode3;
				break;
		}
		return dfTabId;
	}
}
