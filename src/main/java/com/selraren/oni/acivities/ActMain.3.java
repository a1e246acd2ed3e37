package com.selraren.oni.acivities;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.ActMainBinding;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmAnswer;
import com.selraren.oni.fragment.FrmCalling;
import com.selraren.oni.fragment.FrmContact;
import com.selraren.oni.fragment.FrmDummy;
import com.selraren.oni.fragment.FrmEvents;
import com.selraren.oni.fragment.FrmGallery;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.fragment.FrmLoadingInters;
import com.selraren.oni.fragment.FrmQA;
import com.selraren.oni.fragment.menu.FrmMenu;
import com.selraren.oni.fragment.phonebook.FrmPhoneBook;
import com.selraren.oni.fragment.phonebook.FrmSearch;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.listener.OnRequestInterstitialListener;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.BuyPointFragment;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointWebFragment;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.LogUtils;
import java.util.List;

public class ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant, LocationListener,
		FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {

	private ActMainBinding binding;

	private OniHandler oniHandler = new OniHandler();
	private BaseFragment currentFragment;


	private IntersticialUtil mIntersticialUtil;

	private boolean mIsShowingListSituation = false;

	private boolean mIsShowingSearchSituation = false;

	private boolean mIsShowingEventsManager = false;
	private boolean mIsShowingExChangePoint = false;

	private Bundle cacheBundleExchangePoint = null;
	private boolean mIsShowingGallery = false;

	private IntersticialUtil mDeclineInterstitial;

	private boolean mIsRequestingShowAd = false;

	private Bundle mBannerWatchingInfo = new Bundle();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only key-down events are handled. Key-up events of every key return false without
		// reaching super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					FragmentManager manager = getSupportFragmentManager();

					List<Fragment> fragList = manager.getFragments();
					// Overlay fragments are checked in fragment-manager order, and the first match
					// decides. FrmLoadingInters swallows back, so it cannot be left with the back
					// key.
					for (Fragment frag : fragList) {
						if (frag instanceof FrmMenu) {
							((FrmMenu) frag).initFinishAnimation();
							return false;
						} else if (frag instanceof BuyPointFragment) {
							((BuyPointFragment) frag).backFragment();
							return false;
						} else if (frag instanceof PointWebFragment) {
							((PointWebFragment) frag).backFragment();
							return false;
						} else if (frag instanceof FrmLoadingInters) {
							return true;
						} else if (frag instanceof FrmGallery) {
							((FrmGallery) frag).onBackPressed();
							return true;
						}
					}

					// While the walk-through is attached, back is handed to the standard back
					// handling instead of the screen logic below.
					Fragment walkThroughFragment = manager.findFragmentByTag("walkThrough");

					if (walkThroughFragment != null) {
						onBackPressed();

						return true;
					}


					BaseFragment topFragment = currentFragment;
					if (topFragment instanceof FrmHome) {
						if (topFragment.onBackPressed()) {
							result = true;
						} else {
							// On home, back first goes to the fragment. Only when it does not
							// consume back does the exit confirmation appear.
							showConfirmFinishDialog((dialog, which) -> finish());

							result = true;
						}
					} else if (topFragment instanceof FrmAnswer || topFragment instanceof FrmGallery) {
						topFragment.onBackPressed();
						result = true;
					} else if (topFragment instanceof FrmDummy) {
						topFragment.onBackPressed();
						changeFragment(1, new Bundle());
						result = true;
					} else if (topFragment instanceof FrmPhoneBook) {
						if (topFragment.onBackPressed()) {
							result = true;
						} else {
							// This flag is cleared before returning home, since otherwise
							// changeFragmentProc would redirect type 1 back to type 10.
							mIsShowingListSituation = false;

							changeFragment(1, new Bundle());

							result = true;
						}
					} else if (topFragment instanceof FrmSearch) {
						((FrmSearch) topFragment).backToPhoneBook();
						result = true;
					} else if (topFragment instanceof FrmCalling) {
						((FrmCalling) topFragment).onBtnBackPressed();
						result = true;
					} else if (topFragment instanceof FrmEvents) {
						mIsShowingEventsManager = false;
						changeFragment(1, new Bundle());
						result = true;
					} else if (topFragment instanceof ExchangePointFragment) {
						mIsShowingExChangePoint = false;
						// Both the flag and the cached bundle are reset, so home is not redirected
						// back to the exchange point.
						cacheBundleExchangePoint = null;
						changeFragment(1, new Bundle());
						result = true;
					} else {
						changeFragment(1, new Bundle());
						result = true;
					}
					break;
				}
				default:
					result = super.dispatchKeyEvent(event);
					break;
			}
		}
		return result;
	}

	private void showConfirmFinishDialog(DialogInterface.OnClickListener listener) {
		DialogUtils.createAlertDlg(
								this, R.string.confirm, R.string.confirm_finish_application, R.string.IDS_BUTTON_NO, null,
							   R.string.IDS_BUTTON_YES, listener
		).show();
	}


	@Override
	public void changeFragment(final int fragmentType, final Bundle bundle) {
		// While oniHandler reports a pause, the change is deferred by 500 ms. The deferred call
		// goes straight to changeFragmentProc, so the pause flag is not checked a second time.
		if (oniHandler.isPausing) {

			oniHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeFragmentProc(fragmentType, bundle);
				}
			}, 500);

		} else {
			changeFragmentProc(fragmentType, bundle);
		}
	}

	private void changeFragmentProc(int fragmentType, Bundle bundle) {

		// Returning to home goes back to the screen that was still open instead
		if (mIsShowingExChangePoint && fragmentType == 1) {

			fragmentType = 6;
			bundle = cacheBundleExchangePoint;

		} else if (mIsShowingEventsManager && fragmentType == 1) {

			fragmentType = 12;

		} else if (mIsShowingListSituation && fragmentType == 1) {

			fragmentType = 10;

		} else if (mIsShowingSearchSituation && fragmentType == 1) {

			fragmentType = 18;
		} else if (mIsShowingGallery && fragmentType == 1) {

			fragmentType = 23;
		}


		// Types 12 and 6 are dropped entirely while needShowNoticeDisableDevMode() reports true,
		// including when a request for type 1 was redirected to them above.
		if ((fragmentType == 12 || fragmentType == 6) && needShowNoticeDisableDevMode() ) {
			return;
		}

		if (currentFragment == null) {
			initContentFragment(fragmentType, bundle);
		} else {

			// Each branch puts the new fragment into one of the three containers and removes
			// whatever the other two hold, so at most one container keeps a fragment after the
			// commit.
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction
						tran = fm.beginTransaction();

				BaseFragment fragment = getFragmentFromType(fragmentType);
				fragment.setArguments(bundle);
				fragment.fragmentListener = getThisAtc();
				// currentFragment is switched before the transaction is built. If anything below
				// throws, it already points at the new fragment even though nothing was committed.
				currentFragment = fragment;

				if (fragment instanceof FrmDummy || fragment instanceof FrmLoadingInters) {
					tran.replace(R.id.frameLayout_timerContainer, fragment);

					Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
					if (contentsFragment != null) {
						tran.remove(contentsFragment);
					}

					Fragment withoutScaleFragment = fm.findFragmentById((R.id.frameLayout_withoutScaleContainer));
					if (withoutScaleFragment != null) {
						tran.remove(withoutScaleFragment);
					}
				} else if (fragment instanceof FrmContact || fragment instanceof FrmQA) {
					tran.replace(R.id.frameLayout_withoutScaleContainer, fragment);

					Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
					if (contentsFragment != null) {
						tran.remove(contentsFragment);
					}

					Fragment timerFragment = fm.findFragmentById((R.id.frameLayout_timerContainer));
					if (timerFragment != null) {
						tran.remove(timerFragment);
					}
				} else if (fragment instanceof FrmGallery) {
					// With "extra_start_with_anim", the gallery is added on top of the current
					// content fragment instead of replacing it. The gallery is handed that
					// fragment to remove later, so both stay attached while the animation runs.
					if (bundle != null && bundle.containsKey("extra_start_with_anim")) {
						Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
						((FrmGallery) fragment).setTopFragmentToRemove(contentsFragment);
						tran.add(R.id.contentsFrameLayout, fragment);
					} else {
						tran.replace(R.id.contentsFrameLayout, fragment);
					}

					Fragment timerFragment = fm.findFragmentById((R.id.frameLayout_timerContainer));
					if (timerFragment != null) {
						tran.remove(timerFragment);
					}

					Fragment withoutScaleFragment = fm.findFragmentById((R.id.frameLayout_withoutScaleContainer));
					if (withoutScaleFragment != null) {
						tran.remove(withoutScaleFragment);
					}

				} else {

					// This cast assumes type 10 yields an FrmPhoneBook. Any exception in this
					// block, including a failed cast, is only logged.
					if (fragmentType == 10 && bundle != null && bundle.containsKey("extra_start_with_anim")) {
						Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
						((FrmPhoneBook) fragment).setTopFragmentToRemove(contentsFragment);
						tran.add(R.id.contentsFrameLayout, fragment);
					} else {
						tran.replace(R.id.contentsFrameLayout, fragment);
					}

					Fragment timerFragment = fm.findFragmentById((R.id.frameLayout_timerContainer));
					if (timerFragment != null) {
						tran.remove(timerFragment);
					}

					Fragment withoutScaleFragment = fm.findFragmentById((R.id.frameLayout_withoutScaleContainer));
					if (withoutScaleFragment != null) {
						tran.remove(withoutScaleFragment);
					}
				}
				// This allows committing after the activity state was saved, at the cost of the
				// change being lost if the activity is recreated.
				tran.commitAllowingStateLoss();

				// The banner is refreshed only for types 1, 10, 18, 12 and 6.
				if (fragmentType == 1 ||
						fragmentType == 10 ||
						fragmentType == 18 ||
						12 == fragmentType ||
						6 == fragmentType) {
					showAdBanner();
				}
			} catch (Exception e) {
				LogUtils.logD("ActMain", e.getMessage());
			}
		}
	}

	private void showInterstitial(boolean isDecline, OnRequestInterstitialListener requestInterstitialListener) {
		if (isDecline) {
			showInterstitialEvent(mDeclineInterstitial, requestInterstitialListener);
		} else {
			showInterstitialEvent(mIntersticialUtil, requestInterstitialListener);
		}
	}

	private void showInterstitialEvent(final IntersticialUtil interstitial,
			final OnRequestInterstitialListener requestInterstitialListener) {
		// A missing interstitial fails at once, so the caller is always answered.
		if (interstitial == null) {
			if (requestInterstitialListener != null)
				requestInterstitialListener.onRequestFailed();
			return;
		}

		boolean isInterstitialShown = interstitial.showInterstitial(ActMain.this,
				new IntersticialUtil.InterstitialAdListener() {
					@Override
					public void onLoaded() {
					}

					@Override
					public void onFailedToLoad(int errorCode) {
					}

					@Override
					public void onAdClosed(boolean isAdg) {
						if (requestInterstitialListener != null)
							requestInterstitialListener.onAdClosed(isAdg);

					}
				});

		// Not ready yet: show it as soon as it has loaded
		if (!isInterstitialShown) {
			// The ad was not ready, so this listener shows it once loading finishes. It reports
			// the close, or on a load failure it detaches itself and reports failure.
			interstitial.addListener(new IntersticialUtil.InterstitialAdListener() {

				@Override
				public void onLoaded() {
					try {
						interstitial.showInterstitial(getThisAtc(), null);
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailedToLoad(int errorCode) {
					try {
						interstitial.addListener(null);
						if (requestInterstitialListener != null) {
							requestInterstitialListener.onRequestFailed();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onAdClosed(boolean isAdg) {

					if (requestInterstitialListener != null)
						requestInterstitialListener.onAdClosed(isAdg);

				}
			});
		}
	}


	public void showInterstitial(Bundle bundle, SituationInfoParseData mInterstitialSituationInfo,
			OnRequestInterstitialListener requestInterstitialListener) {

		TopSituationListData currentFrmData = SituationListItemManager.getInstance().getCurrentSituationListData();
		if (currentFrmData == null) {
			if (requestInterstitialListener != null)
				requestInterstitialListener.onRequestFailed();
			return;
		}

		mIsRequestingShowAd = true;

		boolean isEmptyInter = currentFrmData.getSpecialInterstitial() == null ||
				currentFrmData.getSpecialInterstitial().length() == 0;
		String youtubeUrl = currentFrmData.getYouTubeUrl();
		boolean isEmptyYoutubeUrl = (youtubeUrl == null || youtubeUrl.length() == 0);
		// bundle must not be null. A missing "canceled" key counts as true here but as false on
		// the next call. For example, with no key the plain path is taken using mIntersticialUtil,
		// while canceled=true picks mDeclineInterstitial.
		if ((isEmptyInter && isEmptyYoutubeUrl) || bundle.getBoolean("canceled", true)) {
			String mFooter = mBannerWatchingInfo.getString("footer");
			// A footer state of "off", in any letter case, turns the ad request into a failure.
			if (mFooter != null && mFooter.equalsIgnoreCase("off")) {
				if (requestInterstitialListener != null)
					requestInterstitialListener.onRequestFailed();
			} else {
				showInterstitial(bundle.getBoolean("canceled", false), requestInterstitialListener);
			}
			return;
		}

		// Priority order: the situation info's random-contents special interstitial, then a
		// YouTube URL (regular interstitial), then the list's own special interstitial. Both
		// special paths need the network. When online they start an activity and do not call the
		// listener.
		if (mInterstitialSituationInfo != null && mInterstitialSituationInfo.isRandomContents() &&
				mInterstitialSituationInfo.getSpecialInterstitial() != null &&
				mInterstitialSituationInfo.getSpecialInterstitial().length() > 0) {
			DebugHelper.log("showInterstitial", "getSpecialInterstitial:" + mInterstitialSituationInfo.getSpecialInterstitial());
			if (NetworkCheck.isOnline(this)) {
				setSpecialInterstitial(
						mInterstitialSituationInfo.getSpecialInterstitial());
			} else {
				if (requestInterstitialListener != null)
					requestInterstitialListener.onRequestFailed();
			}
		} else if (youtubeUrl != null && !TextUtils.isEmpty(youtubeUrl)) {
			setIntersticial(requestInterstitialListener);
		} else if (!TextUtils.isEmpty(currentFrmData.getSpecialInterstitial())) {
			if (NetworkCheck.isOnline(this)) {
				setSpecialInterstitial(
						currentFrmData.getSpecialInterstitial());
			} else {
				if (requestInterstitialListener != null)
					requestInterstitialListener.onRequestFailed();
			}
			DebugHelper.log("ActMain", "setSpecialInterstitial");
		} else {
			if (requestInterstitialListener != null)
				requestInterstitialListener.onRequestFailed();
		}
	}

	private void setSpecialInterstitial(String specialInsterstitialString) {
		DebugHelper.log("showInterstitial.setSpecialInterstitial",
				"specialInsterstitialString:" + specialInsterstitialString);
		// The match is case-sensitive and checks only the suffix. "a.mp4" plays in ActTieupMovie,
		// while "a.MP4" or any other URL opens ActTieup with request code 10030.
		if (specialInsterstitialString.endsWith("mp4")) {
			Intent movieIntent = new Intent(this, ActTieupMovie.class);
			movieIntent.putExtra("tieupMovieUrl", specialInsterstitialString);
			startActivity(movieIntent);
		} else {
			Intent youtubeIntent = new Intent(this, ActTieup.class);
			youtubeIntent.putExtra("tieupUrl", specialInsterstitialString);
			startActivityForResult(youtubeIntent, 10030);
		}
	}

	private void setIntersticial(final OnRequestInterstitialListener requestInterstitialListener) {

		// When mIntersticialUtil is null, nothing happens and the listener is never called.
		if (mIntersticialUtil != null) {

			boolean isInterstitialShown = mIntersticialUtil.showInterstitial(ActMain.this,
					new IntersticialUtil.InterstitialAdListener() {
						@Override
						public void onLoaded() {
						}

						@Override
						public void onFailedToLoad(int errorCode) {
						}

						@Override
						public void onAdClosed(boolean isAdg) {
							if (requestInterstitialListener != null)
								requestInterstitialListener.onAdClosed(isAdg);

						}
					});

			if (!isInterstitialShown) {

				mIntersticialUtil.addListener(new IntersticialUtil.InterstitialAdListener() {

					@Override
					public void onLoaded() {
						try {
							mIntersticialUtil.showInterstitial(getThisAtc(), null);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailedToLoad(int errorCode) {
						try {
							mIntersticialUtil.addListener(null);
							if (requestInterstitialListener != null) {
								requestInterstitialListener.onRequestFailed();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onAdClosed(boolean isAdg) {

						if (requestInterstitialListener != null)
							requestInterstitialListener.onAdClosed(isAdg);

					}
				});
			}
		}
	}






	public void showUpdateDialog() {
		try {
			// Showing a dialog on a finishing activity is skipped, and other failures are only
			// printed.
			if (isFinishing()) {
				return;
			}

			DialogUtils.createAlertDlg(
									this, 0, R.string.IDS_MESSAGE_AVAILABLE_UPDATE_MESSAGE, false,
									R.string.IDS_UPDATE_DIALOG_OK, (dialog, which) -> connectPlayStore(),
									R.string.IDS_UPDATE_DIALOG_CANCEL, null
			).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void connectPlayStore() {
		String packageName = getPackageName();

		// If no app handles the market URI, startActivity throws and a toast is shown instead.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try {
			startActivity(marketIntent);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.not_found_play_store_application), Toast.LENGTH_SHORT).show();
		}
	}

	public void showCancelTimerDialog() {
		try {
			if (isFinishing()) {
				return;
			}

			DialogUtils.createAlertDlg(
									this, R.string.cancel_timer_title, R.string.cancel_timer_message, false,
									R.string.cancel_timer_button_close, null
			).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void removeAd() {
		AdMobManager.getInstance().hideAd();
	}

	public void showAd() {
		// The ad layout is created once and shared through AdMobManager, then attached to this
		// activity's ad container.
		if (AdMobManager.getAdLayout() == null) {
			AdMobManager.getInstance().setAdView(this, getTypeBanner());
		}
		binding.adId.addView(AdMobManager.getAdLayout());
		AdMobManager.getInstance().onApplicationResume();
		AdMobManager.getInstance().onResume();
	}

	public void reloadAd() {
		AdMobManager.getInstance().reloadAd();
	}

	private void showAdBanner() {

		// The flag is read before clearBannerState(), which clears the special banner state.
		boolean isBannerShown = isShownSpecialBanner();

		clearBannerState();

		// When an ad view is already attached, it is shown again only if a special banner is
		// active and the ad is not hidden.
		if (isExistsAd()) {
			if (AdMobManager.getInstance().isHidingAd() || !isBannerShown) {
				return;
			}
		}

		showAd();

		if (isBannerShown) {
			reloadAd();
		}
	}

	/**
	 * Any child in the ad container counts as an existing ad.
	 */
	public boolean isExistsAd(){
		return binding.adId.getChildCount() != 0;
	}

	public void clearBannerState(){

		// This also drops the footer state, so a value from startWatchingBannerState lasts only
		// until the next banner refresh.
		if (mBannerWatchingInfo != null) {
			mBannerWatchingInfo.clear();
		}

		AdMobManager.getInstance().clearSpecialBannerState();
	}

	public void startWatchingBannerState(String stateString){
		if (mBannerWatchingInfo != null) {
			// A null state is stored as "", so later reads get a non-null value that never matches
			// "off".
			mBannerWatchingInfo.putString("footer", stateString == null ? "" : stateString);
		}
	}

	public void requestChangeSpecialAdBanner(String bannerId) {

		AdMobManager.getInstance().invisibleAdView();
		AdMobManager.getInstance().requestSpecialBannerAd(bannerId);
	}

	public boolean isShownSpecialBanner() {
		return AdMobManager.getInstance().hasSpecialBannerId();
	}

	public void onAttachOtherAppFragment() {
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragList = manager.getFragments();
		for (Fragment frag : fragList) {
			// Every attached FrmHome has its pickup requests paused, and they are reloaded in
			// onDetachOtherAppFragment.
			if (frag instanceof FrmHome)
				((FrmHome) frag).pausePickupRequest();
		}
	}

	public void onDetachOtherAppFragment() {
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragList = manager.getFragments();
		for (Fragment frag : fragList) {
			if (frag instanceof FrmHome)
				((FrmHome) frag).loadPickupRequest();
		}
	}

	private void registSelfApplication() {
		try {
			// A failed cast or registration is ignored silently.
			OniApplication oniApplication = (OniApplication) getApplication();
			oniApplication.setActiveOniActivity(this);

		} catch (Exception e) {
		}
	}

	private void unregistSelfApplication() {
		try {
			OniApplication oniApplication = (OniApplication) getApplication();
			oniApplication.deactiveOniActivity();

		} catch (Exception e) {
		}
	}

	public void requestVideoInterstitialLoadAd() {
		// Each call replaces the previous interstitial instance. Type 2 selects the first ad unit
		// ID, and any other type the second.
		mIntersticialUtil = new IntersticialUtil();

		int interstitialType = getTypeInterstitial();
		String adUnitId = interstitialType == 2 ? "/00000000/INTERSTITIAL_AD_UNIT_B"
				: "ca-app-pub-0000000000000000/0000000000";

		mIntersticialUtil.loadInterstitial(this, adUnitId, interstitialType,null);
	}
}
