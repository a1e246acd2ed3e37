/*
 * Binds the dialog_list_area layout, a RelativeLayout root holding one ListView exposed as
 * ListViewMenuItem. inflate builds the tree and calls bind, which either finds that ListView or
 * throws naming its missing id.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class DialogListAreaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The capitalised field name follows the ListView_menuItem id with its underscore removed.
   */
  @NonNull
  public final ListView ListViewMenuItem;

  private DialogListAreaBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView ListViewMenuItem) {
    this.rootView = rootView;
    this.ListViewMenuItem = ListViewMenuItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching happens separately
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_list_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListAreaBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ListView_menuItem;
      ListView ListViewMenuItem = rootView.findViewById(id);
      if (ListViewMenuItem == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a RelativeLayout throws
      // ClassCastException.
      return new DialogListAreaBinding((RelativeLayout) rootView, ListViewMenuItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
