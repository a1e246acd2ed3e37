/*
 * A pickup slot shown as an image, a native item or a display ad, with its link URL, switch
 * interval and saved image name. getPickupView builds the view on first use and then reuses it:
 * the ad view reloads the link URL on every call. The equals overload decides whether new pickup
 * data matches what is already shown, comparing type-specific fields.
 */
package com.selraren.oni.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.selraren.oni.R;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.view.CustomImageButton;
import com.selraren.oni.view.PickupTypeDisplayAd;

/**
 * Data to hold pick up data
 * 
 */
public class PickupData extends MyEntity {
	public enum PickupType {
		TYPE_NATIVE,
		TYPE_IMAGE,
		TYPE_DISPLAY_AD
	}

	/**
	 * Defaults to an image pickup until setPickupType is called.
	 */
	public PickupType pickupType = PickupType.TYPE_IMAGE;

	public String percentFb;
	public String savedImageName;
	public Bitmap mBitmap;
	public String mLinkUrl;
	public int mSwitchTime;

	public boolean mIsLoadFbFirst = false;
	public int positionNative = 1;
	
	/** 表示要素を使いまわし */
	private CustomImageButton ivPickupImage = null;
	private PickupTypeDisplayAd wvDisplayAd = null;
	
	public void setPositionNative(int positionNative) {
		DebugHelper.log("setPositionNative", "~>" + positionNative);
		this.positionNative = positionNative;
	}

	public int getPositionNative() {
		return this.positionNative;
	}

	public void setPickupType(PickupType pickupType) {
		this.pickupType = pickupType;
	}
	
	public boolean isNative() {
		return pickupType == PickupType.TYPE_NATIVE;
	}

	public void setIsLoadFbFirst(boolean isLoadFbFirst) {
		this.mIsLoadFbFirst = isLoadFbFirst;
	}

	public boolean isLoadFbFirst() {
		return this.mIsLoadFbFirst;
	}
	
	public boolean isDisplayAd() {
		return pickupType == PickupType.TYPE_DISPLAY_AD;
	}
	
	/**
	 * Native pickups also take the image branch. The bitmap is applied only when the view is first
	 * inflated, so changing mBitmap afterwards does not update an existing view.
	 */
	@SuppressLint("InflateParams")
	public View getPickupView(Context ctx) {
		if(isDisplayAd()) {
			if(wvDisplayAd == null) {
				wvDisplayAd = new PickupTypeDisplayAd(ctx);
			}
			wvDisplayAd.loadUrl(getLinkUrl());
			return wvDisplayAd;
		} else {
			if(ivPickupImage == null) {
				ivPickupImage = (CustomImageButton)LayoutInflater.from(ctx).inflate(R.layout.item_pickup_type_image, null, false);
				ivPickupImage.setImageBitmap(mBitmap);
			}
			return ivPickupImage;
		}
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String mLinkUrl) {
		this.mLinkUrl = mLinkUrl;
	}

	public int getSwitchTime() {
		return mSwitchTime;
	}

	public void setSwitchTime(int switchTime) {
		// 1秒未満の場合は1秒
		if(switchTime < 1000) {
			switchTime = 1000;
		}
		this.mSwitchTime = switchTime;
	}
	
	/**
	 * Treats null and empty strings as equal, so null and "" compare as not different.
	 */
	private boolean isNotEqualsStr(String str1, String str2) {
		if(TextUtils.isEmpty(str1)) {
			if(!TextUtils.isEmpty(str2)) {
				return true;
			}
		} else {
			if(!str1.equals(str2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Overloads equals rather than overriding Object.equals. A null argument throws inside the try
	 * and returns false.
	 */
	public boolean equals(PickupData pickupData) {
		try {
			if(isNotEqualsStr(mLinkUrl, pickupData.mLinkUrl)) {
				return false;
			}

			
			if(isNotEqualsStr(startDate, pickupData.startDate)) {
				return false;
			}

			if(isNotEqualsStr(endDate, pickupData.endDate)) {
				return false;
			}

			if(mSwitchTime != pickupData.mSwitchTime) {
				return false;
			}
			
			if(pickupType != pickupData.pickupType) {
				return false;
			}
			
			// Only the field for the current type is compared: percentFb for native pickups,
			// savedImageName for the others. The bitmap, positionNative and mIsLoadFbFirst are
			// never compared.
			if(isNative()) {
				if(isNotEqualsStr(percentFb, pickupData.percentFb)) {
					return false;
				}
			} else {
				if(isNotEqualsStr(savedImageName, pickupData.savedImageName)) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
}
