/*
 * Turns the frm_point_webview layout into an object with typed references to its back button,
 * header, title text and web view. inflate builds the view tree and passes its root to bind, which
 * looks up each required view in a fixed order and throws as soon as one is absent, so a returned
 * binding never holds a null field. getRoot hands back the top RelativeLayout for the caller to
 * place on screen.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.WrapTextView;

public final class FrmPointWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final WrapTextView textViewTitle;

  @NonNull
  public final WebView webViewPoint;

  private FrmPointWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton imageButtonBack, @NonNull RelativeLayout layoutHeader,
      @NonNull WrapTextView textViewTitle, @NonNull WebView webViewPoint) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.textViewTitle = textViewTitle;
    this.webViewPoint = webViewPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmPointWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmPointWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params for the root; false stops
    // the inflater from attaching, so the flag below decides attachment.
    View root = inflater.inflate(R.layout.frm_point_webview, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmPointWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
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

      id = R.id.textView_title;
      WrapTextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.webView_point;
      WebView webViewPoint = rootView.findViewById(id);
      if (webViewPoint == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new FrmPointWebviewBinding((RelativeLayout) rootView, imageButtonBack, layoutHeader,
          textViewTitle, webViewPoint);
    }
    // Example: if imageButton_back is found but layout_header is not, id still holds
    // R.id.layout_header, so the message names that view and the later lookups are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
