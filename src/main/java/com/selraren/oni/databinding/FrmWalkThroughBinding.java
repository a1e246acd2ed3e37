/*
 * Turns the frm_walk_through layout into an object holding its RelativeLayout root, a loading
 * ProgressBar and a content WebView. inflate builds the tree and passes it to bind, which finds
 * both views in order and throws on the first one missing, so the fields of a returned binding are
 * never null.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class FrmWalkThroughBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final WebView wvContent;

  private FrmWalkThroughBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar pbLoading,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmWalkThroughBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, with only the layout params from its own layout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmWalkThroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.frm_walk_through, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmWalkThroughBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = rootView.findViewById(id);
      if (wvContent == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root element, or ClassCastException is thrown.
      return new FrmWalkThroughBinding((RelativeLayout) rootView, pbLoading, wvContent);
    }
    // Example: if pbLoading exists but wvContent does not, id is R.id.wvContent, so that is the
    // view the exception names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
