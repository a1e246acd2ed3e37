/*
 * Registers a fixed list of test device IDs with the Mobile Ads SDK's global request
 * configuration. It also hands out fresh, empty request builders for AdMob and Ad Manager banners.
 */
package com.selraren.oni.ads;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

public class AdUtils {
	
	private static final String LIST_TEST_DEVICE[] = {
		"7F1B640A3DE656281138751B9F7021D7",
		"346EABA6DC7DF72DAAC0B4264C9DE0BC",
		"27C7D14B05D0219E19E63205CAB2532C",
		"EABF6D03828C0EA6EB9A909F2BBD66C3",
		"D84250F177ADB8FCB467A65EB949A826",
		"19C9B540B1B65DB7A750D3B48BBA8AF1",
		"3FC60B22C4DAD8F274FD0F05315B0438",
		"C33D74020C99F580727EDC59F165CE98",
		"F8033DC0266559C60FF066C8C7FE83C4",
		};
	
	/**
	 * The configuration applies to every later ad request the SDK makes. Call this before loading
	 * ads so that the listed devices receive test ads.
	 */
	public static void setListTestDevice() {
		RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
				.setTestDeviceIds(Arrays.asList(LIST_TEST_DEVICE))
				.build();
		MobileAds.setRequestConfiguration(requestConfiguration);
	}
	
	public static com.google.android.gms.ads.AdRequest.Builder getAdRequestBuilderAdMob() {
		return new com.google.android.gms.ads.AdRequest.Builder();
	}
	
	public static com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder getAdRequestBuilderDfp() {
		return new com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder();
	}

}
