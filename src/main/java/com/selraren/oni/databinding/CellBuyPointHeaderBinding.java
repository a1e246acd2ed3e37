/*
 * Wraps the cell_buy_point_header layout so callers reach its root RelativeLayout and its one
 * TextView through final fields instead of repeated lookups. Both inflate overloads build the tree
 * and pass its root to bind, which fails fast if the child is absent; bind also works alone on a
 * tree inflated elsewhere.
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

public final class CellBuyPointHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewPoint;

  private CellBuyPointHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewPoint) {
    this.rootView = rootView;
    this.textViewPoint = textViewPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBuyPointHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no parent-derived layout
    // params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBuyPointHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root rather than parent, which bind needs;
    // attaching happens below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_buy_point_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBuyPointHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.textView_point;
      TextView textViewPoint = rootView.findViewById(id);
      if (textViewPoint == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeds; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new CellBuyPointHeaderBinding((RelativeLayout) rootView, textViewPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
