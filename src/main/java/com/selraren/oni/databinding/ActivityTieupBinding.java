/*
 * View binding for the activity_tieup layout, which exposes only its root FrameLayout. inflate
 * creates the view tree and bind wraps it; with no child views to find, bind fails only on a null
 * root or a root of another type.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class ActivityTieupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityTieupBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTieupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTieupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root, which bind requires; attaching
    // happens by hand.
    View root = inflater.inflate(R.layout.activity_tieup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTieupBinding bind(@NonNull View rootView) {
    // Guards against a null root despite the @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    return new ActivityTieupBinding((FrameLayout) rootView);
  }
}
