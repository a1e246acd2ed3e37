/*
 * Binds the item_menu_cell layout: a FrameLayout root holding a divider view, two ImageViews, a
 * LinearLayout container and a TextView, all exposed as final fields. inflate builds the tree and
 * passes it to bind. bind finds the five children in order and throws on the first absent one, so
 * a built binding always has every field set.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class ItemMenuCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageViewMenuIcon;

  @NonNull
  public final LinearLayout menuCellContainer;

  @NonNull
  public final TextView textViewMenuItem;

  @NonNull
  public final ImageView viewNewMenu;

  private ItemMenuCellBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull ImageView imageViewMenuIcon, @NonNull LinearLayout menuCellContainer,
      @NonNull TextView textViewMenuItem, @NonNull ImageView viewNewMenu) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageViewMenuIcon = imageViewMenuIcon;
    this.menuCellContainer = menuCellContainer;
    this.textViewMenuItem = textViewMenuItem;
    this.viewNewMenu = viewNewMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params; addView attaches when asked, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.item_menu_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuCellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.divider;
      // Typed as plain View, so any view type with this id is accepted and no cast can fail.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // The resource id carries an underscore while the field does not, so an error for this view
      // names imageView_menuIcon.
      id = R.id.imageView_menuIcon;
      ImageView imageViewMenuIcon = rootView.findViewById(id);
      if (imageViewMenuIcon == null) {
        break missingId;
      }

      id = R.id.menuCellContainer;
      LinearLayout menuCellContainer = rootView.findViewById(id);
      if (menuCellContainer == null) {
        break missingId;
      }

      id = R.id.textView_menuItem;
      TextView textViewMenuItem = rootView.findViewById(id);
      if (textViewMenuItem == null) {
        break missingId;
      }

      id = R.id.viewNewMenu;
      ImageView viewNewMenu = rootView.findViewById(id);
      if (viewNewMenu == null) {
        break missingId;
      }

      // This cast holds only for a FrameLayout root.
      return new ItemMenuCellBinding((FrameLayout) rootView, divider, imageViewMenuIcon,
          menuCellContainer, textViewMenuItem, viewNewMenu);
    }
    // If viewNewMenu alone is absent, the four earlier lookups have passed, id equals
    // R.id.viewNewMenu, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
