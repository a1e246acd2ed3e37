/*
 * View binding for the cell_buy_point layout: inflate creates the view tree and bind finds three
 * required text views, free point, pay point and price, under a RelativeLayout root. The first
 * missing id ends bind with a NullPointerException naming that id, so a built binding never holds
 * a null view.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class CellBuyPointBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each TextView field is set once in the constructor and never replaced, so a caller can keep
   * the binding and update text through it.
   */
  @NonNull
  public final TextView textViewFreePoint;

  @NonNull
  public final TextView textViewPayPoint;

  @NonNull
  public final TextView textViewPrice;

  /**
   * Private, so every instance comes from bind after all three lookups succeed.
   */
  private CellBuyPointBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewFreePoint, @NonNull TextView textViewPayPoint,
      @NonNull TextView textViewPrice) {
    this.rootView = rootView;
    this.textViewFreePoint = textViewFreePoint;
    this.textViewPayPoint = textViewPayPoint;
    this.textViewPrice = textViewPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBuyPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBuyPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so bind gets the cell's own root; attaching, when asked,
    // is done by hand below.
    View root = inflater.inflate(R.layout.cell_buy_point, parent, false);
    // attachToParent true with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBuyPointBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order free point, pay point, price; a later missing view is only reported
    // once the earlier ones exist.
    missingId: {
      id = R.id.textView_freePoint;
      TextView textViewFreePoint = rootView.findViewById(id);
      if (textViewFreePoint == null) {
        break missingId;
      }

      id = R.id.textView_payPoint;
      TextView textViewPayPoint = rootView.findViewById(id);
      if (textViewPayPoint == null) {
        break missingId;
      }

      id = R.id.textView_price;
      TextView textViewPrice = rootView.findViewById(id);
      if (textViewPrice == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new CellBuyPointBinding((RelativeLayout) rootView, textViewFreePoint,
          textViewPayPoint, textViewPrice);
    }
    // id still holds the lookup that failed; getResourceName gives the readable name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
