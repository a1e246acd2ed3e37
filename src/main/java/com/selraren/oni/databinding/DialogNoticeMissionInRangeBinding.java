/*
 * Holds typed references to the views of the dialog_notice_mission_in_range layout, whose root is
 * a RelativeLayout. The inflate overloads create the view tree and delegate to bind, which looks
 * up ten child views in a fixed order and stops at the first one not found. Otherwise it hands
 * them all to the private constructor. Callers get final, non-null fields tied to one inflated
 * tree and reach the tree itself through getRoot.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class DialogNoticeMissionInRangeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton btnAccept;

  @NonNull
  public final CustomImageButton btnDecline;

  @NonNull
  public final CustomImageButton btnWebLink;

  @NonNull
  public final LinearLayout llContainerTextMsg;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvCharaName;

  @NonNull
  public final TextView tvEventName;

  @NonNull
  public final TextView tvTitleEvent;

  /**
   * Declared as plain View, so a view of any class under the vMarginTop id satisfies bind's
   * lookup.
   */
  @NonNull
  public final View vMarginTop;

  @NonNull
  public final ImageView viewBg;

  private DialogNoticeMissionInRangeBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton btnAccept, @NonNull CustomImageButton btnDecline,
      @NonNull CustomImageButton btnWebLink, @NonNull LinearLayout llContainerTextMsg,
      @NonNull RelativeLayout rlContainer, @NonNull TextView tvCharaName,
      @NonNull TextView tvEventName, @NonNull TextView tvTitleEvent, @NonNull View vMarginTop,
      @NonNull ImageView viewBg) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnDecline = btnDecline;
    this.btnWebLink = btnWebLink;
    this.llContainerTextMsg = llContainerTextMsg;
    this.rlContainer = rlContainer;
    this.tvCharaName = tvCharaName;
    this.tvEventName = tvEventName;
    this.tvTitleEvent = tvTitleEvent;
    this.vMarginTop = vMarginTop;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and is left unattached.
   */
  @NonNull
  public static DialogNoticeMissionInRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeMissionInRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build matching layout params here. Attachment is left to the explicit
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_notice_mission_in_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeMissionInRangeBinding bind(@NonNull View rootView) {
    // Because id is reassigned before each lookup, the failure path reports the first absent view
    // in the order below; with both btnAccept and viewBg missing, only btnAccept is named.
    int id;
    missingId: {
      id = R.id.btnAccept;
      CustomImageButton btnAccept = rootView.findViewById(id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnDecline;
      CustomImageButton btnDecline = rootView.findViewById(id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.btnWebLink;
      CustomImageButton btnWebLink = rootView.findViewById(id);
      if (btnWebLink == null) {
        break missingId;
      }

      id = R.id.llContainerTextMsg;
      LinearLayout llContainerTextMsg = rootView.findViewById(id);
      if (llContainerTextMsg == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = rootView.findViewById(id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.tvCharaName;
      TextView tvCharaName = rootView.findViewById(id);
      if (tvCharaName == null) {
        break missingId;
      }

      id = R.id.tvEventName;
      TextView tvEventName = rootView.findViewById(id);
      if (tvEventName == null) {
        break missingId;
      }

      id = R.id.tvTitleEvent;
      TextView tvTitleEvent = rootView.findViewById(id);
      if (tvTitleEvent == null) {
        break missingId;
      }

      id = R.id.vMarginTop;
      View vMarginTop = rootView.findViewById(id);
      if (vMarginTop == null) {
        break missingId;
      }

      id = R.id.viewBg;
      ImageView viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all lookups succeed, so a root of
      // another type surfaces as ClassCastException rather than the missing-id error.
      return new DialogNoticeMissionInRangeBinding((RelativeLayout) rootView, btnAccept, btnDecline,
          btnWebLink, llContainerTextMsg, rlContainer, tvCharaName, tvEventName, tvTitleEvent,
          vMarginTop, viewBg);
    }
    // getResourceName resolves the int id to its package:type/entry name, and the throw means the
    // caller never receives a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
