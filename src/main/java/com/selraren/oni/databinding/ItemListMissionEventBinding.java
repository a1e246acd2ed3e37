/*
 * Wraps the item_list_mission_event layout, whose root is a CustomImageButton with no child views
 * bound. inflate builds the view and bind checks it for null and casts it, so getRoot returns that
 * same button.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class ItemListMissionEventBinding implements ViewBinding {
  @NonNull
  private final CustomImageButton rootView;

  private ItemListMissionEventBinding(@NonNull CustomImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListMissionEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListMissionEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params; addView attaches it, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_list_mission_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListMissionEventBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This fails with ClassCastException unless the root really is a CustomImageButton.
    return new ItemListMissionEventBinding((CustomImageButton) rootView);
  }
}
