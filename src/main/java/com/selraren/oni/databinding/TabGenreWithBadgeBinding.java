/*
 * Holds typed references to the views of the tab_genre_with_badge layout: a FrameLayout root
 * holding a badge ImageView and a CustomImageButton. Both inflate overloads end in bind, and a
 * caller that already has the inflated root can pass it to bind directly. bind looks each child up
 * once, so later access through the final fields needs no further lookups.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class TabGenreWithBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconBadge;

  @NonNull
  public final CustomImageButton imgTab;

  private TabGenreWithBadgeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconBadge, @NonNull CustomImageButton imgTab) {
    this.rootView = rootView;
    this.iconBadge = iconBadge;
    this.imgTab = imgTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabGenreWithBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabGenreWithBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, while attach
    // stays false; addView below does any attaching, so bind always gets the layout's own root and
    // not parent.
    View root = inflater.inflate(R.layout.tab_genre_with_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabGenreWithBadgeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iconBadge;
      ImageView iconBadge = rootView.findViewById(id);
      if (iconBadge == null) {
        break missingId;
      }

      id = R.id.imgTab;
      CustomImageButton imgTab = rootView.findViewById(id);
      if (imgTab == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a tree with another root type fails here with
      // ClassCastException even when both ids are found.
      return new TabGenreWithBadgeBinding((FrameLayout) rootView, iconBadge, imgTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
