/*
 * Gives typed access to the takeover_dialog layout: a RelativeLayout root with three TextViews for
 * title, description and notice. inflate builds the view tree and hands its root to bind. bind
 * looks each TextView up by id in a fixed order and stops at the first one it cannot find. The
 * fields are final, so a binding keeps the views found at bind time.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class TakeoverDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewTakeoverDescription;

  @NonNull
  public final TextView textViewTakeoverNotice;

  @NonNull
  public final TextView textViewTakeoverTitle;

  private TakeoverDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewTakeoverDescription, @NonNull TextView textViewTakeoverNotice,
      @NonNull TextView textViewTakeoverTitle) {
    this.rootView = rootView;
    this.textViewTakeoverDescription = textViewTakeoverDescription;
    this.textViewTakeoverNotice = textViewTakeoverNotice;
    this.textViewTakeoverTitle = textViewTakeoverTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TakeoverDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TakeoverDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.takeover_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TakeoverDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The lookup order is description, notice, title. If several ids are absent, only the first in
    // this order is named in the exception.
    missingId: {
      id = R.id.textView_takeoverDescription;
      TextView textViewTakeoverDescription = rootView.findViewById(id);
      if (textViewTakeoverDescription == null) {
        break missingId;
      }

      id = R.id.textView_takeoverNotice;
      TextView textViewTakeoverNotice = rootView.findViewById(id);
      if (textViewTakeoverNotice == null) {
        break missingId;
      }

      id = R.id.textView_takeoverTitle;
      TextView textViewTakeoverTitle = rootView.findViewById(id);
      if (textViewTakeoverTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a tree with another root type fails here with
      // ClassCastException even when all three ids are present.
      return new TakeoverDialogBinding((RelativeLayout) rootView, textViewTakeoverDescription,
          textViewTakeoverNotice, textViewTakeoverTitle);
    }
    // getResourceName turns the int id into its package-qualified "package:id/name" form, which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
