/*
 * Hands banner requests to ActMain, the only context type accepted, through its
 * requestNewFbBannerNative method, which receives the listener and serverParameter and is left to
 * report the load result. The adapter keeps the listener only so that onDestroy can send
 * onAdClosed once and then drop it; pause and resume do nothing.
 */
package com.selraren.oni.mediationadapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.selraren.oni.acivities.ActMain;

public class GCCustomBannerNativeAdapter implements CustomEventBanner {

    private static final String TAG = "GCCustomBannerNative";
    private CustomEventBannerListener mListener = null;

    @Override
    public void requestBannerAd(Context context,
                                final CustomEventBannerListener listener,
                                String serverParameter,
                                AdSize adsize,
                                MediationAdRequest mediationAdRequest,
                                Bundle customEventExtra) {
        if(context == null || listener == null) {
            return;
        }

        ActMain activity = null;
        // Any other context, including a different activity, fails the request with code -3 and
        // stores nothing.
        if(context instanceof ActMain){
            activity = (ActMain)context;
        }

        if(activity == null){
            listener.onAdFailedToLoad(-3);
            return;
        }

        mListener = listener;
        // The caller's listener is passed on directly, so load results come from ActMain rather
        // than from this adapter.
        activity.requestNewFbBannerNative(listener, serverParameter);
    }

    @Override
    public void onDestroy() {
        try{
            if(mListener!=null){
                // The listener is cleared after onAdClosed, so a second onDestroy sends nothing;
                // if onAdClosed throws, the trace is printed and the field stays set.
                mListener.onAdClosed();
                mListener = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        return;
    }

    @Override
    public void onResume() {
        return;
    }
}
