/*
 * Shows a waiting screen for a timed situation and then moves on to the situation itself. When the
 * fragment resumes, it schedules a delayed event that fires after the activity's timer count in
 * seconds. When that event fires, it copies the launch arguments into a new bundle and asks the
 * fragment listener to open either the answer fragment or the calling fragment. A second handler
 * fades in the message container after four seconds, and tapping the background plays the same
 * animation early. Both callbacks are posted in onResume and removed in onPause, so each resume
 * restarts the full countdown.
 */
package com.selraren.oni.timer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.fragment.FragmentCalling;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.entity.SituationInfoParseData;

public class DummyViewFragment extends ContentFragment implements View.OnClickListener {

    /**
     * Argument key for the tab genre index. It is forwarded unchanged to the next fragment, and
     * only when the incoming arguments contain it.
     */
    public static final String EXTRA_TAB_GENRE_INDEX = "extra_tab_genre_index";

    // -----------------------------------------------------------------
    // variables
    // -----------------------------------------------------------------

    private static final String KEY_TIMER_COUNT = "timerCount";

    /**
     * Posts mRunnable, which calls onEvent. It is created in onActivityCreated, which must run
     * before onResume calls startCountEvent.
     */
    private Handler mHandler;

    private Runnable mRunnable;
    /**
     * Posts mFadeoutRunnable, which plays the message animation. It is separate from mHandler so
     * each callback can be cancelled on its own.
     */
    private Handler mFadeoutHandler;

    private Runnable mFadeoutRunnable;

    // -----------------------------------------------------------------
    // view cycles
    // -----------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timer_dummy, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((OniActivity) getActivity()).stopMediaPlayer();
        // The views and both handlers are set up here, before onResume posts to the handlers.
        setupViews();
        setupTimerEvent();
        setupMessageFadeout();
    }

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

    private void setupViews() {
        ImageButton btnClose = (ImageButton) getView().findViewById(R.id.imageButton_close);
        btnClose.setOnClickListener(this);

        // The message is formatted with the activity's current timer count, so it shows the same
        // number of seconds that startCountEvent waits.
        String message = getString(R.string.dummy_view_timer_message, ((OniActivity) getActivity()).getTimerCount());
        TextView messageView = (TextView)getView().findViewById(R.id.textView_timerMessage);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setText(message);

        ImageView imageView = (ImageView)getView().findViewById(R.id.imageView_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageFadeoutAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener; the background image has its own listener.
        // Nothing happens if the activity or listener is gone.
        if (getActivity() != null && null != fragmentListener) {
            ((OniActivity) getActivity()).showCancelTimerDialog();

            Bundle bundle = new Bundle();
            // The footer defaults to an empty string, so the title fragment always receives a
            // footer key.
            String footer = "";
            if (getArguments() != null && getArguments().containsKey("footer")) {
                footer = getArguments().getString("footer");
            }
            bundle.putString("footer", footer);
            if (getArguments() != null && getArguments().containsKey(EXTRA_TAB_GENRE_INDEX)) {
                bundle.putInt(EXTRA_TAB_GENRE_INDEX, getArguments().getInt(EXTRA_TAB_GENRE_INDEX));
            }

            fragmentListener.changeFragment(
                    FragmentConstant.TITLE_FRAGMENT,
                    bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((OniActivity) getActivity()).setTimerMode(false);

        startCountEvent();

        startMessageFadeout();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopCountEvent();

        stopMessageFadeOut();
    }

    // -----------------------------------------------------------------
    // other
    // -----------------------------------------------------------------

    private void startCountEvent() {
        int timerCount = ((OniActivity) getActivity()).getTimerCount();
        // The delay is the count in seconds converted to milliseconds with int arithmetic, so a
        // count of 30 posts the event 30000 ms later.
        mHandler.postDelayed(mRunnable, timerCount * 1000);
    }

    private void stopCountEvent() {
        // Removing the callback on pause keeps onEvent from firing while the fragment is not
        // resumed. The next onResume posts it again with the full delay.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * The message fades in 4000 ms after each resume, unless the background is tapped first.
     */
    private static final long FADE_OUT_DELAY = 4000;
    private void startMessageFadeout() {
        mFadeoutHandler.postDelayed(mFadeoutRunnable, FADE_OUT_DELAY);
    }

    private void stopMessageFadeOut() {
        mFadeoutHandler.removeCallbacks(mFadeoutRunnable);
    }

    private void messageFadeoutAnimation() {
        View containerView = getView().findViewById(R.id.frameLayout_timerMessageContainer);
        if (null != containerView) {
            // While the container still holds an animation, the method returns early, so a tap and
            // the delayed runnable do not restart the fade.
            if (null != containerView.getAnimation()) {
                return;
            }
            containerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.timer_message_fade_in));
        }
    }

    private void onEvent() {
        Bundle bundle = getArguments();
        // With no arguments there is nothing to forward, so the fragment pops the back stack
        // instead of moving forward.
        if (bundle == null) {
            getFragmentManager().popBackStack();
            return;
        }
        transitionNextFragment((SituationInfoParseData) bundle.getSerializable("SituationInfo_key"));
    }

    @Override
    public boolean onBackPressed() {
        ((OniActivity) getActivity()).showCancelTimerDialog();
        return super.onBackPressed();
    }

    /**
     * Rebuilds the argument bundle for the next screen, always sets isTimer to true, requests ads,
     * and then picks the target fragment. If the situation has no back picture name, the answer
     * fragment opens; otherwise the calling fragment opens.
     */
    private void transitionNextFragment(SituationInfoParseData situationInfoParse) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("SituationInfo_key", situationInfoParse);
        String footer = "";
        if (getArguments().containsKey("footer")) {
            footer = getArguments().getString("footer");
        }

        bundle.putString("footer", footer);
        // A missing situation name becomes an empty string, so the next fragment always receives a
        // non-null value.
        String situationName = getArguments().getString("situationName");
        if (situationName == null) {
            situationName = "";
        }

        bundle.putString("situationName", situationName);
        // Missing boolean keys are read as false.
        bundle.putBoolean("isVideoSituation", getArguments().getBoolean("isVideoSituation", false));
        bundle.putString("special_banner", getArguments().getString("special_banner"));

        bundle.putBoolean("isFirstSituation", getArguments().getBoolean("isFirstSituation"));

        boolean isFree = getArguments().getBoolean("isFreeSituation");
        bundle.putBoolean("isFreeSituation", isFree);
        bundle.putBoolean("isTimer", true);
        boolean isFromContact = getArguments().getBoolean("isFromContact");
        bundle.putBoolean("isFromContact", isFromContact);

        bundle.putBoolean("EXTRA_IS_OLD_SIZE", getArguments().getBoolean("EXTRA_IS_OLD_SIZE"));
        if (getArguments().containsKey(EXTRA_TAB_GENRE_INDEX)) {
            bundle.putInt(EXTRA_TAB_GENRE_INDEX, getArguments().getInt(EXTRA_TAB_GENRE_INDEX));
        }

        // An absent or empty YouTube URL requests a standard interstitial; any other URL requests
        // a video interstitial. A native ad is requested in both cases. Exceptions are ignored so
        // that ad failures cannot block navigation.
        String youtubeUrl = SituationListItemManager.getInstance().getYouTubeUrl();

        // 広告のロード
        if (null == youtubeUrl || 0 == youtubeUrl.length()) {
            try {
                ((OniActivity)getActivity()).requestInterstitialLoadAd();
            } catch (Exception e) { }
        } else {
            try {
                ((OniActivity)getActivity()).requestVideoInterstitialLoadAd();
            } catch (Exception e) { }
        }

        try {
            ((OniActivity)getActivity()).requestNativeAdLoad();
        } catch (Exception e) { }

        try {
            // Any exception here is swallowed, including one from a null situation. Control then
            // falls through to the calling fragment.
            if (TextUtils.isEmpty(situationInfoParse.getBackPicName())) {
                bundle.putBoolean("canceled", false);

                if (null != fragmentListener) {
                    FragmentCalling.trackingForSkipCalling(getActivity(), situationInfoParse, isFromContact, false, isFree, situationName);
                    fragmentListener.changeFragment(
                            FragmentConstant.FRAGMENT_ANSWER,
                            bundle);
                }
                // Returning here stops the calling fragment from opening as well.
                return;
            }
        } catch (Exception e) { }

        if (fragmentListener != null) {
            fragmentListener.changeFragment(
                    FragmentConstant.FRAGMENT_CALLING,
                    bundle);
        }
    }
}
