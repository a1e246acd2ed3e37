/*
 * A separator entry read from a data map, with image, position, tappable flag and link URL.
 */
package com.selraren.oni.entity;

import com.selraren.oni.entity.data.DIDataObj;

import java.util.Map;

/**
 * Data to hold separator data
 * 
 */
public class EntitySeparated extends MyEntity {
	public String image;
	public boolean isBottom;
	public boolean isTappable;
	public String url;

	/**
	 * This constructor does not call super(dict), so startDate and endDate are not parsed here.
	 */
	public EntitySeparated(Map<String, DIDataObj> dict) {
		image = getStrNonnull("image", dict);
		isBottom = "bottom".equals(getStrNonnull("position", dict));
		isTappable = "1".equals(getStrNonnull("tappable", dict));
		url = getStrNonnull("url", dict);
	}
	
}
