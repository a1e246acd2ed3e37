/*
 * Wraps the R.layout.frm_home layout, a header, a scrolling tab row, several FrameLayout
 * containers, buttons and a list view, in typed fields for one screen. inflate builds the tree,
 * optionally adds it to a parent, and calls bind. bind first casts the root to RelativeLayout,
 * then looks up twenty-one children by id in a fixed order. The private constructor receives the
 * root twice, once as the root and once as RelativeLayout1. Any missing child ends bind with a
 * NullPointerException naming the first absent id.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daasuu.bl.BubbleLayout;
import com.selraren.oni.R;
import com.selraren.oni.situationlist.TopSituationListView;
import com.selraren.oni.view.CustomImageButton;

public final class FrmHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object for RelativeLayout1 as well.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate child: bind fills it with the root itself, so it and getRoot() refer to one
   * object.
   */
  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final ImageButton btnGallery;

  @NonNull
  public final CustomImageButton btnMode;

  @NonNull
  public final ImageButton btnNews;

  @NonNull
  public final FrameLayout flameLayoutDialogContainer;

  @NonNull
  public final FrameLayout frPickupCustomContainer;

  @NonNull
  public final FrameLayout frameLayoutNativeAdContainer;

  @NonNull
  public final FrameLayout frameLayoutWalkThroughContainer;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final HorizontalScrollView hsTabMain;

  @NonNull
  public final ImageButton imageButtonMenu;

  @NonNull
  public final ImageButton imageButtonTimer;

  @NonNull
  public final ImageView imageViewFade;

  @NonNull
  public final ImageView imgTopBg;

  @NonNull
  public final LinearLayout llContainerTabMain;

  @NonNull
  public final LinearLayout pickupIndicatorContainer;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final View tabLine;

  @NonNull
  public final TextView textViewTopNoticeNewIcon;

  /**
   * A TopSituationListView, so the view with this id in the layout must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final TopSituationListView topSituationListView;

  @NonNull
  public final TextView tvNewMenu;

  /**
   * The type comes from an external BubbleLayout library, and the lookup in bind casts to it.
   */
  @NonNull
  public final BubbleLayout vBubbleMsgTimer;

  /**
   * The first two parameters receive the same root object from bind.
   */
  private FrmHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull ImageButton btnGallery,
      @NonNull CustomImageButton btnMode, @NonNull ImageButton btnNews,
      @NonNull FrameLayout flameLayoutDialogContainer,
      @NonNull FrameLayout frPickupCustomContainer,
      @NonNull FrameLayout frameLayoutNativeAdContainer,
      @NonNull FrameLayout frameLayoutWalkThroughContainer,
      @NonNull LinearLayout headerContainer, @NonNull HorizontalScrollView hsTabMain,
      @NonNull ImageButton imageButtonMenu, @NonNull ImageButton imageButtonTimer,
      @NonNull ImageView imageViewFade, @NonNull ImageView imgTopBg,
      @NonNull LinearLayout llContainerTabMain, @NonNull LinearLayout pickupIndicatorContainer,
      @NonNull LinearLayout tabContainer, @NonNull View tabLine,
      @NonNull TextView textViewTopNoticeNewIcon, @NonNull TopSituationListView topSituationListView,
      @NonNull TextView tvNewMenu, @NonNull BubbleLayout vBubbleMsgTimer) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.btnGallery = btnGallery;
    this.btnMode = btnMode;
    this.btnNews = btnNews;
    this.flameLayoutDialogContainer = flameLayoutDialogContainer;
    this.frPickupCustomContainer = frPickupCustomContainer;
    this.frameLayoutNativeAdContainer = frameLayoutNativeAdContainer;
    this.frameLayoutWalkThroughContainer = frameLayoutWalkThroughContainer;
    this.headerContainer = headerContainer;
    this.hsTabMain = hsTabMain;
    this.imageButtonMenu = imageButtonMenu;
    this.imageButtonTimer = imageButtonTimer;
    this.imageViewFade = imageViewFade;
    this.imgTopBg = imgTopBg;
    this.llContainerTabMain = llContainerTabMain;
    this.pickupIndicatorContainer = pickupIndicatorContainer;
    this.tabContainer = tabContainer;
    this.tabLine = tabLine;
    this.textViewTopNoticeNewIcon = textViewTopNoticeNewIcon;
    this.topSituationListView = topSituationListView;
    this.tvNewMenu = tvNewMenu;
    this.vBubbleMsgTimer = vBubbleMsgTimer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a ViewGroup and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here; parent only supplies layout params, and the add is done
    // explicitly below.
    View root = inflater.inflate(R.layout.frm_home, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    // bind runs after the add, so a missing view throws while the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static FrmHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Each step stores the id before looking it up, so a break carries the first missing id; with
    // btnNews and tvNewMenu both absent, btnNews is reported.
    missingId: {
      // No lookup is needed because this is the root itself; the cast runs before any id is
      // checked, so a root of another class throws ClassCastException before any missing-view
      // check.
      RelativeLayout RelativeLayout1_ = (RelativeLayout) rootView;

      id = R.id.btnGallery;
      // findViewById's generic result is cast to ImageButton on assignment, so a view of another
      // class with this id throws ClassCastException here instead of breaking out.
      ImageButton btnGallery = rootView.findViewById(id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnMode;
      CustomImageButton btnMode = rootView.findViewById(id);
      if (btnMode == null) {
        break missingId;
      }

      id = R.id.btnNews;
      ImageButton btnNews = rootView.findViewById(id);
      if (btnNews == null) {
        break missingId;
      }

      id = R.id.flameLayout_dialog_container;
      FrameLayout flameLayoutDialogContainer = rootView.findViewById(id);
      if (flameLayoutDialogContainer == null) {
        break missingId;
      }

      id = R.id.frPickupCustomContainer;
      FrameLayout frPickupCustomContainer = rootView.findViewById(id);
      if (frPickupCustomContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_nativeAdContainer;
      FrameLayout frameLayoutNativeAdContainer = rootView.findViewById(id);
      if (frameLayoutNativeAdContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_walkThroughContainer;
      FrameLayout frameLayoutWalkThroughContainer = rootView.findViewById(id);
      if (frameLayoutWalkThroughContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.hsTabMain;
      HorizontalScrollView hsTabMain = rootView.findViewById(id);
      if (hsTabMain == null) {
        break missingId;
      }

      id = R.id.imageButton_menu;
      ImageButton imageButtonMenu = rootView.findViewById(id);
      if (imageButtonMenu == null) {
        break missingId;
      }

      id = R.id.imageButton_timer;
      ImageButton imageButtonTimer = rootView.findViewById(id);
      if (imageButtonTimer == null) {
        break missingId;
      }

      id = R.id.imageView_fade;
      ImageView imageViewFade = rootView.findViewById(id);
      if (imageViewFade == null) {
        break missingId;
      }

      id = R.id.imgTopBg;
      ImageView imgTopBg = rootView.findViewById(id);
      if (imgTopBg == null) {
        break missingId;
      }

      id = R.id.llContainerTabMain;
      LinearLayout llContainerTabMain = rootView.findViewById(id);
      if (llContainerTabMain == null) {
        break missingId;
      }

      id = R.id.pickupIndicatorContainer;
      LinearLayout pickupIndicatorContainer = rootView.findViewById(id);
      if (pickupIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = rootView.findViewById(id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabLine;
      View tabLine = rootView.findViewById(id);
      if (tabLine == null) {
        break missingId;
      }

      id = R.id.textView_topNotice_newIcon;
      TextView textViewTopNoticeNewIcon = rootView.findViewById(id);
      if (textViewTopNoticeNewIcon == null) {
        break missingId;
      }

      id = R.id.topSituationListView;
      // Cast to the custom TopSituationListView on assignment; a plain view with this id would
      // throw ClassCastException rather than reach the missing-id path.
      TopSituationListView topSituationListView = rootView.findViewById(id);
      if (topSituationListView == null) {
        break missingId;
      }

      id = R.id.tvNewMenu;
      TextView tvNewMenu = rootView.findViewById(id);
      if (tvNewMenu == null) {
        break missingId;
      }

      id = R.id.vBubbleMsgTimer;
      BubbleLayout vBubbleMsgTimer = rootView.findViewById(id);
      if (vBubbleMsgTimer == null) {
        break missingId;
      }

      // The root is cast again for the first argument; it is the same object as RelativeLayout1_,
      // so the constructor stores one view in two fields.
      return new FrmHomeBinding((RelativeLayout) rootView, RelativeLayout1_, btnGallery, btnMode,
          btnNews, flameLayoutDialogContainer, frPickupCustomContainer, frameLayoutNativeAdContainer,
          frameLayoutWalkThroughContainer, headerContainer, hsTabMain, imageButtonMenu,
          imageButtonTimer, imageViewFade, imgTopBg, llContainerTabMain, pickupIndicatorContainer,
          tabContainer, tabLine, textViewTopNoticeNewIcon, topSituationListView, tvNewMenu,
          vBubbleMsgTimer);
    }
    // Only reached through a break; getResourceName gives the resource name of the last id set,
    // which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
