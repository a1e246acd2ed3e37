/*
 * Binds the views of the dialog_alarm layout into one object whose public final fields give typed
 * access to each child view, so callers look views up once instead of by id on every use. inflate
 * builds the view tree and hands its root to bind, and bind can also be called alone on a tree
 * inflated elsewhere. bind resolves every required id under the root and either builds the binding
 * or throws naming the first id it could not find, so a returned binding never holds a null field.
 * The root must be a RelativeLayout and is stored both as rootView and as vParent.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.aigestudio.wheelpicker.WheelPicker;
import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class DialogAlarmBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; it is the same object as vParent.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each field is assigned once in the constructor from a view found by bind, and the fields keep
   * the order in which bind looks them up.
   */
  @NonNull
  public final CustomImageButton btnAlarmCancel;

  @NonNull
  public final CustomImageButton btnAlarmSet;

  @NonNull
  public final CustomImageButton btnClose;

  @NonNull
  public final CustomImageButton btnTimer10;

  @NonNull
  public final CustomImageButton btnTimer30;

  @NonNull
  public final CustomImageButton btnTimer50;

  @NonNull
  public final FrameLayout frContainer;

  @NonNull
  public final View imgBottom;

  @NonNull
  public final View imgHeader;

  @NonNull
  public final LinearLayout llPicker;

  @NonNull
  public final LinearLayout llSituationAlarmConfigured;

  @NonNull
  public final LinearLayout llTimeAlarmConfigured;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvSituationIName;

  @NonNull
  public final TextView tvTimeAlarmConfigured;

  @NonNull
  public final LinearLayout vBody;

  @NonNull
  public final LinearLayout vContainer;

  @NonNull
  public final RelativeLayout vContainerAlarmCancel;

  @NonNull
  public final RelativeLayout vContainerAlarmSet;

  @NonNull
  public final LinearLayout vContainerTimer;

  @NonNull
  public final RelativeLayout vParent;

  /**
   * wpHours and wpMinutes are WheelPicker widgets; the binding only holds references to them, so
   * reading or setting their values is left to the caller.
   */
  @NonNull
  public final WheelPicker wpHours;

  @NonNull
  public final WheelPicker wpMinutes;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private DialogAlarmBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton btnAlarmCancel, @NonNull CustomImageButton btnAlarmSet,
      @NonNull CustomImageButton btnClose, @NonNull CustomImageButton btnTimer10,
      @NonNull CustomImageButton btnTimer30, @NonNull CustomImageButton btnTimer50,
      @NonNull FrameLayout frContainer, @NonNull View imgBottom, @NonNull View imgHeader,
      @NonNull LinearLayout llPicker, @NonNull LinearLayout llSituationAlarmConfigured,
      @NonNull LinearLayout llTimeAlarmConfigured, @NonNull ScrollView scrollView,
      @NonNull TextView tvSituationIName, @NonNull TextView tvTimeAlarmConfigured,
      @NonNull LinearLayout vBody, @NonNull LinearLayout vContainer,
      @NonNull RelativeLayout vContainerAlarmCancel, @NonNull RelativeLayout vContainerAlarmSet,
      @NonNull LinearLayout vContainerTimer, @NonNull RelativeLayout vParent,
      @NonNull WheelPicker wpHours, @NonNull WheelPicker wpMinutes) {
    this.rootView = rootView;
    this.btnAlarmCancel = btnAlarmCancel;
    this.btnAlarmSet = btnAlarmSet;
    this.btnClose = btnClose;
    this.btnTimer10 = btnTimer10;
    this.btnTimer30 = btnTimer30;
    this.btnTimer50 = btnTimer50;
    this.frContainer = frContainer;
    this.imgBottom = imgBottom;
    this.imgHeader = imgHeader;
    this.llPicker = llPicker;
    this.llSituationAlarmConfigured = llSituationAlarmConfigured;
    this.llTimeAlarmConfigured = llTimeAlarmConfigured;
    this.scrollView = scrollView;
    this.tvSituationIName = tvSituationIName;
    this.tvTimeAlarmConfigured = tvTimeAlarmConfigured;
    this.vBody = vBody;
    this.vContainer = vContainer;
    this.vContainerAlarmCancel = vContainerAlarmCancel;
    this.vContainerAlarmSet = vContainerAlarmSet;
    this.vContainerTimer = vContainerTimer;
    this.vParent = vParent;
    this.wpHours = wpHours;
    this.wpMinutes = wpMinutes;
  }

  /**
   * Returns the RelativeLayout that bind received, the top of the view tree every field lives in.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root gets no layout params from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static DialogAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent while still
    // returning the inflated root; passing true would return parent instead, and bind would then
    // search the wrong view.
    View root = inflater.inflate(R.layout.dialog_alarm, parent, false);
    // Attaching is done by hand afterwards, so parent must be non-null whenever attachToParent is
    // true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a RelativeLayout that contains every id below; the RelativeLayout
   * casts throw ClassCastException when it is not.
   */
  @NonNull
  public static DialogAlarmBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the exception names the
      // earliest; with both btnClose and wpHours absent it reports btnClose.
      id = R.id.btnAlarmCancel;
      // findViewById searches rootView and its descendants, and the result is cast to the
      // variable's type, so a view that has this id but an incompatible class fails with
      // ClassCastException rather than the missing-view message.
      CustomImageButton btnAlarmCancel = rootView.findViewById(id);
      if (btnAlarmCancel == null) {
        break missingId;
      }

      id = R.id.btnAlarmSet;
      CustomImageButton btnAlarmSet = rootView.findViewById(id);
      if (btnAlarmSet == null) {
        break missingId;
      }

      id = R.id.btnClose;
      CustomImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnTimer10;
      CustomImageButton btnTimer10 = rootView.findViewById(id);
      if (btnTimer10 == null) {
        break missingId;
      }

      id = R.id.btnTimer30;
      CustomImageButton btnTimer30 = rootView.findViewById(id);
      if (btnTimer30 == null) {
        break missingId;
      }

      id = R.id.btnTimer50;
      CustomImageButton btnTimer50 = rootView.findViewById(id);
      if (btnTimer50 == null) {
        break missingId;
      }

      id = R.id.frContainer;
      FrameLayout frContainer = rootView.findViewById(id);
      if (frContainer == null) {
        break missingId;
      }

      id = R.id.imgBottom;
      View imgBottom = rootView.findViewById(id);
      if (imgBottom == null) {
        break missingId;
      }

      id = R.id.imgHeader;
      View imgHeader = rootView.findViewById(id);
      if (imgHeader == null) {
        break missingId;
      }

      id = R.id.llPicker;
      LinearLayout llPicker = rootView.findViewById(id);
      if (llPicker == null) {
        break missingId;
      }

      id = R.id.llSituationAlarmConfigured;
      LinearLayout llSituationAlarmConfigured = rootView.findViewById(id);
      if (llSituationAlarmConfigured == null) {
        break missingId;
      }

      id = R.id.llTimeAlarmConfigured;
      LinearLayout llTimeAlarmConfigured = rootView.findViewById(id);
      if (llTimeAlarmConfigured == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvSituationIName;
      TextView tvSituationIName = rootView.findViewById(id);
      if (tvSituationIName == null) {
        break missingId;
      }

      id = R.id.tvTimeAlarmConfigured;
      TextView tvTimeAlarmConfigured = rootView.findViewById(id);
      if (tvTimeAlarmConfigured == null) {
        break missingId;
      }

      id = R.id.vBody;
      LinearLayout vBody = rootView.findViewById(id);
      if (vBody == null) {
        break missingId;
      }

      id = R.id.vContainer;
      LinearLayout vContainer = rootView.findViewById(id);
      if (vContainer == null) {
        break missingId;
      }

      id = R.id.vContainerAlarmCancel;
      RelativeLayout vContainerAlarmCancel = rootView.findViewById(id);
      if (vContainerAlarmCancel == null) {
        break missingId;
      }

      id = R.id.vContainerAlarmSet;
      RelativeLayout vContainerAlarmSet = rootView.findViewById(id);
      if (vContainerAlarmSet == null) {
        break missingId;
      }

      id = R.id.vContainerTimer;
      LinearLayout vContainerTimer = rootView.findViewById(id);
      if (vContainerTimer == null) {
        break missingId;
      }

      // vParent needs no lookup, because it is the root itself cast to RelativeLayout.
      RelativeLayout vParent = (RelativeLayout) rootView;

      id = R.id.wpHours;
      WheelPicker wpHours = rootView.findViewById(id);
      if (wpHours == null) {
        break missingId;
      }

      id = R.id.wpMinutes;
      WheelPicker wpMinutes = rootView.findViewById(id);
      if (wpMinutes == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so all arguments are non-null here.
      return new DialogAlarmBinding((RelativeLayout) rootView, btnAlarmCancel, btnAlarmSet, btnClose,
          btnTimer10, btnTimer30, btnTimer50, frContainer, imgBottom, imgHeader, llPicker,
          llSituationAlarmConfigured, llTimeAlarmConfigured, scrollView, tvSituationIName,
          tvTimeAlarmConfigured, vBody, vContainer, vContainerAlarmCancel, vContainerAlarmSet,
          vContainerTimer, vParent, wpHours, wpMinutes);
    }
    // Reached only through a break, with id holding the missing view's id; getResourceName turns
    // it into a package:type/entry name such as one ending in id/wpMinutes for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a layout that does not match this binding shows up
    // as soon as bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
