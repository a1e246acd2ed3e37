/*
 * Binds the dialog_variations_img_card layout: two close frames, a card image, a progress bar, a
 * linear container, and the root itself exposed as vParent. inflate creates the tree and hands it
 * to bind, which looks up five views by id in order and stops at the first missing one. Otherwise
 * it builds the holder. Because vParent is the root, vParent and getRoot return the same object.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class DialogVariationsImgCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final FrameLayout frameBtnClose;

  @NonNull
  public final ImageView imgCard;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout vContainer;

  /**
   * Same object as rootView, not a separate child; no id lookup is done for it.
   */
  @NonNull
  public final RelativeLayout vParent;

  private DialogVariationsImgCardBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout btnClose, @NonNull FrameLayout frameBtnClose, @NonNull ImageView imgCard,
      @NonNull ProgressBar progress, @NonNull LinearLayout vContainer,
      @NonNull RelativeLayout vParent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.frameBtnClose = frameBtnClose;
    this.imgCard = imgCard;
    this.progress = progress;
    this.vContainer = vContainer;
    this.vParent = vParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVariationsImgCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVariationsImgCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching. The addView below attaches when asked, so a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_variations_img_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVariationsImgCardBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      // btnClose is typed FrameLayout here, while the webview dialog's binding types its own
      // btnClose as CustomImageButton. Each lookup is scoped to its own root.
      id = R.id.btnClose;
      FrameLayout btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.frameBtnClose;
      FrameLayout frameBtnClose = rootView.findViewById(id);
      if (frameBtnClose == null) {
        break missingId;
      }

      id = R.id.imgCard;
      ImageView imgCard = rootView.findViewById(id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.vContainer;
      LinearLayout vContainer = rootView.findViewById(id);
      if (vContainer == null) {
        break missingId;
      }

      // No null check is needed because rootView is non-null by contract. The cast throws
      // ClassCastException if the layout's top element is not a RelativeLayout.
      RelativeLayout vParent = (RelativeLayout) rootView;

      return new DialogVariationsImgCardBinding((RelativeLayout) rootView, btnClose, frameBtnClose,
          imgCard, progress, vContainer, vParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
