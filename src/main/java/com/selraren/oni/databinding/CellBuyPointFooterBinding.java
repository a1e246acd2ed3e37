/*
 * View binding for the cell_buy_point_footer layout: inflate creates the view tree and bind finds
 * two buttons and a WebView under a RelativeLayout root. All three must exist; the first missing
 * id stops bind with a NullPointerException naming it.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class CellBuyPointFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each field is set once in the constructor and stays non-null for the life of the binding.
   */
  @NonNull
  public final Button buttonFundSettlement;

  @NonNull
  public final Button buttonSpecifiedCommercial;

  /**
   * A framework WebView; the view with this id must be a WebView or a subclass, or the lookup
   * fails with ClassCastException.
   */
  @NonNull
  public final WebView webViewAttention;

  /**
   * Private, so bind is the only way to build an instance, after every lookup has passed.
   */
  private CellBuyPointFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonFundSettlement, @NonNull Button buttonSpecifiedCommercial,
      @NonNull WebView webViewAttention) {
    this.rootView = rootView;
    this.buttonFundSettlement = buttonFundSettlement;
    this.buttonSpecifiedCommercial = buttonSpecifiedCommercial;
    this.webViewAttention = webViewAttention;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBuyPointFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBuyPointFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the footer's own root, which bind needs;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.cell_buy_point_footer, parent, false);
    // attachToParent true with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBuyPointFooterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run as fund-settlement button, specified-commercial button, then the WebView; only
    // the first absent one is reported.
    missingId: {
      id = R.id.button_fundSettlement;
      // Typed lookup: a view with this id that is not a Button fails here with ClassCastException
      // rather than the missing-view error.
      Button buttonFundSettlement = rootView.findViewById(id);
      if (buttonFundSettlement == null) {
        break missingId;
      }

      id = R.id.button_specifiedCommercial;
      Button buttonSpecifiedCommercial = rootView.findViewById(id);
      if (buttonSpecifiedCommercial == null) {
        break missingId;
      }

      id = R.id.webView_attention;
      WebView webViewAttention = rootView.findViewById(id);
      if (webViewAttention == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new CellBuyPointFooterBinding((RelativeLayout) rootView, buttonFundSettlement,
          buttonSpecifiedCommercial, webViewAttention);
    }
    // Reached only through break, with id holding the failed lookup; getResourceName gives the
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
