/*
 * Wraps the dialog_takeover_add_point layout, whose RelativeLayout root must contain one
 * WrapTextView with id textView_addPoint. inflate builds the tree and calls bind, which either
 * returns the binding holding that view or throws a NullPointerException naming the missing id.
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
import com.selraren.oni.view.WrapTextView;

public final class DialogTakeoverAddPointBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapTextView textViewAddPoint;

  private DialogTakeoverAddPointBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapTextView textViewAddPoint) {
    this.rootView = rootView;
    this.textViewAddPoint = textViewAddPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverAddPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverAddPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, since attachToRoot is false. Attaching happens in the
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_takeover_add_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverAddPointBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView_addPoint;
      WrapTextView textViewAddPoint = rootView.findViewById(id);
      if (textViewAddPoint == null) {
        break missingId;
      }

      // The root cast runs only after the lookup succeeds, so a root that is not a RelativeLayout
      // throws ClassCastException.
      return new DialogTakeoverAddPointBinding((RelativeLayout) rootView, textViewAddPoint);
    }
    // id still holds textView_addPoint here, the only id looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
