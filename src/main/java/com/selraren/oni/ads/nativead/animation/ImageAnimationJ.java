/*
 * Animates an ImageView step by step through a Handler posting messages to itself. Each start
 * method packs type, duration and start/end values into an AnimationInformationJ. startAnimation
 * then ends any running handler, creates a new AnimationHandler and queues its first message. Each
 * message advances the view by one 16 ms step and reposts until the elapsed count reaches
 * totalTime; the view is then set to the end value and mHandler is cleared, which is what getIsEnd
 * reports. Scale types change scaleX or scaleY linearly, while slide types move the content
 * through scrollX from an offset equal to the layout width back to 0.
 */
package com.selraren.oni.ads.nativead.animation;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Imageに対するアニメーションを詳細設定しないといけない場合に利用.
 */
public class ImageAnimationJ {
    /**
     * Handler of the running animation, or null when none runs; getIsEnd reads it and a finishing
     * handler clears it.
     */
    private AnimationHandler mHandler = null;
    /**
     * Code carried by every step message; each step reposts it to its own handler.
     */
    public final static int TIMEOUT_MESSAGE = 1;

    // 現在のアニメーションの情報が終わっているかどうかの取得
    public boolean getIsEnd() {
        // True only while no handler is held, that is, before any start, after endAnimation or
        // after the animation has completed.
        if (mHandler == null)
            return true;

        return false;
    }

    /**
     * アニメーション中止
     * 既存のアニメーション進行終了
     */
    public void endAnimation() {
        // Each step is driven by a message the handler posted to itself, so removing those
        // messages stops the loop; dropping the reference makes getIsEnd true.
        if (mHandler != null) {
            mHandler.removeMessages(TIMEOUT_MESSAGE);
            mHandler = null;
        }
    }

    /**
     * totalTime is in milliseconds; the type is not checked here, and only SCALE_X or SCALE_Y make
     * the handler scale.
     */
    public void startScaleAnimation(ImageView imageView, float startScaleValue
            , float endScaleValue, int totalTime, EnumImageAnimType animationType) {
        AnimationInformationJ info = new AnimationInformationJ(
                animationType, totalTime, 0, 0f, startScaleValue, endScaleValue, 0, 0);

        startAnimation(imageView, info);
    }

    public void startSlideAnimation(ImageView imageView, EnumImageAnimType animationType
            , int totalTime) {
        float startValue = 0f;
        float endValue = 0f;

        // The offset is the layout width in pixels, so it is a real distance only when the layout
        // params hold a fixed size; the slide always ends at scroll 0.
        if (animationType == EnumImageAnimType.IN_RIGHT) {
            // 右からアニメーション発生時
            startValue = -imageView.getLayoutParams().width;
        } else if (animationType == EnumImageAnimType.IN_LEFT) {
            // 左からアニメーション発生時
            startValue = imageView.getLayoutParams().width;
        } else {
            // Other types return without starting anything and leave any running animation
            // untouched.
            return;
        }

        // The slide path never reads the scale values.
        AnimationInformationJ info = new AnimationInformationJ(
                animationType, totalTime, 0, 0, 1, 1, startValue, endValue);

        startAnimation(imageView, info);
    }

    /**
     *
     * @param imageView 対象となるイメージ
     * @param info アニメーション情報
     */
    private void startAnimation(ImageView imageView, AnimationInformationJ info) {
        // Ending first drops the previous handler's pending steps, so two loops never drive one
        // instance. The first step is queued rather than run inline, so it executes later on the
        // Looper of the calling thread, which must have one.
        endAnimation();
        mHandler = new AnimationHandler(imageView, TIMEOUT_MESSAGE, info);
        mHandler.sendEmptyMessage(TIMEOUT_MESSAGE);
    }

    private class AnimationHandler extends Handler {
        private ImageView targetImageView;
        /**
         * Integer division gives 16 ms per step, about 60 steps per second.
         */
        private final long INTERVAL = 1000 / 60;
        private AnimationInformationJ data;
        private int timeout_message;

        public AnimationHandler(ImageView imageView, int timeoutMessage, AnimationInformationJ info){
            targetImageView = imageView;
            timeout_message = timeoutMessage;
            data = info;
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            if(targetImageView == null) return;
            // With NOT_ANIM nothing is stepped or reposted, so mHandler stays set and getIsEnd
            // keeps returning false until endAnimation.
            if(data.imageAnimType == EnumImageAnimType.NOT_ANIM) return;
            if(msg.what == timeout_message){
                animationEvent(targetImageView, data, msg);
            }
        }

        /**
         * スタイル別アニメーション
         * @param imageView アニメーションするイメージ
         * @param info アニメーションの情報
         */
        private void animationEvent(ImageView imageView, AnimationInformationJ info, Message msg) {
            // scale shrink x - lefttoright
            if(info.imageAnimType == EnumImageAnimType.SCALE_X) {
                applyScaleAnimation(info, targetImageView, true);
            }
            // scale shrink y - top to bottom
            else if(info.imageAnimType == EnumImageAnimType.SCALE_Y) {
                applyScaleAnimation(info, targetImageView, false);
            }
            // slide - right to left
            else if(info.imageAnimType == EnumImageAnimType.IN_RIGHT) {
                applySlideAnimation(info, targetImageView);
            }
            // slide - left to right
            else if(info.imageAnimType == EnumImageAnimType.IN_LEFT) {
                applySlideAnimation(info, targetImageView);
            }
        }

        private void applyScaleAnimation(AnimationInformationJ info, ImageView imageView, boolean isX){
            if(info.count < info.totalTime) {
                // The first step resets the view to startScale before adding the first delta, so
                // the view's earlier scale is discarded.
                if(info.count == 0){
                    if(isX) {
                        imageView.setScaleX(info.startScale);
                    }
                    else {
                        imageView.setScaleY(info.startScale);
                    }
                }

                // Delta is the scale change per millisecond, applied 16 times per step. Example: 0
                // to 1 over 160 ms gives 0.1 per step; steps at counts 0 through 144 reach 1.0,
                // then count 160 sets the exact end value. A totalTime of 0 goes straight to the
                // end value and never divides.
                float delta = (info.endScale - info.startScale) / (float)info.totalTime;
                float oldScale = 0f;
                float updateScale = 0f;

                // X Or Y
                if(isX) {
                    oldScale = imageView.getScaleX();
                    updateScale = oldScale + (delta * INTERVAL);
                    imageView.setScaleX(updateScale);
                }
                // Y
                else {
                    oldScale = imageView.getScaleY();
                    updateScale = oldScale + (delta * INTERVAL);
                    imageView.setScaleY(updateScale);
                }

                sendEmptyMessageDelayed(timeout_message, INTERVAL);
                info.count += INTERVAL;
            }
            else {
                if(isX)
                    imageView.setScaleX(info.endScale);
                else
                    imageView.setScaleY(info.endScale);
                removeMessages(0);
                // Clears the outer reference only if it still points at this handler, so a
                // finished older handler never detaches a newer animation.
                if (mHandler == this)
                    mHandler = null;
            }
        }

        private void applySlideAnimation(AnimationInformationJ info, ImageView imageView) {
            if(info.count < info.totalTime) {
                // init slide animation
                if(info.count == 0){
                    // move to start position
                    imageView.setScrollX((int) info.startPos);
                    info.cumulativeValue = 0.0f;
                }
                else {
                    // Each step moves startPos/totalTime*16 pixels toward 0. Example: startPos
                    // -320 over 320 ms moves 16 px per step; count 0 only places the view at -320,
                    // counts 16 to 304 bring it to -16, and count 320 sets endPos 0.
                    float perIntervalTime = info.startPos / (float) info.totalTime * INTERVAL;
                    info.cumulativeValue = info.cumulativeValue - perIntervalTime;
                    float updatePos = info.startPos + info.cumulativeValue;
                    // The cast truncates toward zero.
                    imageView.setScrollX((int) updatePos);
                }

                info.count += INTERVAL;
                sendEmptyMessageDelayed(timeout_message, INTERVAL);
            }
            // end slide animation
            else {
                imageView.setScrollX((int) info.endPos);
                removeMessages(0);
                if (mHandler == this)
                    mHandler = null;
            }
        }
    }

    // アニメーション情報
    class AnimationInformationJ {
        // total play time (msec)
        public int totalTime = 0;
        // 経過時間
        public int count = 0;

        // 累積値
        public float cumulativeValue = 0f;

        // start position
        public float startPos = 0f;

        // 終了位置
        public float endPos = 0f;

        // scale start value 0~n
        public float startScale = 0f;

        // scale end value 0~n
        public float endScale = 0f;

        // アニメーション種類
        public EnumImageAnimType imageAnimType = EnumImageAnimType.NOT_ANIM;

        /**
         * Scale values come before positions in the parameter list; the handler advances count and
         * cumulativeValue in place, so an instance serves only one run.
         */
        public AnimationInformationJ(EnumImageAnimType animType, int totalTime, int count, float cumulativeValue
                , float startScale, float endScale, float startPos, float endPos) {
            this.imageAnimType = animType;
            this.totalTime = totalTime;
            this.count = count;
            this.cumulativeValue = cumulativeValue;

            this.startScale = startScale;
            this.endScale = endScale;
            this.startPos = startPos;
            this.endPos = endPos;
        }
    }

    // アニメーション種類
    public enum EnumImageAnimType {
        SCALE_X,
        SCALE_Y,
        IN_RIGHT,
        IN_LEFT,
        NOT_ANIM
    }
}
