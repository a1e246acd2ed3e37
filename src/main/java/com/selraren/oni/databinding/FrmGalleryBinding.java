/*
 * Wraps the views of the R.layout.frm_gallery layout, a header with a back button and title above
 * a RecyclerView, in typed fields. inflate builds the tree and passes it to bind, which checks six
 * ids in a fixed order. The private constructor runs only when all six are found; otherwise a
 * NullPointerException names the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class FrmGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so a view of any class carrying this id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDisableListView;

  private FrmGalleryBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageButton imageButtonBack, @NonNull RelativeLayout layoutHeader,
      @NonNull RecyclerView recyclerView, @NonNull TextView textViewTitle,
      @NonNull View viewDisableListView) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.recyclerView = recyclerView;
    this.textViewTitle = textViewTitle;
    this.viewDisableListView = viewDisableListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, if given, only supplies layout params for
    // the root.
    View root = inflater.inflate(R.layout.frm_gallery, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmGalleryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // id is set before each lookup, so a break leaves the id of the first missing view in the
    // order below.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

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

      id = R.id.recyclerView;
      // The generic lookup casts to RecyclerView, so a view of another class with this id throws
      // ClassCastException rather than being reported as missing.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDisableListView;
      View viewDisableListView = rootView.findViewById(id);
      if (viewDisableListView == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed; a root of another class throws
      // ClassCastException.
      return new FrmGalleryBinding((RelativeLayout) rootView, divider, imageButtonBack,
          layoutHeader, recyclerView, textViewTitle, viewDisableListView);
    }
    // Reached only by a break; converts the id to its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
