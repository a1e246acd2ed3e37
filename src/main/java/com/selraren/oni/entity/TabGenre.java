/*
 * A tab with a genre name, display text, image, version, status and default-mode rule. The class
 * checks whether the tab is still within its dates, whether it is a default for a mode, and how it
 * differs from a newer copy.
 */
package com.selraren.oni.entity;

import android.text.TextUtils;

import com.selraren.oni.utils.DateTimeUtils;

/**
 * Data to hold tab information
 * 
 */
public class TabGenre extends MyEntity {
	public int tabIndex;
	public String genreName;
	public String genreTextName;
	public String tabImgName;
	public String defaultSelectMode;
	public String version;
	public String status;
	
	/**
	 * A status of "1" blocks clearing; any other value, including null, allows it.
	 */
	public boolean isCanClearBadge() {
		return !"1".equals(status);
	}
	
	/**
	 * The id joins genre name and version, so a new version gives a new id.
	 */
	public String getId() {
		return genreName + version;
	}

	/**
	 * Expiry is decided by DateTimeUtils.isValidDateTime against today and this tab's dates.
	 */
	public boolean isExpired(final String today) {
		return !DateTimeUtils.isValidDateTime(today, this);
	}
	
	public boolean isDefault(final int mode) {
		if(TextUtils.isEmpty(defaultSelectMode))
			return false;
		
		try {
			// A leading "-" lists excluded modes: "-2" makes modes 1 and 3 default but not 2.
			// Otherwise the string lists included modes, so "13" matches modes 1 and 3. Both are
			// plain substring checks.
			if(defaultSelectMode.startsWith("-")) {
				return !defaultSelectMode.contains("-"+ mode);
			} else {
				return defaultSelectMode.contains(""+ mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * tabIndex is not copied and stays 0.
	 */
	@Override
	public TabGenre clone() {
		TabGenre tabGenre = new TabGenre();
		tabGenre.genreName = genreName;
		tabGenre.genreTextName = genreTextName;
		tabGenre.tabImgName = tabImgName;
		tabGenre.defaultSelectMode = defaultSelectMode;
		tabGenre.version = version;
		tabGenre.status = status;
		tabGenre.startDate = startDate;
		tabGenre.endDate = endDate;
		return tabGenre;
	}
	
	/**
	 * -1: Same
	 * 1: Different
	 * 0: New tab is missing or incomplete
	 *
	 */
	public int isChange(TabGenre newEntity) {
		// An empty current field means the entry is different (1), and an empty field in the new
		// entity means it is incomplete (0). genreTextName is checked only on the current side.
		// Versions are compared last, with null and empty treated as equal; for example, "2"
		// against "3" gives 1, and null against "" gives -1.
		if (newEntity == null) {
			return 0;
		}
	
		if (TextUtils.isEmpty(genreName)) {
			return 1;
		} else {
			if (TextUtils.isEmpty(newEntity.genreName)) {
				return 0;
			}
		}
		
		if (TextUtils.isEmpty(genreTextName)) {
			return 1;
		}
		
		if (TextUtils.isEmpty(tabImgName)) {
			return 1;
		} else {
			if (TextUtils.isEmpty(newEntity.tabImgName)) {
				return 0;
			}
		}
		
		if (genreName.equals(newEntity.genreName)
				&& genreTextName.equals(newEntity.genreTextName)
				&& tabImgName.equals(newEntity.tabImgName)) {
			if (!TextUtils.isEmpty(version)) {
				if (!version.equals(newEntity.version)) {
					return 1;
				}
			} else {
				if (!TextUtils.isEmpty(newEntity.version)) {
					return 1;
				}
			}
			return -1;
		} else {
			return 1;
		}
	}

	@Override
	public String toString() {
		return "TabGenre{" +
				"tabIndex=" + tabIndex +
				", genreName='" + genreName + '\'' +
				", genreTextName='" + genreTextName + '\'' +
				", tabImgName='" + tabImgName + '\'' +
				", defaultSelectMode=" + defaultSelectMode +
				", version='" + version + '\'' +
				", status='" + status + '\'' +
				", startDate='" + startDate + '\'' +
				", endDate='" + endDate + '\'' +
				'}';
	}
}
