/*
 * Wraps the tab_menu_btn layout, whose root is itself the CustomImageButton. The binding therefore
 * has no child fields, and getRoot returns that button. Both inflate overloads funnel into bind.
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

public final class TabMenuBtnBinding implements ViewBinding {
  @NonNull
  private final CustomImageButton rootView;

  private TabMenuBtnBinding(@NonNull CustomImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMenuBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMenuBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_menu_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMenuBtnBinding bind(@NonNull View rootView) {
    // With no children to look up, bind does only this null check and the cast below; a root of
    // any other type fails with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TabMenuBtnBinding((CustomImageButton) rootView);
  }
}
