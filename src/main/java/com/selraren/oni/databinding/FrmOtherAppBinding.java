/*
 * Binds the frm_other_app layout: a LinearLayout root with fourteen required views, including
 * three RelativeLayout blocks, a ScrollView and several image and text views. inflate builds the
 * tree without attaching, adds it to the parent only on request, and passes the root to bind. bind
 * resolves each id in a fixed order and either returns a fully populated binding or throws a
 * NullPointerException naming the first id not found. Field names are derived from the resource
 * ids.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class FrmOtherAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ImageView01;

  /**
   * Java names come from the id by dropping each underscore and capitalising the next letter. For
   * example, RelativeLayout_appHero becomes RelativeLayoutAppHero, and imageButton_back becomes
   * imageButtonBack.
   */
  @NonNull
  public final RelativeLayout RelativeLayoutAppHero;

  @NonNull
  public final RelativeLayout RelativeLayoutAppHom;

  @NonNull
  public final RelativeLayout RelativeLayoutAppOni;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView tvDescriptionHero;

  @NonNull
  public final TextView tvDescriptionHom;

  /**
   * Private with fourteen view parameters plus the root. The argument order must match the call in
   * bind exactly, since several parameters share a type and a swap would still compile.
   */
  private FrmOtherAppBinding(@NonNull LinearLayout rootView, @NonNull ImageView ImageView01,
      @NonNull RelativeLayout RelativeLayoutAppHero, @NonNull RelativeLayout RelativeLayoutAppHom,
      @NonNull RelativeLayout RelativeLayoutAppOni, @NonNull TextView TextView03,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageView1,
      @NonNull RelativeLayout layoutHeader, @NonNull ScrollView scrollView1,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textViewTitle,
      @NonNull TextView tvDescriptionHero, @NonNull TextView tvDescriptionHom) {
    this.rootView = rootView;
    this.ImageView01 = ImageView01;
    this.RelativeLayoutAppHero = RelativeLayoutAppHero;
    this.RelativeLayoutAppHom = RelativeLayoutAppHom;
    this.RelativeLayoutAppOni = RelativeLayoutAppOni;
    this.TextView03 = TextView03;
    this.imageButtonBack = imageButtonBack;
    this.imageView1 = imageView1;
    this.layoutHeader = layoutHeader;
    this.scrollView1 = scrollView1;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textViewTitle = textViewTitle;
    this.tvDescriptionHero = tvDescriptionHero;
    this.tvDescriptionHom = tvDescriptionHom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmOtherAppBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmOtherAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToRoot is false so that bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.frm_other_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmOtherAppBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups go in this order, so when several views are absent only the first is named. A view
      // found by id but of another type causes a ClassCastException instead.
      id = R.id.ImageView01;
      ImageView ImageView01 = rootView.findViewById(id);
      if (ImageView01 == null) {
        break missingId;
      }

      id = R.id.RelativeLayout_appHero;
      RelativeLayout RelativeLayoutAppHero = rootView.findViewById(id);
      if (RelativeLayoutAppHero == null) {
        break missingId;
      }

      id = R.id.RelativeLayout_appHom;
      RelativeLayout RelativeLayoutAppHom = rootView.findViewById(id);
      if (RelativeLayoutAppHom == null) {
        break missingId;
      }

      id = R.id.RelativeLayout_appOni;
      RelativeLayout RelativeLayoutAppOni = rootView.findViewById(id);
      if (RelativeLayoutAppOni == null) {
        break missingId;
      }

      id = R.id.TextView03;
      TextView TextView03 = rootView.findViewById(id);
      if (TextView03 == null) {
        break missingId;
      }

      // imageButton_back and layout_header also appear in other layouts. Each binding resolves
      // them only inside its own root, so the same id does not clash.
      id = R.id.imageButton_back;
      ImageButton imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.layout_header;
      RelativeLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = rootView.findViewById(id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.tvDescriptionHero;
      TextView tvDescriptionHero = rootView.findViewById(id);
      if (tvDescriptionHero == null) {
        break missingId;
      }

      id = R.id.tvDescriptionHom;
      TextView tvDescriptionHom = rootView.findViewById(id);
      if (tvDescriptionHom == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout. The arguments follow the constructor's parameter
      // order one to one.
      return new FrmOtherAppBinding((LinearLayout) rootView, ImageView01, RelativeLayoutAppHero,
          RelativeLayoutAppHom, RelativeLayoutAppOni, TextView03, imageButtonBack, imageView1,
          layoutHeader, scrollView1, textView1, textView2, textViewTitle, tvDescriptionHero,
          tvDescriptionHom);
    }
    // getResourceName gives the package:id/entry form of the last id tried, which is the one that
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
