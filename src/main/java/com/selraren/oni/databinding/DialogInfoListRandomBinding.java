/*
 * Binds the views of the dialog_info_list_random layout into typed public fields, among them a
 * RecyclerView, a CustomImageButton and a plain ImageButton. inflate builds the tree and hands its
 * root to bind. bind looks up eleven child ids in field order, then builds the binding, or throws
 * naming the first id it could not find. The root must be a RelativeLayout and is stored twice, as
 * rootView for getRoot and as the public vParent.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class DialogInfoListRandomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * btnBonus is a CustomImageButton while btnClose is a plain ImageButton; each is looked up as
   * its own declared class.
   */
  @NonNull
  public final CustomImageButton btnBonus;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout frameBtnBonus;

  @NonNull
  public final FrameLayout frameContent;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ImageView imgTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vContainer;

  /**
   * vMarginBottom is held as a plain View, so only View methods are available on it without a
   * cast.
   */
  @NonNull
  public final View vMarginBottom;

  @NonNull
  public final RelativeLayout vParent;

  /**
   * All thirteen views arrive here already checked for null by bind.
   */
  private DialogInfoListRandomBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton btnBonus, @NonNull ImageButton btnClose,
      @NonNull FrameLayout frameBtnBonus, @NonNull FrameLayout frameContent,
      @NonNull ImageView imgBg, @NonNull ImageView imgTitle, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlHeader, @NonNull TextView tvTitle, @NonNull LinearLayout vContainer,
      @NonNull View vMarginBottom, @NonNull RelativeLayout vParent) {
    this.rootView = rootView;
    this.btnBonus = btnBonus;
    this.btnClose = btnClose;
    this.frameBtnBonus = frameBtnBonus;
    this.frameContent = frameContent;
    this.imgBg = imgBg;
    this.imgTitle = imgTitle;
    this.recyclerView = recyclerView;
    this.rlHeader = rlHeader;
    this.tvTitle = tvTitle;
    this.vContainer = vContainer;
    this.vMarginBottom = vMarginBottom;
    this.vParent = vParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root is laid out with no params taken from a container.
   */
  @NonNull
  public static DialogInfoListRandomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoListRandomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false keeps the returned view the layout root; passing true
    // would return parent instead, and bind would look for the ids under it.
    View root = inflater.inflate(R.layout.dialog_info_list_random, parent, false);
    // parent is dereferenced here, so passing true for attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoListRandomBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these checks decides which id is reported; with btnBonus and tvTitle both
      // missing, the message names btnBonus.
      id = R.id.btnBonus;
      CustomImageButton btnBonus = rootView.findViewById(id);
      if (btnBonus == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.frameBtnBonus;
      FrameLayout frameBtnBonus = rootView.findViewById(id);
      if (frameBtnBonus == null) {
        break missingId;
      }

      id = R.id.frameContent;
      FrameLayout frameContent = rootView.findViewById(id);
      if (frameContent == null) {
        break missingId;
      }

      id = R.id.imgBg;
      ImageView imgBg = rootView.findViewById(id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.imgTitle;
      ImageView imgTitle = rootView.findViewById(id);
      if (imgTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      RelativeLayout rlHeader = rootView.findViewById(id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vContainer;
      LinearLayout vContainer = rootView.findViewById(id);
      if (vContainer == null) {
        break missingId;
      }

      id = R.id.vMarginBottom;
      View vMarginBottom = rootView.findViewById(id);
      if (vMarginBottom == null) {
        break missingId;
      }

      // vParent is the root itself, cast rather than found by id.
      RelativeLayout vParent = (RelativeLayout) rootView;

      return new DialogInfoListRandomBinding((RelativeLayout) rootView, btnBonus, btnClose,
          frameBtnBonus, frameContent, imgBg, imgTitle, recyclerView, rlHeader, tvTitle, vContainer,
          vMarginBottom, vParent);
    }
    // getResourceName turns the failing id into a package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
