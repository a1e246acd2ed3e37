/*
 * Binds the dialog_takeover_check layout: inflate creates the tree from the layout resource and
 * passes its root to bind, which resolves an edit field and three text views by id. The lookups
 * run in a fixed order and stop at the first absent view, so each failed call reports exactly one
 * missing id. A successful bind returns a holder whose final public fields point into the same
 * tree that getRoot returns.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.WrapTextView;

public final class DialogTakeoverCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editTextInputNumber;

  @NonNull
  public final WrapTextView textViewCheckMessage;

  @NonNull
  public final WrapTextView textViewInputError;

  @NonNull
  public final TextView textViewShowNumber;

  private DialogTakeoverCheckBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editTextInputNumber, @NonNull WrapTextView textViewCheckMessage,
      @NonNull WrapTextView textViewInputError, @NonNull TextView textViewShowNumber) {
    this.rootView = rootView;
    this.editTextInputNumber = editTextInputNumber;
    this.textViewCheckMessage = textViewCheckMessage;
    this.textViewInputError = textViewInputError;
    this.textViewShowNumber = textViewShowNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeoverCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeoverCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; passing parent only lets the root take layout parameters from
    // it. With attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_takeover_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeoverCheckBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id holds the one found missing.
    int id;
    missingId: {
      id = R.id.editText_inputNumber;
      // findViewById searches the root and its descendants. If the view found under this id is not
      // an EditText, the assignment fails with ClassCastException rather than reaching the null
      // check.
      EditText editTextInputNumber = rootView.findViewById(id);
      if (editTextInputNumber == null) {
        break missingId;
      }

      id = R.id.textView_checkMessage;
      WrapTextView textViewCheckMessage = rootView.findViewById(id);
      if (textViewCheckMessage == null) {
        break missingId;
      }

      id = R.id.textView_inputError;
      WrapTextView textViewInputError = rootView.findViewById(id);
      if (textViewInputError == null) {
        break missingId;
      }

      id = R.id.textView_showNumber;
      TextView textViewShowNumber = rootView.findViewById(id);
      if (textViewShowNumber == null) {
        break missingId;
      }

      return new DialogTakeoverCheckBinding((RelativeLayout) rootView, editTextInputNumber,
          textViewCheckMessage, textViewInputError, textViewShowNumber);
    }
    // Reached only by a break, so id still holds the last id tried. For example, if
    // textView_inputError is absent, the two earlier lookups succeeded and its resource name is
    // put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
