/*
 * Lays out a native ad from a nested settings map. applyInstallAppAd or applyContentAd hands an ad
 * to GCCustomNativeAdViewJ, which builds and registers its child views. applyParams then turns the
 * raw map into typed values through NativeAdConfigBuilder. It reads the background, icon,
 * headline, body and action sections, writes the background size to the caller's arrays and passes
 * the rest to applyNativeAd. That call only styles the child views that already exist, so the ad
 * must be applied first. Every method returns this, so calls can be chained.
 */
package com.selraren.oni.ads.nativead.plugin;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.ads.nativead.view.GCCustomNativeAdViewJ;

import java.util.HashMap;
import java.util.Map;

public class GCNativeAdPluginJ {


    /**
     * width and height are one-element out parameters that receive the unscaled background size,
     * or 0 when it is missing. Each section is read in its own try, so a missing section or a
     * value of the wrong type keeps that section's defaults (null, or -1 for font style) without
     * affecting the others.
     */
    public GCNativeAdPluginJ applyParams(Map<String, Object> mapObject, final GCCustomNativeAdViewJ customNativeAdViewJ, int[] width, int[] height) {

        try {
            // A number that cannot be parsed in any size or position string throws from here into
            // the outer catch. In that case the arrays are left unchanged and applyNativeAd is
            // never called.
            Map<String, Object> map = new NativeAdConfigBuilder(mapObject).composeData().build();
            if (map != null) {
                DebugHelper.logE("GCNativeAdPluginJ.applyParams", "elements->" + map);
                Map<String, Object> itemMap;

                // -------------------------------- background
                AdSizeJ backgroundSize = null;
                try {
                    // If the map has no "background" entry, itemMap is null and the get throws.
                    // The catch then leaves backgroundSize null, so the container keeps its
                    // current size.
                    itemMap = (Map<String, Object>) map.get("background");
                    backgroundSize = (AdSizeJ) itemMap.get("viewSize");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int backWidth = 0;
                int backHeight = 0;
                if (backgroundSize != null) {
                    backWidth = backgroundSize.getWidth();
                    backHeight = backgroundSize.getHeight();
                }
                // These writes happen before any element is styled, so the caller receives the
                // size even if a later section fails.
                width[0] = backWidth;
                height[0] = backHeight;

                // -------------------------------- icon
                AdSizeJ iconSize = null;
                AdPositionJ iconPosition = null;
                String iconEffect = null;
                try {
                    itemMap = (Map<String, Object>) map.get("icon");
                    iconSize = (AdSizeJ) itemMap.get("viewSize");
                    iconPosition = (AdPositionJ) itemMap.get("position");
                    iconEffect = (String) itemMap.get("effect");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -------------------------------- headline
                AdSizeJ headlineSize = null;
                AdPositionJ headlinePosition = null;
                String headlineColor = null;
                String headlineTextSize = null;
                String headlineEffect = null;
                String headlineShadowColor = null;
                int headlineFontStyle = -1;
                try {
                    itemMap = (Map<String, Object>) map.get("headline");
                    headlineSize = (AdSizeJ) itemMap.get("viewSize");
                    headlinePosition = (AdPositionJ) itemMap.get("position");
                    headlineColor = (String) itemMap.get("color");
                    headlineTextSize = (String) itemMap.get("textSize");
                    headlineEffect = (String) itemMap.get("effect");
                    headlineShadowColor = (String) itemMap.get("shadowColor");
                    // fontStyle never returns -1, so the -1 sentinel only survives when this
                    // section throws before this line.
                    headlineFontStyle = fontStyle((String) itemMap.get("font"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -------------------------------- body
                AdSizeJ bodySize = null;
                AdPositionJ bodyPosition = null;
                String bodyColor = null;
                String bodyTextSize = null;
                String bodyEffect = null;
                String bodyShadowColor = null;
                int bodyFontStyle = -1;
                try {
                    itemMap = (Map<String, Object>) map.get("body");
                    bodySize = (AdSizeJ) itemMap.get("viewSize");
                    bodyPosition = (AdPositionJ) itemMap.get("position");
                    bodyColor = (String) itemMap.get("color");
                    bodyTextSize = (String) itemMap.get("textSize");
                    bodyEffect = (String) itemMap.get("effect");
                    bodyShadowColor = (String) itemMap.get("shadowColor");
                    bodyFontStyle = fontStyle((String) itemMap.get("font"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -------------------------------- action
                AdSizeJ actionSize = null;
                AdPositionJ actionPosition = null;
                String actionColor = null;
                String actionTextSize = null;
                String actionEffect = null;
                String actionShadowColor = null;
                int actionFontStyle = -1;
                try {
                    itemMap = (Map<String, Object>) map.get("action");
                    actionSize = (AdSizeJ) itemMap.get("viewSize");
                    actionPosition = (AdPositionJ) itemMap.get("position");
                    actionColor = (String) itemMap.get("color");
                    actionTextSize = (String) itemMap.get("textSize");
                    actionEffect = (String) itemMap.get("effect");
                    actionShadowColor = (String) itemMap.get("shadowColor");
                    actionFontStyle = fontStyle((String) itemMap.get("font"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An element is only sized and placed when both its size and its position came
                // through. Colours, text sizes and effects can still be null here, and the view
                // falls back to defaults for them.
                customNativeAdViewJ.applyNativeAd(backWidth, backHeight,
                        iconSize, iconPosition,
                        headlineSize, headlinePosition,
                        bodySize, bodyPosition,
                        actionSize, actionPosition,
                        iconEffect,
                        headlineColor, headlineTextSize, headlineEffect, headlineShadowColor, headlineFontStyle,
                        bodyColor, bodyTextSize, bodyEffect, bodyShadowColor, bodyFontStyle,
                        actionColor, actionTextSize, actionEffect, actionShadowColor, actionFontStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public GCNativeAdPluginJ applyBackgroundImage(Map<String, Object> mapObject, final GCCustomNativeAdViewJ customNativeAdViewJ, int size) {
        String assetsImage = null;
        try {
            Map<String, Object> map = (Map<String, Object>) mapObject.get("background");
            assetsImage = (String) map.get("image");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * This must run before applyParams, because applyNativeAd only styles the child views created
     * here.
     */
    public GCNativeAdPluginJ applyInstallAppAd(NativeAppInstallAd nativeAppInstallAd, GCCustomNativeAdViewJ customNativeAdViewJ) {
        customNativeAdViewJ.applyNativeAdView(nativeAppInstallAd);
        return this;
    }

    public GCNativeAdPluginJ applyContentAd(NativeContentAd nativeContentAd, GCCustomNativeAdViewJ customNativeAdViewJ) {
        customNativeAdViewJ.applyNativeAdView(nativeContentAd);
        return this;
    }

    /**
     * Matching ignores case, so "Bold" or "BOLD" gives Typeface.BOLD. Any other value, including
     * null or empty, gives Typeface.NORMAL.
     */
    private int fontStyle(String font) {
        if (!TextUtils.isEmpty(font)) {
            if (font.toLowerCase().equals("bold"))
                return Typeface.BOLD;
        }
        return Typeface.NORMAL;
    }

    /**
     * composeData must be called before build, otherwise build returns null. The builder wraps a
     * single input map and keeps its converted copy in config.
     */
    private class NativeAdConfigBuilder {
        Map<String, Object> mapObject;
        private Map<String, Object> config = null;

        NativeAdConfigBuilder(Map<String, Object> mapObject) {
            this.mapObject = mapObject;
        }

        Map<String, Object> build() {
            return config;
        }


        NativeAdConfigBuilder composeData() {
            config = generateData(mapObject);
            return this;
        }

        // Nested maps are converted recursively; "x,y" strings under size/position keys become AdSizeJ/AdPositionJ.
        private Map<String, Object> generateData(Map<String, Object> source) {
            Map<String, Object> map = new HashMap<>();
            // Only Map and String values are copied. Numbers, booleans, lists and null values are
            // dropped from the result.
            for (Map.Entry entry : source.entrySet()) {
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                if (value instanceof Map) {
                    map.put(key, generateData((Map<String, Object>) value));
                } else if (value instanceof String) {
                    // The key test is a case-insensitive substring match, so "textSize" also
                    // qualifies. A text size must therefore contain no comma, or it becomes an
                    // AdSizeJ and the later String cast fails for that whole section. For example,
                    // "120, 40" becomes "120,40", which splits into 120 and 40.
                    if (key.toLowerCase().contains("size") && ((String) value).contains(",")) {
                        String valueStr = (String) value;
                        valueStr = valueStr.replace(" ", "");
                        String array[] = valueStr.split(",");
                        // Parts after the second are ignored, so "1,2,3" gives (1,2). "5," splits
                        // into a single part, so the key is left out entirely.
                        if (array != null && array.length > 1)
                            map.put(key, new AdSizeJ(Integer.valueOf(array[0]), Integer.valueOf(array[1])));
                    } else if (key.toLowerCase().contains("position") && ((String) value).contains(",")) {
                        String valueStr = (String) value;
                        valueStr = valueStr.replace(" ", "");
                        String array[] = valueStr.split(",");
                        if (array != null && array.length > 1)
                            map.put(key, new AdPositionJ(Integer.valueOf(array[0]), Integer.valueOf(array[1])));
                    } else {
                        // Other strings, and size or position strings without a comma, are copied
                        // unchanged.
                        map.put(key, value);
                    }
                }
            }
            return map;
        }

    }

}
