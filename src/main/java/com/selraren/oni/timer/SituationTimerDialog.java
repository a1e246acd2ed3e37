/*
 * Hosts a timer-choice panel as a fragment inside the timer dialog container frame. The panel has
 * buttons tagged 10, 30 and 50, plus a cancel button. show replaces whatever fragment is in the
 * container, setupViews sizes the background, container and buttons from the screen width, and
 * onResume plays a scale-up animation. Timer button clicks go to a listener supplied through
 * setOnClickListener. Cancel calls dismiss, which plays a scale-down animation and removes the
 * fragment once it ends. mIsStartclose blocks repeated dismiss calls until show resets it.
 */
package com.selraren.oni.timer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.utils.ResizeUtils;

public class SituationTimerDialog extends ContentFragment implements View.OnClickListener, Animation.AnimationListener {

    /**
     * The same tag is used when adding the fragment in show and when looking it up in isShowing.
     */
    private static final String TAG = "timerDialog";
    public static SituationTimerDialog newInstance() {
        return new SituationTimerDialog();
    }

    /**
     * These boxed counts are set as view tags, so the forwarded click listener can read the chosen
     * count from the clicked view's tag.
     */
    public static final Integer TIMER_COUNT_10 = 10;
    public static final Integer TIMER_COUNT_30 = 30;
    public static final Integer TIMER_COUNT_50 = 50;
    View.OnClickListener mClickListener;
    private boolean mIsStartclose;
    private Handler mHandler;

    public SituationTimerDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_timer, container, false);

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is consumed, so taps on the panel's empty area never reach the views
                // underneath.
                return true;
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        startScaleupAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupViews() {
        float scale = ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(getActivity()));
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // 背景画像のリサイズ
        final View bgImageView = getView().findViewById(R.id.imageView_bg);
        FrameLayout.LayoutParams bgLayoutParam = (FrameLayout.LayoutParams) bgImageView.getLayoutParams();
        // The background width is the scale times the screen width, and its height keeps a 640:366
        // ratio; a width of 640 gives a height of 366.
        bgLayoutParam.width = (int)(scale * metrics.widthPixels);
        bgLayoutParam.height = bgLayoutParam.width * 366 / 640;
        bgImageView.setLayoutParams(bgLayoutParam);

        // コンテナのリサイズ
        final View containerView = getView().findViewById(R.id.llContainer);
        FrameLayout.LayoutParams containerLayoutParam = (FrameLayout.LayoutParams) containerView.getLayoutParams();
        // The container is the background width minus three sixteenths of it, so 640 gives 640 -
        // 120 = 520, at the same height as the background.
        containerLayoutParam.width = bgLayoutParam.width - 3 * bgLayoutParam.width / 16;
        containerLayoutParam.height = bgLayoutParam.height;
        containerView.setLayoutParams(containerLayoutParam);

        // ボタンのリサイズ
        int width = 14 * containerLayoutParam.width / 52;
        // With a 520-pixel container, the width is 14 * 520 / 52 = 140 and the height is 107 * 140
        // / 160 = 93, because integer division truncates.
        int height = 107 * width / 160;
        // One LayoutParams object is shared by all three timer buttons, so they all get the same
        // size.
        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(width, height);
        ImageButton btnTimer10 = (ImageButton) getView().findViewById(R.id.imageButton_timer10);
        btnTimer10.setLayoutParams(btnLayoutParam);
        btnTimer10.setTag(TIMER_COUNT_10);
        btnTimer10.setOnClickListener(this);

        ImageButton btnTimer30 = (ImageButton) getView().findViewById(R.id.imageButton_timer30);
        btnTimer30.setLayoutParams(btnLayoutParam);
        btnTimer30.setTag(TIMER_COUNT_30);
        btnTimer30.setOnClickListener(this);

        ImageButton btnTimer50 = (ImageButton) getView().findViewById(R.id.imageButton_timer50);
        btnTimer50.setLayoutParams(btnLayoutParam);
        btnTimer50.setTag(TIMER_COUNT_50);
        btnTimer50.setOnClickListener(this);

        ImageButton btnCancel = (ImageButton)getView().findViewById(R.id.imageButton_cancel);
        btnCancel.setOnClickListener(this);
    }

    // -----------------------------------------------------------------

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Resetting mIsStartclose lets dismiss work again. Any fragment already in the container is
     * removed before this one replaces it. Transaction failures are printed and not rethrown.
     */
    public synchronized void show(FragmentManager manager) {

        mIsStartclose = false;

        removeAllFragment(manager);

        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frameLayout_timerDialogContainer, this, TAG);
            transaction.commitAllowingStateLoss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void removeAllFragment(FragmentManager manager) {
        try {
            // The lookup uses the container id, not the tag, so any fragment in that frame is
            // removed.
            Fragment fragment = manager.findFragmentById(R.id.frameLayout_timerDialogContainer);
            if (fragment != null) {
                // commitAllowingStateLoss() lets the removal run after state is saved.
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        return fragment != null;
    }

    public void dismiss() {

        // A second dismiss call while the scale-down animation is running is ignored.
        if (mIsStartclose) {
            return;
        }

        mIsStartclose = true;

        startScaledownAnimation(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The fragment manager is read when the animation ends, not when dismiss was
                // called.
                removeAllFragment(getFragmentManager());
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the panel. Other buttons are forwarded only if a listener was set;
        // otherwise the click does nothing.
        if (v.getId() == R.id.imageButton_cancel) {
            dismiss();
        } else if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    private void startScaleupAnimation() {

        if (getView() == null) {
            return;
        }

        View containerViw = getView().findViewById(R.id.frameLayout_container);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_timer_anim_scale_up);
        containerViw.startAnimation(anim);
    }

    private void startScaledownAnimation(Handler.Callback callback) {

        // Without a view, no animation runs and no handler is created, so the removal never
        // happens and mIsStartclose stays true until the next show.
        if (getView() == null) {
            return;
        }

        // A new handler wraps each dismiss callback, so onAnimationEnd runs that callback through
        // the message queue.
        mHandler = new Handler(callback);

        View containerViw = getView().findViewById(R.id.frameLayout_container);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_timer_anim_scale_down);

        anim.setAnimationListener(this);
        containerViw.startAnimation(anim);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The message carries no data; it only triggers the callback passed to
        // startScaledownAnimation.
        if (mHandler != null) {
            mHandler.sendMessage(new Message());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
