/*
 * Binds the item_list_collection layout: a FrameLayout root holding two ImageViews, a ProgressBar
 * and a TextView, each kept in a final field. inflate builds the view tree and passes it to bind,
 * which finds every child by id before it builds the binding, so a binding never holds a null
 * child.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class ItemListCollectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgAllCompleted;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvNumCompleted;

  private ItemListCollectionBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgAllCompleted, @NonNull ImageView imgThumb,
      @NonNull ProgressBar progress, @NonNull TextView tvNumCompleted) {
    this.rootView = rootView;
    this.imgAllCompleted = imgAllCompleted;
    this.imgThumb = imgThumb;
    this.progress = progress;
    this.tvNumCompleted = tvNumCompleted;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so it can supply layout params; addView attaches afterwards when
    // asked, so parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_list_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListCollectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out to the error path. Success returns from inside the block, so
    // code after it runs only for a missing view.
    missingId: {
      id = R.id.imgAllCompleted;
      ImageView imgAllCompleted = rootView.findViewById(id);
      if (imgAllCompleted == null) {
        break missingId;
      }

      id = R.id.imgThumb;
      ImageView imgThumb = rootView.findViewById(id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvNumCompleted;
      TextView tvNumCompleted = rootView.findViewById(id);
      if (tvNumCompleted == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout.
      return new ItemListCollectionBinding((FrameLayout) rootView, imgAllCompleted, imgThumb,
          progress, tvNumCompleted);
    }
    // id still holds the lookup that failed: if imgThumb is absent, id equals R.id.imgThumb, and
    // its full package:type/entry name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
