/*
 * Holds typed references to a point-history row from the cell_point_history layout: the root
 * RelativeLayout, three LinearLayouts and seven TextViews. Both inflate overloads build the tree
 * and pass its root to bind. bind resolves the ten children in field order and constructs the
 * binding only once every one is found, so each public field is non-null. The fields are final, so
 * one binding stays tied to one view tree for its lifetime.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class CellPointHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayoutPoint;

  @NonNull
  public final LinearLayout layoutExchangeDate;

  @NonNull
  public final LinearLayout layoutPurchaseDate;

  @NonNull
  public final TextView textViewExchangeDate;

  @NonNull
  public final TextView textViewExpirationDate;

  @NonNull
  public final TextView textViewExpirationPont;

  @NonNull
  public final TextView textViewFreePoint;

  @NonNull
  public final TextView textViewHistory;

  @NonNull
  public final TextView textViewPayPoint;

  @NonNull
  public final TextView textViewPurchaseDate;

  /**
   * Private so that instances come only from bind, after all ten lookups have succeeded.
   */
  private CellPointHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutPoint, @NonNull LinearLayout layoutExchangeDate,
      @NonNull LinearLayout layoutPurchaseDate, @NonNull TextView textViewExchangeDate,
      @NonNull TextView textViewExpirationDate, @NonNull TextView textViewExpirationPont,
      @NonNull TextView textViewFreePoint, @NonNull TextView textViewHistory,
      @NonNull TextView textViewPayPoint, @NonNull TextView textViewPurchaseDate) {
    this.rootView = rootView;
    this.LinearLayoutPoint = LinearLayoutPoint;
    this.layoutExchangeDate = layoutExchangeDate;
    this.layoutPurchaseDate = layoutPurchaseDate;
    this.textViewExchangeDate = textViewExchangeDate;
    this.textViewExpirationDate = textViewExpirationDate;
    this.textViewExpirationPont = textViewExpirationPont;
    this.textViewFreePoint = textViewFreePoint;
    this.textViewHistory = textViewHistory;
    this.textViewPayPoint = textViewPayPoint;
    this.textViewPurchaseDate = textViewPurchaseDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, leaving the row
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root rather than parent, which bind needs,
    // while parent still supplies layout params; with attachToParent true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.cell_point_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPointHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // A break leaves this block with id still holding the ID that failed and skips the return, so
    // control only reaches the code after the block on a missing view.
    missingId: {
      id = R.id.LinearLayout_point;
      LinearLayout LinearLayoutPoint = rootView.findViewById(id);
      if (LinearLayoutPoint == null) {
        break missingId;
      }

      id = R.id.layout_exchangeDate;
      LinearLayout layoutExchangeDate = rootView.findViewById(id);
      if (layoutExchangeDate == null) {
        break missingId;
      }

      id = R.id.layout_purchaseDate;
      LinearLayout layoutPurchaseDate = rootView.findViewById(id);
      if (layoutPurchaseDate == null) {
        break missingId;
      }

      // Example: if only textView_exchangeDate is absent, the three LinearLayouts resolve, this
      // lookup returns null, and the error names this ID; the later six IDs are never looked up.
      id = R.id.textView_exchangeDate;
      TextView textViewExchangeDate = rootView.findViewById(id);
      if (textViewExchangeDate == null) {
        break missingId;
      }

      id = R.id.textView_expirationDate;
      TextView textViewExpirationDate = rootView.findViewById(id);
      if (textViewExpirationDate == null) {
        break missingId;
      }

      id = R.id.textView_expirationPont;
      TextView textViewExpirationPont = rootView.findViewById(id);
      if (textViewExpirationPont == null) {
        break missingId;
      }

      id = R.id.textView_freePoint;
      TextView textViewFreePoint = rootView.findViewById(id);
      if (textViewFreePoint == null) {
        break missingId;
      }

      id = R.id.textView_history;
      TextView textViewHistory = rootView.findViewById(id);
      if (textViewHistory == null) {
        break missingId;
      }

      id = R.id.textView_payPoint;
      TextView textViewPayPoint = rootView.findViewById(id);
      if (textViewPayPoint == null) {
        break missingId;
      }

      id = R.id.textView_purchaseDate;
      TextView textViewPurchaseDate = rootView.findViewById(id);
      if (textViewPurchaseDate == null) {
        break missingId;
      }

      // The root is cast only after the lookups, so a root that is not a RelativeLayout but has
      // every child ends in ClassCastException rather than the missing-view error.
      return new CellPointHistoryBinding((RelativeLayout) rootView, LinearLayoutPoint,
          layoutExchangeDate, layoutPurchaseDate, textViewExchangeDate, textViewExpirationDate,
          textViewExpirationPont, textViewFreePoint, textViewHistory, textViewPayPoint,
          textViewPurchaseDate);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in a form like
    // id/textView_exchangeDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
