/*
 * Wraps the item_pickup_type_image layout, whose root is a CustomImageButton with no bound
 * children. inflate builds the view and bind checks it for null and casts it, so getRoot returns
 * that button.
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

public final class ItemPickupTypeImageBinding implements ViewBinding {
  @NonNull
  private final CustomImageButton rootView;

  private ItemPickupTypeImageBinding(@NonNull CustomImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickupTypeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickupTypeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; addView attaches afterwards, so parent must not be null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_pickup_type_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickupTypeImageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException unless the root is a CustomImageButton.
    return new ItemPickupTypeImageBinding((CustomImageButton) rootView);
  }
}
