/*
 * Holds typed references to the views of the dialog_review layout: ten star images in a gray set
 * and a pink set of five each, one more image, four RelativeLayout frames and four text views,
 * under a LinearLayout root. The inflate overloads create the tree and pass its root to bind,
 * which resolves nineteen children by id in a fixed order and stops at the first absent one with a
 * NullPointerException naming it. The root is also exposed a second time as
 * linerLayoutReviewDialogOverallFrame without any lookup. Every field is final and non-null once
 * construction succeeds, so the binding mirrors exactly one inflated tree.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class DialogReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The gray and pink stars are separate fields with ids numbered 1 to 5 rather than an array, so
   * code that works over all stars must name each field; bind looks up gray 1 to 5 first, then
   * pink 1 to 5.
   */
  @NonNull
  public final ImageView imageViewReviewGrayStar1;

  @NonNull
  public final ImageView imageViewReviewGrayStar2;

  @NonNull
  public final ImageView imageViewReviewGrayStar3;

  @NonNull
  public final ImageView imageViewReviewGrayStar4;

  @NonNull
  public final ImageView imageViewReviewGrayStar5;

  @NonNull
  public final ImageView imageViewReviewPinkStar1;

  @NonNull
  public final ImageView imageViewReviewPinkStar2;

  @NonNull
  public final ImageView imageViewReviewPinkStar3;

  @NonNull
  public final ImageView imageViewReviewPinkStar4;

  @NonNull
  public final ImageView imageViewReviewPinkStar5;

  @NonNull
  public final ImageView imageViewReviewUnderImg;

  /**
   * Not a child: bind assigns the cast root here, so this field and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout linerLayoutReviewDialogOverallFrame;

  @NonNull
  public final RelativeLayout relativeLayoutReviewDialogPinkFrame;

  @NonNull
  public final RelativeLayout relativeLayoutReviewStarContainer;

  @NonNull
  public final RelativeLayout relativeLayoutReviewWriteRequest;

  @NonNull
  public final RelativeLayout relativeLayoutReviewWriteReview;

  @NonNull
  public final TextView textViewReviewAfter;

  @NonNull
  public final TextView textViewReviewMainText;

  @NonNull
  public final TextView textViewReviewNotReview;

  @NonNull
  public final TextView textViewReviewTitle;

  /**
   * Argument order must match the call at the end of bind exactly; many parameters share a type,
   * so a swapped pair of ImageViews or TextViews would still compile.
   */
  private DialogReviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewReviewGrayStar1, @NonNull ImageView imageViewReviewGrayStar2,
      @NonNull ImageView imageViewReviewGrayStar3, @NonNull ImageView imageViewReviewGrayStar4,
      @NonNull ImageView imageViewReviewGrayStar5, @NonNull ImageView imageViewReviewPinkStar1,
      @NonNull ImageView imageViewReviewPinkStar2, @NonNull ImageView imageViewReviewPinkStar3,
      @NonNull ImageView imageViewReviewPinkStar4, @NonNull ImageView imageViewReviewPinkStar5,
      @NonNull ImageView imageViewReviewUnderImg,
      @NonNull LinearLayout linerLayoutReviewDialogOverallFrame,
      @NonNull RelativeLayout relativeLayoutReviewDialogPinkFrame,
      @NonNull RelativeLayout relativeLayoutReviewStarContainer,
      @NonNull RelativeLayout relativeLayoutReviewWriteRequest,
      @NonNull RelativeLayout relativeLayoutReviewWriteReview,
      @NonNull TextView textViewReviewAfter, @NonNull TextView textViewReviewMainText,
      @NonNull TextView textViewReviewNotReview, @NonNull TextView textViewReviewTitle) {
    this.rootView = rootView;
    this.imageViewReviewGrayStar1 = imageViewReviewGrayStar1;
    this.imageViewReviewGrayStar2 = imageViewReviewGrayStar2;
    this.imageViewReviewGrayStar3 = imageViewReviewGrayStar3;
    this.imageViewReviewGrayStar4 = imageViewReviewGrayStar4;
    this.imageViewReviewGrayStar5 = imageViewReviewGrayStar5;
    this.imageViewReviewPinkStar1 = imageViewReviewPinkStar1;
    this.imageViewReviewPinkStar2 = imageViewReviewPinkStar2;
    this.imageViewReviewPinkStar3 = imageViewReviewPinkStar3;
    this.imageViewReviewPinkStar4 = imageViewReviewPinkStar4;
    this.imageViewReviewPinkStar5 = imageViewReviewPinkStar5;
    this.imageViewReviewUnderImg = imageViewReviewUnderImg;
    this.linerLayoutReviewDialogOverallFrame = linerLayoutReviewDialogOverallFrame;
    this.relativeLayoutReviewDialogPinkFrame = relativeLayoutReviewDialogPinkFrame;
    this.relativeLayoutReviewStarContainer = relativeLayoutReviewStarContainer;
    this.relativeLayoutReviewWriteRequest = relativeLayoutReviewWriteRequest;
    this.relativeLayoutReviewWriteReview = relativeLayoutReviewWriteReview;
    this.textViewReviewAfter = textViewReviewAfter;
    this.textViewReviewMainText = textViewReviewMainText;
    this.textViewReviewNotReview = textViewReviewNotReview;
    this.textViewReviewTitle = textViewReviewTitle;
  }

  /**
   * Returns the same instance as linerLayoutReviewDialogOverallFrame.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and is not attached; the caller
   * must add it to a view hierarchy itself.
   */
  @NonNull
  public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root, which bind casts to
    // LinearLayout; parent, if given, only shapes the root's layout params. Passing attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogReviewBinding bind(@NonNull View rootView) {
    // id is overwritten before every lookup and read only after the block, so it names the view
    // whose lookup triggered the break.
    int id;
    missingId: {
      id = R.id.imageView_review_gray_star_1;
      // findViewById checks the root and then its descendants. The generic result is cast to
      // ImageView on assignment, so a matching id on another view type throws ClassCastException
      // before the null check.
      ImageView imageViewReviewGrayStar1 = rootView.findViewById(id);
      if (imageViewReviewGrayStar1 == null) {
        break missingId;
      }

      id = R.id.imageView_review_gray_star_2;
      ImageView imageViewReviewGrayStar2 = rootView.findViewById(id);
      if (imageViewReviewGrayStar2 == null) {
        break missingId;
      }

      id = R.id.imageView_review_gray_star_3;
      ImageView imageViewReviewGrayStar3 = rootView.findViewById(id);
      if (imageViewReviewGrayStar3 == null) {
        break missingId;
      }

      id = R.id.imageView_review_gray_star_4;
      ImageView imageViewReviewGrayStar4 = rootView.findViewById(id);
      if (imageViewReviewGrayStar4 == null) {
        break missingId;
      }

      id = R.id.imageView_review_gray_star_5;
      ImageView imageViewReviewGrayStar5 = rootView.findViewById(id);
      if (imageViewReviewGrayStar5 == null) {
        break missingId;
      }

      id = R.id.imageView_review_pink_star_1;
      ImageView imageViewReviewPinkStar1 = rootView.findViewById(id);
      if (imageViewReviewPinkStar1 == null) {
        break missingId;
      }

      id = R.id.imageView_review_pink_star_2;
      ImageView imageViewReviewPinkStar2 = rootView.findViewById(id);
      if (imageViewReviewPinkStar2 == null) {
        break missingId;
      }

      id = R.id.imageView_review_pink_star_3;
      ImageView imageViewReviewPinkStar3 = rootView.findViewById(id);
      if (imageViewReviewPinkStar3 == null) {
        break missingId;
      }

      id = R.id.imageView_review_pink_star_4;
      ImageView imageViewReviewPinkStar4 = rootView.findViewById(id);
      if (imageViewReviewPinkStar4 == null) {
        break missingId;
      }

      id = R.id.imageView_review_pink_star_5;
      ImageView imageViewReviewPinkStar5 = rootView.findViewById(id);
      if (imageViewReviewPinkStar5 == null) {
        break missingId;
      }

      id = R.id.imageView_review_under_img;
      ImageView imageViewReviewUnderImg = rootView.findViewById(id);
      if (imageViewReviewUnderImg == null) {
        break missingId;
      }

      // Cast without a lookup because this frame is the root; a root that is not a LinearLayout
      // throws ClassCastException here, before the remaining lookups run.
      LinearLayout linerLayoutReviewDialogOverallFrame = (LinearLayout) rootView;

      id = R.id.relativeLayout_review_dialog_pink_frame;
      RelativeLayout relativeLayoutReviewDialogPinkFrame = rootView.findViewById(id);
      if (relativeLayoutReviewDialogPinkFrame == null) {
        break missingId;
      }

      id = R.id.relativeLayout_review_star_container;
      RelativeLayout relativeLayoutReviewStarContainer = rootView.findViewById(id);
      if (relativeLayoutReviewStarContainer == null) {
        break missingId;
      }

      id = R.id.relativeLayout_review_write_request;
      RelativeLayout relativeLayoutReviewWriteRequest = rootView.findViewById(id);
      if (relativeLayoutReviewWriteRequest == null) {
        break missingId;
      }

      id = R.id.relativeLayout_review_write_review;
      RelativeLayout relativeLayoutReviewWriteReview = rootView.findViewById(id);
      if (relativeLayoutReviewWriteReview == null) {
        break missingId;
      }

      // Example of the failure order: with textView_review_after and textView_review_title both
      // absent, the block exits here with id set to textView_review_after, and the title is never
      // looked up.
      id = R.id.textView_review_after;
      TextView textViewReviewAfter = rootView.findViewById(id);
      if (textViewReviewAfter == null) {
        break missingId;
      }

      id = R.id.textView_review_main_text;
      TextView textViewReviewMainText = rootView.findViewById(id);
      if (textViewReviewMainText == null) {
        break missingId;
      }

      id = R.id.textView_review_not_review;
      TextView textViewReviewNotReview = rootView.findViewById(id);
      if (textViewReviewNotReview == null) {
        break missingId;
      }

      id = R.id.textView_review_title;
      TextView textViewReviewTitle = rootView.findViewById(id);
      if (textViewReviewTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null; rootView is cast a second time
      // for the root field, giving the same object as linerLayoutReviewDialogOverallFrame.
      return new DialogReviewBinding((LinearLayout) rootView, imageViewReviewGrayStar1,
          imageViewReviewGrayStar2, imageViewReviewGrayStar3, imageViewReviewGrayStar4,
          imageViewReviewGrayStar5, imageViewReviewPinkStar1, imageViewReviewPinkStar2,
          imageViewReviewPinkStar3, imageViewReviewPinkStar4, imageViewReviewPinkStar5,
          imageViewReviewUnderImg, linerLayoutReviewDialogOverallFrame,
          relativeLayoutReviewDialogPinkFrame, relativeLayoutReviewStarContainer,
          relativeLayoutReviewWriteRequest, relativeLayoutReviewWriteReview, textViewReviewAfter,
          textViewReviewMainText, textViewReviewNotReview, textViewReviewTitle);
    }
    // getResourceName converts the stored int id back into its full package:type/entry name, so
    // the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
