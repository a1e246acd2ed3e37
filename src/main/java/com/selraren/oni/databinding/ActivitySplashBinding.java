/*
 * View binding for the activity_splash layout, whose root is itself the only bound view: inflate
 * creates it and bind wraps it, with no child lookups. Both fields refer to the same ImageView, so
 * no id can be missing and the only failures are a null root or a root that is not an ImageView.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView splash;

  private ActivitySplashBinding(@NonNull ImageView rootView, @NonNull ImageView splash) {
    this.rootView = rootView;
    this.splash = splash;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here for the same reason as in the other bindings: bind needs the
    // inflated root itself, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Explicit guard because the @NonNull annotation alone does not stop a null from a caller.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById: the splash view is the root, so rootView and splash end up as the same
    // object.
    ImageView splash = (ImageView) rootView;

    // Throws ClassCastException if the layout root is not an ImageView.
    return new ActivitySplashBinding((ImageView) rootView, splash);
  }
}
