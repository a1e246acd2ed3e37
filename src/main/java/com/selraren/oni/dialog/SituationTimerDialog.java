/*
 * Shows a timer-choice panel as a fragment inside the frameLayout_timerDialogContainer view, with
 * three buttons tagged 10, 30 and 50 and a cancel button. show() clears the container and adds
 * this fragment under a tag that isShowing() checks, and onResume plays a scale-up animation.
 * Timer clicks go to the listener set with setOnClickListener. Cancel or dismiss() plays a
 * scale-down animation, and its end posts a message to a Handler that removes the fragment.
 * mIsStartclose blocks a second dismiss while one is running, and show() clears it again.
 */
package com.selraren.oni.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.databinding.DialogTimerBinding;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.utils.ResizeUtils;

public class SituationTimerDialog extends BaseFragment implements View.OnClickListener,
    Animation.AnimationListener {

    /**
     * Tag used both when adding the fragment and when isShowing looks it up.
     */
    private static final String TAG = "timerDialog";

    /**
     * Tag values put on the choice buttons; the outside listener can read them with getTag() to
     * tell which timer was picked.
     */
    public static final Integer TIMER_COUNT_10 = 10;

    public static final Integer TIMER_COUNT_30 = 30;
    public static final Integer TIMER_COUNT_50 = 50;
    /**
     * Receives clicks of the three timer buttons only; the cancel button is handled inside this
     * class.
     */
    View.OnClickListener mClickListener;
    private Handler mHandler;
    /**
     * True from the first dismiss() until the next show(), so repeated dismiss calls start only
     * one close animation.
     */
    private boolean mIsStartclose;
    private DialogTimerBinding binding;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_timer;
    }

    public static SituationTimerDialog newInstance() {
        return new SituationTimerDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadControlsAndResize(View rootView) {
        binding = DialogTimerBinding.bind(rootView);
        DisplayMetrics dm;
        float scaleValue = ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(activity));

        dm = activity.getResources().getDisplayMetrics();
        //background
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) binding.imageViewBg.getLayoutParams();
        // Background width is the screen width times the scale, and the height keeps 640:366: 1080
        // px at scale 1.0 gives 1080 x 617.
        frameLayoutParams.width = (int) (dm.widthPixels * scaleValue);
        //完成品size=640x366
        frameLayoutParams.height = frameLayoutParams.width * 366 / 640;
        binding.imageViewBg.setLayoutParams(frameLayoutParams);

        //content: 13/16 of the background width, same height
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) binding.llContainer.getLayoutParams();
        // For the 1080 px background this gives 1080 - 202 = 878.
        contentLayoutParams.width = frameLayoutParams.width - frameLayoutParams.width * 3 / 16;
        contentLayoutParams.height = frameLayoutParams.height;
        binding.llContainer.setLayoutParams(contentLayoutParams);

        //timer10
        int sizeTimer = contentLayoutParams.width * 140 / 520;
        // The width above is 140/520 of the content width and the height keeps 160:107, so 878
        // gives 236 x 157; all three timer buttons share this one LayoutParams object.
        int sizeTimerHeight = sizeTimer * 107 / 160;

        LinearLayout.LayoutParams timerLayoutParams = new LinearLayout.LayoutParams(sizeTimer, sizeTimerHeight);
        binding.imageButtonTimer10.setLayoutParams(timerLayoutParams);
        binding.imageButtonTimer10.setTag(TIMER_COUNT_10);
        binding.imageButtonTimer10.setOnClickListener(this);
        //timer30
        binding.imageButtonTimer30.setLayoutParams(timerLayoutParams);
        binding.imageButtonTimer30.setTag(TIMER_COUNT_30);
        binding.imageButtonTimer30.setOnClickListener(this);
        //timer50
        binding.imageButtonTimer50.setLayoutParams(timerLayoutParams);
        binding.imageButtonTimer50.setTag(TIMER_COUNT_50);
        binding.imageButtonTimer50.setOnClickListener(this);

        //cancel
        binding.imageButtonCancel.setOnClickListener(this);
        //ここはtimerdialog背景のsetonclickobject
        rootView.setOnTouchListener((v, event) -> {
            //return true以外はclick操作が通過
            return true;
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Plays the entry animation on every resume, including a return from the background.
        startScaleupAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    /**
     * Synchronized, so overlapping calls on one instance run one at a time; it clears the closing
     * flag so an instance dismissed earlier can be closed again. Any exception is logged and the
     * fragment is not added.
     */
    public synchronized void show(FragmentManager fm) {
        mIsStartclose = false;
        // Clears the container in its own transaction, then replace adds this fragment under TAG.
        removeAllFragment(fm);
        try {
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.frameLayout_timerDialogContainer, this,
                TAG);
            transaction.commitAllowingStateLoss();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whatever fragment occupies the container, not only this instance.
     * commitAllowingStateLoss() lets the removal run after onSaveInstanceState.
     */
    private void removeAllFragment(FragmentManager fm) {
        try {
            final Fragment fragment = fm.findFragmentById(R.id.frameLayout_timerDialogContainer);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing(FragmentManager fm) {
        // Looks up by tag, so it is true for any fragment added with TAG in fm, not only this
        // instance.
        return fm.findFragmentByTag(TAG) != null;
    }

    /**
     * Removal is deferred: the callback runs only after the scale-down animation ends.
     */
    public void dismiss() {
        if (mIsStartclose) {
            return;
        }
        mIsStartclose = true;
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Uses the fragment manager the fragment has at the moment the message arrives.
                removeAllFragment(getFragmentManager());
                return true;
            }
        };
        startScaledownAnimation(callback);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the panel here; every other click, which means the timer buttons, is
        // forwarded.
        if (v.getId() == R.id.imageButton_cancel) {
            dismiss();
        } else {
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }

    }

    private void startScaleupAnimation() {
        // Skips the animation when there is no activity, it is finishing, or the fragment has no
        // view.
        if (activity == null || activity.isFinishing() || getView() == null) {
            //pass
        } else {
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_timer_anim_scale_up);
            binding.frameLayoutContainer.startAnimation(animation);
        }
    }

    private void startScaledownAnimation(Handler.Callback callback) {
        if (activity == null || activity.isFinishing() || getView() == null) {
            //pass
        } else {
            // The Handler binds to the calling thread's looper, so the removal runs there as a
            // separate message after the animation callback returns.
            mHandler = new Handler(callback);
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_timer_anim_scale_down);
            // Only the scale-down animation gets this listener, so onAnimationEnd fires when
            // closing and not after the scale-up.
            animation.setAnimationListener(this);
            binding.frameLayoutContainer.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // mHandler stays null until a dismiss starts an animation; the empty message just triggers
        // the callback given to the Handler.
        if (mHandler != null) {
            mHandler.sendMessage(new Message());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //nothing
    }
}
