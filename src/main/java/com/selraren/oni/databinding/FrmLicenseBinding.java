/*
 * Wraps the views of the R.layout.frm_license layout, a back button and title in a header plus one
 * text view, in typed fields. inflate builds the tree and passes it to bind. bind checks four ids
 * in order and builds the binding only when all are found. A missing view throws
 * NullPointerException naming the first absent id.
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

public final class FrmLicenseBinding implements ViewBinding {
  /**
   * Typed LinearLayout, so bind requires the layout's root to be a LinearLayout, unlike the
   * RelativeLayout roots of the other screens.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewTitle;

  private FrmLicenseBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imageButtonBack,
      @NonNull RelativeLayout layoutHeader, @NonNull TextView textView,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.textView = textView;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off here; parent only gives the root its layout params, and attachToParent
    // true with a null parent throws at the addView below.
    View root = inflater.inflate(R.layout.frm_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmLicenseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // id is set before each lookup, so after a break it holds the first missing id in this order.
    missingId: {
      id = R.id.imageButton_back;
      ImageButton imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.layout_header;
      RelativeLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only once all four views are found; a root of another
      // class throws ClassCastException here.
      return new FrmLicenseBinding((LinearLayout) rootView, imageButtonBack, layoutHeader, textView,
          textViewTitle);
    }
    // Reached only through a break; turns the numeric id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
