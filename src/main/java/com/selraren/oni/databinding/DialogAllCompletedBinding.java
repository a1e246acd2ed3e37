/*
 * Binds the views of the dialog_all_completed layout. inflate builds the view tree and passes its
 * root to bind, which finds the five child views by id and returns a binding holding them, or
 * throws naming the first one missing. The root must be a RelativeLayout and is exposed both
 * through getRoot and as vParent.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class DialogAllCompletedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * btnClose is typed as FrameLayout, not as a button class, because that is the class bind looks
   * it up as.
   */
  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final FrameLayout frameBtnClose;

  @NonNull
  public final FrameLayout frameContent;

  @NonNull
  public final ImageView imgAllCompleted;

  @NonNull
  public final LinearLayout vContainer;

  @NonNull
  public final RelativeLayout vParent;

  private DialogAllCompletedBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout btnClose,
      @NonNull FrameLayout frameBtnClose, @NonNull FrameLayout frameContent,
      @NonNull ImageView imgAllCompleted, @NonNull LinearLayout vContainer,
      @NonNull RelativeLayout vParent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.frameBtnClose = frameBtnClose;
    this.frameContent = frameContent;
    this.imgAllCompleted = imgAllCompleted;
    this.vContainer = vContainer;
    this.vParent = vParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAllCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for addView only when attachToParent is true and must then be non-null;
   * otherwise it only supplies layout params for the root.
   */
  @NonNull
  public static DialogAllCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_all_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllCompletedBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in field order, so btnClose is reported first when several views are missing.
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

      id = R.id.frameContent;
      FrameLayout frameContent = rootView.findViewById(id);
      if (frameContent == null) {
        break missingId;
      }

      id = R.id.imgAllCompleted;
      ImageView imgAllCompleted = rootView.findViewById(id);
      if (imgAllCompleted == null) {
        break missingId;
      }

      id = R.id.vContainer;
      LinearLayout vContainer = rootView.findViewById(id);
      if (vContainer == null) {
        break missingId;
      }

      // The root doubles as vParent, so it is cast here rather than looked up; a root that is not
      // a RelativeLayout throws ClassCastException.
      RelativeLayout vParent = (RelativeLayout) rootView;

      return new DialogAllCompletedBinding((RelativeLayout) rootView, btnClose, frameBtnClose,
          frameContent, imgAllCompleted, vContainer, vParent);
    }
    // id still holds the value from the failing lookup, and getResourceName converts it to a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
