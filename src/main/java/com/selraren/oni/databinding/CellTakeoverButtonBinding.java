/*
 * Binds the cell_takeover_button layout, whose root is itself a TextView with no looked-up
 * children, so the root and textView1 are one object.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class CellTakeoverButtonBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView1;

  private CellTakeoverButtonBinding(@NonNull TextView rootView, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTakeoverButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTakeoverButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_takeover_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTakeoverButtonBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull is not enforced at run time; the message names the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is done: the root must itself be a TextView or the cast throws ClassCastException,
    // and both fields then hold this same view.
    TextView textView1 = (TextView) rootView;
    return new CellTakeoverButtonBinding(textView1, textView1);
  }
}
