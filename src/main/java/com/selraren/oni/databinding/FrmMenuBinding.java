/*
 * Binds the frm_menu layout, whose RelativeLayout root itself serves as one of the exposed views.
 * bind checks the single required child, the list view, and throws naming its id if it is absent.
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

public final class FrmMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView ListViewMenuItem;

  @NonNull
  public final RelativeLayout menuBackGround;

  /**
   * rootView and menuBackGround receive the same object from bind, so changes made through either
   * field affect the same view.
   */
  private FrmMenuBinding(@NonNull RelativeLayout rootView, @NonNull ListView ListViewMenuItem,
      @NonNull RelativeLayout menuBackGround) {
    this.rootView = rootView;
    this.ListViewMenuItem = ListViewMenuItem;
    this.menuBackGround = menuBackGround;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.frm_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ListView_menuItem;
      ListView ListViewMenuItem = rootView.findViewById(id);
      if (ListViewMenuItem == null) {
        break missingId;
      }

      // No lookup is done here because the tagged view is the root itself. Being the root, it
      // cannot be missing once bind is called.
      RelativeLayout menuBackGround = (RelativeLayout) rootView;

      return new FrmMenuBinding((RelativeLayout) rootView, ListViewMenuItem, menuBackGround);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
