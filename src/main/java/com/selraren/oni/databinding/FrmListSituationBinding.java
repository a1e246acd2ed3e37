/*
 * Holds typed references to the views of the frm_list_situation layout, whose root is a
 * RelativeLayout. Both inflate overloads build the view tree and pass its root to bind. bind looks
 * up nine required children by id and creates the binding only when every lookup succeeds.
 * Otherwise it throws, naming the first id that was not found. All fields are final and set once
 * in the private constructor, so callers read them directly and use getRoot to place the tree in a
 * hierarchy.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomViewPager;

public final class FrmListSituationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout frameContainerPhoneBook;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageButton imageButtonTimer;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final LinearLayout llTabMenuContact;

  @NonNull
  public final CustomViewPager vPager;

  @NonNull
  public final View viewDisableListView;

  private FrmListSituationBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnSearch,
      @NonNull View divider, @NonNull FrameLayout frameContainerPhoneBook,
      @NonNull ImageButton imageButtonBack, @NonNull ImageButton imageButtonTimer,
      @NonNull LinearLayout layoutHeader, @NonNull LinearLayout llTabMenuContact,
      @NonNull CustomViewPager vPager, @NonNull View viewDisableListView) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.divider = divider;
    this.frameContainerPhoneBook = frameContainerPhoneBook;
    this.imageButtonBack = imageButtonBack;
    this.imageButtonTimer = imageButtonTimer;
    this.layoutHeader = layoutHeader;
    this.llTabMenuContact = llTabMenuContact;
    this.vPager = vPager;
    this.viewDisableListView = viewDisableListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmListSituationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not build layout params for the root, and nothing is
    // attached. The caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmListSituationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params that match it.
    // attachToRoot is false, so the call returns the layout's own root rather than the parent,
    // which is the view bind must receive.
    View root = inflater.inflate(R.layout.frm_list_situation, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmListSituationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first one in
      // this sequence is reported.
      id = R.id.btnSearch;
      ImageButton btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.frameContainerPhoneBook;
      FrameLayout frameContainerPhoneBook = rootView.findViewById(id);
      if (frameContainerPhoneBook == null) {
        break missingId;
      }

      id = R.id.imageButton_back;
      ImageButton imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.imageButton_timer;
      ImageButton imageButtonTimer = rootView.findViewById(id);
      if (imageButtonTimer == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.llTabMenuContact;
      LinearLayout llTabMenuContact = rootView.findViewById(id);
      if (llTabMenuContact == null) {
        break missingId;
      }

      id = R.id.vPager;
      CustomViewPager vPager = rootView.findViewById(id);
      if (vPager == null) {
        break missingId;
      }

      id = R.id.viewDisableListView;
      View viewDisableListView = rootView.findViewById(id);
      if (viewDisableListView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a view that is not a RelativeLayout,
      // for example the root of another layout.
      return new FrmListSituationBinding((RelativeLayout) rootView, btnSearch, divider,
          frameContainerPhoneBook, imageButtonBack, imageButtonTimer, layoutHeader, llTabMenuContact,
          vPager, viewDisableListView);
    }
    // getResourceName turns the numeric id into its full name in the form package:id/entry. For
    // example, a missing R.id.vPager is reported as ...:id/vPager rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
