/*
 * Binds the dialog_takeover_update layout to a holder with one message text view. inflate creates
 * the tree and passes it to bind, which finds the view by id and pairs it with the root, or throws
 * a NullPointerException naming the id if the view is absent.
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

public final class DialogTakeoverUpdateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapTextView textViewTakeoverMessage;

  private DialogTakeoverUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapTextView textViewTakeoverMessage) {
    this.rootView = rootView;
    this.textViewTakeoverMessage = textViewTakeoverMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This argument is always false; parent only shapes the layout parameters. The explicit
    // addView does the attaching and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_takeover_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverUpdateBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.textView_takeoverMessage;
      WrapTextView textViewTakeoverMessage = rootView.findViewById(id);
      if (textViewTakeoverMessage == null) {
        break missingId;
      }

      return new DialogTakeoverUpdateBinding((RelativeLayout) rootView, textViewTakeoverMessage);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. For
    // example, a missing textView_takeoverMessage is reported by that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
