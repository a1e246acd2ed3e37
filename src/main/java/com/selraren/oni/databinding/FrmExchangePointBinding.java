/*
 * Wraps the views of the R.layout.frm_exchange_point layout in one object so callers use typed
 * fields instead of repeated id lookups. Either inflate method builds the view tree, adds it to a
 * parent if asked, and then hands the root to bind. bind looks up each required child by id, wraps
 * the included header through HeaderPointBinding.bind, and calls the private constructor only once
 * every lookup has succeeded. A missing child ends in a NullPointerException that names the first
 * absent id. Each instance keeps its references for its lifetime and does no further lookups.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class FrmExchangePointBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its static type is RelativeLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton btnTrail;

  @NonNull
  public final LinearLayout buttonFaq;

  @NonNull
  public final LinearLayout buttonInquiry;

  @NonNull
  public final FrameLayout frameContainerBtnTrail;

  @NonNull
  public final LinearLayout imageButtonBuy;

  @NonNull
  public final CustomImageButton imageButtonExchange;

  @NonNull
  public final ImageView imageViewThumbnail;

  @NonNull
  public final RelativeLayout layoutHeader;

  /**
   * Holds a nested binding rather than a view, so code reaches the included header's children
   * through this object's own fields.
   */
  @NonNull
  public final HeaderPointBinding layoutHeaderPoint;

  @NonNull
  public final FrameLayout layoutThumbnail;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewExchangePoint;

  @NonNull
  public final TextView textViewExpirationDate;

  @NonNull
  public final TextView textViewPoint;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the constructor only stores them.
   */
  private FrmExchangePointBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton btnTrail, @NonNull LinearLayout buttonFaq,
      @NonNull LinearLayout buttonInquiry, @NonNull FrameLayout frameContainerBtnTrail,
      @NonNull LinearLayout imageButtonBuy, @NonNull CustomImageButton imageButtonExchange,
      @NonNull ImageView imageViewThumbnail, @NonNull RelativeLayout layoutHeader,
      @NonNull HeaderPointBinding layoutHeaderPoint, @NonNull FrameLayout layoutThumbnail,
      @NonNull ScrollView scrollView1, @NonNull TextView textViewDescription,
      @NonNull TextView textViewExchangePoint, @NonNull TextView textViewExpirationDate,
      @NonNull TextView textViewPoint) {
    this.rootView = rootView;
    this.btnTrail = btnTrail;
    this.buttonFaq = buttonFaq;
    this.buttonInquiry = buttonInquiry;
    this.frameContainerBtnTrail = frameContainerBtnTrail;
    this.imageButtonBuy = imageButtonBuy;
    this.imageButtonExchange = imageButtonExchange;
    this.imageViewThumbnail = imageViewThumbnail;
    this.layoutHeader = layoutHeader;
    this.layoutHeaderPoint = layoutHeaderPoint;
    this.layoutThumbnail = layoutThumbnail;
    this.scrollView1 = scrollView1;
    this.textViewDescription = textViewDescription;
    this.textViewExchangePoint = textViewExchangePoint;
    this.textViewExpirationDate = textViewExpirationDate;
    this.textViewPoint = textViewPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmExchangePointBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater no ViewGroup to build layout params for the root, and the
    // root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmExchangePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here so the inflater uses parent only for layout params; the
    // attach itself is done explicitly just below.
    View root = inflater.inflate(R.layout.frm_exchange_point, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws NullPointerException before
      // any binding is made.
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception comes when the root is
    // already inside the parent.
    return bind(root);
  }

  @NonNull
  public static FrmExchangePointBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Each step sets id before its lookup, so a break carries the id of the first missing view in
    // this order; if button_faq and textView_point were both absent, only button_faq would be
    // reported.
    missingId: {
      id = R.id.btnTrail;
      // findViewById is generic, so the assignment casts to the declared type and a view of
      // another class with this id throws ClassCastException here instead of breaking out.
      CustomImageButton btnTrail = rootView.findViewById(id);
      if (btnTrail == null) {
        break missingId;
      }

      id = R.id.button_faq;
      LinearLayout buttonFaq = rootView.findViewById(id);
      if (buttonFaq == null) {
        break missingId;
      }

      id = R.id.button_inquiry;
      LinearLayout buttonInquiry = rootView.findViewById(id);
      if (buttonInquiry == null) {
        break missingId;
      }

      id = R.id.frameContainerBtnTrail;
      FrameLayout frameContainerBtnTrail = rootView.findViewById(id);
      if (frameContainerBtnTrail == null) {
        break missingId;
      }

      id = R.id.imageButton_buy;
      LinearLayout imageButtonBuy = rootView.findViewById(id);
      if (imageButtonBuy == null) {
        break missingId;
      }

      id = R.id.imageButton_exchange;
      CustomImageButton imageButtonExchange = rootView.findViewById(id);
      if (imageButtonExchange == null) {
        break missingId;
      }

      id = R.id.imageView_thumbnail;
      ImageView imageViewThumbnail = rootView.findViewById(id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_header;
      RelativeLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutHeaderPoint;
      // Looked up as a plain View because the nested bind takes its root as a View.
      View layoutHeaderPoint = rootView.findViewById(id);
      if (layoutHeaderPoint == null) {
        break missingId;
      }
      // Runs before the later lookups; any exception it throws leaves this method directly and
      // does not go through the missing-id message below.
      HeaderPointBinding binding_layoutHeaderPoint = HeaderPointBinding.bind(layoutHeaderPoint);

      id = R.id.layout_thumbnail;
      FrameLayout layoutThumbnail = rootView.findViewById(id);
      if (layoutThumbnail == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = rootView.findViewById(id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.textView_description;
      TextView textViewDescription = rootView.findViewById(id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textView_exchangePoint;
      TextView textViewExchangePoint = rootView.findViewById(id);
      if (textViewExchangePoint == null) {
        break missingId;
      }

      id = R.id.textView_expirationDate;
      TextView textViewExpirationDate = rootView.findViewById(id);
      if (textViewExpirationDate == null) {
        break missingId;
      }

      id = R.id.textView_point;
      TextView textViewPoint = rootView.findViewById(id);
      if (textViewPoint == null) {
        break missingId;
      }

      // The root is cast only after every lookup has passed, so a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new FrmExchangePointBinding((RelativeLayout) rootView, btnTrail, buttonFaq,
          buttonInquiry, frameContainerBtnTrail, imageButtonBuy, imageButtonExchange,
          imageViewThumbnail, layoutHeader, binding_layoutHeaderPoint, layoutThumbnail, scrollView1,
          textViewDescription, textViewExchangePoint, textViewExpirationDate, textViewPoint);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
