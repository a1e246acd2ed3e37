/*
 * Binds the takeover_dialog_notice layout: a RelativeLayout root holding a btnContact TextView and
 * a tvErrorCode TextView. inflate creates the tree and delegates to bind, which finds both views
 * by id. If one is missing, bind reports the first missing id by resource name; otherwise it
 * builds the binding with final fields.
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

public final class TakeoverDialogNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnContact;

  @NonNull
  public final TextView tvErrorCode;

  private TakeoverDialogNoticeBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnContact,
      @NonNull TextView tvErrorCode) {
    this.rootView = rootView;
    this.btnContact = btnContact;
    this.tvErrorCode = tvErrorCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TakeoverDialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TakeoverDialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is held at false in the inflater so the returned view is the layout root, which is
    // what bind expects; any attaching happens afterwards through addView.
    View root = inflater.inflate(R.layout.takeover_dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TakeoverDialogNoticeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // btnContact is checked before tvErrorCode, so when both are absent the message names
    // btnContact.
    missingId: {
      id = R.id.btnContact;
      TextView btnContact = rootView.findViewById(id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.tvErrorCode;
      TextView tvErrorCode = rootView.findViewById(id);
      if (tvErrorCode == null) {
        break missingId;
      }

      return new TakeoverDialogNoticeBinding((RelativeLayout) rootView, btnContact, tvErrorCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
