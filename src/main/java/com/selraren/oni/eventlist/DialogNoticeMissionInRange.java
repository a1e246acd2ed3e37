/*
 * Shows a non-cancelable notice dialog for an event, with accept, decline and optional web-link
 * buttons. The constructor sizes every view from the screen width and wires the buttons, so it
 * must run before show(context, ...). That show method stores the event and URL, skins the dialog
 * from cached theme images or built-in drawables, and then displays it. The web-link button opens
 * a DialogWebViewLocation or hands the URL to the deep-link listener. Deep-link callbacks from
 * that child dialog close this dialog before they are forwarded, and dismiss() closes the child
 * first.
 */
package com.selraren.oni.eventlist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selraren.oni.R;
import com.selraren.oni.situationlist.obj.EventEntity;
import com.selraren.oni.situationlist.obj.EventTheme;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.utils.MyWebViewClient;
import com.selraren.oni.view.CustomImageButton;

import java.io.File;

public class DialogNoticeMissionInRange extends Dialog {

    private CustomImageButton btnDecline;
    private CustomImageButton btnAccept;
    private CustomImageButton btnWedLink;
    private ImageView imgBg;
    private TextView tvEventName;
    private TextView tvCharaName;
    private TextView tvTitleEvent;
    /**
     * Set by show(context, ...) before the dialog appears; the accept button passes it to the
     * listener, so it stays null if the dialog is shown some other way.
     */
    private EventEntity eventEntity;
    private MyWebViewClient.DeepLinkWebViewListener mDeepLinkListener;
    /**
     * URL last passed to show(context, ...); showWebViewDialog reads it, so the web-link action
     * always uses the most recent event's link.
     */
    private String mUrl;
    /**
     * Child web dialog; kept so dismiss() can close it together with this dialog.
     */
    private DialogWebViewLocation dialogWebViewLocation;

    public DialogNoticeMissionInRange(final Context context, final OnClickBtnDialogMissionListener listener,
            MyWebViewClient.DeepLinkWebViewListener deepLinkWebViewListener) {
        super(context, R.style.dialogWithoutBox);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthScreen = displayMetrics.widthPixels;
        setContentView(R.layout.dialog_notice_mission_in_range);
        // Back key and outside taps cannot close the notice, so only the three buttons end it.
        setCancelable(false);
        this.mDeepLinkListener = deepLinkWebViewListener;
        imgBg = (ImageView) findViewById(R.id.viewBg);
        View rlContainer = findViewById(R.id.rlContainer);
        RelativeLayout.LayoutParams paramRlContainer = (RelativeLayout.LayoutParams) rlContainer.getLayoutParams();
        // Sizes come from a 640-wide design scaled to the real width. With widthScreen 1080 the
        // container is 1080*537/640 = 906 wide and 906*500/537 = 843 tall, using integer division.
        paramRlContainer.width = widthScreen * 537 / 640;
        paramRlContainer.height = paramRlContainer.width * 500 / 537;
        rlContainer.setLayoutParams(paramRlContainer);

        // Spacing unit scaled from 23.5 on the 500-high design; for a height of 843 it is
        // (int)(23.5*843/500) = 39.
        int marginUnit = (int) (23.5f * paramRlContainer.height / 500);

        View vMarginTop = findViewById(R.id.vMarginTop);
        LinearLayout.LayoutParams paramVMarginTop = (LinearLayout.LayoutParams) vMarginTop.getLayoutParams();
        // The top spacer takes 180/500 of the container height (843 gives 303), pushing the text
        // below the header part of the background.
        paramVMarginTop.height = paramRlContainer.height * 180 / 500;
        vMarginTop.setLayoutParams(paramVMarginTop);

        View llContainerTextMsg = findViewById(R.id.llContainerTextMsg);
        LinearLayout.LayoutParams paramContainerTextMsg = (LinearLayout.LayoutParams) llContainerTextMsg.getLayoutParams();
        paramContainerTextMsg.width = paramRlContainer.width * 457 / 537;
        llContainerTextMsg.setLayoutParams(paramContainerTextMsg);

        btnAccept = ((CustomImageButton) findViewById(R.id.btnAccept));
        LinearLayout.LayoutParams paramBtnAccept = (LinearLayout.LayoutParams) btnAccept.getLayoutParams();
        // The accept and decline buttons share one width from the 222-wide design, with a 222:64
        // ratio; 1080 gives 374 by 107.
        paramBtnAccept.width = widthScreen * 222 / 640;
        paramBtnAccept.height = paramBtnAccept.width * 64 / 222;
        paramBtnAccept.bottomMargin = marginUnit;
        paramBtnAccept.topMargin = marginUnit * 2;
        btnAccept.setLayoutParams(paramBtnAccept);

        btnDecline = ((CustomImageButton) findViewById(R.id.btnDecline));
        LinearLayout.LayoutParams paramBtnDecline = (LinearLayout.LayoutParams) btnDecline.getLayoutParams();
        paramBtnDecline.width = paramBtnAccept.width;
        paramBtnDecline.height = paramBtnDecline.width * 64 / 222;
        paramBtnDecline.bottomMargin = marginUnit;
        paramBtnDecline.topMargin = marginUnit * 2;
        btnDecline.setLayoutParams(paramBtnDecline);

        btnWedLink = ((CustomImageButton) findViewById(R.id.btnWebLink));
        LinearLayout.LayoutParams paramBtnWebLink = (LinearLayout.LayoutParams) btnWedLink.getLayoutParams();
        // The web-link button uses a 196:52 design ratio (1080 gives 330 by 87) and a third of the
        // margin unit above it (39 gives 13).
        paramBtnWebLink.width = widthScreen * 196 / 640;
        paramBtnWebLink.height = paramBtnWebLink.width * 52 / 196;
        paramBtnWebLink.topMargin = marginUnit / 3;
        btnWedLink.setLayoutParams(paramBtnWebLink);

        tvEventName = (TextView) findViewById(R.id.tvEventName);
        tvCharaName = (TextView) findViewById(R.id.tvCharaName);
        tvTitleEvent = (TextView) findViewById(R.id.tvTitleEvent);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener may open other UI.
                // It receives the entity stored by the latest show(context, ...).
                DialogNoticeMissionInRange.this.dismiss();
                if (listener != null) {
                    listener.onAccept(eventEntity);
                }
            }
        });
        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNoticeMissionInRange.this.dismiss();
            }
        });

        btnWedLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebViewDialog();
            }
        });
    }

    /**
     * Returns a text size in pixels: a scale factor times a point size picked from the name
     * length. Density of 3 or more is damped to 17/20 of itself. Names of up to 16 characters, or
     * an empty or null name, get 18; up to 22 get 17; up to 32 get 15; longer get 14. With density
     * 3 and a 20-character name the result is 2.55 * 17 = 43.35.
     */
    private float getTextSize(float density, String eventName) {
        float textSize = density >= 3 ? 17 * density / 20 : density;
        if (!TextUtils.isEmpty(eventName)) {
            if (eventName.length() <= 16) {
                textSize *= 18;
            } else if (eventName.length() <= 22) {
                textSize *= 17;
            } else if (eventName.length() <= 32) {
                textSize *= 15;
            } else {
                textSize *= 14;
            }
        } else {
            textSize *= 18;
        }
        return textSize;
    }

    public void show(final Context context, EventEntity eventEntity, EventTheme eventTheme, String url) {
        // A null entity leaves the dialog hidden and the stored entity and URL unchanged.
        if (eventEntity == null) {
            return;
        }
        try {
            Bitmap bitmapAccept = null;
            Bitmap bitmapDecline = null;
            Bitmap bitmapWebLink = null;
            Bitmap bitmapBg = null;
            int textColor = 0;
            // Stored before theme loading, so it is updated even if a later step throws and the
            // dialog never shows.
            this.eventEntity = eventEntity;
            if (eventTheme != null) {
                File situationListDir = context.getCacheDir();
                final File eventThemePath = new File(situationListDir, "event_theme");
                if (eventThemePath.exists()) {
                    // Theme files live in cache/event_theme/ under a folder named after packageSet
                    // with its last four characters removed. A packageSet shorter than four
                    // characters throws here, the catch below handles it, and the dialog is not
                    // shown.
                    File packageDir = new File(eventThemePath, eventTheme.packageSet.substring(0, eventTheme.packageSet.length() - 4));
                    if (packageDir.exists()) {
                        File fileBtnReceive = new File(packageDir, eventTheme.btnReceive);
                        if (fileBtnReceive.exists()) {
                            bitmapAccept = TopSituationIOUtil.loadSituationListResourceBitmap(
                                    fileBtnReceive.getAbsolutePath());
                        }
                        File fileBtnDenial = new File(packageDir, eventTheme.btnDenial);
                        if (fileBtnDenial.exists()) {
                            bitmapDecline = TopSituationIOUtil.loadSituationListResourceBitmap(
                                    fileBtnDenial.getAbsolutePath());
                        }
                        File fileDetail = new File(packageDir, eventTheme.btnDetail);
                        if (fileDetail.exists()) {
                            bitmapWebLink = TopSituationIOUtil.loadSituationListResourceBitmap(
                                    fileDetail.getAbsolutePath());
                        }
                        File fileBg = new File(packageDir, eventTheme.bg);
                        if (fileBg.exists()) {
                            bitmapBg = TopSituationIOUtil.loadSituationListResourceBitmap(
                                    fileBg.getAbsolutePath());
                        }
                        // A color string that parseColor rejects throws IllegalArgumentException,
                        // which also ends in the catch without showing the dialog.
                        textColor = Color.parseColor(eventTheme.textColor);
                    }
                }
            }
            // The theme is used only when all four images loaded. Otherwise every image falls back
            // to the built-in drawables and the theme color is replaced, so themed and default
            // parts never mix.
            if (bitmapAccept != null && bitmapDecline != null && bitmapWebLink != null && bitmapBg != null) {
                imgBg.setImageBitmap(bitmapBg);
                btnAccept.setImageBitmap(bitmapAccept);
                btnDecline.setImageBitmap(bitmapDecline);
                btnWedLink.setImageBitmap(bitmapWebLink);
            } else {
                imgBg.setImageResource(R.drawable.mission_frame);
                btnAccept.setImageResource(R.drawable.mission_btn_on);
                btnDecline.setImageResource(R.drawable.mission_btn_off);
                btnWedLink.setImageResource(R.drawable.btn_weblink_event);
                textColor = Color.parseColor("#4b4b4b");
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float textSize = getTextSize(displayMetrics.density, eventEntity.eventName);
            // The size is in raw pixels, since getTextSize already applied the density. The same
            // size is used for all three text views.
            tvEventName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            //load event name
            tvEventName.setText(" " + eventEntity.eventName);
            tvEventName.setTextColor(textColor);

            tvCharaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            String charaName = eventEntity.charaName;
            // When situation data is present, its character name overrides the one on the entity.
            if (eventEntity.situationData != null) {
                charaName = eventEntity.situationData.getCharaName();
            }
            tvCharaName.setText(context.getString(R.string.msg_mission_in_range_text_location, charaName));
            tvCharaName.setTextColor(textColor);

            tvTitleEvent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvTitleEvent.setTextColor(textColor);
            this.mUrl = url;
            // An empty or null URL hides the link button, so showWebViewDialog is reached only
            // with a URL set.
            btnWedLink.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            // Showing is the last step in the try block, so any exception above leaves the dialog
            // hidden.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWebViewDialog() {
        try {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            // A URL containing "/#Browser" is sent, with that marker removed, to the listener's
            // openBrowser and this dialog closes. Without a listener the full URL still loads in
            // the web dialog below.
            if (mUrl.contains("/#Browser")) {
                if (mDeepLinkListener != null) {
                    dismiss();
                    mDeepLinkListener.openBrowser(mUrl.replace("/#Browser", ""));
                    return;
                }
            }
            // Each callback except backToTop closes this dialog, which through dismiss() also
            // closes the web dialog, and then forwards to the listener if there is one. backToTop
            // does nothing here.
            dialogWebViewLocation = new DialogWebViewLocation(getContext(), mUrl, new MyWebViewClient.DeepLinkWebViewListener() {

                @Override
                public void playSituation(String value) {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.playSituation(value);
                    }
                }

                @Override
                public void openEvent() {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.openEvent();
                    }
                }

                @Override
                public void openSetting() {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.openSetting();
                    }
                }

                @Override
                public void openPhoneBook() {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.openPhoneBook();
                    }
                }

                @Override
                public void onRefresh() {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.onRefresh();
                    }
                }

                @Override
                public void onRestore() {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.onRestore();
                    }
                }

                @Override
                public void openCampaign() {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.openCampaign();
                    }
                }

                @Override
                public void backToTop() {
                }

                @Override
                public void openBrowser(String url) {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.openBrowser(url);
                    }
                }

                @Override
                public void openTabMenu(int index) {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.openTabMenu(index);
                    }
                }

                @Override
                public void onReceivedError() {
                    DialogNoticeMissionInRange.this.dismiss();
                    if (mDeepLinkListener != null) {
                        mDeepLinkListener.onReceivedError();
                    }
                }
            });
            dialogWebViewLocation.show();
            // The layout is set after show(), once the window exists, to stretch the web dialog to
            // full screen.
            dialogWebViewLocation.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The child web dialog is closed first so it cannot stay on screen after this notice is
        // gone. This runs for every button and every forwarded deep link.
        if (dialogWebViewLocation != null && dialogWebViewLocation.isShowing()) {
            dialogWebViewLocation.dismiss();
        }
        super.dismiss();
    }

    /**
     * Callback for the accept button; it receives the entity stored by the latest show(context,
     * ...), which is null if that never ran with an entity.
     */
    public interface OnClickBtnDialogMissionListener {
        void onAccept(EventEntity eventEntity);
    }
}
