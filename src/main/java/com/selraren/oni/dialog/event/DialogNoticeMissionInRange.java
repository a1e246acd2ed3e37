/*
 * Shows a modal notice for an event mission that is in range, with accept, decline and an optional
 * web-link button. The constructor sizes every view from screenWidth against a 640-wide design and
 * wires the buttons. show(...) then fills in the event, loads themed images from the cached theme
 * folder or falls back to built-in drawables, and displays the dialog. The web-link button opens
 * the link either outside the app or in a DialogWebViewLocation, whose deep-link and error
 * callbacks close this dialog and hand off to the listeners given at construction; dismiss() also
 * closes that child dialog.
 */
package com.selraren.oni.dialog.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.databinding.DialogNoticeMissionInRangeBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.dialog.BaseDialog;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.entity.situation.EventTheme;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;

import java.io.File;

public class DialogNoticeMissionInRange extends BaseDialog {

    private DialogNoticeMissionInRangeBinding binding;

    @Override
    protected void initBinding(LayoutInflater inflater) {
        binding = DialogNoticeMissionInRangeBinding.inflate(inflater);
    }

    @Override
    protected ViewBinding getBinding() {
        return binding;
    }
    /**
     * Callback for the accept button; it receives the entity passed to the last successful show
     * call.
     */
    public interface OnClickBtnDialogMissionListener {
        void onAccept(EventEntity eventEntity);
    }

    /**
     * Set by show and read by the accept handler; mUrl holds the link used by the web-link button.
     */
    private EventEntity eventEntity;
    private String mUrl;
    private MyWebViewClient.HandleDeepLinkListener mHandleDeepLinkListener;
    private MyWebViewClient.OnReceivedErrorListener mOnReceivedErrorListener;

    /**
     * Kept so dismiss() can close the web view along with this dialog.
     */
    private DialogWebViewLocation dialogWebViewLocation;

    public DialogNoticeMissionInRange(Context context, final OnClickBtnDialogMissionListener listenter,
                                      MyWebViewClient.HandleDeepLinkListener eventListener,
                                      MyWebViewClient.OnReceivedErrorListener receivedErrorListener) {
        super(context, 640, false);
        mHandleDeepLinkListener = eventListener;
        mOnReceivedErrorListener = receivedErrorListener;
        // binding is read right after super, so it must already be set through initBinding by
        // then.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) binding.rlContainer.getLayoutParams();
        // The container is 537/640 of the screen width with a 537:500 ratio; at screenWidth 1080
        // that is 906 x 843, and the sizes below scale from it.
        rl.width = screenWidth * 537 / 640;
        rl.height = rl.width * 500 / 537;
        binding.rlContainer.setLayoutParams(rl);

        // 23.5/500 of the container height: 843 gives 39, so accept and decline get 39 below and
        // 78 above, and the link button 13 above.
        int marginBottom = (int) ((23.5f * rl.height) / 500);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.vMarginTop.getLayoutParams();
        // The top spacer is 180/500 of the container height, 303 for the example above.
        lp.height = (rl.height * 180) / 500;
        binding.vMarginTop.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) binding.llContainerTextMsg.getLayoutParams();
        // The text block is 457/537 of the container width, 771 for a 906 container.
        lp.width = 457 * rl.width / 537;
        binding.llContainerTextMsg.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) binding.btnAccept.getLayoutParams();
        // Accept and decline are 222/640 of the screen width at 222:64, which is 374 x 107 at
        // 1080.
        lp.width = screenWidth * 222 / 640;
        lp.height = lp.width * 64 / 222;
        lp.bottomMargin = marginBottom;
        lp.topMargin = marginBottom * 2;
        binding.btnAccept.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) binding.btnDecline.getLayoutParams();
        lp.width = screenWidth * 222 / 640;
        lp.height = lp.width * 64 / 222;
        lp.bottomMargin = marginBottom;
        lp.topMargin = marginBottom * 2;
        binding.btnDecline.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) binding.btnWebLink.getLayoutParams();
        // The link button is 196/640 of the screen width at 196:52, which is 330 x 87 at 1080.
        lp.width = screenWidth * 196 / 640;
        lp.height = lp.width * 52 / 196;
        lp.topMargin = marginBottom / 3;
        binding.btnWebLink.setLayoutParams(lp);

        binding.btnAccept.setOnClickListener(view -> {
            // Dismisses before calling back, so the listener runs with this dialog already closed.
            dismiss();
            if (listenter != null) {
                listenter.onAccept(eventEntity);
            }
        });

        binding.btnDecline.setOnClickListener(view -> dismiss());
        binding.btnWebLink.setOnClickListener(view -> {
            showWebViewDialog();
        });
    }

    /**
     * Returns a pixel size from the density and the name length: up to 16 chars gives 18, up to 22
     * gives 17, up to 32 gives 15, longer gives 14, and empty or null gives 18 times density. From
     * density 3 up, density is first cut to 85%, so a 20-char name at 3.0 gives 2.55 * 17 = 43.35
     * px.
     */
    private float getTextSize(float density, String eventName) {
        if (density >= 3) {
            density = (density * 17) / 20;
        }
        if (!TextUtils.isEmpty(eventName)) {
            if (eventName.length() <= 16) {
                return density * 18;
            } else if (eventName.length() <= 22) {
                return density * 17;
            } else return (eventName.length() <= 32 ? density * 15 : density * 14);
        }
        return density * 18;
    }

    public void show(Context context, EventEntity eventEntity, EventTheme eventTheme, final String strWebLink) {
        // A null entity shows nothing and keeps the previous entity.
        if (eventEntity == null) {
            return;
        }
        try {
            this.eventEntity = eventEntity;

            Bitmap bitmapAccept = null;
            Bitmap bitmapDecline = null;
            Bitmap bitmapInfo = null;
            Bitmap bitmapBg = null;
            int fontColor = 0;
            if (eventTheme != null) {
                // Theme images come from the cached event_theme folder; a missing folder,
                // subfolder or file leaves that bitmap null.
                File dir = FileManager.getCacheFileDir(context, "event_theme");
                if (dir.exists()) {
                    // theme folder is the package file name without its 4-character extension
                    File dFile = new File(dir, eventTheme.packageSet.substring(0, eventTheme.packageSet.length() - 4));
                    if (dFile.exists()) {
                        File file = new File(dFile, eventTheme.btnReceive);

                        if (file.exists()) {
                            bitmapAccept = TopSituationIOUtil.loadSituationListResourceBitmap(file.getAbsolutePath());
                        }

                        file = new File(dFile, eventTheme.btnDenial);
                        if (file.exists()) {
                            bitmapDecline = TopSituationIOUtil.loadSituationListResourceBitmap(file.getAbsolutePath());
                        }

                        file = new File(dFile, eventTheme.btnDetail);
                        if (file.exists()) {
                            bitmapInfo = TopSituationIOUtil.loadSituationListResourceBitmap(file.getAbsolutePath());
                        }

                        file = new File(dFile, eventTheme.bg);
                        if (file.exists()) {
                            bitmapBg = TopSituationIOUtil.loadSituationListResourceBitmap(file.getAbsolutePath());
                        }

                        // The theme text color is parsed only when the theme folder exists; a
                        // malformed color throws, and the method ends in the catch without
                        // showing.
                        fontColor = Color.parseColor(eventTheme.textColor);
                    }
                }
            }
            // The theme is used only if all four images loaded; otherwise all four defaults and
            // the fixed grey text replace any theme color parsed above, so theme and default
            // images are never mixed.
            if (bitmapAccept != null && bitmapDecline != null && bitmapInfo != null && bitmapBg != null) {
                binding.viewBg.setImageBitmap(bitmapBg);
                binding.btnAccept.setImageBitmap(bitmapAccept);
                binding.btnDecline.setImageBitmap(bitmapDecline);
                binding.btnWebLink.setImageBitmap(bitmapInfo);
            } else {
                binding.viewBg.setImageResource(R.drawable.mission_frame);
                binding.btnAccept.setImageResource(R.drawable.mission_btn_on);
                binding.btnDecline.setImageResource(R.drawable.mission_btn_off);
                binding.btnWebLink.setImageResource(R.drawable.btn_weblink_event);
                fontColor = Color.parseColor("#4b4b4b");
            }

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // One size is shared by all three text views, chosen from the event name's length.
            float textSize = getTextSize(metrics.density, eventEntity.eventName);
            binding.tvEventName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            binding.tvEventName.setText(" " + eventEntity.eventName);
            binding.tvEventName.setTextColor(fontColor);

            binding.tvCharaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The character name is taken from situationData when present, else from the entity
            // itself.
            binding.tvCharaName.setText(context.getString(R.string.msg_mission_in_range_text_location,
                    eventEntity.situationData != null ? eventEntity.situationData.getCharaName() : eventEntity.charaName));
            binding.tvCharaName.setTextColor(fontColor);

            binding.tvTitleEvent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            binding.tvTitleEvent.setTextColor(fontColor);

            mUrl = strWebLink;
            // An empty or null link hides the web-link button, so showWebViewDialog is only
            // reached with a link set.
            binding.btnWebLink.setVisibility(TextUtils.isEmpty(strWebLink) ? View.GONE : View.VISIBLE);
            // Any exception thrown above is logged and the dialog is not shown.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWebViewDialog() {
        try {
            if (TextUtils.isEmpty(mUrl)) return;

            // A link containing #Browser opens outside the app with the marker removed, but only
            // when a deep-link listener was given; otherwise it loads in the in-app web view with
            // the marker still in it.
            if (mUrl.contains("#Browser") && mHandleDeepLinkListener != null) {
                dismiss();
                AppUtils.startIntentActionView(getContext(), mUrl.replace("#Browser", ""));
            } else {
                // Deep-link callback: with a listener, closes this dialog, and the web view
                // through dismiss, and returns the listener's result; returns false with no
                // listener or when the listener throws.
                dialogWebViewLocation = new DialogWebViewLocation(getContext(), mUrl, eventUrl -> {
                    try {
                        if (mHandleDeepLinkListener != null) {
                            dismiss();
                            return mHandleDeepLinkListener.needHandleDeepLink(eventUrl);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }, () -> {
                    dismiss();
                    if (mOnReceivedErrorListener != null) {
                        mOnReceivedErrorListener.onReceivedError();
                    }
                });
                dialogWebViewLocation.show();
                // The child window is stretched to fill the screen once it has been shown.
                dialogWebViewLocation.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Closes the child web view first so it does not stay on screen after this dialog.
        if (dialogWebViewLocation != null && dialogWebViewLocation.isShowing()) {
            dialogWebViewLocation.dismiss();
        }
        super.dismiss();
    }
}
