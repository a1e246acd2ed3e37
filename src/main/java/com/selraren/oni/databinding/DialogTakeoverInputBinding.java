/*
 * Binds the dialog_takeover_input layout, exposing a code edit field, an error text view and a
 * message text view. Callers either call inflate, which creates the tree from the layout and then
 * binds it, or call bind on a tree they already hold. Both paths end in the same id lookups, so a
 * layout missing any of the three views fails at bind time rather than when a field is used.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.WrapTextView;

public final class DialogTakeoverInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editTextInputCode;

  @NonNull
  public final WrapTextView textViewInputError;

  @NonNull
  public final WrapTextView textViewInputMessage;

  private DialogTakeoverInputBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editTextInputCode, @NonNull WrapTextView textViewInputError,
      @NonNull WrapTextView textViewInputMessage) {
    this.rootView = rootView;
    this.editTextInputCode = editTextInputCode;
    this.textViewInputError = textViewInputError;
    this.textViewInputMessage = textViewInputMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by hand instead. A true
    // flag with a null parent therefore throws at addView.
    View root = inflater.inflate(R.layout.dialog_takeover_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverInputBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.editText_inputCode;
      EditText editTextInputCode = rootView.findViewById(id);
      if (editTextInputCode == null) {
        break missingId;
      }

      // This id name is also used in the check dialog's binding, but the lookup is confined to
      // this root, so each dialog gets its own view.
      id = R.id.textView_inputError;
      WrapTextView textViewInputError = rootView.findViewById(id);
      if (textViewInputError == null) {
        break missingId;
      }

      id = R.id.textView_inputMessage;
      WrapTextView textViewInputMessage = rootView.findViewById(id);
      if (textViewInputMessage == null) {
        break missingId;
      }

      return new DialogTakeoverInputBinding((RelativeLayout) rootView, editTextInputCode,
          textViewInputError, textViewInputMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
