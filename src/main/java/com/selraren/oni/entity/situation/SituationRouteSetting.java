/*
 * Reads one route choice from a parsed dictionary. A positive time_out together with an
 * itemNameTimeout key turns the route into a timeout choice that takes only that item name.
 * Otherwise the route gets a button image, an item name and a button position. Variation entries
 * also carry a decision time and the lock, normal and card image names.
 */
package com.selraren.oni.entity.situation;

import android.text.TextUtils;

import com.selraren.oni.entity.MyEntity;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.utils.DebugHelper;

import java.util.Map;

public class SituationRouteSetting extends MyEntity {
	private String btnFileName;
	public String itemName;
	public String analyticsName;

	public String imgSTPName;
	public String imgLockSTPName;
	public String imgCardName;
	public int decisionSecond;

	public boolean isTimeOut = false;
	public int timeOut;
	public int btnPosition = 0;

	/**
	 * Adds ".png" to a non-empty name that ends in neither ".png" nor ".jpg". For example, "btn_a"
	 * becomes "btn_a.png", while "btn_b.jpg" stays as it is.
	 */
	public void setBtnFileName(String btnFileName) {
		this.btnFileName = btnFileName;
		if (!TextUtils.isEmpty(this.btnFileName) && !this.btnFileName.endsWith(".png")
				&& !this.btnFileName.endsWith(".jpg")) {
			this.btnFileName += ".png";
		}
	}

	public String getBtnFileName() {
		return btnFileName;
	}

	public SituationRouteSetting() {

	}

	public SituationRouteSetting(Map<String, DIDataObj> mapData, boolean isVariation) {
		int tempTimeOut = 0;
		try {
			// time_out text that is not a number is ignored and leaves 0, which rules out the
			// timeout branch.
			String sTimeOut = getStrNonnull("time_out", mapData);
			if (!TextUtils.isEmpty(sTimeOut)) {
				tempTimeOut = Integer.parseInt(sTimeOut);
			}
		} catch (Exception e) {
		}
		if (isVariation) {
			parseDataVariation(mapData);
		}

		analyticsName = getStrNonnull("analytics_name", mapData);
		// Only the presence of the itemNameTimeout key is checked here, not its value.
		if (tempTimeOut > 0 && mapData.containsKey("itemNameTimeout")) {
			isTimeOut = true;
			timeOut = tempTimeOut;
			itemName = getStrNonnull("itemNameTimeout", mapData);
		} else {
			setBtnFileName(getStrNonnull("button_fileName", mapData));
			itemName = getStrNonnull("itemName", mapData);

			// Position text that cannot be parsed keeps the default of 0.
			String tempBtnPosition = getStrNonnull("button_position", mapData);
			if (!TextUtils.isEmpty(tempBtnPosition)) {
				try {
					btnPosition = Integer.parseInt(tempBtnPosition);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * decisionSecond stays 0 when its text is empty or not a number. The image names are read
	 * regardless.
	 */
	private void parseDataVariation(Map<String, DIDataObj> mapData) {
		try {
			String tmp = getStrNonnull("decision_second", mapData);
			if (!TextUtils.isEmpty(tmp))
				decisionSecond = Integer.parseInt(tmp);
		} catch (Exception e) {
		}

		imgSTPName = getStrNonnull("imgSTPName", mapData);
		imgLockSTPName = getStrNonnull("imgLockSTPName", mapData);
		imgCardName = getStrNonnull("imgCardName", mapData);
	}

	public void log() {
		DebugHelper.log("SituationRouteSetting", "btnFileName: " + btnFileName + " - analyticsName: " + analyticsName);
	}
}
