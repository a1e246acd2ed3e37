/*
 * Binds the frm_menu_settings layout, whose root is a LinearLayout, to ten required child views.
 * These include a project SwitchView and a RelativeLayout header. Either inflate overload inflates
 * without attaching, optionally adds the root to the parent, then calls bind. bind checks each id
 * in turn and aborts with a NullPointerException naming the first missing one. The resulting
 * binding only stores references; it sets no listeners or state, so any behaviour is added by the
 * caller through the public fields.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.SwitchView;

public final class FrmMenuSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnChooseArea;

  @NonNull
  public final View btnChooseAreaUnderLine;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnRestore;

  @NonNull
  public final LinearLayout btnShowID;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final SwitchView swNotificationSetting;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView tvCurrentArea;

  private FrmMenuSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnChooseArea,
      @NonNull View btnChooseAreaUnderLine, @NonNull LinearLayout btnDelete,
      @NonNull LinearLayout btnRestore, @NonNull LinearLayout btnShowID,
      @NonNull ImageButton imageButtonBack, @NonNull RelativeLayout layoutHeader,
      @NonNull SwitchView swNotificationSetting, @NonNull TextView textViewTitle,
      @NonNull TextView tvCurrentArea) {
    this.rootView = rootView;
    this.btnChooseArea = btnChooseArea;
    this.btnChooseAreaUnderLine = btnChooseAreaUnderLine;
    this.btnDelete = btnDelete;
    this.btnRestore = btnRestore;
    this.btnShowID = btnShowID;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.swNotificationSetting = swNotificationSetting;
    this.textViewTitle = textViewTitle;
    this.tvCurrentArea = tvCurrentArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmMenuSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is not attached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmMenuSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root.
    // addView below then does the attaching.
    View root = inflater.inflate(R.layout.frm_menu_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmMenuSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow this order, so only the first missing view in the sequence appears in the
      // exception message.
      id = R.id.btnChooseArea;
      LinearLayout btnChooseArea = rootView.findViewById(id);
      if (btnChooseArea == null) {
        break missingId;
      }

      id = R.id.btnChooseAreaUnderLine;
      View btnChooseAreaUnderLine = rootView.findViewById(id);
      if (btnChooseAreaUnderLine == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      LinearLayout btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnRestore;
      LinearLayout btnRestore = rootView.findViewById(id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btnShowID;
      LinearLayout btnShowID = rootView.findViewById(id);
      if (btnShowID == null) {
        break missingId;
      }

      id = R.id.imageButton_back;
      ImageButton imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.layout_header;
      // The same layout_header id is typed LinearLayout in FrmListSituationBinding. findViewById's
      // result is cast to the declared type, so here the view must be a RelativeLayout or a
      // ClassCastException is thrown.
      RelativeLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.swNotificationSetting;
      // SwitchView is a project class. The view with this id must be a SwitchView or a subclass,
      // or the assignment throws ClassCastException.
      SwitchView swNotificationSetting = rootView.findViewById(id);
      if (swNotificationSetting == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.tvCurrentArea;
      TextView tvCurrentArea = rootView.findViewById(id);
      if (tvCurrentArea == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout. Binding a view from a different layout fails here
      // if its root has another type.
      return new FrmMenuSettingsBinding((LinearLayout) rootView, btnChooseArea,
          btnChooseAreaUnderLine, btnDelete, btnRestore, btnShowID, imageButtonBack, layoutHeader,
          swNotificationSetting, textViewTitle, tvCurrentArea);
    }
    // The numeric id still held from the last failed step is turned into its package:id/entry name
    // for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
