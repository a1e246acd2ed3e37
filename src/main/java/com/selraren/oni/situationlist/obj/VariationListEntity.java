/*
 * Holds one variation entry's group names, image names and color strings, and answers whether it
 * is usable and whether its images still need downloading. The comma-separated group name is split
 * once and cached. Each color string is parsed once and cached, falling back to white for the
 * background or black for the title text when parsing fails. needDLImages asks
 * SituationImagesManager whether the named images are already stored.
 */
package com.selraren.oni.situationlist.obj;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.selraren.oni.datamanager.SituationImagesManager;

public class VariationListEntity {
    public String backImageName, backgroundColor, groupName, titleImageName, titleTextColor;
    /**
     * Filled from groupName on the first getArrItemVariation call and never refreshed, so changing
     * groupName after that has no effect on the array.
     */
    private String[] arrItemVariation = null;
    /**
     * Zero means "not parsed yet", so a color that parses to 0 (fully transparent black) is parsed
     * again on every call.
     */
    private int bgColor = 0, titleColor = 0;

    public boolean isValid() {
        // The emptiness test runs first, so split is only reached with a non-empty group name. The
        // length check still matters: a group name of "," splits into zero items and is rejected.
        return !TextUtils.isEmpty(groupName) && getArrItemVariation().length > 0;
    }

    public String[] getArrItemVariation() {
        if (arrItemVariation == null) {
            // "a,b" gives {"a","b"}, but spaces are kept, so "a, b" gives {"a"," b"}.
            arrItemVariation = groupName.split(",");
        }
        return arrItemVariation;
    }

    public boolean hasItemVariation(String keyVariation) {
        String[] arrVariation = getArrItemVariation();
        for (String item : arrVariation) {
            // Exact, case-sensitive match against one split item.
            if (item.equals(keyVariation)) {
                return true;
            }
        }
        return false;
    }

    public boolean isValidBackground() {
        return !TextUtils.isEmpty(backImageName);
    }

    public boolean isValidTitleImage() {
        return !TextUtils.isEmpty(titleImageName);
    }

    /**
     * Returns true when a background name is set and its image is missing, or when the background
     * exists and a title name is set but its image is missing. With no background name it returns
     * false, even if the title image is missing.
     */
    public boolean needDLImages(Context context) {
        //Not need download image by default
        if (isValidBackground()) {
            //Check file Background image exists
            if (SituationImagesManager.getSituationImage(context, backImageName) == null) {
                return true;
            } else {
                //Check file TitleImage exists
                if (isValidTitleImage() && SituationImagesManager.getSituationImage(context, titleImageName) == null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Parses backgroundColor on the first call, for example "#ff0000". A null, empty or malformed
     * string falls back to white.
     */
    public int getBgColor() {
        if (bgColor == 0) {
            try {
                bgColor = Color.parseColor(backgroundColor);
            } catch (Throwable e) {
                e.printStackTrace();

                //Set default value
                setDfBgColor();
            }
        }

        return bgColor;
    }

    private void setDfBgColor() {
        try {
            bgColor = Color.parseColor("#ffffff");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isValidBgColor() {
        return !TextUtils.isEmpty(backgroundColor);
    }

    /**
     * Parses titleTextColor the same way as getBgColor, falling back to black.
     */
    public int getTitleColor() {
        if (titleColor == 0) {
            try {
                titleColor = Color.parseColor(titleTextColor);
            } catch (Throwable e) {
                e.printStackTrace();

                //Set default value
                setDfTitleColor();
            }
        }

        return titleColor;
    }

    private void setDfTitleColor() {
        try {
            titleColor = Color.parseColor("#000000");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isValidTitleColor() {
        return !TextUtils.isEmpty(titleTextColor);
    }

    @Override
    public String toString() {
        return "bgImage:" + backImageName + " - bgColor:" + backgroundColor + " - titleImage:" + titleImageName + " - titleColor:" + titleTextColor + " - groupName:" + groupName;
    }
}
