/*
 * Binds the dialog_not_enough_point layout, whose RelativeLayout root has no child views exposed;
 * the binding holds only that root, which getRoot returns.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class DialogNotEnoughPointBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private DialogNotEnoughPointBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotEnoughPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotEnoughPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_not_enough_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does no lookups here, only the null check and the cast.
    return bind(root);
  }

  @NonNull
  public static DialogNotEnoughPointBinding bind(@NonNull View rootView) {
    // There are no child lookups to dereference rootView, and casting null succeeds in Java, so
    // this check is what stops a null root from producing a binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogNotEnoughPointBinding((RelativeLayout) rootView);
  }
}
