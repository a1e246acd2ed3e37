/*
 * Binds the frm_calling layout into typed fields: a name text view, accept and deny buttons, a
 * video PlayerView, and several image and frame views. The inflate overloads create the root view
 * and pass it to bind; bind can also be used on a root inflated elsewhere. bind checks each
 * required id in turn and throws on the first missing one, naming it, so every field of a built
 * binding refers to a real view.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;
import com.selraren.oni.view.MagicTextView;

public final class FrmCallingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the root view itself, the same object as rootView, typed as LinearLayout despite its
     * name.
     */
    @NonNull
    public final LinearLayout FrameLayout1;

    @NonNull
    public final MagicTextView aiteNameTV;

    @NonNull
    public final CustomImageButton callingCibAccept;

    @NonNull
    public final CustomImageButton callingCibDeny;

    @NonNull
    public final FrameLayout contentSantaChakushin;

    @NonNull
    public final ImageView imageViewFade;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ImageView santaChakushinBgimg;

    /**
     * Private; only bind constructs it, after all seven lookups have passed.
     */
    private FrmCallingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout FrameLayout1,
                              @NonNull MagicTextView aiteNameTV, @NonNull CustomImageButton callingCibAccept,
                              @NonNull CustomImageButton callingCibDeny, @NonNull FrameLayout contentSantaChakushin,
                              @NonNull ImageView imageViewFade, @NonNull PlayerView playerView,
                              @NonNull ImageView santaChakushinBgimg) {
        this.rootView = rootView;
        this.FrameLayout1 = FrameLayout1;
        this.aiteNameTV = aiteNameTV;
        this.callingCibAccept = callingCibAccept;
        this.callingCibDeny = callingCibDeny;
        this.contentSantaChakushin = contentSantaChakushin;
        this.imageViewFade = imageViewFade;
        this.playerView = playerView;
        this.santaChakushinBgimg = santaChakushinBgimg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrmCallingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent only for layout parameters, then adds the root by hand when
     * attachToParent is true; parent must not be null in that case.
     */
    @NonNull
    public static FrmCallingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_calling, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrmCallingBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error message.
        int id;
        missingId: {
            // Taken from the root by cast before any id is assigned; it needs no null check, and a
            // root that is not a LinearLayout throws ClassCastException here, before any lookup
            // runs.
            LinearLayout FrameLayout1 = (LinearLayout) rootView;

            id = R.id.aiteNameTV;
            MagicTextView aiteNameTV = rootView.findViewById(id);
            if (aiteNameTV == null) {
                break missingId;
            }

            id = R.id.calling_cibAccept;
            CustomImageButton callingCibAccept = rootView.findViewById(id);
            if (callingCibAccept == null) {
                break missingId;
            }

            id = R.id.calling_cibDeny;
            CustomImageButton callingCibDeny = rootView.findViewById(id);
            if (callingCibDeny == null) {
                break missingId;
            }

            id = R.id.contentSantaChakushin;
            FrameLayout contentSantaChakushin = rootView.findViewById(id);
            if (contentSantaChakushin == null) {
                break missingId;
            }

            id = R.id.imageView_fade;
            ImageView imageViewFade = rootView.findViewById(id);
            if (imageViewFade == null) {
                break missingId;
            }

            // Lookups are limited to this root's subtree, so the same player_view id in another
            // layout does not clash with this one.
            id = R.id.player_view;
            PlayerView playerView = rootView.findViewById(id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.santaChakushinBgimg;
            ImageView santaChakushinBgimg = rootView.findViewById(id);
            if (santaChakushinBgimg == null) {
                break missingId;
            }

            return new FrmCallingBinding((LinearLayout) rootView, FrameLayout1, aiteNameTV, callingCibAccept,
                    callingCibDeny, contentSantaChakushin, imageViewFade, playerView, santaChakushinBgimg);
        }
        // id is assigned before every lookup and the FrameLayout1 step sets none, so the first
        // possible break comes after aiteNameTV's id is stored and id is always defined here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
