/*
 * Turns the frm_qa layout into an object with typed references to a back button, header, loading
 * progress bar, scroll view, title text and a content web view. inflate builds the tree under a
 * LinearLayout root and passes it to bind. bind resolves the six views in a fixed order and either
 * returns a fully filled binding or throws on the first view it cannot find. The views are reached
 * through the public final fields, and getRoot gives back the root layout.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.WrapTextView;

public final class FrmQaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final WrapTextView textViewTitle;

  @NonNull
  public final WebView wvContent;

  private FrmQaBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imageButtonBack,
      @NonNull RelativeLayout layoutHeader, @NonNull ProgressBar pbLoading,
      @NonNull ScrollView scrollView, @NonNull WrapTextView textViewTitle,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.pbLoading = pbLoading;
    this.scrollView = scrollView;
    this.textViewTitle = textViewTitle;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmQaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout params come from the layout alone, and the tree is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmQaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only to build layout params; attaching happens by hand below, and only
    // when the flag asks for it.
    View root = inflater.inflate(R.layout.frm_qa, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmQaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run in this order, so when several views are absent only the first one in this
    // sequence is reported.
    missingId: {
      id = R.id.imageButton_back;
      ImageButton imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.layout_header;
      RelativeLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textView_title;
      WrapTextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = rootView.findViewById(id);
      if (wvContent == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, since the cast throws ClassCastException for any
      // other type.
      return new FrmQaBinding((LinearLayout) rootView, imageButtonBack, layoutHeader, pbLoading,
          scrollView, textViewTitle, wvContent);
    }
    // Example: if pbLoading is missing, id is R.id.pbLoading when the break happens, so the
    // exception names pbLoading and scrollView, textView_title and wvContent are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
