/*
 * Loads and shows one full-screen interstitial from one of three networks (ADG, AdMob or Ad
 * Manager), chosen by an int type kept in mCurrentType. Callers call loadInterstitial, then
 * addListener to wait for the result under a five-second timer, then showInterstitial once the ad
 * has loaded. Google load callbacks store the ad in a per-network field and report through the
 * shared mListener, which also gets the show and dismiss events, while ADG reports through
 * listener objects set on the ADGInterstitial itself. After failures, timeouts or closing,
 * checkYouTubeUrl opens the URL held by SituationListItemManager in the activity last passed to
 * showInterstitial.
 */
package com.selraren.oni.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.selraren.oni.ads.AdUtils;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.DebugHelper;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

/**
 * Holds one ad per network, and only the most recent one: each load replaces the earlier object in
 * its field.
 */
public class IntersticialUtil {

    /**
     * Set only by showInterstitial when an ad is about to be shown; transitionYouTube does nothing
     * while this is null, so YouTube jumps after a failed load work only once a show has happened.
     */
    private Activity activity;
    private ADGInterstitial adgInterstitial;
    /**
     * AdMob ad, set by a successful load and cleared by a failed one.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitialAd;
    /**
     * Ad Manager ad, set and cleared the same way by the DFP load callback.
     */
    private com.google.android.gms.ads.admanager.AdManagerInterstitialAd mInterstitialAd;

    /**
     * Receives Google load, show and dismiss events; ADG events go to listeners set on
     * adgInterstitial instead.
     */
    private InterstitialAdListener mListener;

    public static final int INTERSTITIAL_TYPE_ADMOB = 0;
    public static final int INTERSTITIAL_TYPE_ADG = 1;
    public static final int INTERSTITIAL_TYPE_DFP = 2;
    /**
     * The default type applies only until the first loadInterstitial call, which overwrites it.
     */
    private int mCurrentType = OniSetting.isJpLocale() ? INTERSTITIAL_TYPE_ADMOB : INTERSTITIAL_TYPE_DFP;

    /**
     * Replaced on each non-null addListener call; cancelTimeout reaches only the current one.
     */
    private InterstitialTimeout timeout;
    /**
     * True from the start of a Google load until its callback fires; addListener reports failure
     * code 0 when it is false, so it must be called while that load is still running.
     */
    private boolean isLoadingAd;

    /**
     * Records the type so that addListener and showInterstitial later work on the same network;
     * any value other than ADG or DFP (for example 5) takes the AdMob branch.
     */
    public void loadInterstitial(Context context, String admobId, int typeInterstitial, InterstitialAdListener listener) {
        mCurrentType = typeInterstitial;

        if (typeInterstitial == INTERSTITIAL_TYPE_ADG)
            loadAdgInterstitial(context, listener);
        else if (typeInterstitial == INTERSTITIAL_TYPE_DFP)
            loadDfpInterstitial(context, admobId);
        else
            loadAdmobInterstitial(context, admobId);
    }

    /**
     * Builds a new ADGInterstitial that replaces any earlier one and preloads it; addListener
     * later swaps out this listener.
     */
    private void loadAdgInterstitial(Context context, final InterstitialAdListener listener) {
        adgInterstitial = new ADGInterstitial(context);
        adgInterstitial.setLocationId("YOUR_ADG_LOCATION_ID");
        adgInterstitial.setEnableTestMode(false);//テスト広告を表示させる場合はtrue
        adgInterstitial.setEnableSound(false);
        adgInterstitial.setAdListener(new ADGInterstitialListener() {
            @Override
            public void onReceiveAd() {
                DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Received an ad.");
            }

            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
                DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Failed to receive an ad:" + errorCode);
                // Three codes count as final: the field is cleared and the caller gets
                // ERROR_CODE_NO_FILL. Every other code starts another preload on the same object.
                switch (errorCode) {
                    case EXCEED_LIMIT:
                    case NEED_CONNECTION:
                    case NO_AD:
                        // The field is cleared only when a listener was given; with a null
                        // listener the object stays and showInterstitial can still find it.
                        if (listener != null) {
                            adgInterstitial = null;
                            listener.onFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        }
                        break;
                    default:
                        // other errors are retried
                        if (adgInterstitial != null) {
                            adgInterstitial.preload();
                        }
                }
            }

            @Override
            public void onClickAd() {
                DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Did click ad.");
            }

            @Override
            public void onCloseInterstitial() {
                DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Did close interstitial ads.");
            }
        });

        adgInterstitial.preload();
    }

    private void loadDfpInterstitial(Context context, String unitId) {
        DebugHelper.log("loadDFPInterstitial", "unitId~>" + unitId);

        AdManagerAdRequest adRequest = AdUtils.getAdRequestBuilderDfp().build();
        // Set before the asynchronous load so that an addListener call right after
        // loadInterstitial sees a load in flight.
        isLoadingAd = true;
        AdManagerInterstitialAd.load(context, unitId, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        DebugHelper.log("DFP.interstitial", "-> onAdFailedToLoad:" + loadAdError.toString());
                        // The timer is cancelled first so that it cannot also report -1 after the
                        // real result has arrived.
                        cancelTimeout();
                        mInterstitialAd = null;
                        isLoadingAd = false;

                        if (mListener != null) {
                            mListener.onFailedToLoad(loadAdError.getCode());
                            // The YouTube check runs only when someone is listening, after the
                            // error code has been passed on.
                            checkYouTubeUrl();
                        }
                    }

                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        DebugHelper.log("DFP.interstitial", "-> ad loaded.");

                        cancelTimeout();
                        mInterstitialAd = interstitialAd;
                        isLoadingAd = false;

                        if (mListener != null) {
                            mListener.onLoaded();
                        }
                    }
                });
    }

    /**
     * Same flow as the DFP path but with an AdMob request, and the result goes into
     * admobInterstitialAd.
     */
    private void loadAdmobInterstitial(Context context, String unitId) {
        DebugHelper.log("loadAdMobInterstitial", "unitId~>" + unitId);

        AdRequest adRequest = AdUtils.getAdRequestBuilderAdMob().build();
        isLoadingAd = true;
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, unitId, adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        DebugHelper.log("AdMod.interstitial", "-> onAdFailedToLoad:" + loadAdError.toString());
                        cancelTimeout();
                        admobInterstitialAd = null;
                        isLoadingAd = false;

                        if (mListener != null) {
                            mListener.onFailedToLoad(loadAdError.getCode());
                            checkYouTubeUrl();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        DebugHelper.log("AdMod.interstitial", "-> ad loaded.");

                        cancelTimeout();
                        admobInterstitialAd = interstitialAd;
                        isLoadingAd = false;

                        if (mListener != null) {
                            mListener.onLoaded();
                        }
                    }
                });
    }

    /**
     * Returns true only if the current type's ad is ready and show was called, otherwise false
     * with nothing shown. The activity is recorded first so that later YouTube jumps can start
     * from it.
     */
    public boolean showInterstitial(Activity activity, final InterstitialAdListener adListener) {
        if (mCurrentType == INTERSTITIAL_TYPE_ADG) {
            if (adgInterstitial != null) {
                this.activity = activity;
                // A not-ready ADG ad returns false without a new preload.
                if (adgInterstitial.isReady()) {
                    if (adListener != null) {
                        // Replaces the addListener listener, so during display only the close
                        // event is reported, with true, and no YouTube check runs on this path.
                        adgInterstitial.setAdListener(new ADGInterstitialListener() {
                            @Override
                            public void onReceiveAd() {
                            }

                            @Override
                            public void onCloseInterstitial() {
                                if (adListener != null)
                                    adListener.onAdClosed(true);
                            }
                        });
                    }

                    adgInterstitial.show();
                    return true;
                }
            }
        } else if (mCurrentType == INTERSTITIAL_TYPE_DFP) {
            if (mInterstitialAd != null) {
                this.activity = activity;

                // A null listener keeps the previous mListener rather than clearing it.
                if (adListener != null) {
                    mListener = adListener;
                }

                // The callback is attached before show so that show and dismiss events reach
                // mListener.
                mInterstitialAd.setFullScreenContentCallback(genShowGgAdListener());
                mInterstitialAd.show(activity);
                return true;
            }
        } else {
            if (admobInterstitialAd != null) {
                this.activity = activity;

                if (adListener != null) {
                    mListener = adListener;
                }

                admobInterstitialAd.setFullScreenContentCallback(genShowGgAdListener());
                admobInterstitialAd.show(activity);
                return true;
            }
        }

        return false;
    }

    /**
     * Shared by both Google types. A failure to show is reported through onFailedToLoad with the
     * AdError code. A dismissal is reported as onAdClosed(false), false marking a non-ADG ad. The
     * YouTube check runs before the listener is told in both cases.
     */
    private FullScreenContentCallback genShowGgAdListener() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                checkYouTubeUrl();

                if (mListener != null) {
                    mListener.onFailedToLoad(adError.getCode());
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                checkYouTubeUrl();

                if (mListener != null) {
                    mListener.onAdClosed(false);
                }
            }
        };
    }

    /**
     * Opens the manager's stored URL only when it is non-null and not empty.
     */
    private void checkYouTubeUrl() {
        String youTubeUrl = SituationListItemManager.getInstance().getYouTubeUrl();
        if (youTubeUrl != null && !youTubeUrl.equals("")) {
            transitionYouTube(youTubeUrl);
        }
    }

    /**
     * Exceptions from parsing or from startActivity, such as when no app handles the view intent,
     * are printed and swallowed.
     */
    private void transitionYouTube(String url) {
        if (activity == null) {
            return;
        }
        if (url == null || url.length() == 0) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onAdClosed gets true from the ADG paths and false from the Google path; onFailedToLoad gets
     * 0 for nothing to wait on, -1 for a timeout, or a network code.
     */
    public interface InterstitialAdListener {
        void onLoaded();

        void onFailedToLoad(int errorCode);

        void onAdClosed(boolean isAdg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, so addListener
     * must run on a looper thread such as the main one.
     */
    private static class InterstitialTimeout {
        /**
         * 5000 ms.
         */
        private static final int TIMEOUT = 1000 * 5;
        private Handler mHandler = new Handler();

        public void startCount(final TimeoutCallback callback) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTimeout();
                    }
                }
            }, TIMEOUT);
        }

        /**
         * Passing null removes every pending post on this handler, which includes the runnable
         * queued by startCount.
         */
        public void cancel() {
            try {
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }
        }
    }

    private void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel();
        }
    }

    /**
     * A null listener detaches everything and starts no timer. A non-null one restarts the timer,
     * reports 0 at once if there is nothing to wait for, and otherwise reports the load result, or
     * -1 after five seconds.
     */
    public void addListener(final InterstitialAdListener adListener) {
        if (adListener == null) {
            mListener = null;

            if (adgInterstitial != null)
                adgInterstitial.setAdListener(null);

            return;
        }

        // A fresh timer is made per call. cancelTimeout only reaches the one most recently
        // created, so any earlier timer is cancelled first.
        cancelTimeout();
        timeout = new InterstitialTimeout();

        if (mCurrentType == INTERSTITIAL_TYPE_ADG) {
            if (adgInterstitial == null) {
                // Returns before the timer starts, so this early failure never also produces a
                // timeout.
                adListener.onFailedToLoad(0);
                return;
            }

            // Replaces the listener set in loadAdgInterstitial. A result that arrived before this
            // call is not replayed here.
            adgInterstitial.setAdListener(new ADGInterstitialListener() {

                @Override
                public void onReceiveAd() {
                    DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Received an ad.");
                    cancelTimeout();

                    if (adListener != null) {
                        adListener.onLoaded();
                    }
                }

                @Override
                public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
                    DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Failed to receive an ad:" + errorCode);
                    switch (errorCode) {
                        case EXCEED_LIMIT:
                        case NEED_CONNECTION:
                        case NO_AD:
                            // Unlike the load-time listener, this one leaves adgInterstitial set.
                            cancelTimeout();

                            if (adListener != null) {
                                adListener.onFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                            }

                            checkYouTubeUrl();
                            break;
                        // Retries do not touch the timer, so repeated errors still end in -1 once
                        // five seconds have passed.
                        default:
                            if (adgInterstitial != null) {
                                adgInterstitial.preload();
                            }
                    }
                }

                @Override
                public void onClickAd() {
                    DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Did click ad.");
                }

                @Override
                public void onCloseInterstitial() {
                    DebugHelper.log("adgInterstitial", "ADG.Interstitial -> Did close interstitial ads.");
                    checkYouTubeUrl();

                    if (adListener != null) {
                        adListener.onAdClosed(true);
                    }
                }
            });
        } else if (mCurrentType == INTERSTITIAL_TYPE_DFP) {
            if (!isLoadingAd) {
                adListener.onFailedToLoad(0);
                return;
            }

            // Google load callbacks report to this listener from now on.
            mListener = adListener;
        } else {
            if (!isLoadingAd) {
                adListener.onFailedToLoad(0);
                return;
            }

            mListener = adListener;
        }

        // report a failure if the ad has not loaded in time
        timeout.startCount(() -> {
            if (adListener != null) {
                adListener.onFailedToLoad(-1);
            }

            // The timeout does not cancel the load, so a result that arrives later can still call
            // onLoaded or onFailedToLoad on the same listener.
            checkYouTubeUrl();
        });
    }

    /**
     * The listener is removed before dismiss so that this closing is not reported as onAdClosed
     * and triggers no YouTube jump. Exceptions are printed and swallowed.
     */
    public void closeADGInterstitialIfNeed() {
        try {
            if (adgInterstitial != null && adgInterstitial.isShow()) {
                adgInterstitial.setAdListener(null);
                adgInterstitial.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run once on the handler's thread after TIMEOUT; addListener passes it as a lambda.
     */
    public interface TimeoutCallback {
        void onTimeout();
    }
}
