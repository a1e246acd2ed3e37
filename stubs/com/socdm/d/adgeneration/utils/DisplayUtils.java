// Stand-in for ADG's DisplayUtils (dp to pixels).
package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;

public class DisplayUtils {
    public static int getPixels(Resources resources, int dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
