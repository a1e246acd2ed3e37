/*
 * Binds the frm_buy_point layout: a header section, wrapped in its own HeaderPointBinding, and a
 * ListView. The inflate overloads produce the root and hand it to bind, which checks both ids
 * before building the object, so a half-filled binding is never returned.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class FrmBuyPointBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Nested binding for the header subtree rather than a plain view; the header's own children
     * are reached through it.
     */
    @NonNull
    public final HeaderPointBinding layoutHeader;

    @NonNull
    public final ListView listViewPointBuy;

    private FrmBuyPointBinding(@NonNull RelativeLayout rootView, @NonNull HeaderPointBinding layoutHeader,
                               @NonNull ListView listViewPointBuy) {
        this.rootView = rootView;
        this.layoutHeader = layoutHeader;
        this.listViewPointBuy = listViewPointBuy;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrmBuyPointBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on it. The
     * inflater is always told not to attach, so it returns the layout root, not parent.
     */
    @NonNull
    public static FrmBuyPointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_buy_point, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrmBuyPointBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.layout_header;
            // Looked up as a plain View because only its presence is checked here; its children
            // are bound by HeaderPointBinding.bind, which is called only after this null check
            // passes and so never receives null.
            View layoutHeader = rootView.findViewById(id);
            if (layoutHeader == null) {
                break missingId;
            }
            HeaderPointBinding binding_layoutHeader = HeaderPointBinding.bind(layoutHeader);

            id = R.id.listView_pointBuy;
            ListView listViewPointBuy = rootView.findViewById(id);
            if (listViewPointBuy == null) {
                break missingId;
            }

            return new FrmBuyPointBinding((RelativeLayout) rootView, binding_layoutHeader, listViewPointBuy);
        }
        // id still holds the id whose lookup failed, either layout_header or listView_pointBuy,
        // and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
