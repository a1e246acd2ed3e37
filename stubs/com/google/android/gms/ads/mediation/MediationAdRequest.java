// Stand-in for the Google Mobile Ads SDK's MediationAdRequest (the request a mediation adapter receives).
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
