// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (names the AdMob network when adding network extras).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
