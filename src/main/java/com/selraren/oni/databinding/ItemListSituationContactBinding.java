/*
 * Binds the item_list_situation_contact layout: a LinearLayout root holding an ImageView, a
 * SelectableRoundedImageView and five AutoshrinkTextViews, each exposed as a final field. inflate
 * creates the tree and passes it to bind. bind looks the seven children up in a fixed order and
 * builds the binding only when all are present, so callers can use every field without null
 * checks.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.AutoshrinkTextView;
import com.selraren.oni.view.SelectableRoundedImageView;

public final class ItemListSituationContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SelectableRoundedImageView imgBg;

  @NonNull
  public final AutoshrinkTextView labelExpiration;

  @NonNull
  public final AutoshrinkTextView labelNew;

  @NonNull
  public final AutoshrinkTextView labelPremium;

  @NonNull
  public final AutoshrinkTextView tvCharaName;

  @NonNull
  public final AutoshrinkTextView tvTextName;

  private ItemListSituationContactBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView, @NonNull SelectableRoundedImageView imgBg,
      @NonNull AutoshrinkTextView labelExpiration, @NonNull AutoshrinkTextView labelNew,
      @NonNull AutoshrinkTextView labelPremium, @NonNull AutoshrinkTextView tvCharaName,
      @NonNull AutoshrinkTextView tvTextName) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imgBg = imgBg;
    this.labelExpiration = labelExpiration;
    this.labelNew = labelNew;
    this.labelPremium = labelPremium;
    this.tvCharaName = tvCharaName;
    this.tvTextName = tvTextName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSituationContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSituationContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets it build layout params. Attachment is then done
    // by addView on request, so a null parent is only allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.item_list_situation_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSituationContactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first missing child ends the search, so later lookups are skipped and only that one id
    // is reported.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgBg;
      // findViewById infers the target type from the assignment, so a view with this id but of
      // another type fails here with ClassCastException instead of breaking out.
      SelectableRoundedImageView imgBg = rootView.findViewById(id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.labelExpiration;
      AutoshrinkTextView labelExpiration = rootView.findViewById(id);
      if (labelExpiration == null) {
        break missingId;
      }

      id = R.id.labelNew;
      AutoshrinkTextView labelNew = rootView.findViewById(id);
      if (labelNew == null) {
        break missingId;
      }

      id = R.id.labelPremium;
      AutoshrinkTextView labelPremium = rootView.findViewById(id);
      if (labelPremium == null) {
        break missingId;
      }

      id = R.id.tvCharaName;
      AutoshrinkTextView tvCharaName = rootView.findViewById(id);
      if (tvCharaName == null) {
        break missingId;
      }

      id = R.id.tvTextName;
      AutoshrinkTextView tvTextName = rootView.findViewById(id);
      if (tvTextName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to hold.
      return new ItemListSituationContactBinding((LinearLayout) rootView, imageView, imgBg,
          labelExpiration, labelNew, labelPremium, tvCharaName, tvTextName);
    }
    // Example: if labelNew is absent, the lookups before it have passed, id is R.id.labelNew, and
    // getResourceName yields its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
