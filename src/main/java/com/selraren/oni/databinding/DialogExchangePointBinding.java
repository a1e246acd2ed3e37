/*
 * Binds the views of the dialog_exchange_point layout, whose root is a RelativeLayout, exposing
 * two WrapTextView fields and one TextView. inflate builds the tree and calls bind, which finds
 * the three views by id and either returns the binding or throws naming the first missing id.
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

public final class DialogExchangePointBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WrapTextView textViewExchangeDescription;

  @NonNull
  public final WrapTextView textViewExchangeDescriptionTitle;

  @NonNull
  public final TextView textViewExpirationDate;

  private DialogExchangePointBinding(@NonNull RelativeLayout rootView,
      @NonNull WrapTextView textViewExchangeDescription,
      @NonNull WrapTextView textViewExchangeDescriptionTitle,
      @NonNull TextView textViewExpirationDate) {
    this.rootView = rootView;
    this.textViewExchangeDescription = textViewExchangeDescription;
    this.textViewExchangeDescriptionTitle = textViewExchangeDescriptionTitle;
    this.textViewExpirationDate = textViewExpirationDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExchangePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExchangePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but not attached, so the returned view is the layout
    // root; attaching is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_exchange_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExchangePointBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Field names drop the underscore of the ids, so textView_exchangeDescription becomes
      // textViewExchangeDescription.
      id = R.id.textView_exchangeDescription;
      WrapTextView textViewExchangeDescription = rootView.findViewById(id);
      if (textViewExchangeDescription == null) {
        break missingId;
      }

      id = R.id.textView_exchangeDescriptionTitle;
      WrapTextView textViewExchangeDescriptionTitle = rootView.findViewById(id);
      if (textViewExchangeDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.textView_expirationDate;
      TextView textViewExpirationDate = rootView.findViewById(id);
      if (textViewExpirationDate == null) {
        break missingId;
      }

      // Unlike the bindings above, the root is not also kept as a vParent field; the cast still
      // throws ClassCastException for a root that is not a RelativeLayout.
      return new DialogExchangePointBinding((RelativeLayout) rootView,
          textViewExchangeDescription, textViewExchangeDescriptionTitle, textViewExpirationDate);
    }
    // Reached only by a break, with id naming the view for which findViewById returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
