/*
 * Binds the item_pickup_type_displayad layout, a FrameLayout root holding one WebView that is
 * exposed as a field. inflate builds the tree and passes it to bind. bind looks the WebView up by
 * id and throws with the resource name if it is absent.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class ItemPickupTypeDisplayadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView wvPickupDisplayAd;

  private ItemPickupTypeDisplayadBinding(@NonNull FrameLayout rootView,
      @NonNull WebView wvPickupDisplayAd) {
    this.rootView = rootView;
    this.wvPickupDisplayAd = wvPickupDisplayAd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickupTypeDisplayadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickupTypeDisplayadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the layout params without attaching; addView then needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_pickup_type_displayad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickupTypeDisplayadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // With a single lookup, the break path is reached only when the WebView id is absent.
    missingId: {
      id = R.id.wvPickupDisplayAd;
      WebView wvPickupDisplayAd = rootView.findViewById(id);
      if (wvPickupDisplayAd == null) {
        break missingId;
      }

      return new ItemPickupTypeDisplayadBinding((FrameLayout) rootView, wvPickupDisplayAd);
    }
    // id can only be R.id.wvPickupDisplayAd here, so that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
