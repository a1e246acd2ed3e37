/*
 * Binds the frm_contact layout, whose root is a FrameLayout holding a loading ProgressBar, a
 * ScrollView and a WebView for content. An inflate overload creates the root and passes it to
 * bind, which looks up the three ids in order and throws naming the first missing one, so a built
 * binding has all three views.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class FrmContactBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final WebView wvContent;

    /**
     * Private; instances come only from bind once every view has been found.
     */
    private FrmContactBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar pbLoading,
                              @NonNull ScrollView scrollView, @NonNull WebView wvContent) {
        this.rootView = rootView;
        this.pbLoading = pbLoading;
        this.scrollView = scrollView;
        this.wvContent = wvContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrmContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Asks the inflater not to attach so that it returns the inflated FrameLayout rather than
     * parent, then attaches manually if requested; parent must be non-null when attachToParent is
     * true.
     */
    @NonNull
    public static FrmContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrmContactBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.pbLoading;
            ProgressBar pbLoading = rootView.findViewById(id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.wvContent;
            WebView wvContent = rootView.findViewById(id);
            if (wvContent == null) {
                break missingId;
            }

            // The root cast assumes the layout's top element is a FrameLayout; another root type
            // would throw ClassCastException instead of the missing-view error.
            return new FrmContactBinding((FrameLayout) rootView, pbLoading, scrollView, wvContent);
        }
        // Example: if wvContent is absent, pbLoading and scrollView pass, id still holds
        // R.id.wvContent, and the message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
