/*
 * Decides whether the walkthrough should appear, using a boolean stored under "show_walk_through"
 * in the "walk_through" preferences, and shows or dismisses it as a fragment placed over the
 * activity's content view. Until recordShowPreference stores true, shouldShowWalkThrough returns
 * true because the stored default is false; after that it returns false.
 */
package com.selraren.oni.fragment.walkthrough;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.selraren.oni.datamanager.preferences.MyPref;

public class WalkThrough {
    public void recordShowPreference(Context context) {
        MyPref pref = new MyPref(context, "walk_through");
        pref.writeBool("show_walk_through", true);
    }

    public boolean shouldShowWalkThrough(Context context) {
        MyPref pref = new MyPref(context, "walk_through");
        return !pref.getBool("show_walk_through", false);
    }

    public static void showWalkThrough(FragmentManager fragmentManager) {
        try {
            fragmentManager.beginTransaction().add(android.R.id.content, WalkThroughFragment.newInstance(),
                    "walkThrough").addToBackStack("walkThrough").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissWalkThrough(FragmentManager fragmentManager) {
        // Popping only when the tagged fragment is present keeps this from popping some unrelated
        // back stack entry.
        if (fragmentManager.findFragmentByTag("walkThrough") != null) {
            fragmentManager.popBackStack();
        }
    }
}
