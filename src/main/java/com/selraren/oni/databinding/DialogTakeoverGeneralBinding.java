/*
 * Binds the dialog_takeover_general layout, exposing a message text view and a title text view.
 * inflate produces the tree and hands it to bind, which resolves both ids in order. It builds the
 * holder only if both exist; otherwise it throws with the name of the first id it could not find.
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

public final class DialogTakeoverGeneralBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapTextView textViewTakeoverMessage;

  @NonNull
  public final WrapTextView tvTitle;

  private DialogTakeoverGeneralBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapTextView textViewTakeoverMessage, @NonNull WrapTextView tvTitle) {
    this.rootView = rootView;
    this.textViewTakeoverMessage = textViewTakeoverMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent-based layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still supplies layout
    // parameters. The manual addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_takeover_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverGeneralBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.textView_takeoverMessage;
      WrapTextView textViewTakeoverMessage = rootView.findViewById(id);
      if (textViewTakeoverMessage == null) {
        break missingId;
      }

      // Checked only after textView_takeoverMessage was found. If both views are absent, the error
      // names textView_takeoverMessage, not tvTitle.
      id = R.id.tvTitle;
      WrapTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogTakeoverGeneralBinding((RelativeLayout) rootView, textViewTakeoverMessage,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
