/*
 * Wraps the dialog_takeover_description layout: inflate builds the tree and delegates to bind.
 * bind requires a single text view under the root and returns it together with the root, or throws
 * a NullPointerException naming the id when it is absent.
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

public final class DialogTakeoverDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapTextView textViewTakeoverDescription;

  private DialogTakeoverDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapTextView textViewTakeoverDescription) {
    this.rootView = rootView;
    this.textViewTakeoverDescription = textViewTakeoverDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching, so the inflater only borrows the parent's
    // layout parameters. Attachment happens through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_takeover_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverDescriptionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.textView_takeoverDescription;
      WrapTextView textViewTakeoverDescription = rootView.findViewById(id);
      if (textViewTakeoverDescription == null) {
        break missingId;
      }

      // getRoot returns this same cast root, so the layout's top element must be a RelativeLayout
      // or the cast throws.
      return new DialogTakeoverDescriptionBinding((RelativeLayout) rootView,
          textViewTakeoverDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
