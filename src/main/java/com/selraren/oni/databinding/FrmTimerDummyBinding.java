/*
 * Turns the frm_timer_dummy layout into an object with typed references to a timer message
 * container, a close button, a background image, a message-area image and the timer message text,
 * all under a FrameLayout root. inflate builds the tree and passes it to bind. bind resolves the
 * five views in a fixed order and either returns a fully filled binding or throws on the first
 * view it cannot find. Callers use the public final fields, and getRoot gives back the root frame.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class FrmTimerDummyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutTimerMessageContainer;

  @NonNull
  public final CustomImageButton imageButtonClose;

  @NonNull
  public final ImageView imageViewBg;

  @NonNull
  public final ImageView imageViewMessageArea;

  @NonNull
  public final TextView textViewTimerMessage;

  private FrmTimerDummyBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayoutTimerMessageContainer,
      @NonNull CustomImageButton imageButtonClose, @NonNull ImageView imageViewBg,
      @NonNull ImageView imageViewMessageArea, @NonNull TextView textViewTimerMessage) {
    this.rootView = rootView;
    this.frameLayoutTimerMessageContainer = frameLayoutTimerMessageContainer;
    this.imageButtonClose = imageButtonClose;
    this.imageViewBg = imageViewBg;
    this.imageViewMessageArea = imageViewMessageArea;
    this.textViewTimerMessage = textViewTimerMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmTimerDummyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent nothing is attached, and the root keeps only the layout params from its own
    // layout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmTimerDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is added to it by hand below when
    // requested.
    View root = inflater.inflate(R.layout.frm_timer_dummy, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmTimerDummyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.frameLayout_timerMessageContainer;
      // The container must be a FrameLayout; another view type with this id throws
      // ClassCastException instead of being reported as missing.
      FrameLayout frameLayoutTimerMessageContainer = rootView.findViewById(id);
      if (frameLayoutTimerMessageContainer == null) {
        break missingId;
      }

      id = R.id.imageButton_close;
      // The close button is a CustomImageButton, so a plain image button under this id fails the
      // assignment.
      CustomImageButton imageButtonClose = rootView.findViewById(id);
      if (imageButtonClose == null) {
        break missingId;
      }

      id = R.id.imageView_bg;
      // The background and message-area images are two separate ImageViews with separate ids, and
      // both must exist.
      ImageView imageViewBg = rootView.findViewById(id);
      if (imageViewBg == null) {
        break missingId;
      }

      id = R.id.imageView_messageArea;
      ImageView imageViewMessageArea = rootView.findViewById(id);
      if (imageViewMessageArea == null) {
        break missingId;
      }

      id = R.id.textView_timerMessage;
      TextView textViewTimerMessage = rootView.findViewById(id);
      if (textViewTimerMessage == null) {
        break missingId;
      }

      // The cast requires the root element to be a FrameLayout.
      return new FrmTimerDummyBinding((FrameLayout) rootView, frameLayoutTimerMessageContainer,
          imageButtonClose, imageViewBg, imageViewMessageArea, textViewTimerMessage);
    }
    // Example: if imageView_bg is missing, id is R.id.imageView_bg at the break, so the message
    // names it and the two later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
