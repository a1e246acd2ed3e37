/*
 * A background entry that reads its image name and display mode, plus the inherited start and end
 * dates, from a parsed data map.
 */
package com.selraren.oni.entity;

import com.selraren.oni.constant.ModeConstant;
import com.selraren.oni.entity.data.DIDataObj;

import java.util.Map;

/**
 * Data to hold background data
 * 
 */
public class EntityBgImage extends MyEntity {
	public String imgName;
	public int mode;
	
	public EntityBgImage(Map<String, DIDataObj> dict) {
		super(dict);

		imgName = getStrNullable("ImageName", dict);
		// The mode text is turned into a number by ModeConstant.parseMode.
		mode = ModeConstant.parseMode(getStrNullable("mode", dict));
	}
	
	@Override
	public String toString() {
		return imgName + " -> " + mode + " -> " + startDate + " -> " + endDate;
	}
}
