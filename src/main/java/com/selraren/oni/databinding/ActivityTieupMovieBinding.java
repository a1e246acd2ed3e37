/*
 * View binding for the activity_tieup_movie layout: inflate creates the view tree, and bind finds
 * four required children, a close button, a skip button, a bar image and a player view, then wraps
 * them with the root FrameLayout. The first missing id stops bind with a NullPointerException
 * naming it, so every field of a built binding is non-null.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class ActivityTieupMovieBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The two buttons use the project's CustomImageButton type, so the views in the layout must be
   * that class, not a plain ImageButton.
   */
  @NonNull
  public final CustomImageButton imageButtonClose;

  @NonNull
  public final CustomImageButton imageButtonSkip;

  @NonNull
  public final ImageView imageViewBar;

  /**
   * An ExoPlayer PlayerView; a view with this id of any other type fails with ClassCastException
   * at lookup.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * Private, so bind is the only way to build an instance, and its checks always run first.
   */
  private ActivityTieupMovieBinding(@NonNull FrameLayout rootView,
      @NonNull CustomImageButton imageButtonClose, @NonNull CustomImageButton imageButtonSkip,
      @NonNull ImageView imageViewBar, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.imageButtonClose = imageButtonClose;
    this.imageButtonSkip = imageButtonSkip;
    this.imageViewBar = imageViewBar;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTieupMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTieupMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root, which bind needs; the
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_tieup_movie, parent, false);
    // attachToParent true with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks close, skip, bar and player in that order; only the first missing one is reported even
   * if several are absent.
   */
  @NonNull
  public static ActivityTieupMovieBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageButton_close;
      // findViewById is generic, so a view with this id but another class fails here with
      // ClassCastException, not with the missing-view error.
      CustomImageButton imageButtonClose = rootView.findViewById(id);
      if (imageButtonClose == null) {
        break missingId;
      }

      id = R.id.imageButton_skip;
      CustomImageButton imageButtonSkip = rootView.findViewById(id);
      if (imageButtonSkip == null) {
        break missingId;
      }

      id = R.id.imageView_bar;
      ImageView imageViewBar = rootView.findViewById(id);
      if (imageViewBar == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      // The cast of the root throws ClassCastException if the layout root is not a FrameLayout.
      return new ActivityTieupMovieBinding((FrameLayout) rootView, imageButtonClose,
          imageButtonSkip, imageViewBar, playerView);
    }
    // Reached only through break, with id still holding the failed lookup; getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
