/*
 * Turns the frm_search layout into an object with typed references to the search field, its clear
 * and search controls, the back button, the header, a divider, the result list and its background
 * and title. inflate builds the tree under a LinearLayout root and passes it to bind. bind
 * resolves nine views one by one and either returns a binding whose fields are all non-null or
 * throws, naming the first view it could not find. Callers then use the fields directly, and
 * getRoot gives back the root layout.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class FrmSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText edSearch;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View vBgSearchResult;

  @NonNull
  public final TextView vTitleSearchResult;

  private FrmSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClear,
      @NonNull TextView btnSearch, @NonNull View divider, @NonNull EditText edSearch,
      @NonNull ImageButton imageButtonBack, @NonNull LinearLayout layoutHeader,
      @NonNull RecyclerView recyclerView, @NonNull View vBgSearchResult,
      @NonNull TextView vTitleSearchResult) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSearch = btnSearch;
    this.divider = divider;
    this.edSearch = edSearch;
    this.imageButtonBack = imageButtonBack;
    this.layoutHeader = layoutHeader;
    this.recyclerView = recyclerView;
    this.vBgSearchResult = vBgSearchResult;
    this.vTitleSearchResult = vTitleSearchResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root keeps only the layout params its own layout
    // defines.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; it is attached by hand below, and only when
    // the flag is set.
    View root = inflater.inflate(R.layout.frm_search, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.btnClear;
      // findViewById is generic, so a view that exists under this id but is not an ImageView
      // throws ClassCastException on assignment instead of being reported as missing.
      ImageView btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider is typed as a plain View, so any kind of view with this id is accepted.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edSearch;
      EditText edSearch = rootView.findViewById(id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.imageButton_back;
      ImageButton imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.layout_header;
      // Here the header is a LinearLayout, so a header of a different layout type would fail the
      // assignment.
      LinearLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.vBgSearchResult;
      // Like the divider, vBgSearchResult accepts any view type because it is held only as a View.
      View vBgSearchResult = rootView.findViewById(id);
      if (vBgSearchResult == null) {
        break missingId;
      }

      id = R.id.vTitleSearchResult;
      TextView vTitleSearchResult = rootView.findViewById(id);
      if (vTitleSearchResult == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root element and throws ClassCastException otherwise.
      return new FrmSearchBinding((LinearLayout) rootView, btnClear, btnSearch, divider, edSearch,
          imageButtonBack, layoutHeader, recyclerView, vBgSearchResult, vTitleSearchResult);
    }
    // Example: with btnClear and btnSearch present but no divider, id is R.id.divider at the
    // break, so the message names it and the six later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
