/*
 * View binding for the act_main layout: inflate creates the view tree and passes it to bind, which
 * looks up eight required child views by id and wraps them with the root in one object. Any
 * missing view stops bind at once with a NullPointerException naming the first absent id, so a
 * binding never holds a null field. The root must be a RelativeLayout or the cast in bind fails.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class ActMainBinding implements ViewBinding {
  /**
   * The root view, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is one child found by bind; all are checked non-null before the constructor
   * runs.
   */
  @NonNull
  public final FrameLayout FrameLayout1;

  @NonNull
  public final FrameLayout adId;

  @NonNull
  public final FrameLayout contentsFrameLayout;

  @NonNull
  public final FrameLayout frameLayoutTimerContainer;

  @NonNull
  public final FrameLayout frameLayoutTimerDialogContainer;

  @NonNull
  public final FrameLayout frameLayoutWithoutScaleContainer;

  @NonNull
  public final View viewBgPlaySituation;

  @NonNull
  public final View viewLine;

  /**
   * Private, so bind is the only way to build an instance, and its checks always come first.
   */
  private ActMainBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout FrameLayout1,
      @NonNull FrameLayout adId, @NonNull FrameLayout contentsFrameLayout,
      @NonNull FrameLayout frameLayoutTimerContainer,
      @NonNull FrameLayout frameLayoutTimerDialogContainer,
      @NonNull FrameLayout frameLayoutWithoutScaleContainer, @NonNull View viewBgPlaySituation,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.FrameLayout1 = FrameLayout1;
    this.adId = adId;
    this.contentsFrameLayout = contentsFrameLayout;
    this.frameLayoutTimerContainer = frameLayoutTimerContainer;
    this.frameLayoutTimerDialogContainer = frameLayoutTimerDialogContainer;
    this.frameLayoutWithoutScaleContainer = frameLayoutWithoutScaleContainer;
    this.viewBgPlaySituation = viewBgPlaySituation;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching; the caller adds the root to a
   * container itself.
   */
  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false to the inflater even when attaching, then adds the root itself, so
   * bind always receives the inflated root rather than the parent; the parent is still used for
   * layout parameters.
   */
  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_main, parent, false);
    // With attachToParent true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up ids in a fixed order: FrameLayout1, ad_id, contentsFrameLayout, the two timer
   * containers, the without-scale container, viewBgPlaySituation, view_line.
   */
  @NonNull
  public static ActMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets every failed lookup share one error path below while id still holds
    // the id that failed.
    missingId: {
      id = R.id.FrameLayout1;
      FrameLayout FrameLayout1 = rootView.findViewById(id);
      if (FrameLayout1 == null) {
        break missingId;
      }

      id = R.id.ad_id;
      FrameLayout adId = rootView.findViewById(id);
      if (adId == null) {
        break missingId;
      }

      id = R.id.contentsFrameLayout;
      FrameLayout contentsFrameLayout = rootView.findViewById(id);
      if (contentsFrameLayout == null) {
        break missingId;
      }

      id = R.id.frameLayout_timerContainer;
      FrameLayout frameLayoutTimerContainer = rootView.findViewById(id);
      if (frameLayoutTimerContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_timerDialogContainer;
      FrameLayout frameLayoutTimerDialogContainer = rootView.findViewById(id);
      if (frameLayoutTimerDialogContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_withoutScaleContainer;
      FrameLayout frameLayoutWithoutScaleContainer = rootView.findViewById(id);
      if (frameLayoutWithoutScaleContainer == null) {
        break missingId;
      }

      id = R.id.viewBgPlaySituation;
      View viewBgPlaySituation = rootView.findViewById(id);
      if (viewBgPlaySituation == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root of the layout is not a
      // RelativeLayout.
      return new ActMainBinding((RelativeLayout) rootView, FrameLayout1, adId, contentsFrameLayout,
          frameLayoutTimerContainer, frameLayoutTimerDialogContainer,
          frameLayoutWithoutScaleContainer, viewBgPlaySituation, viewLine);
    }
    // Reached only via break, so id is the missing one; getResourceName turns it into a readable
    // name such as the package, type and entry of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
