/*
 * Shows a waiting screen during an alarm timer and then moves on to the situation passed in the
 * arguments. onActivityCreated creates two Handler/Runnable pairs, onResume posts them and onPause
 * removes them, so both handlers must exist before onResume runs. The first fires after the
 * activity's timer count in seconds and opens the calling or answer screen. The second starts the
 * message animation after four seconds, or sooner when the background is tapped. Close and back
 * both show the cancel-timer dialog, and close also returns to the home screen.
 */
package com.selraren.oni.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selraren.oni.R;
import com.selraren.oni.constant.AlarmConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmTimerDummyBinding;
import com.selraren.oni.entity.SituationInfoParseData;

/**
 * @Description: Dummy Fragment to show dummy data. Show wait time to show real data
 */

public class FrmDummy extends BaseFragment implements View.OnClickListener {
	private FrmTimerDummyBinding binding;
    /**
     * Delay in milliseconds before the message animation starts on its own.
     */
    private static final long FADE_OUT_DELAY = 4 * 1000;    //4 seconds

    private Handler mFadeoutHandler;
    private Runnable mFadeoutRunnable;

	@Override
	protected void loadControlsAndResize(View contentView) {
		binding = FrmTimerDummyBinding.bind(contentView);
		//stop background music
		activity.stopMediaPlayer();
		binding.imageButtonClose.setOnClickListener(this);

		// append number of seconds to show
		String message = getString(R.string.dummy_view_timer_message, activity.getTimerCount());
		binding.textViewTimerMessage.setTextColor(Color.DKGRAY);
		binding.textViewTimerMessage.setText(message);

        // Tapping the background starts the message animation at once instead of waiting for the
        // delayed runnable.
        binding.imageViewBg.setOnClickListener(v -> messageFadeoutAnimation());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both handlers are created here because onResume, which posts to them, runs after this.
		setupTimerEvent();
        setupMessageFadeout();
	}

	private Handler mHandler;
	private Runnable mRunnable;

	private void setupTimerEvent() {
		mHandler = new Handler();
		mRunnable = new Runnable() {

			@Override
			public void run() {
				onEvent();
			}
		};
	}

    private void setupMessageFadeout() {
        mFadeoutHandler = new Handler();
        mFadeoutRunnable = new Runnable() {

            @Override
            public void run() {
                messageFadeoutAnimation();
            }
        };
    }

	@Override
	public void onClick(View v) {
		// Arguments are required because the footer and the genre index are copied from them.
		if (activity == null || activity.isFinishing() || getArguments() == null) {
			return;
		}

		if (!isClickAble()) {
			return;
		}

		activity.showCancelTimerDialog();
		Bundle bundle = new Bundle();
		// A missing footer is sent as an empty string, so the home screen always receives the key.
		bundle.putString("footer", getArguments().containsKey("footer") ? getArguments().getString("footer") : "");
		if (getArguments().containsKey("extra_tab_genre_index")) {
			bundle.putInt("extra_tab_genre_index",
					getArguments().getInt("extra_tab_genre_index"));
		}
		activity.changeFragment(FragmentConstant.FRM_HOME, bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Switches the activity to normal timer mode before scheduling; any error here is only
			// logged.
			activity.setTimerMode(AlarmConstant.MODE_NORMAL);
			startCountEvent();
            startMessageFadeout();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing both callbacks stops them firing while paused; onResume posts them again, so
		// the wait restarts from its full length.
		stopCountEvent();
        stopMessageFadeOut();
	}

	private void startCountEvent() {
		int timerCount = activity.getTimerCount();
		// The delay is the timer count in milliseconds: a count of 5 posts onEvent after 5000 ms.
		mHandler.postDelayed(mRunnable, timerCount * 1000);
	}

	private void stopCountEvent() {
		mHandler.removeCallbacks(mRunnable);
	}

    private void startMessageFadeout() {
        mFadeoutHandler.postDelayed(mFadeoutRunnable, FADE_OUT_DELAY);
    }

    private void stopMessageFadeOut() {
        mFadeoutHandler.removeCallbacks(mFadeoutRunnable);
    }

    private void messageFadeoutAnimation() {

        // check if not finished by user, or not view
        if (activity == null || activity.isFinishing() || getView() == null) {
            return;
        }

        // check if  animation is running, don't start animation another
        if (binding.frameLayoutTimerMessageContainer.getAnimation() != null) {
            return;
        }

        // start animation
        final Animation anim = AnimationUtils.loadAnimation(activity,
                R.anim.timer_message_fade_in);
        binding.frameLayoutTimerMessageContainer.startAnimation(anim);
    }

	private void onEvent() {
        Bundle bundle = getArguments();
        if (bundle == null) {
			// Without arguments there is no situation to open, so this fragment is popped instead.
			getFragmentManager().popBackStack();
			return;
		}

		// The situation must have been stored under EXTRA_SITUATION as a Serializable.
		SituationInfoParseData situationInfoData = (SituationInfoParseData) bundle.getSerializable("EXTRA_SITUATION");
		transitionNextFragment(situationInfoData);
	}

	@Override
	public boolean onBackPressed() {
		if (activity != null && !activity.isFinishing()) {
			activity.showCancelTimerDialog();
		}
		// The dialog is shown first, and then the base class decides whether the back press is
		// consumed.
		return super.onBackPressed();
	}

	private void transitionNextFragment(SituationInfoParseData situationInfoData) {

		// A null bundle from getBundleDataSituation ends the transition without any screen change.
		Bundle bundle = getBundleDataSituation(situationInfoData, true);
		if (bundle == null) {
			return;
		}
		// The next screen gets the footer, isTimer set to true, isFromContact and, when present,
		// the genre index, all copied from this fragment's arguments.
		bundle.putString("footer", getArguments().containsKey("footer") ? getArguments().getString("footer") : "");
		bundle.putBoolean("isTimer", true);
		boolean isFromContact = getArguments().getBoolean("isFromContact");
		bundle.putBoolean("isFromContact", isFromContact);
		if (getArguments().containsKey("extra_tab_genre_index")) {
			bundle.putInt("extra_tab_genre_index",
					getArguments().getInt("extra_tab_genre_index"));
		}

		try {
			// An empty back picture name skips the calling screen: the skip is tracked and the
			// answer screen opens with canceled false. If this check throws, the catch falls
			// through to the calling screen.
			if (TextUtils.isEmpty(situationInfoData.getBackPicName())) {
				bundle.putBoolean("canceled", false);
				if (fragmentListener != null) {
					FrmCalling.trackingForSkipCalling(activity, situationInfoData,
							isFromContact, false,
							bundle.getBoolean("isFreeSituation"), bundle.getString("situationName"));
					fragmentListener.changeFragment(FragmentConstant.FRM_ANSWER, bundle);
				}
				return;
			}
		} catch (Exception e) {
			//ignore
		}
		// Navigation goes through fragmentListener, so nothing happens when it is not set.
		if (fragmentListener != null) {
			fragmentListener.changeFragment(FragmentConstant.FRM_CALLING, bundle);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.frm_timer_dummy;
	}
}
