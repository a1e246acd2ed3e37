/*
 * Holds typed references to the four required child views of the dialog_notification_appeal
 * layout, plus its RelativeLayout root. inflate builds the tree and calls bind. bind checks each
 * id in turn and either constructs the binding or throws a NullPointerException naming the first
 * id it could not find.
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
import com.selraren.oni.view.CustomImageButton;

public final class DialogNotificationAppealBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutContainer;

  /**
   * bind assigns the findViewById result to CustomImageButton, so a view of another class under
   * imageButton_close fails with ClassCastException.
   */
  @NonNull
  public final CustomImageButton imageButtonClose;

  @NonNull
  public final ImageView imageViewBg;

  @NonNull
  public final LinearLayout llContainer;

  private DialogNotificationAppealBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameLayoutContainer, @NonNull CustomImageButton imageButtonClose,
      @NonNull ImageView imageViewBg, @NonNull LinearLayout llContainer) {
    this.rootView = rootView;
    this.frameLayoutContainer = frameLayoutContainer;
    this.imageButtonClose = imageButtonClose;
    this.imageViewBg = imageViewBg;
    this.llContainer = llContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationAppealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationAppealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_notification_appeal, parent, false);
    // Attaching manually after inflating with attachToRoot false keeps the returned View the
    // layout's own root rather than parent, which is what bind needs. parent must be non-null on
    // this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationAppealBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, so if imageView_bg and llContainer are both absent the
    // exception names imageView_bg.
    missingId: {
      id = R.id.frameLayout_container;
      FrameLayout frameLayoutContainer = rootView.findViewById(id);
      if (frameLayoutContainer == null) {
        break missingId;
      }

      id = R.id.imageButton_close;
      CustomImageButton imageButtonClose = rootView.findViewById(id);
      if (imageButtonClose == null) {
        break missingId;
      }

      id = R.id.imageView_bg;
      ImageView imageViewBg = rootView.findViewById(id);
      if (imageViewBg == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      return new DialogNotificationAppealBinding((RelativeLayout) rootView, frameLayoutContainer,
          imageButtonClose, imageViewBg, llContainer);
    }
    // Reached only by a break, when id still holds the id of the view just found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
