/*
 * Builds a full-screen, transparent notice dialog whose content area opens with a height
 * animation. onCreateDialog inflates the binding, then setupChildView posts a
 * GCNoticeDialogWebViewAddEventJ so a subscriber can fill the web view container. It sizes the
 * title and bottom from the screen width and the frame from the screen height, then grows the
 * container to fit. The size steps must run first, because resizeWebViewContainer and
 * getEnlageSize read the heights they set. Taps outside the frame, on the bottom image or on the
 * top-right close area dismiss the dialog. showWebView and showReloadPage switch between the web
 * content and a reload prompt.
 */
package com.selraren.oni.notice;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.selraren.oni.R;
import com.selraren.oni.databinding.DialogNoticeBinding;
import com.selraren.oni.situationlist.provider.OnMainMenuDownLoadEvent;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DebugHelper;

import org.greenrobot.eventbus.EventBus;

public class GCNoticeDialogFragmentJ extends DialogFragment {

    NoticeAnimationJ mNoticeScrollAnim = null;
    private DialogNoticeBinding binding;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ビューの生成破棄

    public static GCNoticeDialogFragmentJ getNewInstance() {
        return new GCNoticeDialogFragmentJ();
    }

    private void setupChildView(final Dialog myDialog) {
        // Posted before any sizing, with isReload false; the container stays hidden until
        // showWebView is called.
        EventBus.getDefault().post(new GCNoticeDialogWebViewAddEventJ(binding.scrollViewNoticeDialogWebViewContainer, binding.pbLoading, false));

        setUpperAndBottomHeight(myDialog);
        setDialogFrame(myDialog);
        setReloadViews(myDialog);

        binding.scrollViewNoticeDialogWebViewContainer.setVisibility(View.INVISIBLE);

        openAction(myDialog);
    }

    private void setUpperAndBottomHeight(Dialog myDialog) {

        float density = getResources().getDisplayMetrics().density;
        float width = getResources().getDisplayMetrics().widthPixels;

        // getDimension returns pixels, so dividing by density gives the declared dp number, used
        // as a fraction of the width. A dimen of 0.3dp on a 1080 px screen gives 324 px.
        float imageRatio = getResources().getDimension(R.dimen.notice_dialog_upper_height_mag) / density;
        RelativeLayout.LayoutParams paramsBtn = (RelativeLayout.LayoutParams) binding.relativeLayoutNoticeDialogTitle.getLayoutParams();
        paramsBtn.height = (int) (imageRatio * width);
        binding.relativeLayoutNoticeDialogTitle.setLayoutParams(paramsBtn);

        imageRatio = getResources().getDimension(R.dimen.notice_dialog_bottom_height_mag) / density;
        paramsBtn = (RelativeLayout.LayoutParams) binding.imageViewNoticeDialogBottom.getLayoutParams();
        paramsBtn.height = (int) (imageRatio * width);
        binding.imageViewNoticeDialogBottom.setLayoutParams(paramsBtn);
    }

    private void setDialogFrame(final Dialog myDialog) {
        // ステータスバーの高さを取得
        int statusBarHeight = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception ex) {
        }
        // Falls back to 20 dp when the resource is missing or the lookup throws.
        if (statusBarHeight == 0) statusBarHeight = (int) (20 * getResources().getDisplayMetrics().density);

        // ダイアログのフレームを画面の高さからステータスバー3つ分縮小して表示
        LinearLayout.LayoutParams paramsDialogFrame = (LinearLayout.LayoutParams) binding.relativeLayoutNoticeDialogFrame.getLayoutParams();
        paramsDialogFrame.width = getResources().getDisplayMetrics().widthPixels;
        // Example: on a 2340 px screen with a 72 px status bar, the frame is 2340 - 216 = 2124 px.
        // The cast requires the frame's parent to be a LinearLayout.
        paramsDialogFrame.height = getResources().getDisplayMetrics().heightPixels - statusBarHeight * 3;
        binding.relativeLayoutNoticeDialogFrame.setLayoutParams(paramsDialogFrame);

        // The frame consumes the gesture from ACTION_DOWN onward, so taps inside it never reach
        // the outer frame's dismiss listener.
        binding.relativeLayoutNoticeDialogFrame.setOnTouchListener((v, event) -> touchDialog(event, myDialog));

        // 背景透過部分を押された場合
        binding.linerLayoutNoticeDialogOverrallFrame.setOnClickListener(v -> myDialog.dismiss());
    }

    private void setReloadViews(final Dialog myDialog) {
        setReloadButtonListener(binding.relativeLayoutNoticeDialogViewContainer, myDialog);
    }

    private void setReloadButtonListener(RelativeLayout reloadBtn, final Dialog myDialog) {
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless showReloadPage has made the reload image visible.
                if (binding.imageViewNoticeDialogReloadBtn.getVisibility() == View.INVISIBLE) {
                    return;
                }
                EventBus.getDefault().post(new OnMainMenuDownLoadEvent());
                // isReload true tells the subscriber that this is a reload rather than the first
                // fill.
                EventBus.getDefault().post(new GCNoticeDialogWebViewAddEventJ(binding.scrollViewNoticeDialogWebViewContainer, binding.pbLoading, true));
            }
        });
    }

    private void openAction(Dialog myDialog) {
        // WebView表示領域をWebViewが必要とするサイズに拡大
        resizeWebViewContainer(myDialog);
        // Made visible before the animation, which starts it at height 0.
        binding.relativeLayoutNoticeDialogViewContainer.setVisibility(View.VISIBLE);

        float startHeight = 0;                            // 開始スクロール値
        // Read after resizeWebViewContainer, so the target height is the grown container height.
        int endHeight = getEnlageSize();                  // 終了スクロール値
        int totalTime = 800;                              // アニメーション時間
        int waitTime = 100;                               // 待ち時間

        mNoticeScrollAnim = NoticeAnimationJ.getNewInstance();
        mNoticeScrollAnim.startOpenScroll(binding.relativeLayoutNoticeDialogViewContainer, startHeight, endHeight, waitTime,
                totalTime, () -> EventBus.getDefault().post(new GCNoticeDialogSwipeOpenEventJ()));

        // 閉じるボタンのリスナーを設定
        setCloseListenerBottom(myDialog);
    }

    private int getEnlageSize() {
        // 拡大サイズを求める
        return binding.scrollViewNoticeDialogWebViewContainer.getLayoutParams().height;
    }

    private void setCloseListenerBottom(final Dialog myDialog) {
        binding.imageViewNoticeDialogBottom.setOnClickListener((v)-> {
            try {
                myDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void resizeWebViewContainer(Dialog myDialog) {
        // ダイアログフレームからタイトル部、ボトム部を除いた高さを求める
        int myDialogHeightTitleAndBottom = getMyDialogHeightTitleAndBottom(myDialog);
        // Relies on setDialogFrame and setUpperAndBottomHeight having set these heights already.
        int myDialogHeightWithoutTitleAndBottom = binding.relativeLayoutNoticeDialogFrame.getLayoutParams().height - myDialogHeightTitleAndBottom;

        // WebViewコンテナの高さを取得
        RelativeLayout.LayoutParams paramsWebViewContainer = (RelativeLayout.LayoutParams) binding.
                scrollViewNoticeDialogWebViewContainer.getLayoutParams();

        // WebViewコンテナの高さが表示可能な高さより小さければその高さで更新
        if (myDialogHeightWithoutTitleAndBottom > paramsWebViewContainer.height) {
            paramsWebViewContainer.height = myDialogHeightWithoutTitleAndBottom;
            binding.scrollViewNoticeDialogWebViewContainer.setLayoutParams(paramsWebViewContainer);

            int sideSpace = getResources().getDisplayMetrics().widthPixels;
            //noinspection MismatchedReadAndWriteOfArray
            int marginSide[] = {46, 46};
            float marginMag = 631f;
            // Each side margin is 46/631 of the screen width: 1080 px gives 49680 / 631 = 78 px
            // after truncation.
            marginSide[0] = (int) (sideSpace * marginSide[0] * 1.0f / marginMag);
            marginSide[1] = marginSide[0];

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) binding.scrollViewNoticeDialogWebViewContainer.getLayoutParams();
            marginLayoutParams.leftMargin = marginSide[0];
            marginLayoutParams.rightMargin = marginSide[1];
            binding.scrollViewNoticeDialogWebViewContainer.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Sums the title and bottom heights set in setUpperAndBottomHeight.
     */
    public int getMyDialogHeightTitleAndBottom(Dialog dialog) {
        int offsetHeight = 0;

        // タイトルの高さを読み込み、加算
        offsetHeight += binding.relativeLayoutNoticeDialogTitle.getLayoutParams().height;

        // ボトムの画像の高さを読み込み、加算
        offsetHeight += binding.imageViewNoticeDialogBottom.getLayoutParams().height;

        return offsetHeight;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ダイアログタッチイベント処理

    private int getProtrudeBottom(Dialog myDialog) {
        return (int) (binding.imageViewNoticeDialogBottom.getLayoutParams().height * 0.8f);
    }

    // フレームをタッチした場合の処理
    private boolean touchDialog(MotionEvent motionEvent, final Dialog myDialog) {
        // Returning false lets the frame's own handling run.
        if (motionEvent == null) return false;

        // 指が離れた状態でタッチされた座標が閉じるボタンか否か
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Coordinates are relative to the frame view, because they come from its touch
            // listener.
            if (isCloseClick((int) motionEvent.getX(), (int) motionEvent.getY()))
                myDialog.dismiss();
            // true keeps the frame receiving DOWN and MOVE events so that the UP event arrives
            // here.
            return false;
        }
        return true;
    }

    // 閉じるボタンがクリックされた場合の処理
    public boolean isCloseClick(int posX, int posY) {

        // Returns false once the fragment is detached, because the display metrics need resources.
        if (getContext() == null) return false;


        // 画面をタッチして座標から右上のバツボタンか否かを判断
        float displayWidth = getResources().getDisplayMetrics().widthPixels;
        float crossHeight = displayWidth / 12;
        float contentTop = displayWidth - crossHeight;
        if (posX > displayWidth - (crossHeight / 2)) return false;
        if (posX < (displayWidth - (crossHeight * 2))) return false;
        // Example: on a 1080 px wide screen the cross size is 90, so x must lie in 900..1035 and y
        // in 0..990.
        return posY <= contentTop && posY >= 0;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ライフサイクル


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog myDialog = new Dialog(getActivity());
        // requestFeature must be called before setContentView, or the Window throws.
        myDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppUtils.setLocale(getActivity());

        // ダイアログのレイアウトをロード
        binding = DialogNoticeBinding.inflate(LayoutInflater.from(getContext()), null, false);
        myDialog.setContentView(binding.getRoot());

        // The transparent window background lets the layout's outer frame show as the see-through
        // area.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Called after setContentView so that the binding exists and its views are attached.
        setupChildView(myDialog);

        return myDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the height animation so that no frames run while the dialog is paused.
        if (mNoticeScrollAnim != null) mNoticeScrollAnim.stopAnimation();
    }

    /**
     * WebViewの表示・非表示をコントロールするメソッド
     */
    public void showWebView() {
        binding.scrollViewNoticeDialogWebViewContainer.setVisibility(View.VISIBLE);
        // Hiding the reload image also disables the container's reload tap.
        binding.imageViewNoticeDialogReloadBtn.setVisibility(View.INVISIBLE);
        binding.textViewNoticeDialogReloadText.setVisibility(View.INVISIBLE);
        DebugHelper.logE("showWebView", "------->");
    }

    public void showReloadPage() {
        binding.scrollViewNoticeDialogWebViewContainer.setVisibility(View.INVISIBLE);
        binding.imageViewNoticeDialogReloadBtn.setVisibility(View.VISIBLE);
        binding.textViewNoticeDialogReloadText.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked through AnimationHandlerJ.endAnimation when the height animation finishes.
     */
    interface NoticeAnimListener {
        void endOpenScroll();
    }
}
