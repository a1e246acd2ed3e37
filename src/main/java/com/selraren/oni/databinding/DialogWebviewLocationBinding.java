/*
 * Binds the dialog_webview_location layout, exposing a close button, a loading progress bar, a
 * container and a WebView. inflate builds the tree from the layout and calls bind, which resolves
 * the four ids in order. It returns a holder only if all four are present; otherwise it throws a
 * NullPointerException naming the first one absent.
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
import com.selraren.oni.view.CustomImageButton;

public final class DialogWebviewLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton btnClose;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final WebView webView;

  private DialogWebviewLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton btnClose, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout rlContainer, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.pbLoading = pbLoading;
    this.rlContainer = rlContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebviewLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebviewLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent's layout parameters. The manual addView below needs parent
    // to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_webview_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebviewLocationBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.btnClose;
      CustomImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = rootView.findViewById(id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.webView;
      // Inflating the layout creates this WebView; bind only fetches it and does no setup. Loading
      // content and applying settings are left to whoever holds the binding.
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new DialogWebviewLocationBinding((RelativeLayout) rootView, btnClose, pbLoading,
          rlContainer, webView);
    }
    // For example, with btnClose present but pbLoading absent, id still equals R.id.pbLoading
    // here, so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
