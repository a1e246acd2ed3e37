/*
 * Binds the frm_point_history layout: a RelativeLayout root with ten plain views and one included
 * header. bind does not expose the header as a view; it hands it to HeaderPointBinding.bind and
 * stores the nested binding. inflate creates the tree and calls bind. bind checks every id in a
 * fixed order and throws a NullPointerException naming the first missing one, so a returned
 * binding always has all fields non-null. Callers reach the header's own views through
 * layoutHeader instead of looking them up again.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class FrmPointHistoryBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout, and the value getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TextViewNoHistory;

  @NonNull
  public final Button buttonInquiry;

  @NonNull
  public final RelativeLayout layoutExpirationPoint;

  /**
   * This field holds a nested binding, not a view, built from the view with id layout_header. Its
   * own fields give access to the header's children.
   */
  @NonNull
  public final HeaderPointBinding layoutHeader;

  @NonNull
  public final RelativeLayout layoutInquiry;

  @NonNull
  public final LinearLayout layoutPoint;

  @NonNull
  public final ListView listViewPointHistory;

  @NonNull
  public final TextView textViewExpirationPoint;

  @NonNull
  public final TextView textViewFreePoint;

  @NonNull
  public final TextView textViewPayPoint;

  @NonNull
  public final TextView textViewPoint;

  /**
   * Only bind calls this, and only after all lookups and the header binding have succeeded.
   */
  private FrmPointHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TextViewNoHistory, @NonNull Button buttonInquiry,
      @NonNull RelativeLayout layoutExpirationPoint, @NonNull HeaderPointBinding layoutHeader,
      @NonNull RelativeLayout layoutInquiry, @NonNull LinearLayout layoutPoint,
      @NonNull ListView listViewPointHistory, @NonNull TextView textViewExpirationPoint,
      @NonNull TextView textViewFreePoint, @NonNull TextView textViewPayPoint,
      @NonNull TextView textViewPoint) {
    this.rootView = rootView;
    this.TextViewNoHistory = TextViewNoHistory;
    this.buttonInquiry = buttonInquiry;
    this.layoutExpirationPoint = layoutExpirationPoint;
    this.layoutHeader = layoutHeader;
    this.layoutInquiry = layoutInquiry;
    this.layoutPoint = layoutPoint;
    this.listViewPointHistory = listViewPointHistory;
    this.textViewExpirationPoint = textViewExpirationPoint;
    this.textViewFreePoint = textViewFreePoint;
    this.textViewPayPoint = textViewPayPoint;
    this.textViewPoint = textViewPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmPointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot and the root has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned and attaching is done by addView
    // below when requested.
    View root = inflater.inflate(R.layout.frm_point_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmPointHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of these steps decides which id is reported when more than one view is absent.
      id = R.id.TextView_noHistory;
      TextView TextViewNoHistory = rootView.findViewById(id);
      if (TextViewNoHistory == null) {
        break missingId;
      }

      id = R.id.button_inquiry;
      Button buttonInquiry = rootView.findViewById(id);
      if (buttonInquiry == null) {
        break missingId;
      }

      id = R.id.layout_expirationPoint;
      RelativeLayout layoutExpirationPoint = rootView.findViewById(id);
      if (layoutExpirationPoint == null) {
        break missingId;
      }

      id = R.id.layout_header;
      // Typed as plain View because only its presence is checked here. Its children are resolved
      // by HeaderPointBinding.bind on the next line.
      View layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception thrown by the nested bind surfaces
      // before the later ids are checked. It is not caught here.
      HeaderPointBinding binding_layoutHeader = HeaderPointBinding.bind(layoutHeader);

      id = R.id.layout_inquiry;
      RelativeLayout layoutInquiry = rootView.findViewById(id);
      if (layoutInquiry == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = rootView.findViewById(id);
      if (layoutPoint == null) {
        break missingId;
      }

      id = R.id.listView_pointHistory;
      ListView listViewPointHistory = rootView.findViewById(id);
      if (listViewPointHistory == null) {
        break missingId;
      }

      id = R.id.textView_expirationPoint;
      TextView textViewExpirationPoint = rootView.findViewById(id);
      if (textViewExpirationPoint == null) {
        break missingId;
      }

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

      id = R.id.textView_point;
      TextView textViewPoint = rootView.findViewById(id);
      if (textViewPoint == null) {
        break missingId;
      }

      // binding_layoutHeader, not the raw header view, goes into the layoutHeader field.
      return new FrmPointHistoryBinding((RelativeLayout) rootView, TextViewNoHistory, buttonInquiry,
          layoutExpirationPoint, binding_layoutHeader, layoutInquiry, layoutPoint,
          listViewPointHistory, textViewExpirationPoint, textViewFreePoint, textViewPayPoint,
          textViewPoint);
    }
    // The id of the step that failed is turned into its package:id/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
