/*
 * Turns the frm_takeover layout into an object with typed references to a back button, header,
 * title text and a Google Play services SignInButton, under a RelativeLayout root. inflate builds
 * the tree and passes it to bind, which resolves the four views in order. bind either returns a
 * binding with every field set or throws, naming the first view it could not find. Callers reach
 * the views through the public final fields.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.common.SignInButton;
import com.selraren.oni.R;

public final class FrmTakeoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final TextView textViewTitle;

  private FrmTakeoverBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton imageButtonBack, @NonNull RelativeLayout layoutHeader,
      @NonNull SignInButton signInButton, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.signInButton = signInButton;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmTakeoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root keeps only its own layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmTakeoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the flag below decides whether the root is
    // attached.
    View root = inflater.inflate(R.layout.frm_takeover, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmTakeoverBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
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

      id = R.id.sign_in_button;
      // The element with this id must be a SignInButton or a subclass of it, or the assignment
      // throws ClassCastException.
      SignInButton signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.textView_title;
      // The title is a plain TextView here, so any TextView subclass in the layout satisfies the
      // lookup.
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root element must be a RelativeLayout for this cast to succeed.
      return new FrmTakeoverBinding((RelativeLayout) rootView, imageButtonBack, layoutHeader,
          signInButton, textViewTitle);
    }
    // Example: if sign_in_button is absent, id is R.id.sign_in_button at the break, so the
    // exception names it and textView_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
