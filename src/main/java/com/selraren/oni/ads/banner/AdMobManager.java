/*
 * Keeps one banner slot for the app. A singleton holds a static FrameLayout that carries a
 * placeholder button and at most one network view (AdMob, ADG or Ad Manager), because each init
 * method first releases the other two. setAdView builds the slot once, and getAdLayout hands it to
 * whichever layout shows it. Load callbacks swap the placeholder for the ad, and some failures
 * move the slot to another network chosen by locale. Lifecycle and reload methods act on the first
 * non-null view in the order AdMob, ADG, Ad Manager.
 */
package com.selraren.oni.ads.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.AdUtils;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.LogUtils;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

public class AdMobManager {
	public static int INTERVAL;
	
	private static AdMobManager _manager = null;
	public AdManagerAdRequest _adRequest = null;
	public com.google.android.gms.ads.AdRequest adMobRequest = null;
	/**
	 * Set by the first successful load on any network and never cleared in this class, so later
	 * failures no longer bring back the placeholder.
	 */
	private boolean hasReceiveAd = false;
	private boolean isLoading = false;
	private boolean isResumed = true;
	/**
	 * When false, the next onDestroy only sets it back to true and tears nothing down.
	 */
	private boolean mIsAdCanDestory = true;
	/**
	 * While non-null, reloadAd keeps the request built with the special extras instead of
	 * rebuilding a plain one.
	 */
	private String specialBannerId = null;
	
	public static final int BANNER_TYPE_ADMOB = 0;
	public static final int BANNER_TYPE_ADG = 1;
	public static final int BANNER_TYPE_DFP = 2;
	/**
	 * True only when setAdView started with ADG; it enables AdMob's switch to another network
	 * after repeated failures.
	 */
	private boolean mIsLoadAdgFirst = false;
	/**
	 * Remembers one earlier AdMob failure. The second non-network failure triggers the network
	 * switch, and a successful load clears it.
	 */
	private boolean isLoadAdFailed = false;

	public static AdManagerAdView _adView = null;
	private ADG adgBanner = null;
	
	public static AdView adMobView = null;
	private static FrameLayout container = null;
	private static ImageButton dummyButton = null;
	private String userId = null;
	
	private OnBannerSizeChangeListener mBannerSizeChangeListener ;
	
	/**
	 * The views and container are static, so every caller works on the same banner through this
	 * one instance.
	 */
	public static AdMobManager getInstance() {
		if (_manager == null) {
			_manager = new AdMobManager();
		}
		return _manager;
	}
	
	/**
	 * Builds a request only when none exists yet, so a request carrying special-banner extras
	 * survives calls from onNetworkAvailable and init.
	 */
	public void setAdRequest(boolean isDfp) {
		if(isDfp) {
			if (_adRequest == null) {
				_adRequest = AdUtils.getAdRequestBuilderDfp().build();
			}
		} else {
			if (adMobRequest == null) {
				adMobRequest = AdUtils.getAdRequestBuilderAdMob().build();
			}
		}
	}
	
	/**
	 * The choice rests only on adMobView: when it is null (ADG, Ad Manager or nothing active), the
	 * Ad Manager request is rebuilt. Either way, any special-banner extras are dropped.
	 */
	public void resetAdRequest() {
		if (adMobView != null) {
			adMobRequest = AdUtils.getAdRequestBuilderAdMob().build();
		} else {
			_adRequest = AdUtils.getAdRequestBuilderDfp().build();
		}
	}
	
	/**
	 * The new request is used only on the next loadAd, from reloadAd or onNetworkAvailable. Ad
	 * Manager wins when both views exist, and with only ADG active just the id is stored.
	 */
	public void requestSpecialBannerAd(String bannerId) {
		DebugHelper.log("requestSpecialBannerAd", "bannerId--->" + bannerId);
		specialBannerId = bannerId;
		Bundle extras = new Bundle();
		extras.putString("special_banner", bannerId);
		if (_adView != null) {
			_adRequest = AdUtils.getAdRequestBuilderDfp().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		} else {
			if (adMobView != null) {
				adMobRequest = AdUtils.getAdRequestBuilderAdMob().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			}
		}
	}
	
	/**
	 * The slot is built only while no container exists; later calls just update mIsAdCanDestory
	 * and the cached device id.
	 */
	public void setAdView(final Activity activity, int typeBanner) {
		// A container created for another activity must not be destroyed by this one
		try {
			// On the very first call container is null, so the thrown NullPointerException is
			// swallowed and the flag stays true.
			if(!container.getContext().equals(activity)) {
				mIsAdCanDestory = false;
			}
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(userId)) {
			userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		float density = activity.getResources().getDisplayMetrics().density;
		// The container takes the adaptive banner height, while the placeholder is a fixed 320x50
		// dp. For example, density 2.0 gives a 640x100 px button.
		if (container == null) {
			container = new FrameLayout(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, OniApplication.getBannerAdaptiveH(activity));
			params.gravity = Gravity.CENTER;
			container.setLayoutParams(params);
			container.setBackgroundColor(Color.TRANSPARENT);
			// The placeholder stays visible beneath the invisible ad view until a load callback
			// hides it. Its click opens a store listing, and a failure to start that activity is
			// caught and printed.
			if (dummyButton == null) {
				dummyButton = new ImageButton(activity);
				dummyButton.setBackgroundColor(Color.WHITE);
				dummyButton.setImageResource(R.drawable.mediaactive_logo);
				dummyButton.setScaleType(ScaleType.CENTER_CROP);
				dummyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getContext() != null) {
							try {
								Uri uri = Uri.parse("market://details?id=com.example.promoapp");
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
								v.getContext().startActivity(goToMarket);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density));
			buttonParams.gravity = Gravity.CENTER;
			container.addView(dummyButton, buttonParams);
			mIsLoadAdgFirst = typeBanner == BANNER_TYPE_ADG;
			// Any typeBanner other than 1 or 2, including 0, selects AdMob.
			if(typeBanner == BANNER_TYPE_ADG) {
				initBannerAdg(activity);
			} else if (typeBanner == BANNER_TYPE_DFP) {
				initBannerDfp(activity);
			} else {
				initBannerAdMob(activity, "ca-app-pub-0000000000000000/0000000000");
			}
		}
	}
	
	private void initBannerDfp(final Activity activity) {
		// Releasing the other networks first keeps a single network view inside the container.
		releaseBannerAdMob();
		releaseBannerAdg();
		_adView = new AdManagerAdView(activity);
		setAdRequest(true);
		String unitId = "/00000000/Oni.Android";
		LogUtils.logD("AdMobManager", "dfp unitId:" + unitId);
        _adView.setAdUnitId(unitId);
        _adView.setAdSizes(AdSize.BANNER);
        _adView.loadAd(_adRequest);
        // The view stays invisible until onAdLoaded so that the placeholder shows through.
        _adView.setVisibility(View.INVISIBLE);
		_adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
				isLoading = false;
				// A failure after any earlier success leaves the screen as it is; otherwise the
				// placeholder is shown while the ad view stays invisible.
				if(hasReceiveAd) return;
				if(container != null && dummyButton != null) {
					if (_adView != null) {
						_adView.getVisibility();
					}
					dummyButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				isLoading = false;
				hasReceiveAd = true;
				if(container != null && dummyButton != null) {
					if (_adView != null) {
						if (_adView.getVisibility() != View.VISIBLE) {
							_adView.setVisibility(View.VISIBLE);
						}
					}
					dummyButton.setVisibility(View.GONE);
				}
				getBannerDfpSize();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		if(_adView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			container.addView(_adView, params);
		}
	}

	private void releaseBannerDfp() {
		if(_adView != null) {
			_adView.destroy();
			if(container != null) {
				try {
					container.removeView(_adView);
					_adView = null;
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * The adaptive size comes from the application, and the unit id is passed in so that ADG's
	 * fallback can reuse this path.
	 */
	private void initBannerAdMob(final Activity activity, String unitId) {
		releaseBannerDfp();
		releaseBannerAdg();
		adMobView = new AdView(activity);
		setAdRequest(false);
		LogUtils.logD("AdMobManager", "adMob mediation unitId:" + unitId);
		AdSize adSize = OniApplication.getAdSizeAdaptive(activity);
		DebugHelper.log("AdMobManager", "getAdSize:" + adSize.getWidth() + "x" + adSize.getHeight()
                + "- inPx:" + adSize.getWidthInPixels(activity) + "x" +  adSize.getHeightInPixels(activity));
        adMobView.setAdUnitId(unitId);
        adMobView.setAdSize(adSize);
        adMobView.loadAd(adMobRequest);
        adMobView.setVisibility(View.INVISIBLE);
		adMobView.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
				DebugHelper.log("AdMod.banner", "-> onAdFailedToLoad:" + errorCode.toString());
				
				// After a repeated failure that is not a network error, fall back to another network
				if (mIsLoadAdgFirst && isLoadAdFailed && errorCode.getCode() != AdRequest.ERROR_CODE_NETWORK_ERROR) {
					isLoadAdFailed = false;
					if(OniSetting.isJpLocale()) {
						initBannerAdg(activity);
					} else {
						initBannerDfp(activity);
					}
					return;
				}
				// Trace with ADG first: ADG reports NO_AD, so this view is created. A first
				// failure sets the flag and shows the placeholder, and a second non-network
				// failure moves to ADG in a Japanese locale or to Ad Manager otherwise. Network
				// errors never switch.
				isLoading = false;
				isLoadAdFailed = true;
				if(hasReceiveAd) return;
				if(container != null && dummyButton != null) {
					dummyButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				DebugHelper.log("AdMod.banner", "-> onAdLoaded");
				isLoading = false;
				isLoadAdFailed = false;
				hasReceiveAd = true;
				if(container != null && dummyButton != null) {
					if (adMobView != null) {
						if (adMobView.getVisibility() != View.VISIBLE) {
							adMobView.setVisibility(View.VISIBLE);
						}
					}
					dummyButton.setVisibility(View.GONE);
				}
				getBannerAdMobSize();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		if(adMobView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			container.addView(adMobView, params);
		}
	}
	

	private void releaseBannerAdMob() {
		if(adMobView != null) {
			adMobView.destroy();
			if(container != null) {
				try {
					container.removeView(adMobView);
					adMobView = null;
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Both Error and Exception are caught and printed. By then the other networks are already
	 * released, so a failure leaves only the placeholder.
	 */
	private void initBannerAdg(final Activity activity) {
		try {
			releaseBannerAdMob();
			releaseBannerDfp();
			final String adgId = "YOUR_ADG_LOCATION_ID";
			adgBanner = new ADG(activity);
			adgBanner.setLocationId(adgId);
			adgBanner.setEnableTestMode(false);
			adgBanner.setAdFrameSize(ADG.AdFrameSize.SP);
			adgBanner.setAdListener(new ADGListener() {
				@Override
				public void onReceiveAd() {
					DebugHelper.log("ADG.banner", "-> onReceiveAd");
					hasReceiveAd = true;
					if (container != null && dummyButton != null) {
						if (adgBanner != null) {
							if (adgBanner.getVisibility() != View.VISIBLE) {
								adgBanner.setVisibility(View.VISIBLE);
							}
						}
						dummyButton.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailedToReceiveAd(
						ADGConsts.ADGErrorCode errorCode) {
					DebugHelper.log("ADG.banner", "-> Failed to receive an ad:" + errorCode);
					// NO_AD and EXCEED_LIMIT move to AdMob in a Japanese locale and to Ad Manager
					// otherwise. NEED_CONNECTION shows the placeholder unless an ad was received
					// before. Any other code restarts ADG.
					switch (errorCode) {
					case NO_AD:
					case EXCEED_LIMIT:
						if(OniSetting.isJpLocale()) {
							initBannerAdMob(activity, "ca-app-pub-0000000000000000/0000000000");
						} else {
							initBannerDfp(activity);
						}
						break;
					
					case NEED_CONNECTION:
						if(hasReceiveAd) return;
						if(container != null && dummyButton != null) {
							dummyButton.setVisibility(View.VISIBLE);
						}
						break;
					default:
						if (adgBanner != null) {
							adgBanner.start();
						}
						break;
					
					}
				}

				@Override
				public void onClickAd() {
					DebugHelper.log("ADG.banner", "-> Did click ad.");
				}
			});
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			container.addView(adgBanner,params);
			// Added invisible and started; onReceiveAd reveals it.
			adgBanner.setVisibility(View.INVISIBLE);
			adgBanner.start();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void releaseBannerAdg() {
		try {
			if (adgBanner != null) {
				adgBanner.destroyAdView();
				if (container != null) {
					container.removeView(adgBanner);
				}
				adgBanner = null;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An Android view can have only one parent, so the container is detached here before the
	 * caller adds it to a new layout.
	 */
	public static FrameLayout getAdLayout() {
		if(container == null) return null;
		if(container.getParent() != null) {
			((ViewGroup)container.getParent()).removeView(container);
		}
		return container;
	}
	
	public void onApplicationResume() {
		
	}
	
	/**
	 * AdMob is paused and hidden whenever it exists. After that, ADG is handled if present, and Ad
	 * Manager only when there is no ADG view.
	 */
	public void hideAd() {
		if(container != null) {
			container.setBackgroundColor(Color.BLACK);
			if(adMobView != null) {
				adMobView.setVisibility(View.GONE);
				adMobView.pause();
			}
			if(adgBanner != null) {
				adgBanner.setVisibility(View.GONE);
				adgBanner.pause();
			} else if(_adView != null){
				_adView.setVisibility(View.GONE);
				_adView.pause();
			}
		}
	}
	
	/**
	 * Restores the slot: it turns the background transparent and shows and resumes the first view
	 * that is not visible. It returns true only when a view was brought back.
	 */
	public boolean isHidingAd() {
		boolean needResume = false;
		if (container != null) {
			container.setBackgroundColor(Color.TRANSPARENT);
			if (adMobView != null && adMobView.getVisibility() != View.VISIBLE) {
				adMobView.setVisibility(View.VISIBLE);
				adMobView.resume();
				needResume = true;
			} else if (adgBanner != null && adgBanner.getVisibility() != View.VISIBLE) {
				adgBanner.setVisibility(View.VISIBLE);
				adgBanner.start();
				needResume = true;
			} else if (_adView != null && _adView.getVisibility() != View.VISIBLE) {
				_adView.setVisibility(View.VISIBLE);
				_adView.resume();
				needResume = true;
			}
		}
		return needResume;
	}
	
	/**
	 * ADG has no resume call here, so it is restarted with start().
	 */
	public void onResume() {
		try {
			if(adMobView != null){
				if (adMobView.getVisibility() != View.VISIBLE) {
					adMobView.setVisibility(View.VISIBLE);
					adMobView.resume();
				} else {
					adMobView.resume();
				}
				isResumed = true;
			} else if (adgBanner != null) {
				if (adgBanner.getVisibility() != View.VISIBLE) {
					adgBanner.setVisibility(View.VISIBLE);
				}
				adgBanner.start();
				isResumed = true;
			} else if (_adView != null) {
				if (_adView.getVisibility() != View.VISIBLE) {
					_adView.setVisibility(View.VISIBLE);
					_adView.resume();
				} else {
					_adView.resume();
				}
				isResumed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the active view and loads it again. setAdRequest keeps an existing request, so
	 * special-banner extras are still sent.
	 */
	public void onNetworkAvailable() {
		try {
			if (adMobView != null) {
				if (adMobView.getVisibility() != View.VISIBLE) {
					adMobView.setVisibility(View.VISIBLE);
				}
				setAdRequest(false);
				adMobView.loadAd(adMobRequest);
			} else if (adgBanner != null) {
				if (adgBanner.getVisibility() != View.VISIBLE) {
					adgBanner.setVisibility(View.VISIBLE);
				}
				adgBanner.start();
			} else if (_adView != null) {
				if (_adView.getVisibility() != View.VISIBLE) {
					_adView.setVisibility(View.VISIBLE);
				}
				setAdRequest(true);
				_adView.loadAd(_adRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onPause() {
		try {
			if(adMobView != null){
				adMobView.pause();
				isLoading = false;
				isResumed = false;
			} else if (adgBanner != null) {
				adgBanner.pause();
				isLoading = false;
				isResumed = false;
			} else if (_adView != null) {
				_adView.pause();
				isLoading = false;
				isResumed = false;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After setAdView ran from an activity other than the container's, the first call only re-arms
	 * the flag and the next one tears down. The teardown destroys every view and clears all static
	 * references, so the next setAdView builds a new slot.
	 */
	public void onDestroy() {
		if(!mIsAdCanDestory) {
			mIsAdCanDestory = true;
			return;
		}
		if(_adView != null) {
			_adView.destroy();
		}
		if(adMobView != null) {
			adMobView.destroy();
		}
		if(adgBanner != null) {
			adgBanner.destroyAdView();
		}
		if(container != null) {
			try {
				if(container.getParent() != null) {
					((ViewGroup)container.getParent()).removeView(container);
				}
				container.removeAllViews();
				_adView = null;
				adMobView = null;
				adgBanner = null;
				dummyButton = null;
				container = null;
			} catch (Exception e) {
			}
		}
	}
	
	public void reloadAd() {
			// An empty id counts as none here, so a fresh request without extras is built. ADG
			// ignores requests and simply restarts.
			if(TextUtils.isEmpty(specialBannerId)) {
				resetAdRequest();
			}
			if(adMobView != null){
				adMobView.loadAd(adMobRequest);
			} else if (adgBanner != null) {
				adgBanner.start();
			} else if (_adView != null) {
				_adView.loadAd(_adRequest);
			}	
	}
	
	/**
	 * Hides the active view only when a special banner was set. The old request keeps its extras
	 * until the next reloadAd, which rebuilds it now that the id is null.
	 */
	public void clearSpecialBannerState() {
		if(!TextUtils.isEmpty(specialBannerId)) {
			if(adMobView != null){
				adMobView.setVisibility(View.INVISIBLE);
			} else if (adgBanner != null) {
				adgBanner.setVisibility(View.INVISIBLE);
			} else if (_adView != null) {
				_adView.setVisibility(View.INVISIBLE);
			}	
		}
		specialBannerId = null;
	}
	
	/**
	 * INVISIBLE keeps the view's layout space, unlike the GONE used in hideAd.
	 */
	public void invisibleAdView() {
		if(adMobView != null){
			adMobView.setVisibility(View.INVISIBLE);
		} else if (adgBanner != null) {
			adgBanner.setVisibility(View.INVISIBLE);
		} else if (_adView != null) {
			_adView.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * After requestSpecialBannerAd("") this returns true, even though reloadAd treats the empty id
	 * as none.
	 */
	public boolean hasSpecialBannerId() {
		return specialBannerId != null;
	}
	
	private void getBannerAdMobSize() {
	}
	
	private void getBannerDfpSize() {
	}
	
	public static interface OnBannerSizeChangeListener {
		 void onBannerSizeChange(int heightPx);   
	}
}
