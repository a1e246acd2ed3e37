/*
 * Binds the item_list_situation_phone_book layout: a LinearLayout root with eleven bound children,
 * among them a FrameLayout, three ImageViews, a SelectableRoundedImageView, a ProgressBar and five
 * AutoshrinkTextViews. inflate creates the tree and passes it to bind. bind resolves each child by
 * id in a fixed order and builds the binding only if none is missing, so the public fields are
 * never null. The constructor only stores its arguments; bind is the one place they are found and
 * checked.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.AutoshrinkTextView;
import com.selraren.oni.view.SelectableRoundedImageView;

public final class ItemListSituationPhoneBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameContentIcon;

  @NonNull
  public final ImageView iconTimer;

  @NonNull
  public final ImageView imageThumbnail;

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
  public final ProgressBar progressBar;

  @NonNull
  public final AutoshrinkTextView tvCharaName;

  @NonNull
  public final AutoshrinkTextView tvTextName;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private ItemListSituationPhoneBookBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameContentIcon, @NonNull ImageView iconTimer,
      @NonNull ImageView imageThumbnail, @NonNull ImageView imageView,
      @NonNull SelectableRoundedImageView imgBg, @NonNull AutoshrinkTextView labelExpiration,
      @NonNull AutoshrinkTextView labelNew, @NonNull AutoshrinkTextView labelPremium,
      @NonNull ProgressBar progressBar, @NonNull AutoshrinkTextView tvCharaName,
      @NonNull AutoshrinkTextView tvTextName) {
    this.rootView = rootView;
    this.frameContentIcon = frameContentIcon;
    this.iconTimer = iconTimer;
    this.imageThumbnail = imageThumbnail;
    this.imageView = imageView;
    this.imgBg = imgBg;
    this.labelExpiration = labelExpiration;
    this.labelNew = labelNew;
    this.labelPremium = labelPremium;
    this.progressBar = progressBar;
    this.tvCharaName = tvCharaName;
    this.tvTextName = tvTextName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSituationPhoneBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSituationPhoneBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching; addView attaches on request, so parent may
    // be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_list_situation_phone_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSituationPhoneBookBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Eleven lookups run in the order shown. The first null breaks out, so a layout missing
    // several views reports only the earliest in this order.
    missingId: {
      id = R.id.frameContentIcon;
      // The generic findViewById casts to FrameLayout on assignment; a differently typed view with
      // this id fails here with ClassCastException.
      FrameLayout frameContentIcon = rootView.findViewById(id);
      if (frameContentIcon == null) {
        break missingId;
      }

      id = R.id.iconTimer;
      ImageView iconTimer = rootView.findViewById(id);
      if (iconTimer == null) {
        break missingId;
      }

      id = R.id.imageThumbnail;
      ImageView imageThumbnail = rootView.findViewById(id);
      if (imageThumbnail == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgBg;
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

      // This id differs from the progress id used by other item layouts, so each layout's own ids
      // decide the lookups.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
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

      // The cast requires the layout root to be a LinearLayout.
      return new ItemListSituationPhoneBookBinding((LinearLayout) rootView, frameContentIcon,
          iconTimer, imageThumbnail, imageView, imgBg, labelExpiration, labelNew, labelPremium,
          progressBar, tvCharaName, tvTextName);
    }
    // id keeps the value of the failed lookup. Example: if iconTimer is missing, id is
    // R.id.iconTimer, and its package:type/entry name is joined onto the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
