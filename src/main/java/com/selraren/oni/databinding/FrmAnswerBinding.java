/*
 * Binds the views of the frm_answer layout into one object of typed, non-null fields, so callers
 * reach them without repeated lookups. Callers either inflate the layout through one of the
 * inflate overloads, which end in bind, or pass an already inflated root straight to bind. bind
 * looks up each required view by id in a fixed order, and the first one not found stops binding
 * with an exception naming that id, so a binding is never built with a missing view. Once built,
 * every field is final and points at a view inside the tree returned by getRoot.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;
import com.selraren.oni.view.MagicTextView;

public final class FrmAnswerBinding implements ViewBinding {
    /**
     * Outermost view of the inflated layout; bind casts the supplied root to LinearLayout, so a
     * root of another type fails there with a ClassCastException rather than the missing-view
     * error.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MagicTextView aiteNameTV;

    @NonNull
    public final LinearLayout aiteNameTVLayout;

    @NonNull
    public final CustomImageButton btnA;

    @NonNull
    public final CustomImageButton btnB;

    @NonNull
    public final CustomImageButton btnC;

    @NonNull
    public final CustomImageButton btnCenter;

    @NonNull
    public final CustomImageButton btnRecommend;

    @NonNull
    public final FrameLayout contentSantaBtn;

    @NonNull
    public final FrameLayout frameBtnShare;

    @NonNull
    public final ImageSwitcher imageAnimation;

    @NonNull
    public final CustomImageButton imageButton1;

    @NonNull
    public final CustomImageButton imageButtonShareSns;

    /**
     * Same object as rootView: bind takes it from the root itself rather than by id lookup, so
     * layout2 and getRoot() return one view.
     */
    @NonNull
    public final LinearLayout layout2;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ImageView santaBtnBGImv;

    @NonNull
    public final FrameLayout viewRouteSetting;

    @NonNull
    public final FrameLayout viewShareSns;

    /**
     * Private so that instances come only from bind, which has already checked every argument
     * against null; the constructor just stores the references.
     */
    private FrmAnswerBinding(@NonNull LinearLayout rootView, @NonNull MagicTextView aiteNameTV,
                             @NonNull LinearLayout aiteNameTVLayout, @NonNull CustomImageButton btnA,
                             @NonNull CustomImageButton btnB, @NonNull CustomImageButton btnC,
                             @NonNull CustomImageButton btnCenter, @NonNull CustomImageButton btnRecommend,
                             @NonNull FrameLayout contentSantaBtn, @NonNull FrameLayout frameBtnShare,
                             @NonNull ImageSwitcher imageAnimation, @NonNull CustomImageButton imageButton1,
                             @NonNull CustomImageButton imageButtonShareSns, @NonNull LinearLayout layout2,
                             @NonNull PlayerView playerView, @NonNull ImageView santaBtnBGImv,
                             @NonNull FrameLayout viewRouteSetting, @NonNull FrameLayout viewShareSns) {
        this.rootView = rootView;
        this.aiteNameTV = aiteNameTV;
        this.aiteNameTVLayout = aiteNameTVLayout;
        this.btnA = btnA;
        this.btnB = btnB;
        this.btnC = btnC;
        this.btnCenter = btnCenter;
        this.btnRecommend = btnRecommend;
        this.contentSantaBtn = contentSantaBtn;
        this.frameBtnShare = frameBtnShare;
        this.imageAnimation = imageAnimation;
        this.imageButton1 = imageButton1;
        this.imageButtonShareSns = imageButtonShareSns;
        this.layout2 = layout2;
        this.playerView = playerView;
        this.santaBtnBGImv = santaBtnBGImv;
        this.viewRouteSetting = viewRouteSetting;
        this.viewShareSns = viewShareSns;
    }

    /**
     * Returns the root handed to bind, the view a fragment or activity would install as its
     * content.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static FrmAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent but always passes false to the inflater and attaches by hand, so the
     * inflater can still build layout params from parent while returning the layout's own root
     * rather than parent. When attachToParent is true, parent must be non-null, since addView is
     * called on it.
     */
    @NonNull
    public static FrmAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_answer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById searches the root and all its descendants, so each id only has to exist
     * somewhere in the tree; when two views share an id, the first one found is the one bound.
     */
    @NonNull
    public static FrmAnswerBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.aiteNameTV;
            MagicTextView aiteNameTV = rootView.findViewById(id);
            if (aiteNameTV == null) {
                break missingId;
            }

            id = R.id.aiteNameTVLayout;
            LinearLayout aiteNameTVLayout = rootView.findViewById(id);
            if (aiteNameTVLayout == null) {
                break missingId;
            }

            id = R.id.btnA;
            CustomImageButton btnA = rootView.findViewById(id);
            if (btnA == null) {
                break missingId;
            }

            id = R.id.btnB;
            CustomImageButton btnB = rootView.findViewById(id);
            if (btnB == null) {
                break missingId;
            }

            id = R.id.btnC;
            CustomImageButton btnC = rootView.findViewById(id);
            if (btnC == null) {
                break missingId;
            }

            id = R.id.btnCenter;
            CustomImageButton btnCenter = rootView.findViewById(id);
            if (btnCenter == null) {
                break missingId;
            }

            id = R.id.btnRecommend;
            CustomImageButton btnRecommend = rootView.findViewById(id);
            if (btnRecommend == null) {
                break missingId;
            }

            id = R.id.contentSantaBtn;
            FrameLayout contentSantaBtn = rootView.findViewById(id);
            if (contentSantaBtn == null) {
                break missingId;
            }

            id = R.id.frameBtnShare;
            FrameLayout frameBtnShare = rootView.findViewById(id);
            if (frameBtnShare == null) {
                break missingId;
            }

            id = R.id.image_animation;
            ImageSwitcher imageAnimation = rootView.findViewById(id);
            if (imageAnimation == null) {
                break missingId;
            }

            id = R.id.imageButton1;
            CustomImageButton imageButton1 = rootView.findViewById(id);
            if (imageButton1 == null) {
                break missingId;
            }

            id = R.id.imageButton_share_sns;
            CustomImageButton imageButtonShareSns = rootView.findViewById(id);
            if (imageButtonShareSns == null) {
                break missingId;
            }

            // No lookup here: the root LinearLayout is itself this view, so it needs no null check
            // and id is left unchanged, still naming imageButton_share_sns.
            LinearLayout layout2 = (LinearLayout) rootView;

            id = R.id.player_view;
            PlayerView playerView = rootView.findViewById(id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.santaBtnBGImv;
            ImageView santaBtnBGImv = rootView.findViewById(id);
            if (santaBtnBGImv == null) {
                break missingId;
            }

            id = R.id.viewRouteSetting;
            FrameLayout viewRouteSetting = rootView.findViewById(id);
            if (viewRouteSetting == null) {
                break missingId;
            }

            id = R.id.view_share_sns;
            FrameLayout viewShareSns = rootView.findViewById(id);
            if (viewShareSns == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups succeeded; the root is cast again for the
            // rootView field, and arguments must follow the constructor's parameter order because
            // many share the CustomImageButton type.
            return new FrmAnswerBinding((LinearLayout) rootView, aiteNameTV, aiteNameTVLayout, btnA, btnB, btnC,
                    btnCenter, btnRecommend, contentSantaBtn, frameBtnShare, imageAnimation, imageButton1,
                    imageButtonShareSns, layout2, playerView, santaBtnBGImv, viewRouteSetting, viewShareSns);
        }
        // Only reached through a break, so id holds the last id assigned, which is the one whose
        // lookup returned null; getResourceName turns it into a package:type/entry string for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
