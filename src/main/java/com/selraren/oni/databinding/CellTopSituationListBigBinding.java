/*
 * Gives typed access to the cell_top_situation_list_big layout: a LinearLayout root holding
 * separator images, two FrameLayouts, four CustomImageButtons, a timer ImageView, a ProgressBar
 * and an AutoshrinkTextView title. Both inflate overloads build the tree and pass its root to
 * bind, which finds the eleven children by ID in field order and constructs the binding only when
 * none is missing. Fields, IDs, lookup order and failure behaviour match
 * CellTopSituationListBinding; only the inflated layout resource differs.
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
import com.selraren.oni.view.CustomImageButton;

public final class CellTopSituationListBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bottomSeparatedImage;

  @NonNull
  public final FrameLayout btnGifSituation;

  @NonNull
  public final FrameLayout frameContainerIcon;

  /**
   * Four fields share the type CustomImageButton and each is matched only by its ID, so two of
   * these IDs swapped in the layout would still bind without error, to the wrong views.
   */
  @NonNull
  public final CustomImageButton gifImageButtonSituationButton;

  @NonNull
  public final CustomImageButton gifImageViewSituationIcon;

  @NonNull
  public final CustomImageButton imageButtonSituationButton;

  @NonNull
  public final CustomImageButton imageViewSituationIcon;

  @NonNull
  public final ImageView imageViewSituationIconTimer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AutoshrinkTextView textViewSituationTitle;

  @NonNull
  public final ImageView topSeparatedImage;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private CellTopSituationListBigBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bottomSeparatedImage, @NonNull FrameLayout btnGifSituation,
      @NonNull FrameLayout frameContainerIcon,
      @NonNull CustomImageButton gifImageButtonSituationButton,
      @NonNull CustomImageButton gifImageViewSituationIcon,
      @NonNull CustomImageButton imageButtonSituationButton,
      @NonNull CustomImageButton imageViewSituationIcon,
      @NonNull ImageView imageViewSituationIconTimer, @NonNull ProgressBar progressBar,
      @NonNull AutoshrinkTextView textViewSituationTitle, @NonNull ImageView topSeparatedImage) {
    this.rootView = rootView;
    this.bottomSeparatedImage = bottomSeparatedImage;
    this.btnGifSituation = btnGifSituation;
    this.frameContainerIcon = frameContainerIcon;
    this.gifImageButtonSituationButton = gifImageButtonSituationButton;
    this.gifImageViewSituationIcon = gifImageViewSituationIcon;
    this.imageButtonSituationButton = imageButtonSituationButton;
    this.imageViewSituationIcon = imageViewSituationIcon;
    this.imageViewSituationIconTimer = imageViewSituationIconTimer;
    this.progressBar = progressBar;
    this.textViewSituationTitle = textViewSituationTitle;
    this.topSeparatedImage = topSeparatedImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTopSituationListBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTopSituationListBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root rather than parent, which bind needs,
    // while parent still supplies layout params; a true attachToParent then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.cell_top_situation_list_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTopSituationListBigBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // A break leaves this block with id still set to the ID that failed and skips the return; the
    // code after the block only runs on a missing view.
    missingId: {
      id = R.id.bottomSeparatedImage;
      ImageView bottomSeparatedImage = rootView.findViewById(id);
      if (bottomSeparatedImage == null) {
        break missingId;
      }

      id = R.id.btnGifSituation;
      FrameLayout btnGifSituation = rootView.findViewById(id);
      if (btnGifSituation == null) {
        break missingId;
      }

      id = R.id.frameContainerIcon;
      FrameLayout frameContainerIcon = rootView.findViewById(id);
      if (frameContainerIcon == null) {
        break missingId;
      }

      // Example: if gifImageButton_situationButton is missing, the three lookups above succeed,
      // this one returns null, the break fires and the error names this ID; the remaining seven
      // are never looked up.
      id = R.id.gifImageButton_situationButton;
      CustomImageButton gifImageButtonSituationButton = rootView.findViewById(id);
      if (gifImageButtonSituationButton == null) {
        break missingId;
      }

      id = R.id.gifImageView_situationIcon;
      CustomImageButton gifImageViewSituationIcon = rootView.findViewById(id);
      if (gifImageViewSituationIcon == null) {
        break missingId;
      }

      id = R.id.imageButton_situationButton;
      CustomImageButton imageButtonSituationButton = rootView.findViewById(id);
      if (imageButtonSituationButton == null) {
        break missingId;
      }

      id = R.id.imageView_situationIcon;
      CustomImageButton imageViewSituationIcon = rootView.findViewById(id);
      if (imageViewSituationIcon == null) {
        break missingId;
      }

      id = R.id.imageView_situationIconTimer;
      ImageView imageViewSituationIconTimer = rootView.findViewById(id);
      if (imageViewSituationIconTimer == null) {
        break missingId;
      }

      // findViewById searches the root and its descendants and returns the first match it reaches,
      // so if the layout held two views with this ID only the first one found would be bound.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textView_situationTitle;
      AutoshrinkTextView textViewSituationTitle = rootView.findViewById(id);
      if (textViewSituationTitle == null) {
        break missingId;
      }

      id = R.id.topSeparatedImage;
      ImageView topSeparatedImage = rootView.findViewById(id);
      if (topSeparatedImage == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a non-LinearLayout root with every child
      // present ends in ClassCastException rather than the missing-view error.
      return new CellTopSituationListBigBinding((LinearLayout) rootView, bottomSeparatedImage,
          btnGifSituation, frameContainerIcon, gifImageButtonSituationButton,
          gifImageViewSituationIcon, imageButtonSituationButton, imageViewSituationIcon,
          imageViewSituationIconTimer, progressBar, textViewSituationTitle, topSeparatedImage);
    }
    // The message uses the full package:type/entry resource name, ending in a form like
    // id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
