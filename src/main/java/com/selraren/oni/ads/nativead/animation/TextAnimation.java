/*
 * Runs a typing or marquee effect on a TextView through one Handler that posts messages to itself.
 * A setAnim method records the view, its current text and the effect type, and marks the run
 * unfinished. startAnimation then points mHandler at mAnimHandler and queues the first message.
 * Typing reveals one more character every 100 ms until the whole text is shown, while marquee
 * configures the view once for endless scrolling. Both set mIsEnd and null mHandler when done, and
 * queued steps check mHandler before acting, so nulling it stops a run. Starting again replaces
 * the target view.
 */
package com.selraren.oni.ads.nativead.animation;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * TextViewに対するアニメーションを詳細設定しないといけない場合に利用.
 * setAnimTypingText か setAnimScrollText関数を通じてアニメーション設定する。
 */
public class TextAnimation {
    private String mOriginaltext;
    private String mPutText;
    private TextView mTargetTextView;
    private final int TIMEOUT_MESSAGE = 1;
    private final int INTERVAL = 1;
    private EnumTextAnimType mTextAnimType = EnumTextAnimType.NOT_ANIM;
    /**
     * Number of characters the typing effect has already revealed.
     */
    int mCount = 0;
    /**
     * Starts true; the setAnim methods set it false, and it becomes true again when a run finishes
     * or endAnim is called.
     */
    boolean mIsEnd = true;

    /**
     * This is the only place the handler is created; mHandler is nulled by completion or an end
     * call and set to it again when an animation starts. It binds to the Looper of the thread that
     * builds this object.
     */
    private final Handler mAnimHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Messages with no target, no effect type or another code go to the base Handler.
            if (mTargetTextView != null
                    && mTextAnimType != EnumTextAnimType.NOT_ANIM
                    && msg.what == TIMEOUT_MESSAGE) {
                switch (mTextAnimType) {
                    case TYPING:
                        // ハンドラが削除されている場合中止
                        if (mHandler == null) return;

                        // The null check above, set by either end method, is what stops a leftover
                        // step. Example: for "abc", steps show "a", "ab" and "abc" 100 ms apart
                        // and the fourth step finishes; empty text finishes on the first step and
                        // leaves the text unchanged.
                        if (mCount < mOriginaltext.length()) {
                            mPutText = mOriginaltext.substring(0, mCount + 1);
                            mTargetTextView.setText(mPutText);
                            mHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, 100);
                            mCount++;
                        } else {
                            mIsEnd = true;
                            mHandler.removeMessages(0);

                            // ハンドラ削除
                            mHandler = null;
                        }
                        break;
                    case MARQUEE:
                        // ハンドラが削除されている場合中止
                        if (mHandler == null) return;

                        // Runs once, and the TextView then scrolls on its own; the run is marked
                        // finished right after setup while the text keeps moving, and empty text
                        // skips setup but still finishes.
                        if (mOriginaltext.length() > 0) {
                            mTargetTextView.setSingleLine();
                            mTargetTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            // -1 repeats the marquee without limit.
                            mTargetTextView.setMarqueeRepeatLimit(-1);

                            // add empty space
                            mTargetTextView.setText(mTargetTextView.getText() + "     ");

                            mTargetTextView.setGravity(Gravity.CENTER_VERTICAL);
                            // A marquee scrolls only while the view is selected or focused, hence
                            // both calls.
                            mTargetTextView.setSelected(true);
                            mTargetTextView.requestFocus();
                        }

                        mIsEnd = true;
                        mHandler.removeMessages(0);

                        // ハンドラ削除
                        mHandler = null;
                        break;
                    default:
                        dispatchMessage(msg);
                        break;
                }
            } else {
                super.dispatchMessage(msg);
            }
        }

        private void setMaqueeSpeed(TextView textView) {
            try {
                Field field = textView.getClass().getDeclaredField("mMarquee");
                field.setAccessible(true);

                Object marqueeObject = field.get(textView);
                if (marqueeObject != null) {
                    String fieldString = "mScrollUnit";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fieldString = "mPixelsPerSecond";
                    }

                    Field fieldMarqueeObject = marqueeObject.getClass().getDeclaredField(fieldString);
                    fieldMarqueeObject.setAccessible(true);

                    float v = fieldMarqueeObject.getFloat(marqueeObject);
                    // マーキー速度
                    v *= 50.0f;

                    fieldMarqueeObject.setFloat(marqueeObject, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts out pointing at mAnimHandler; steps check it for null to decide whether to continue.
     */
    private Handler mHandler = mAnimHandler;

    // 現在のアニメーションの情報が終わっているかどうかの取得
    public boolean getIsEnd() {
        return mIsEnd;
    }

    /**
     * アニメーションを終了し、ハンドラを削除。
     * 現在進行されているアニメーションは強制終了する。
     */
    public void endAnim() {
        // A step still in the queue will find the null reference and return without touching the
        // text.
        mIsEnd = true;
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }

        // ハンドラ削除
        mHandler = null;
    }

    // アニメーションスタート
    private void startAnimation() {
        // Reattaches the handler that an earlier end nulled and drops any step still queued from a
        // previous run, so only one loop runs. The new first step runs later on the handler's
        // Looper, not inline.
        mHandler = mAnimHandler;
        mHandler.removeMessages(TIMEOUT_MESSAGE);
        mHandler.sendEmptyMessage(TIMEOUT_MESSAGE);
    }

    // タイピングTextViewスタート
    public void setAnimTypingText(TextView textView) {
        if (textView == null) return;

        mCount = 0;
        // The text is captured now, and typing shows prefixes of this snapshot, so later changes
        // to the view's text are overwritten.
        mOriginaltext = textView.getText().toString();
        mTargetTextView = textView;
        mTextAnimType = EnumTextAnimType.TYPING;
        mIsEnd = false;

        startAnimation();
    }

    // scrollTextViewスタート
    public void setAnimScrollText(TextView textView) {
        if (textView == null) return;

        mCount = 0;
        mOriginaltext = textView.getText().toString();
        mTargetTextView = textView;
        mTextAnimType = EnumTextAnimType.MARQUEE;
        mIsEnd = false;

        startAnimation();
    }

    // アニメーション終了
    public void endAnimation() {
        // Only drops the reference: a queued step stops on the null check, but unlike endAnim,
        // mIsEnd keeps its value.
        mHandler = null;
    }

    // Textアニメーション種類
    // タイピングとmarqueeアニメーションのみ
    public enum EnumTextAnimType {
        TYPING,
        MARQUEE,
        NOT_ANIM
    }
}
