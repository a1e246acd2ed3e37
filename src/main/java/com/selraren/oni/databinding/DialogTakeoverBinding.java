/*
 * Ties the dialog_takeover layout to a typed holder: inflate builds the view tree and hands it to
 * bind. bind looks up the one text view by id and either wraps it with the root or throws a
 * NullPointerException naming the missing id.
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

public final class DialogTakeoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapTextView textViewTakeoverTutorial;

  private DialogTakeoverBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapTextView textViewTakeoverTutorial) {
    this.rootView = rootView;
    this.textViewTakeoverTutorial = textViewTakeoverTutorial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters.
    // Attaching is done by the explicit addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_takeover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.textView_takeoverTutorial;
      WrapTextView textViewTakeoverTutorial = rootView.findViewById(id);
      if (textViewTakeoverTutorial == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a RelativeLayout; any other root type fails
      // here with ClassCastException.
      return new DialogTakeoverBinding((RelativeLayout) rootView, textViewTakeoverTutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
