/*
 * Binds the dialog_takeover_issue layout, exposing an issue description text view and a plain
 * TextView for a code. inflate builds the tree and calls bind, which resolves both ids in order.
 * It returns a holder when both exist and otherwise throws a NullPointerException naming the first
 * missing one.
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
import com.selraren.oni.view.WrapTextView;

public final class DialogTakeoverIssueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapTextView textViewIssueDescription;

  @NonNull
  public final TextView textViewTakeoverCode;

  private DialogTakeoverIssueBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapTextView textViewIssueDescription, @NonNull TextView textViewTakeoverCode) {
    this.rootView = rootView;
    this.textViewIssueDescription = textViewIssueDescription;
    this.textViewTakeoverCode = textViewTakeoverCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the result is an unattached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached with the parent's layout parameters, then attached by addView
    // only when asked. Parent must be non-null in that case.
    View root = inflater.inflate(R.layout.dialog_takeover_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverIssueBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.textView_issueDescription;
      WrapTextView textViewIssueDescription = rootView.findViewById(id);
      if (textViewIssueDescription == null) {
        break missingId;
      }

      id = R.id.textView_takeoverCode;
      // Typed as TextView, so any TextView subclass in the layout satisfies this lookup; a
      // non-TextView with this id throws ClassCastException.
      TextView textViewTakeoverCode = rootView.findViewById(id);
      if (textViewTakeoverCode == null) {
        break missingId;
      }

      return new DialogTakeoverIssueBinding((RelativeLayout) rootView, textViewIssueDescription,
          textViewTakeoverCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
