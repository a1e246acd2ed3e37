/*
 * Turns the gg_native_unified_layout layout into an object whose root is a Google Mobile Ads
 * NativeAdView, holding typed references to the ad body text, headline, thumbnail container,
 * background image, media view and an inner container. inflate builds the tree and passes it to
 * bind, which resolves the six views in a fixed order and throws on the first one missing. The
 * binding does nothing with the NativeAdView except hold it and return it from getRoot. The other
 * views are reached only through the public final fields.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selraren.oni.R;
import com.selraren.oni.view.AutoshrinkTextView;

public final class GgNativeUnifiedLayoutBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adTextBodyNative;

  @NonNull
  public final AutoshrinkTextView appinstallHeadline;

  @NonNull
  public final FrameLayout frameLayoutThumbNativeContainer;

  @NonNull
  public final ImageView imgBgNative;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final RelativeLayout nativeAdContainer;

  private GgNativeUnifiedLayoutBinding(@NonNull NativeAdView rootView,
      @NonNull TextView adTextBodyNative, @NonNull AutoshrinkTextView appinstallHeadline,
      @NonNull FrameLayout frameLayoutThumbNativeContainer, @NonNull ImageView imgBgNative,
      @NonNull MediaView mediaView, @NonNull RelativeLayout nativeAdContainer) {
    this.rootView = rootView;
    this.adTextBodyNative = adTextBodyNative;
    this.appinstallHeadline = appinstallHeadline;
    this.frameLayoutThumbNativeContainer = frameLayoutThumbNativeContainer;
    this.imgBgNative = imgBgNative;
    this.mediaView = mediaView;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static GgNativeUnifiedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the ad view stays unattached and keeps only its own layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GgNativeUnifiedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, and only on request.
    View root = inflater.inflate(R.layout.gg_native_unified_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GgNativeUnifiedLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.adText_body_native;
      TextView adTextBodyNative = rootView.findViewById(id);
      if (adTextBodyNative == null) {
        break missingId;
      }

      id = R.id.appinstall_headline;
      // The headline must be an AutoshrinkTextView; a plain TextView under this id throws
      // ClassCastException on assignment.
      AutoshrinkTextView appinstallHeadline = rootView.findViewById(id);
      if (appinstallHeadline == null) {
        break missingId;
      }

      id = R.id.frameLayout_thumb_native_container;
      FrameLayout frameLayoutThumbNativeContainer = rootView.findViewById(id);
      if (frameLayoutThumbNativeContainer == null) {
        break missingId;
      }

      id = R.id.imgBgNative;
      ImageView imgBgNative = rootView.findViewById(id);
      if (imgBgNative == null) {
        break missingId;
      }

      id = R.id.mediaView;
      // The element with this id must be the ads library's MediaView, or the assignment fails.
      MediaView mediaView = rootView.findViewById(id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      RelativeLayout nativeAdContainer = rootView.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a NativeAdView, or ClassCastException is
      // thrown.
      return new GgNativeUnifiedLayoutBinding((NativeAdView) rootView, adTextBodyNative,
          appinstallHeadline, frameLayoutThumbNativeContainer, imgBgNative, mediaView,
          nativeAdContainer);
    }
    // Example: if mediaView is missing, id is R.id.mediaView at the break, so the message names it
    // and nativeAdContainer is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
