/*
 * Builds a FrameLayout that stacks a full-size background image under a Google Mobile Ads native
 * ad view. applyNativeAdView creates an install-ad or content-ad view and its image and text
 * children, registers them with the SDK, and stores the result in nativeAdView. applyNativeAd
 * later resizes the container and sizes, places and styles those children. Every design value is
 * multiplied by a magnification read from resources. Styling depends on nativeAdView, so
 * applyNativeAdView must run first.
 */
package com.selraren.oni.ads.nativead.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.R;
import com.selraren.oni.ads.nativead.plugin.AdPositionJ;
import com.selraren.oni.ads.nativead.plugin.AdSizeJ;

public class GCCustomNativeAdViewJ extends FrameLayout {

    /**
     * Kept so that applyNativeAdView can create child views after construction.
     */
    private Context context;

    public ImageView background;
    /**
     * Stays null until applyNativeAdView receives a supported ad type. If it is still null,
     * applyNativeAd changes only the container size.
     */
    public NativeAdView nativeAdView = null;

    /**
     * The background is added first, so any ad view added later draws on top of it.
     */
    public GCCustomNativeAdViewJ(Context context) {
        super(context);
        this.context = context;
        background = new ImageView(context);
        addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Install ads get an icon view and content ads get their first image, each with headline, body
     * and call-to-action text views. Any other NativeAd subtype is ignored. Calling this again
     * adds another ad view on top, and nativeAdView then points to the newest one.
     */
    public GCCustomNativeAdViewJ applyNativeAdView(NativeAd nativeAd) {

        if (nativeAd instanceof NativeAppInstallAd) {
            DebugHelper.logE("applyNativeAdView", "nativeAd is NativeAppInstallAd");
            NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
            ImageView iconImageView = new ImageView(context);
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) nativeAd;
            iconImageView.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            adView.setIconView(iconImageView);
            // Children are added with FrameLayout.LayoutParams because applyIconView and
            // applyTextView cast to that type to set margins.
            adView.addView(iconImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView headlineView = new TextView(context);
            headlineView.setText(nativeAppInstallAd.getHeadline());
            adView.setHeadlineView(headlineView);
            adView.addView(headlineView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView bodyView = new TextView(context);
            bodyView.setText(nativeAppInstallAd.getBody());
            adView.setBodyView(bodyView);
            adView.addView(bodyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView callToActionView = new TextView(context);
            callToActionView.setText(nativeAppInstallAd.getCallToAction());
            adView.setCallToActionView(callToActionView);
            adView.addView(callToActionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The asset views are registered before the ad is bound, so the SDK can attach them
            // when setNativeAd runs.
            adView.setNativeAd(nativeAd);

            addView(adView);
            nativeAdView = adView;
        } else if (nativeAd instanceof NativeContentAd) {
            DebugHelper.logE("applyNativeAdView", "nativeAd is NativeContentAd");
            NativeContentAdView adView = new NativeContentAdView(context);
            ImageView imageView = new ImageView(context);
            NativeContentAd nativeContentAd = (NativeContentAd) nativeAd;
            // With no images, the ImageView stays empty but is still registered and can still be
            // placed.
            if (nativeContentAd.getImages() != null && nativeContentAd.getImages().size() != 0) {
                imageView.setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
            }
            adView.setImageView(imageView);
            adView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView headlineView = new TextView(context);
            headlineView.setText(nativeContentAd.getHeadline());
            adView.setHeadlineView(headlineView);
            adView.addView(headlineView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView bodyView = new TextView(context);
            bodyView.setText(nativeContentAd.getBody());
            adView.setBodyView(bodyView);
            adView.addView(bodyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView callToActionView = new TextView(context);
            callToActionView.setText(nativeContentAd.getCallToAction());
            adView.setCallToActionView(callToActionView);
            adView.addView(callToActionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setNativeAd(nativeAd);

            addView(adView);
            nativeAdView = adView;
        }
        return this;
    }

    /**
     * Scales design units by magnification and truncates to int. For example, size 100x50 at
     * (10,20) with magnification 1.5 gives 150x75 pixels with margins 15 and 30; 33 × 1.5 = 49.5
     * becomes 49.
     */
    private void applyIconView(View iconView, AdSizeJ iconSize, AdPositionJ iconPosition, String iconEffect, float magnification) {
        // The effect string is stored as the view tag, and a null effect clears any earlier tag.
        iconView.setTag(iconEffect);
        FrameLayout.LayoutParams iconViewLayoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        iconViewLayoutParams.width = (int) (iconSize.getWidth() * magnification);
        iconViewLayoutParams.height = (int) (iconSize.getHeight() * magnification);
        iconViewLayoutParams.leftMargin = (int) (iconPosition.getX() * magnification);
        iconViewLayoutParams.topMargin = (int) (iconPosition.getY() * magnification);
        iconView.setLayoutParams(iconViewLayoutParams);
    }

    private void applyTextView(TextView textView, AdSizeJ textSize, AdPositionJ textPosition, String colorValue, String textSizeValue, String effect, String shadowColor, int style, int maxLines, float magnification) {
        // Unlike the icon, an empty effect leaves the existing tag in place.
        if (!TextUtils.isEmpty(effect))
            textView.setTag(effect);
        // An empty colour means black. If parseColor rejects the colour, the shadow is also
        // skipped, because both share this try. The shadow uses radius 2 with a 2-pixel downward
        // offset.
        try {
            textView.setTextColor(Color.parseColor(TextUtils.isEmpty(colorValue) ? "#000000" : colorValue));
            if (!TextUtils.isEmpty(shadowColor))
                textView.setShadowLayer(2, 0, 2, Color.parseColor(shadowColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This cast depends on the view having been added with FrameLayout.LayoutParams in
        // applyNativeAdView.
        FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        textViewLayoutParams.width = (int) (textSize.getWidth() * magnification);
        textViewLayoutParams.height = (int) (textSize.getHeight() * magnification);
        textViewLayoutParams.leftMargin = (int) (textPosition.getX() * magnification);
        textViewLayoutParams.topMargin = (int) (textPosition.getY() * magnification);
        textView.setLayoutParams(textViewLayoutParams);
        // An empty value means 10. If the value cannot be parsed, the view's current pixel size is
        // kept, and it is still multiplied by the magnification below.
        float tempSize = textView.getTextSize();
        try {
            tempSize = Float.parseFloat(TextUtils.isEmpty(textSizeValue) ? "10" : textSizeValue);
        } catch (Exception e) {
        }
        // The size is set in raw pixels, so magnification alone handles scaling. For example, "14"
        // with magnification 2 gives 28 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (tempSize * magnification));
        // -1 means no font was given, so it maps to NORMAL.
        textView.setTypeface(Typeface.DEFAULT, style == -1 ? Typeface.NORMAL : style);
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }


    /**
     * Sizes and places each element only if both its size and its position are non-null. The
     * install view's icon and the content view's main image share the icon settings. Headline,
     * body and action are limited to 2, 3 and 1 lines.
     */
    public void applyNativeAd(int bgWidth, int bgHeight,
                              AdSizeJ iconSize, AdPositionJ iconPosition,
                              AdSizeJ headlineSize, AdPositionJ headlinePosition,
                              AdSizeJ bodySize, AdPositionJ bodyPosition,
                              AdSizeJ actionSize, AdPositionJ actionPosition,
                              String iconEffect,
                              String headlineColor, String headlineTextSize, String headlineEffect, String headlineShadowColor, int headlineFontStyle,
                              String bodyColor, String bodyTextSize, String bodyEffect, String bodyShadowColor, int bodyFontStyle,
                              String actionColor, String actionTextSize, String actionEffect, String actionShadowColor, int actionFontStyle) {

        // getDimension returns the resource value in pixels for the current display, so every
        // design unit below becomes that many pixels.
        float magnification = getResources().getDimension(R.dimen.nativead_magnification);

        // A size of 0x0 leaves the container's layout params alone. Otherwise they are replaced
        // with a new set scaled by magnification.
        if (bgWidth != 0 || bgHeight != 0)
            setLayoutParams(new ViewGroup.LayoutParams((int) (bgWidth * magnification), (int) (bgHeight * magnification)));

        if (nativeAdView instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) nativeAdView;
            if (iconSize != null
                    && iconPosition != null) {
                View iconView = adView.getIconView();
                applyIconView(iconView, iconSize, iconPosition, iconEffect, magnification);
            }
            if (headlineSize != null
                    && headlinePosition != null) {
                TextView headlineView = (TextView) adView.getHeadlineView();
                applyTextView(headlineView, headlineSize, headlinePosition, headlineColor, headlineTextSize, headlineEffect, headlineShadowColor, headlineFontStyle, 2, magnification);
            }
            if (bodySize != null
                    && bodyPosition != null) {
                TextView bodyView = (TextView) adView.getBodyView();
                applyTextView(bodyView, bodySize, bodyPosition, bodyColor, bodyTextSize, bodyEffect, bodyShadowColor, bodyFontStyle, 3, magnification);
            }
            if (actionSize != null
                    && actionPosition != null) {
                TextView actionView = (TextView) adView.getCallToActionView();
                applyTextView(actionView, actionSize, actionPosition, actionColor, actionTextSize, actionEffect, actionShadowColor, actionFontStyle, 1, magnification);
            }
        } else if (nativeAdView instanceof NativeContentAdView) {
            NativeContentAdView adView = (NativeContentAdView) nativeAdView;
            if (iconSize != null
                    && iconPosition != null) {
                // Content ads have no icon view, so the icon size and position are applied to the
                // main image view.
                View iconView = adView.getImageView();
                applyIconView(iconView, iconSize, iconPosition, iconEffect, magnification);
            }
            if (headlineSize != null
                    && headlinePosition != null) {
                TextView headlineView = (TextView) adView.getHeadlineView();
                applyTextView(headlineView, headlineSize, headlinePosition, headlineColor, headlineTextSize, headlineEffect, headlineShadowColor, headlineFontStyle, 2, magnification);
            }
            if (bodySize != null
                    && bodyPosition != null) {
                TextView bodyView = (TextView) adView.getBodyView();
                applyTextView(bodyView, bodySize, bodyPosition, bodyColor, bodyTextSize, bodyEffect, bodyShadowColor, bodyFontStyle, 3, magnification);
            }
            if (actionSize != null
                    && actionPosition != null) {
                TextView actionView = (TextView) adView.getCallToActionView();
                applyTextView(actionView, actionSize, actionPosition, actionColor, actionTextSize, actionEffect, actionShadowColor, actionFontStyle, 1, magnification);
            }
        }
    }
}
