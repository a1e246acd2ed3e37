/*
 * Turns the header_point layout into an object holding its RelativeLayout root and typed
 * references to a back button, a header layout and a title text. inflate builds the tree and
 * passes it to bind. bind finds the three views in a fixed order and throws, naming the first one
 * it cannot find, so a returned binding never holds a null field.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.WrapTextView;

public final class HeaderPointBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final WrapTextView textViewTitle;

  private HeaderPointBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton imageButtonBack, @NonNull RelativeLayout layoutHeader,
      @NonNull WrapTextView textViewTitle) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPointBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, with only the layout params from its own layout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; the flag below controls attachment.
    View root = inflater.inflate(R.layout.header_point, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderPointBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.imageButton_back;
      ImageButton imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.layout_header;
      // findViewById also matches the view it is called on, so if the root itself carries this id,
      // layoutHeader is the same object as rootView.
      RelativeLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.textView_title;
      // The title must be a WrapTextView; another TextView type under this id throws
      // ClassCastException instead of being reported as missing.
      WrapTextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root element.
      return new HeaderPointBinding((RelativeLayout) rootView, imageButtonBack, layoutHeader,
          textViewTitle);
    }
    // Example: if layout_header is missing, id is R.id.layout_header, so the exception names it
    // and textView_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
