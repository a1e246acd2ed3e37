/*
 * Holds typed references to the views of the dialog_notice layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree with LayoutInflater and
 * hands its root to bind, which finds each required child by id, casts the root to LinearLayout
 * and passes everything to the private constructor. If any id is missing, bind throws a
 * NullPointerException naming it, so it never constructs an instance with a null child view.
 */
package com.selraren.oni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public final class DialogNoticeBinding implements ViewBinding {
  /**
   * Same object as linerLayoutNoticeDialogOverrallFrame, because bind passes the cast root for
   * both arguments; getRoot returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewNoticeDialogBottom;

  @NonNull
  public final ImageView imageViewNoticeDialogReloadBtn;

  @NonNull
  public final LinearLayout linerLayoutNoticeDialogOverrallFrame;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout relativeLayoutNoticeDialogFrame;

  @NonNull
  public final RelativeLayout relativeLayoutNoticeDialogTitle;

  @NonNull
  public final RelativeLayout relativeLayoutNoticeDialogViewContainer;

  @NonNull
  public final ScrollView scrollViewNoticeDialogWebViewContainer;

  @NonNull
  public final TextView textViewNoticeDialogReloadText;

  private DialogNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewNoticeDialogBottom,
      @NonNull ImageView imageViewNoticeDialogReloadBtn,
      @NonNull LinearLayout linerLayoutNoticeDialogOverrallFrame, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout relativeLayoutNoticeDialogFrame,
      @NonNull RelativeLayout relativeLayoutNoticeDialogTitle,
      @NonNull RelativeLayout relativeLayoutNoticeDialogViewContainer,
      @NonNull ScrollView scrollViewNoticeDialogWebViewContainer,
      @NonNull TextView textViewNoticeDialogReloadText) {
    this.rootView = rootView;
    this.imageViewNoticeDialogBottom = imageViewNoticeDialogBottom;
    this.imageViewNoticeDialogReloadBtn = imageViewNoticeDialogReloadBtn;
    this.linerLayoutNoticeDialogOverrallFrame = linerLayoutNoticeDialogOverrallFrame;
    this.pbLoading = pbLoading;
    this.relativeLayoutNoticeDialogFrame = relativeLayoutNoticeDialogFrame;
    this.relativeLayoutNoticeDialogTitle = relativeLayoutNoticeDialogTitle;
    this.relativeLayoutNoticeDialogViewContainer = relativeLayoutNoticeDialogViewContainer;
    this.scrollViewNoticeDialogWebViewContainer = scrollViewNoticeDialogWebViewContainer;
    this.textViewNoticeDialogReloadText = textViewNoticeDialogReloadText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params that fit the
    // parent's type without adding the view, and it keeps the returned View the layout's own root.
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required id is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogNoticeBinding bind(@NonNull View rootView) {
    // id always holds the most recent id looked up, so after a break it names the first view not
    // found; for example, if the reload button is absent, id is
    // R.id.imageView_notice_dialog_reload_btn when the block exits.
    int id;
    missingId: {
      id = R.id.imageView_notice_dialog_bottom;
      // findViewById searches the root and its descendants, and its result is cast to the declared
      // type on assignment, so a view of another class under this id throws ClassCastException
      // here rather than the missing-id error.
      ImageView imageViewNoticeDialogBottom = rootView.findViewById(id);
      if (imageViewNoticeDialogBottom == null) {
        break missingId;
      }

      id = R.id.imageView_notice_dialog_reload_btn;
      ImageView imageViewNoticeDialogReloadBtn = rootView.findViewById(id);
      if (imageViewNoticeDialogReloadBtn == null) {
        break missingId;
      }

      // This frame is the root itself, so it needs no lookup or null check; the cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout linerLayoutNoticeDialogOverrallFrame = (LinearLayout) rootView;

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.relativeLayout_notice_dialog_frame;
      RelativeLayout relativeLayoutNoticeDialogFrame = rootView.findViewById(id);
      if (relativeLayoutNoticeDialogFrame == null) {
        break missingId;
      }

      id = R.id.relativeLayout_notice_dialog_title;
      RelativeLayout relativeLayoutNoticeDialogTitle = rootView.findViewById(id);
      if (relativeLayoutNoticeDialogTitle == null) {
        break missingId;
      }

      id = R.id.relativeLayout_notice_dialog_viewContainer;
      RelativeLayout relativeLayoutNoticeDialogViewContainer = rootView.findViewById(id);
      if (relativeLayoutNoticeDialogViewContainer == null) {
        break missingId;
      }

      id = R.id.scrollView_notice_dialog_webView_container;
      ScrollView scrollViewNoticeDialogWebViewContainer = rootView.findViewById(id);
      if (scrollViewNoticeDialogWebViewContainer == null) {
        break missingId;
      }

      id = R.id.textView_notice_dialog_reload_text;
      TextView textViewNoticeDialogReloadText = rootView.findViewById(id);
      if (textViewNoticeDialogReloadText == null) {
        break missingId;
      }

      return new DialogNoticeBinding((LinearLayout) rootView, imageViewNoticeDialogBottom,
          imageViewNoticeDialogReloadBtn, linerLayoutNoticeDialogOverrallFrame, pbLoading,
          relativeLayoutNoticeDialogFrame, relativeLayoutNoticeDialogTitle,
          relativeLayoutNoticeDialogViewContainer, scrollViewNoticeDialogWebViewContainer,
          textViewNoticeDialogReloadText);
    }
    // Reached only through a break; getResourceName turns the numeric id back into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
