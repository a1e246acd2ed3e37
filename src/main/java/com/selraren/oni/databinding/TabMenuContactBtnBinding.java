/*
 * Wraps the tab_menu_contact_btn layout, whose root is a single TextView. There are no child
 * fields, so getRoot hands back that TextView, and both inflate overloads end in bind.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class TabMenuContactBtnBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private TabMenuContactBtnBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMenuContactBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMenuContactBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and attach stays false; addView runs below
    // when asked for, so bind sees the layout root rather than parent.
    View root = inflater.inflate(R.layout.tab_menu_contact_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMenuContactBtnBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TabMenuContactBtnBinding((TextView) rootView);
  }
}
