/*
 * Binds the dialog_timer layout, which holds a cancel frame and button, a container frame, three
 * timer image buttons, a background image, a linear container and two text views. inflate creates
 * the tree from the layout and passes its root to bind, which looks up the ten views in a fixed
 * order and stops at the first one it cannot find. It builds the holder only when all ten resolve.
 * Its fields and getRoot then refer into one shared tree, so a change made through a field shows
 * in the displayed root.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

/**
 * Holds ten non-null view references plus the root; none can be reassigned because every field is
 * final.
 */
public final class DialogTimerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameBtnCancel;

  @NonNull
  public final FrameLayout frameLayoutContainer;

  @NonNull
  public final CustomImageButton imageButtonCancel;

  @NonNull
  public final CustomImageButton imageButtonTimer10;

  @NonNull
  public final CustomImageButton imageButtonTimer30;

  @NonNull
  public final CustomImageButton imageButtonTimer50;

  @NonNull
  public final ImageView imageViewBg;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView textViewCancel;

  @NonNull
  public final TextView textViewTitle;

  private DialogTimerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frameBtnCancel,
      @NonNull FrameLayout frameLayoutContainer, @NonNull CustomImageButton imageButtonCancel,
      @NonNull CustomImageButton imageButtonTimer10, @NonNull CustomImageButton imageButtonTimer30,
      @NonNull CustomImageButton imageButtonTimer50, @NonNull ImageView imageViewBg,
      @NonNull LinearLayout llContainer, @NonNull TextView textViewCancel,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.frameBtnCancel = frameBtnCancel;
    this.frameLayoutContainer = frameLayoutContainer;
    this.imageButtonCancel = imageButtonCancel;
    this.imageButtonTimer10 = imageButtonTimer10;
    this.imageButtonTimer30 = imageButtonTimer30;
    this.imageButtonTimer50 = imageButtonTimer50;
    this.imageViewBg = imageViewBg;
    this.llContainer = llContainer;
    this.textViewCancel = textViewCancel;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added afterwards, which
    // throws if parent is null.
    View root = inflater.inflate(R.layout.dialog_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.frameBtnCancel;
      FrameLayout frameBtnCancel = rootView.findViewById(id);
      if (frameBtnCancel == null) {
        break missingId;
      }

      id = R.id.frameLayout_container;
      FrameLayout frameLayoutContainer = rootView.findViewById(id);
      if (frameLayoutContainer == null) {
        break missingId;
      }

      id = R.id.imageButton_cancel;
      // The view under this id must be a CustomImageButton. A view of another type makes the
      // assignment throw ClassCastException instead of reaching the null check.
      CustomImageButton imageButtonCancel = rootView.findViewById(id);
      if (imageButtonCancel == null) {
        break missingId;
      }

      id = R.id.imageButton_timer10;
      CustomImageButton imageButtonTimer10 = rootView.findViewById(id);
      if (imageButtonTimer10 == null) {
        break missingId;
      }

      id = R.id.imageButton_timer30;
      CustomImageButton imageButtonTimer30 = rootView.findViewById(id);
      if (imageButtonTimer30 == null) {
        break missingId;
      }

      id = R.id.imageButton_timer50;
      CustomImageButton imageButtonTimer50 = rootView.findViewById(id);
      if (imageButtonTimer50 == null) {
        break missingId;
      }

      id = R.id.imageView_bg;
      ImageView imageViewBg = rootView.findViewById(id);
      if (imageViewBg == null) {
        break missingId;
      }

      // Lookups from this point run only if the seven before succeeded. With llContainer absent,
      // textView_cancel and textView_title are never searched.
      id = R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.textView_cancel;
      TextView textViewCancel = rootView.findViewById(id);
      if (textViewCancel == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout at the top of the layout. The ten views need not
      // be direct children, since findViewById searches the whole subtree.
      return new DialogTimerBinding((RelativeLayout) rootView, frameBtnCancel, frameLayoutContainer,
          imageButtonCancel, imageButtonTimer10, imageButtonTimer30, imageButtonTimer50,
          imageViewBg, llContainer, textViewCancel, textViewTitle);
    }
    // For example, if imageButton_timer30 is missing, id was last set to it, so the message names
    // imageButton_timer30 even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
