/*
 * Binds the frm_events layout, whose RelativeLayout root holds a header with a back button, two
 * tab buttons, a map container, a pull-to-refresh RecyclerView with a ProgressBar, three image
 * views, two plain views and a message text view. The inflate overloads build the root and end in
 * bind; bind may also be called on a root inflated elsewhere. bind looks up sixteen ids one after
 * another, and the first that is absent stops binding with an exception that names it. A returned
 * binding therefore has every field non-null, each pointing into the tree that getRoot returns.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.view.CustomImageButton;

public final class FrmEventsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomImageButton btnBack;

    @NonNull
    public final FrameLayout frameMapsContainer;

    /**
     * Looked up directly as a RelativeLayout here, whereas frm_buy_point wraps the same
     * layout_header id in a nested binding; the type follows each layout's own view, so the field
     * and the lookup in bind must agree with it.
     */
    @NonNull
    public final RelativeLayout layoutHeader;

    @NonNull
    public final LinearLayout llContainerMap;

    @NonNull
    public final LinearLayout llContentEvent;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final CustomImageButton tabMission;

    @NonNull
    public final CustomImageButton tabMissionClear;

    @NonNull
    public final TextView tvMsgLocationNotAvailable;

    @NonNull
    public final ImageView vEventNotReady;

    @NonNull
    public final ImageView vEventTitle;

    @NonNull
    public final ImageView vListEmpty;

    /**
     * Held as a plain View, so only View methods such as visibility and layout params are
     * reachable without a cast.
     */
    @NonNull
    public final View vMapMargin;

    @NonNull
    public final View viewDisableListView;

    /**
     * Private: only bind creates instances, after checking each of the sixteen views.
     */
    private FrmEventsBinding(@NonNull RelativeLayout rootView, @NonNull CustomImageButton btnBack,
                             @NonNull FrameLayout frameMapsContainer, @NonNull RelativeLayout layoutHeader,
                             @NonNull LinearLayout llContainerMap, @NonNull LinearLayout llContentEvent,
                             @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
                             @NonNull SwipeRefreshLayout swipeRefresh, @NonNull CustomImageButton tabMission,
                             @NonNull CustomImageButton tabMissionClear, @NonNull TextView tvMsgLocationNotAvailable,
                             @NonNull ImageView vEventNotReady, @NonNull ImageView vEventTitle,
                             @NonNull ImageView vListEmpty, @NonNull View vMapMargin,
                             @NonNull View viewDisableListView) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.frameMapsContainer = frameMapsContainer;
        this.layoutHeader = layoutHeader;
        this.llContainerMap = llContainerMap;
        this.llContentEvent = llContentEvent;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.tabMission = tabMission;
        this.tabMissionClear = tabMissionClear;
        this.tvMsgLocationNotAvailable = tvMsgLocationNotAvailable;
        this.vEventNotReady = vEventNotReady;
        this.vEventTitle = vEventTitle;
        this.vListEmpty = vListEmpty;
        this.vMapMargin = vMapMargin;
        this.viewDisableListView = viewDisableListView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent: the root is returned detached and without layout params derived from a container.
     */
    @NonNull
    public static FrmEventsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so it returns the RelativeLayout root rather than
     * parent; attachment happens only through addView, which needs a non-null parent when
     * attachToParent is true.
     */
    @NonNull
    public static FrmEventsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_events, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById is generic, so each assignment casts the found view to the field type; an id
     * that exists but on a view of another class throws ClassCastException rather than the
     * missing-view error. The lookups run in field order, so when several views are missing, the
     * message names the earliest, btnBack before frameMapsContainer and so on.
     */
    @NonNull
    public static FrmEventsBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btnBack;
            CustomImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.frameMapsContainer;
            FrameLayout frameMapsContainer = rootView.findViewById(id);
            if (frameMapsContainer == null) {
                break missingId;
            }

            id = R.id.layout_header;
            RelativeLayout layoutHeader = rootView.findViewById(id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.llContainerMap;
            LinearLayout llContainerMap = rootView.findViewById(id);
            if (llContainerMap == null) {
                break missingId;
            }

            id = R.id.llContentEvent;
            LinearLayout llContentEvent = rootView.findViewById(id);
            if (llContentEvent == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // recyclerView and swipeRefresh are each looked up from the root, not through one
            // another, so either may sit anywhere in the tree.
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tabMission;
            CustomImageButton tabMission = rootView.findViewById(id);
            if (tabMission == null) {
                break missingId;
            }

            id = R.id.tabMissionClear;
            CustomImageButton tabMissionClear = rootView.findViewById(id);
            if (tabMissionClear == null) {
                break missingId;
            }

            id = R.id.tvMsgLocationNotAvailable;
            TextView tvMsgLocationNotAvailable = rootView.findViewById(id);
            if (tvMsgLocationNotAvailable == null) {
                break missingId;
            }

            id = R.id.vEventNotReady;
            ImageView vEventNotReady = rootView.findViewById(id);
            if (vEventNotReady == null) {
                break missingId;
            }

            id = R.id.vEventTitle;
            ImageView vEventTitle = rootView.findViewById(id);
            if (vEventTitle == null) {
                break missingId;
            }

            id = R.id.vListEmpty;
            ImageView vListEmpty = rootView.findViewById(id);
            if (vListEmpty == null) {
                break missingId;
            }

            id = R.id.vMapMargin;
            View vMapMargin = rootView.findViewById(id);
            if (vMapMargin == null) {
                break missingId;
            }

            id = R.id.viewDisableListView;
            View viewDisableListView = rootView.findViewById(id);
            if (viewDisableListView == null) {
                break missingId;
            }

            // The root is cast a second time for rootView; arguments must follow the constructor's
            // parameter order exactly, since several share a type and a swap would still compile.
            return new FrmEventsBinding((RelativeLayout) rootView, btnBack, frameMapsContainer, layoutHeader,
                    llContainerMap, llContentEvent, progressBar, recyclerView, swipeRefresh, tabMission,
                    tabMissionClear, tvMsgLocationNotAvailable, vEventNotReady, vEventTitle, vListEmpty, vMapMargin,
                    viewDisableListView);
        }
        // Example: a layout missing vListEmpty passes the first thirteen checks, breaks with id
        // equal to R.id.vListEmpty, and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
