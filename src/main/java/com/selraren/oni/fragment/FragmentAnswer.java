/*
 * Plays one answered situation inside a fragment and then hands control back to the hosting
 * OniActivity. A situation is either a voice track with timed images, sound effects and name
 * changes, or a video. The arguments bundle holds the shared state: the SituationInfo_key object
 * plus flags such as isVideoSituation, isUseLocalResources, disableBtnEnd and isPressedSnsBtn,
 * which lifecycle callbacks and handlers read and write. onActivityCreated sizes the layout and
 * may prepare a video, and onResume calls setupSituation, which starts playback and schedules
 * EndVoiceToSlideInSNSButtonHandler messages for when it ends. Those messages slide in a share
 * button, show up to three route buttons that call setupSituation again, or end the call, and
 * onPause, onBackPressed and onDestroyView stop playback and clear pending work.
 */
package com.selraren.oni.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.listener.OnGetSizeSituationImage;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.mediaplayer.SoundEffectManager;
import com.selraren.oni.mediaplayer.listener.MediaPrepareListener;
import com.selraren.oni.namechange.ChangeNameHandlerJ;
import com.selraren.oni.review.GCReviewAppDialogJ;
import com.selraren.oni.view.SituationImageSwitcher;
import com.selraren.oni.situation.movie.MovieSituationProviderJ;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.LanguageFileDownloader;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.ResizeUtils;
import com.selraren.oni.utils.ResourcesDownloader;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.SoundEffectData;
import com.selraren.oni.view.CustomImageButton;
import com.selraren.oni.view.MagicTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentAnswer extends ContentFragment implements View.OnClickListener {
    private final String TAG = FragmentAnswer.class.getSimpleName();
    TextView textView;
    /**
     * End-call button, looked up in onResume or setupVideoSituationOtherViews; onClick reacts only
     * when the clicked view is this instance.
     */
    private ImageButton btn1 = null;
    private MyMediaPlayer myMPBgm = null;
    private MyMediaPlayer myMPBackSound = null;
    /**
     * Looping track played while route buttons are shown. setUpRepeatBGM creates it only when the
     * situation names a repeat track, so it stays null otherwise and every use checks for null
     * first.
     */
    private MyMediaPlayer myMPRepeatBgm = null;

    AnimationDrawable animation = null;
    ImageSwitcher image = null;

    SituationImageSwitcher mSituationImageSwitcher = null;
    SoundEffectManager mSoundEffectManager = null;
    ImageView santaBtnBGImv = null;
    Handler mChangeNameHandler;
    Handler mRepeatChangeNameHandler;
    /**
     * Set once a standby loop is closed or a route video takes over. While it is true, the
     * route-timeout message hides the buttons but no longer starts the timeout situation.
     */
    Boolean mStandbyEndFlag = false;

    /**
     * Separator placed between the talking title and the character name, so the name label shows
     * them on two lines.
     */
    private static final String PARAGRAPH = "\n";
    private MovieSituationProviderJ mMovieSituationProvider;
    private VideoView mVideoView;
    /**
     * Playback length in milliseconds, taken from the voice player's prepare callback or from the
     * movie provider. Zero means the length is unknown, and onResume and backToTop both test for
     * that.
     */
    private long mDuration;
    /**
     * Wall-clock milliseconds at which voice or video playback began; backToTop subtracts it from
     * the current time to get the seconds played.
     */
    private long timeStart;
    /**
     * Formatted start time for the event log. It stays empty until recordStartTimePlay runs, and
     * if it is still empty recordEventPlaySituation uses the end time for both fields.
     */
    private String startTimePlay = "";

    /**
     * Cached form of the EXTRA_IS_OLD_SIZE argument: -1 means not read yet, 1 means old size, 0
     * means not. See isOldSize.
     */
    private int mIsOldSize = -1;

    /**
     * isPressedSnsBtn is true while the share chooser is open, so onPause keeps playback running.
     * onResume clears it and sets isSharing, which later tells a waiting video to jump to its end
     * instead of starting.
     */
    private boolean isSharing = false, isPressedSnsBtn = false;
    EndVoiceToSlideInSNSButtonHandler mEndVoiceToSlideInSNSButtonHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer_new_size, container, false);
        // The label is cast to MagicTextView but kept as a TextView. stopMusic_GC_Act_finish sets
        // it to null, so the name-change callbacks check it before writing.
        textView = (MagicTextView) view.findViewById(R.id.aiteNameTV);
        mVideoView = (VideoView) view.findViewById(R.id.videoView);
        setupViewAndWaitHandler(view);
        return view;
    }

    /**
     * Keeps the end-call button disabled for the first 3000 ms, so a newly answered call cannot be
     * ended at once. When disableBtnEnd is set, the button is removed from the layout instead, and
     * the call closes from the playback-end handling.
     */
    private void setupViewAndWaitHandler(View view) {
        CustomImageButton btn = view.findViewById(R.id.imageButton1);
        if (btn != null) {
            boolean isDisable = getArguments().getBoolean("disableBtnEnd");
            if (isDisable) {
                btn.setVisibility(View.GONE);
                return;
            }
            btn.setDisableState(true);
            btn.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delayed runnable may fire after the fragment has left its activity
                        // or its view has been rebuilt. It checks both and looks the button up
                        // again rather than reusing the one captured earlier.
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        CustomImageButton btn = getView().findViewById(R.id.imageButton1);
                        btn.setDisableState(false);
                        btn.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Records the start time as local date and time in the pattern yyyy-MM-dd HH:mm:ss, but only
     * when the activity allows event recording. recordEventPlaySituation pairs this start time
     * with the end time. Errors are printed and leave startTimePlay unchanged.
     */
    private void recordStartTimePlay() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (!((OniActivity) activity).isCanRecordEvent()) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startTimePlay = sdf.format(new Date());
            DebugHelper.log("startTimePlay", startTimePlay);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one play record to the eventSituation string in the GCLogCustomManager preferences.
     * Each record is "item,start,end", and records are joined by ";". For example, a stored value
     * "A,s1,e1" plus item B becomes "A,s1,e1;B,s2,e2". Nothing is written when recording is off or
     * the item name is null or empty.
     */
    private void recordEventPlaySituation(Activity activity, SituationInfoParseData situationInfoData) {
        try {
            if (!((OniActivity) activity).isCanRecordEvent()) {
                return;
            }
            if (situationInfoData == null || TextUtils.isEmpty(situationInfoData.getItemName())) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String endTimePlay = sdf.format(new Date());
            if (!TextUtils.isEmpty(endTimePlay)) {
                // If the start time was never recorded, the end time fills both fields so the
                // record still has three values.
                if (TextUtils.isEmpty(startTimePlay)) {
                    startTimePlay = endTimePlay;
                }
                DebugHelper.log("recordEventPlaySituation", situationInfoData.getItemName() + " - " + startTimePlay + " - " + endTimePlay);
                StringBuilder strSave = new StringBuilder();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("GCLogCustomManager", Context.MODE_PRIVATE);
                String currentSave = sharedPreferences.getString("eventSituation", "");
                if (TextUtils.isEmpty(currentSave)) {
                    strSave.append(situationInfoData.getItemName());
                    strSave.append(",");
                    strSave.append(startTimePlay);
                    strSave.append(",");
                    strSave.append(endTimePlay);
                } else {
                    strSave.append(currentSave);
                    strSave.append(";");
                    strSave.append(situationInfoData.getItemName());
                    strSave.append(",");
                    strSave.append(startTimePlay);
                    strSave.append(",");
                    strSave.append(endTimePlay);
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("eventSituation", strSave.toString());
                // commit writes synchronously, so the record is stored before backToTop goes on to
                // switch fragments.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sizes the bottom button strip, the end button and the video and image area from the
     * background frame size, scaling from a 640-wide design. For a frame 1080 wide, the strip
     * image becomes 1080*530/640 = 894 wide and 894*95/530 = 160 high. The end button becomes
     * 414.2442*1080/640 = 699 wide and 699*48/375 = 89 high. Any exception is printed and stops
     * the resize partway through.
     */
    private void resizeLayout() {
        try {
            Activity activity = getActivity();
            View view = getView();
            if (activity == null || view == null) {
                return;
            }
            ((OniActivity) activity).showOrHideBgPlayingSituation(true);
            ((OniActivity) activity).stopMediaPlayer();
            Point size = OniApplication.getFrameBgSize(activity);
            View view_santaBtnBG = getView().findViewById(R.id.santaBtnBGImv);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_santaBtnBG.getLayoutParams();
            layoutParams.width = (int) ((size.x * 530) / 640.0f);
            layoutParams.height = (int) ((layoutParams.width * 95) / 530.0f);
            view_santaBtnBG.setLayoutParams(layoutParams);
            // Saved only the first time. The value is the frame height minus the strip height, for
            // example 1920 - 160 = 1760, and it is read back below as hParent.
            if (OniApplication.isNotInitFrameContentSituationHeight()) {
                OniApplication.saveFrameContentSituationHeight(activity, size.y - layoutParams.height);
            }
            View view_contentSantaBtn = getView().findViewById(R.id.contentSantaBtn);
            LinearLayout.LayoutParams linearLayout_layoutParams = (LinearLayout.LayoutParams) view_contentSantaBtn.getLayoutParams();
            linearLayout_layoutParams.height = layoutParams.height;
            view_contentSantaBtn.setLayoutParams(linearLayout_layoutParams);
            View view_imageButton1 = getView().findViewById(R.id.imageButton1);
            FrameLayout.LayoutParams layoutParams_imageButton1 = (FrameLayout.LayoutParams) view_imageButton1.getLayoutParams();
            layoutParams_imageButton1.width = (int) ((414.2442f * size.x) / 640);
            layoutParams_imageButton1.height = (int) ((layoutParams_imageButton1.width * 48) / 375.0f);
            view_imageButton1.setLayoutParams(layoutParams_imageButton1);

            Point videoViewSize = MovieSituationProviderJ.getSituationSize(isOldSize());
            ResizeUtils.DeviseSize deviseSize = OniApplication.getDeviceSize(activity);
            int hParent = OniApplication.getFrameContentSituationHeight(activity);
            // The video height follows the situation's aspect ratio at full frame width. For
            // example, a 640x960 source on a 1080-wide frame gives 1080*960/640 = 1620.
            int videoViewHeight = (size.x * videoViewSize.y) / videoViewSize.x;
            ImageSwitcher image_animation = view.findViewById(R.id.image_animation);
            if (mVideoView == null) {
                mVideoView = (VideoView) view.findViewById(R.id.videoView);
            }
            float scaleValueForVideoView = ResizeUtils.getScaleValueForVideoView(deviseSize);
            mVideoView.setScaleX(scaleValueForVideoView);
            mVideoView.setScaleY(scaleValueForVideoView);
            DebugHelper.log("DebugScreenSize", "videoViewSize.deviseSize:" + deviseSize + " :scale height: w:" + size.x + "-h:" + videoViewHeight + " - scaleValueVideo:" + scaleValueForVideoView + "-isOldSize:" + isOldSize() + " - heightFrameParent:" + hParent);
            float scaleValueForDeviceSize = ResizeUtils.getScaleValueForDeviceSize(deviseSize);
            int videoViewWidth = (int) (size.x * scaleValueForDeviceSize);
            // For old-size content taller than the content area, the height is capped at hParent
            // and the width is recomputed from the aspect ratio. With hParent 1400, the example
            // becomes 1400 high and 1400*640/960 = 933 wide. The image area takes that unscaled
            // width, and the video width is then multiplied by the device scale; the int compound
            // assignment truncates the result.
            if (isOldSize() && hParent > 0 && videoViewHeight > hParent) {
                videoViewHeight = hParent;
                videoViewWidth = (videoViewHeight * videoViewSize.x) / videoViewSize.y;
                DebugHelper.log("DebugScreenSize", "videoViewSize.height > hParent:scale width: w:" + videoViewWidth + "-h:" + videoViewHeight);
                image_animation.getLayoutParams().width = videoViewWidth;
                videoViewWidth *= scaleValueForDeviceSize;
            }
            // The image keeps the unscaled height; only the video view is scaled
            int scaledVideoViewHeight = (int) (videoViewHeight * scaleValueForDeviceSize);
            DebugHelper.log("DebugScreenSize", "size after scale: w:" + videoViewWidth + "-h:" + scaledVideoViewHeight);
            image_animation.getLayoutParams().height = videoViewHeight;
            mVideoView.getLayoutParams().width = videoViewWidth;
            mVideoView.getLayoutParams().height = scaledVideoViewHeight;
            boolean isHeightSmallerParentHeight = videoViewHeight < hParent;
            DebugHelper.log("DebugScreenSize", "videoViewSize.deviseSize:" + deviseSize + " :scale height: w:" + size.x + "-h:" + videoViewHeight + "-hParent:" + hParent);
            // When the video is shorter than the content area, the strip container takes the
            // leftover height. For example, a 1200-high video in a 1400 area with a 160 strip
            // grows the container to 360.
            if (isHeightSmallerParentHeight) {
                int normalHeightFrameContentBtn = layoutParams.height;
                int extraHeightFrameContentBtn = hParent - videoViewHeight;
                linearLayout_layoutParams.height = normalHeightFrameContentBtn + extraHeightFrameContentBtn;
                DebugHelper.log("DebugScreenSize", "extraHeightFrameContentBtn:" + extraHeightFrameContentBtn + " - from:" + layoutParams.height + "->" + linearLayout_layoutParams.height);
            } else if (scaleValueForDeviceSize > 1.0f) {
                mVideoView.setY(-(scaledVideoViewHeight - videoViewHeight) / 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads EXTRA_IS_OLD_SIZE once and caches it. If the arguments are null, it returns false
     * without caching, so a later call reads the argument again.
     */
    private boolean isOldSize() {
        if (mIsOldSize == -1 && getArguments() != null) {
            mIsOldSize = getArguments().getBoolean("EXTRA_IS_OLD_SIZE", false) ? 1 : 0;
        }
        return (mIsOldSize == 1);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resizeLayout();
        timeStart = 0;
        mDuration = 0;
        recordStartTimePlay();
        // Precondition: the arguments hold SituationInfo_key. The value is used below without a
        // null check.
        SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
        boolean isFreeSituation = getArguments().getBoolean("isFreeSituation");
        // Non-free situations keep the window out of screenshots and screen recording;
        // onDestroyView clears that flag again.
        if (!isFreeSituation) {
            disableScreenCapture();
        }
        // Random-content situations are logged under their category name, and all others under
        // their item name.
        String itemCheck = situationInfoData.isRandomContents() ? situationInfoData.getCategoryName() : situationInfoData.getItemName();
        AnalyticsManager.sendLogFirebaseWithCustomParams(getActivity(),
                "応答ボタンを選択",
                "answerCall",
                new StringParam("itemName", itemCheck));

        boolean isUseLocalResources = situationInfoData.isUseLocalResources();
        // Copied into the arguments so that every later callback reads the choice between local
        // and downloaded resources from one place.
        getArguments().putBoolean("isUseLocalResources", isUseLocalResources);

        // A video is prepared here only when the arguments already mark the situation as video.
        // setupSituation, which runs from onResume, writes that flag.
        if (isVideoSituation()) {
            MovieSituationProviderJ.OnVideoEndListener endVideoListener = new MovieSituationProviderJ.OnVideoEndListener() {
                @Override
                public void onVideoEnd() {
                    // On video end, a situation with route choices shows them. Otherwise, with
                    // disableBtnEnd the call ends and returns to the list. In the remaining case
                    // the share button slides in, unless sharing is disabled in
                    // SituationListItemManager.
                    if (getView() == null) {
                        return;
                    }
                    SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
                    if (situationInfoData.hasRouteSetting) {
                        mEndVoiceToSlideInSNSButtonHandler = new EndVoiceToSlideInSNSButtonHandler();
                        mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessageDelayed(EndVoiceToSlideInSNSButtonHandler.MSG_SITUATION_SELECT, 0);
                    } else {
                        boolean isDisable = getArguments().getBoolean("disableBtnEnd");
                        if (isDisable) {
                            SituationListItemManager.getInstance().setIsEndCall();
                            endSituation();
                            backToTop();
                        } else if (TextUtils.isEmpty(SituationListItemManager.getInstance().getDisableSituationShare())) {
                            mEndVoiceToSlideInSNSButtonHandler = new EndVoiceToSlideInSNSButtonHandler();
                            mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessageDelayed(EndVoiceToSlideInSNSButtonHandler.MSG_END_VOICE, 0);
                        }
                    }
                }
            };
            setupVideoSituation(situationInfoData, endVideoListener);
        }

    }

    @Override
    public void onClick(View v) {
        // onResume and setupVideoSituationOtherViews attach this listener to the end-call button
        // only.
        if (v == btn1) {
            sendAnalytics();
            onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the image schedule and drops pending handler work so that no delayed step touches
        // the destroyed view. It then lifts the screenshot block and restores the activity's
        // normal background.
        super.onDestroyView();

        Log.d("TEST", "onDestroyView: ");
        if (mSituationImageSwitcher != null) {
            mSituationImageSwitcher.clearSwitcher();
        }

        if (mEndVoiceToSlideInSNSButtonHandler != null) {
            mEndVoiceToSlideInSNSButtonHandler.removeMessages(0);
        }

        if (mChangeNameHandler != null) {
            mChangeNameHandler.removeCallbacksAndMessages(null);
        }

        if (mRepeatChangeNameHandler != null) {
            mRepeatChangeNameHandler.removeCallbacksAndMessages(null);
        }
        if (null != trailHandler) {

            trailHandler.removeCallbacksAndMessages(null);
        }
        enableCaptureScreen();
        if (getActivity() != null) {
            ((OniActivity) getActivity()).showOrHideBgPlayingSituation(false);
        }
    }

    @Override
    public void onPause() {
        // While the share chooser is in front, nothing is stopped, so the call continues where it
        // was. Otherwise playback stops before super.onPause, and endSituation then also clears
        // the share and name-change handlers.
        if (!isPressedSnsBtn) {
            if (isVideoSituation()) {
                closeVideoSituation();
            } else {
                stopMusic_GC_Act_finish();
            }
        }
        super.onPause();
        if (!isPressedSnsBtn) {
            endSituation();
        }
    }

    /**
     * Runs the steps after playback on the thread that created it, chosen by message code. Code 15
     * shows the route buttons, 20 handles the route timeout, 5 prepares the share button and 10
     * animates it. The logic runs in dispatchMessage after super, and each branch first gives up
     * when the fragment has no view.
     */
    private class EndVoiceToSlideInSNSButtonHandler extends Handler {
        static final int MSG_END_VOICE = 5;
        static final int MSG_SLIDE_IN = 10;
        static final int MSG_SITUATION_SELECT = 15;
        static final int MSG_SITUATION_TIMEOUT = 20;

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_SITUATION_SELECT) {
                if (getView() == null) {
                    removeMessages(0);
                    return;
                }
                showViewRouteSetting();
                return;
            }
            // Route timeout: hides the buttons and, unless a standby or route video has already
            // taken over, runs the situation's timeout entry as if it were a chosen route.
            if (msg.what == MSG_SITUATION_TIMEOUT) {
                if (getView() == null) {
                    removeMessages(0);
                    return;
                }
                try {
                    hideViewRouteSetting();
                    SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
                    if (!mStandbyEndFlag) {
                        setupSituation(situationInfoData.situationTimeout);
                    }
                    DebugHelper.log("EndVoiceToSlideIn", "setupSituation(situationInfoData.situationTimeout)");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // End of voice or video: with disableBtnEnd the call closes straight away. Otherwise
            // the share button gets its click action and starts to slide in.
            if (msg.what == MSG_END_VOICE) {
                if (getView() == null) {
                    removeMessages(0);
                    return;
                }
                boolean isDisable = getArguments().getBoolean("disableBtnEnd");
                if (isDisable) {
                    SituationListItemManager.getInstance().setIsEndCall();
                    endSituation();
                    backToTop();
                    return;
                }

                RelativeLayout btnSNS = getView().findViewById(R.id.relativeLayout_share_sns);
                CustomImageButton btn = getView().findViewById(R.id.imageButton_share_sns);

                // If either share view is missing from the layout, the slide is skipped and the
                // call simply stays on screen.
                if (btnSNS == null || btn == null) {
                    removeMessages(0);
                    return;
                }

                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click can arrive while the activity is closing, so it returns early
                        // rather than starting a chooser from a finishing activity.
                        final Activity _activity = getActivity();
                        if (_activity == null || _activity.isFinishing()) {
                            return;
                        }
                        SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
                        try {
                            AnalyticsManager.sendLogFirebaseWithCustomParams(_activity,
                                    "シェアする",
                                    "Share",
                                    new StringParam("tap", situationInfoData.getItemName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String msg = getString(R.string.sns_txt);
                        Intent iShareIntent = new Intent(Intent.ACTION_SEND);
                        iShareIntent.setType("text/plain");
                        iShareIntent.putExtra(Intent.EXTRA_TEXT, msg);

                        try {
                            // The flag is set in both the field and the arguments before the
                            // chooser starts. onPause then skips teardown, and onResume can tell
                            // that the return came from sharing.
                            isPressedSnsBtn = true;
                            getArguments().putBoolean("isPressedSnsBtn", true);
                            startActivity(Intent.createChooser(iShareIntent, getString(R.string.IDS_MESSAGE_SELECT_APPLICATION)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(_activity, getString(R.string.IDS_MESSAGE_ERROR_SHARE_APPLICATION), Toast.LENGTH_LONG).show();
                        }

                    }
                });

                // Each end-of-voice message gets a fresh SlideData. setSlideData parks the button
                // off-screen to the left before the first MSG_SLIDE_IN tick runs.
                mSlideData = new SlideData();
                setSlideData(btnSNS);
                sendEmptyMessage(MSG_SLIDE_IN);
            }

            if (msg.what == MSG_SLIDE_IN) {
                if (getView() == null) {
                    removeMessages(0);
                    return;
                }

                // Each tick moves the button right by slideX and clamps it at startPosX, the
                // position the layout gave it.
                float currentPosX = mSlideData.targetView.getX();
                currentPosX += mSlideData.slideX;
                if (currentPosX > mSlideData.startPosX) {
                    mSlideData.targetView.setX(mSlideData.startPosX);
                } else {
                    mSlideData.targetView.setX(currentPosX);
                }

                // The tick repeats every 16 ms while time remains and the button has not reached
                // startPosX. The budget starts at 800 and drops by 16 per tick, so at most 51 more
                // ticks follow. Otherwise it posts code 0, which matches none of the branches
                // above.
                if (mSlideData.mActionRemainingTime >= 0 && currentPosX < mSlideData.startPosX) {
                    sendEmptyMessageDelayed(MSG_SLIDE_IN, mSlideData.SLIDE_FRAME);
                    mSlideData.mActionRemainingTime = mSlideData.mActionRemainingTime - mSlideData.SLIDE_FRAME;
                } else {
                    sendEmptyMessage(0);
                }
            }

        }

        SlideData mSlideData;

        /**
         * Stores the laid-out X as startPosX, moves the view one width left of zero and makes it
         * visible. It then spreads the distance to the centred endPosX over 800/16 = 50 frames.
         * For example, with a 1080 screen and a 600 button, endPosX is 240, the start is -600, the
         * distance is 840, and slideX is 840/50 = 16 px per frame.
         */
        private void setSlideData(RelativeLayout targetView) {
            View v = getView();
            if (v == null) {
                return;
            }
            int width = v.getWidth();

            mSlideData.startPosX = targetView.getX();
            targetView.setX(-targetView.getWidth());
            targetView.setVisibility(View.VISIBLE);

            mSlideData.targetView = targetView;
            mSlideData.endPosX = (int) ((width - mSlideData.targetView.getWidth()) / 2.0f);
            int posXDistance = (int) (mSlideData.endPosX - mSlideData.targetView.getX());

            int slideFrame = mSlideData.TOTAL_ACTION_TIME / mSlideData.SLIDE_FRAME;
            mSlideData.slideX = (int) (posXDistance / slideFrame);
            mSlideData.mActionRemainingTime = mSlideData.TOTAL_ACTION_TIME;

        }

        /**
         * Holds the mutable state for one slide-in run; the handler owns it and replaces it on
         * each MSG_END_VOICE.
         */
        private class SlideData {
            final int SLIDE_FRAME = 16;
            final int TOTAL_ACTION_TIME = 800;

            int slideX;
            float startPosX;
            int endPosX;

            int mActionRemainingTime;

            RelativeLayout targetView;
        }

    }

    /**
     * Starts the playback for one situation. For a route choice, it first stops everything the
     * previous situation started and switches between image and video views. It then starts the
     * timed name changes and prepares the repeat track. Finally it either starts a video, reusing
     * the provider for route videos, or creates the voice and back-sound players and the image and
     * sound-effect schedule.
     */
    private void setupSituation(SituationInfoParseData situationInfoData) {
        final Activity activity = getActivity();
        if (activity == null || getArguments() == null) {

            return;
        }
        if (situationInfoData.isRouteSetting) {
            try {
                if (myMPBgm != null) {
                    myMPBgm.stop();
                }
                if (mChangeNameHandler != null) {
                    mChangeNameHandler.removeCallbacksAndMessages(null);
                }
                if (mRepeatChangeNameHandler != null) {
                    mRepeatChangeNameHandler.removeCallbacksAndMessages(null);
                }
                if (mSituationImageSwitcher != null) {
                    mSituationImageSwitcher.stopSchedule();
                }
                if (mSoundEffectManager != null) {
                    mSoundEffectManager.stopSchedule();
                }
                if (myMPBackSound != null) {
                    myMPBackSound.stop();
                }
                stopRepeatBGM();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Route choices do not overwrite SituationInfo_key here, so this still holds the
            // parent situation the choice was made from.
            SituationInfoParseData preSituationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
            if (situationInfoData.isVideoSituation) {
                // Moving from images to video drops the animation and the image drawables, so
                // their bitmaps can be collected.
                if (!preSituationInfoData.isVideoSituation) {
                    try {
                        animation = null;
                        if (image != null) {
                            image.setImageDrawable(null);
                            image.setBackgroundDrawable(null);
                            image = null;
                        }
                        System.gc();
                    } catch (Exception ex) {
                    }
                }
            } else {
                // Moving from video to images closes the video and hides its view. A parent that
                // only looped a standby video is closed the same way, and mStandbyEndFlag is set.
                if (preSituationInfoData.isVideoSituation) {
                    closeVideoSituation();
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.GONE);
                    } else {
                        getView().findViewById(R.id.videoView).setVisibility(View.GONE);
                    }
                } else if (!preSituationInfoData.isVideoSituation && !TextUtils.isEmpty(preSituationInfoData.standbyVideo)) {
                    closeVideoSituation();
                    mStandbyEndFlag = true;
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.GONE);
                    } else {
                        getView().findViewById(R.id.videoView).setVisibility(View.GONE);
                    }
                }
            }
        }
        // Stored in the arguments because the name-change callbacks read it each time they fire.
        getArguments().putBoolean("isHiddenTalking", situationInfoData.isHiddenTalking);

        List<String> changeNameList = situationInfoData.getChangeNameList();
        List<Long> changeNameTimeList = situationInfoData.getChangeNameTimeList();
        // Timed name changes start only when both lists are non-null and non-empty.
        if (changeNameList != null && changeNameTimeList != null) {
            if (!changeNameList.isEmpty() && !changeNameTimeList.isEmpty()) {
                mChangeNameHandler = new ChangeNameHandlerJ(situationInfoData.getTalkingTitleName(), changeNameList,
                        changeNameTimeList, new ChangeNameHandlerJ.ChangeNameListener() {
                    @Override
                    public boolean changeName(String talkingTitleName, String chara) {
                        if (!getArguments().getBoolean("isHiddenTalking")) {
                            String strTalking = talkingTitleName + PARAGRAPH + chara;
                            if (textView != null) {
                                textView.setText(strTalking);
                                return true;
                            }
                        }
                        return false;
                    }
                });
                mChangeNameHandler.sendEmptyMessage(ChangeNameHandlerJ.MSG_START);
            }
        }

        // This only prepares the repeat track; showViewRouteSetting starts it later.
        setUpRepeatBGM(situationInfoData);

        // Recorded for onPause, endSituation and onActivityCreated, which use it to choose between
        // video and audio teardown.
        getArguments().putBoolean("isVideoSituation", situationInfoData.isVideoSituation);

        if (situationInfoData.isVideoSituation) {
            santaBtnBGImv = (ImageView) getView().findViewById(R.id.santaBtnBGImv);
            santaBtnBGImv.setVisibility(View.INVISIBLE);

            if (!situationInfoData.isHiddenTalking) {
                // This fixed label is used when no talking title is set. Otherwise the title and
                // the character name are shown on two lines.
                String talkingInfo = "通話中";
                talkingInfo = situationInfoData.getTalkingTitleName() == null ? talkingInfo
                        : situationInfoData.getTalkingTitleName() + PARAGRAPH + situationInfoData.getCharaName();
                textView.setText(talkingInfo);
            }
            if (situationInfoData.isRouteSetting) {
                //for route setting
                setupVideoSituationRouteSetting(situationInfoData);
            }
            startVideoRequest();
        } else {
            // Voice situations start their timer here, before the player is ready, so backToTop
            // counts preparation time as played.
            timeStart = System.currentTimeMillis();
            String voiceFileName = situationInfoData.getBackSoundName();
            if (!TextUtils.isEmpty(voiceFileName)) {
                ResourcesDownloader si = new ResourcesDownloader(activity);
                String backSoundPath = si.getResourceBackSoundPath(situationInfoData.getCategoryName(), voiceFileName);
                // The back sound gets no prepare listener; onReadyToPlayBgm decides its looping
                // once the voice length is known.
                myMPBackSound = new MyMediaPlayer(activity, backSoundPath, "BackSound", null);
            }
            boolean hasRouteSetting = situationInfoData.hasRouteSetting;
            MediaPrepareListener mediaPrepareListener = new MediaPrepareListener() {
                @Override
                public void onReadyToPlay(long duration) {
                    onReadyToPlayBgm(hasRouteSetting, duration);
                }
            };
            boolean isUseLocalResources = getArguments().getBoolean("isUseLocalResources");
            // A local voice is looked up as a raw resource by its file name without the extension,
            // so "voice_01.mp3" becomes "voice_01". A name with no dot, or one that starts with a
            // dot, is used whole.
            if (isUseLocalResources) {
                String voiceName = situationInfoData.getVoiceName();
                int pointIndex = voiceName.indexOf(".");
                if (pointIndex > 0) {
                    voiceName = voiceName.substring(0, pointIndex);
                }
                int soundResId = getResources().getIdentifier(voiceName, "raw", (activity)
                        .getPackageName());
                myMPBgm = new MyMediaPlayer(activity, soundResId, "Bgm", mediaPrepareListener);
            } else {
                String voicePath = new LanguageFileDownloader(activity).getSaveSituationsVoicePath(situationInfoData);
                myMPBgm = new MyMediaPlayer(activity, voicePath, "Bgm", mediaPrepareListener);

            }

            // image is set only for voice situations, and stopMusic_GC_Act_finish clears its
            // drawables again.
            image = getView().findViewById(R.id.image_animation);
            santaBtnBGImv = (ImageView) getView().findViewById(R.id.santaBtnBGImv);
            santaBtnBGImv.setVisibility(View.INVISIBLE);

            startAnimationTransaction(situationInfoData);
        }

    }

    /**
     * Called once the voice player knows its length. The follow-up message is delayed by that
     * length, so the route buttons or the share button appear when the voice ends, for example
     * 42000 ms after preparation for a 42-second voice. Errors are printed, and then no follow-up
     * is scheduled.
     */
    private void onReadyToPlayBgm(boolean hasRouteSetting, long duration) {
        try {
            DebugHelper.log("FragmentAnswer", "onReadyToPlayBgm.duration: " + duration);
            mDuration = duration;// is millisecond
            if (myMPBackSound != null) {
                myMPBackSound.checkToSetLoopingBackSound(mDuration);
            }
            if (hasRouteSetting) {
                mEndVoiceToSlideInSNSButtonHandler = new EndVoiceToSlideInSNSButtonHandler();
                mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessageDelayed(EndVoiceToSlideInSNSButtonHandler.MSG_SITUATION_SELECT, mDuration);
            } else if (TextUtils.isEmpty(SituationListItemManager.getInstance().getDisableSituationShare())) {
                mEndVoiceToSlideInSNSButtonHandler = new EndVoiceToSlideInSNSButtonHandler();
                mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessageDelayed(EndVoiceToSlideInSNSButtonHandler.MSG_END_VOICE, mDuration);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On return from the share chooser, the flags are reset and isSharing is set. A video
            // call whose length is known then ends at once. The early return keeps setupSituation
            // from restarting playback.
            boolean isAction = getArguments().getBoolean("isPressedSnsBtn");
            if (isAction) {
                isPressedSnsBtn = false;
                isSharing = true;
                getArguments().remove("isPressedSnsBtn");
                if (mVideoView != null && mMovieSituationProvider != null && mDuration > 0) {
                    onBackPressed();
                }
                return;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        System.gc();

        // Any other resume, including the first one, sets the situation up from the start.
        final SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
        setupSituation(situationInfoData);

        // Trial plays also get a timer that ends the call; see checkTrailSituation.
        checkTrailSituation();
        btn1 = (ImageButton) getView().findViewById(R.id.imageButton1);
        btn1.setOnClickListener(this);
    }

    /**
     * Runs the repeat name list when the image switcher starts its repeat animation, using the
     * same label rules as the first name list in setupSituation.
     */
    private void startRepeatChangeName(final SituationInfoParseData situationInfoData) {
        DebugHelper.log("startRepeatChangeName", "startRepeatChangeName");
        List<String> changeNameList = situationInfoData.getRepeatChangeNameList();
        List<Long> changeNameTimeList = situationInfoData.getRepeatChangeNameTimeList();
        if (changeNameList != null && changeNameTimeList != null) {

            if (!changeNameList.isEmpty() && !changeNameTimeList.isEmpty()) {
                mRepeatChangeNameHandler = new ChangeNameHandlerJ(situationInfoData.getTalkingTitleName(), changeNameList,
                        changeNameTimeList, new ChangeNameHandlerJ.ChangeNameListener() {
                    @Override
                    public boolean changeName(String talkingTitleName, String chara) {
                        if (!getArguments().getBoolean("isHiddenTalking")) {
                            String strTalking = talkingTitleName + PARAGRAPH + chara;
                            if (textView != null) {
                                textView.setText(strTalking);
                                return true;
                            }
                        }
                        return false;
                    }
                });
                mRepeatChangeNameHandler.sendEmptyMessage(ChangeNameHandlerJ.MSG_START);
            }
        }
    }

    /**
     * Sets up the visuals for a voice situation. These are the talking or calling strip image
     * (skipped for route choices), timed sound effects, the timed background image sequence and an
     * optional repeat sequence. The start of the repeat sequence also starts the repeat name
     * changes.
     */
    private void startAnimationTransaction(final SituationInfoParseData situationInfoData) {
        //Create animation
        ResourcesDownloader si = new ResourcesDownloader(getActivity());

        if (!situationInfoData.isRouteSetting) {
            // The talking image takes precedence over the calling image. Only the talking image
            // can come from app drawables; the calling image here is read from its downloaded file
            // path.
            if (situationInfoData.getButtonNameTalking() != null) {
                Bitmap santaBtnBGBitmap = null;
                boolean isUseLocalResources = getArguments().getBoolean("isUseLocalResources");
                if (isUseLocalResources) {
                    String buttonNameTalking = situationInfoData.getButtonNameTalking();
                    int pointIndex = buttonNameTalking.indexOf(".");
                    if (pointIndex > 0) {
                        buttonNameTalking = buttonNameTalking.substring(0, pointIndex);
                    }
                    int imageResIdTalking = getResources().getIdentifier(buttonNameTalking, "drawable",
                            getActivity().getPackageName());
                    santaBtnBGBitmap = BitmapFactory.decodeResource(getResources(), imageResIdTalking);
                } else {
                    santaBtnBGBitmap = BitmapFactory.decodeFile(si.getButtonNameTalking(situationInfoData));
                }
                BitmapDrawable santaBtnBGDrawableTalking = new BitmapDrawable(getActivity().getResources(),
                        santaBtnBGBitmap);
                santaBtnBGImv.setImageDrawable(santaBtnBGDrawableTalking);
                santaBtnBGImv.setVisibility(View.VISIBLE);
            } else if (situationInfoData.getButtonNameCalling() != null) {
                Bitmap santaBtnBGBitmap = BitmapFactory.decodeFile(si.getButtonNameCalling(situationInfoData));
                BitmapDrawable santaBtnBGDrawableCalling = new BitmapDrawable(getActivity().getResources(),
                        santaBtnBGBitmap);
                santaBtnBGImv.setImageDrawable(santaBtnBGDrawableCalling);
                santaBtnBGImv.setVisibility(View.VISIBLE);
            }
        }
        //end santaBtnBgImv

        List<SoundEffectData> soundEffectDataList = situationInfoData.getSoundEffectDataList();
        // Sound effects start at offset 0 and come from app resources or downloaded files,
        // following isUseLocalResources.
        if (soundEffectDataList != null) {
            mSoundEffectManager = SoundEffectManager.newInstance(getActivity(), situationInfoData);
            mSoundEffectManager.addSoundEffectData(soundEffectDataList);
            if (getArguments().getBoolean("isUseLocalResources")) {
                mSoundEffectManager.startWithResources(0);
            } else {
                mSoundEffectManager.start(0);
            }
        }
        //end sound effect

        List<SituationImageSwitcher.SituationAnimationInfo> situationAnimationInfoList = new ArrayList<>();
        List<String> backAnimationList = si.getBackAnimationList(situationInfoData);

        List<Long> imageTimeList = situationInfoData.getImageTimeList();

        List<Long> backAnimationImageDuration = situationInfoData.getBackAnimationImageDuration();

        int timeIndex = 0;
        SituationImageSwitcher.SituationAnimationInfo situationAnimationInfo = null;
        // Entries pair by index: the nth image gets the nth time and the nth duration. Both lists
        // must therefore be at least as long as the image list, or get throws
        // IndexOutOfBoundsException.
        for (String filePath : backAnimationList) {
            situationAnimationInfo = new SituationImageSwitcher.SituationAnimationInfo();
            situationAnimationInfo.setFilePath(filePath);
            situationAnimationInfo.setTimeMillis(imageTimeList.get(timeIndex));
            situationAnimationInfo.setDuration(backAnimationImageDuration.get(timeIndex));
            situationAnimationInfoList.add(situationAnimationInfo);
            timeIndex++;
        }
        // For hidden-talking situations, the label keeps whatever text it already had.
        if (!situationInfoData.isHiddenTalking) {
            if (textView != null) {
                String strTalking = situationInfoData.getTalkingTitleName() + PARAGRAPH
                        + situationInfoData.getCharaName();
                textView.setText(strTalking);
            }
        }
        ImageSwitcher image_animation = (ImageSwitcher) getView().findViewById(R.id.image_animation);
        mSituationImageSwitcher = SituationImageSwitcher.newInstance(getActivity(), image_animation,
                getArguments().getBoolean("isUseLocalResources"), new OnGetSizeSituationImage() {
                    @Override
                    public void onGetSizeSituationImage(int width, int height) {
                    }

                });
        mSituationImageSwitcher.addImageInfoList(situationAnimationInfoList);
        mSituationImageSwitcher.start();

        //start repeat animate
        List<String> repeatAnimationList = si.getRepeatAnimationList(situationInfoData);
        // Repeat entries carry only a time and no duration, and they follow the same index-pairing
        // rule against repeatAnimationImageTimeList.
        if (repeatAnimationList != null) {
            List<SituationImageSwitcher.SituationAnimationInfo> repeatAnimationInfoList = new ArrayList<>();
            List<Long> repeatAnimationImageTimeList = situationInfoData.getRepeatAnimationImageTimeList();

            timeIndex = 0;
            situationAnimationInfo = null;
            for (String repeatPath : repeatAnimationList) {
                situationAnimationInfo = new SituationImageSwitcher.SituationAnimationInfo();
                situationAnimationInfo.setFilePath(repeatPath);
                situationAnimationInfo.setTimeMillis(repeatAnimationImageTimeList.get(timeIndex));
                repeatAnimationInfoList.add(situationAnimationInfo);
                timeIndex++;
            }
            mSituationImageSwitcher.setRepeatAnimationList(repeatAnimationInfoList, situationInfoData.getRepeatAnimationRepeatCount(), new SituationImageSwitcher.OnRepeatAnimationStart() {
                @Override
                public void onStart() {
                    startRepeatChangeName(situationInfoData);
                }
            });
        }

    }

    /**
     * Creates the repeat player without starting it. checkAndPlayRepeatBGM starts it looping when
     * the route buttons appear, and stopRepeatBGM stops it. An empty name leaves the field as it
     * was, and errors are printed.
     */
    private void setUpRepeatBGM(final SituationInfoParseData situationInfoData) {
        try {
            String repeatBGMName = situationInfoData.getRepeatBGMName();
            DebugHelper.log("setUpRepeatBGM", "repeatBGM~>" + repeatBGMName);
            if (!TextUtils.isEmpty(repeatBGMName)) {
                ResourcesDownloader si = new ResourcesDownloader(getActivity());
                String path = si.getResourceRepeatBGMPath(situationInfoData.getCategoryName(), repeatBGMName);
                myMPRepeatBgm = new MyMediaPlayer(getActivity(), path, "RepeatBgm");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAndPlayRepeatBGM() {
        DebugHelper.log("checkAndPlayRepeatBGM", "myMPRepeatBgm!=null~>" + (myMPRepeatBgm != null));
        if (myMPRepeatBgm != null) {
            myMPRepeatBgm.startWithLooping();
        }
    }

    private void stopRepeatBGM() {
        if (myMPRepeatBgm != null) {
            myMPRepeatBgm.stop();
        }
    }

    // GC : Garbage Collection
    private void stopMusic_GC_Act_finish() {
        // Stops all voice-situation playback and schedules, then drops view and drawable
        // references. Because textView is set to null here, any name-change callback that fires
        // later returns false.
        if (myMPBgm != null) {
            myMPBgm.stop();
        }

        if (mSituationImageSwitcher != null) {
            mSituationImageSwitcher.stopSchedule();
        }

        if (mSoundEffectManager != null) {
            mSoundEffectManager.stopSchedule();
        }

        if (myMPBackSound != null) {
            myMPBackSound.stop();
        }

        stopRepeatBGM();

        animation = null;
        textView = null;
        if (image != null) {
            image.setImageDrawable(null);
            image.setBackgroundDrawable(null);
            image = null;
        }
        if (btn1 != null) {
            btn1.setImageDrawable(null);
        }
        santaBtnBGImv = null;
        System.gc();
    }

    /**
     * Leaves the call for the next screen and passes the same arguments on. It logs the play
     * record and decides whether a random-variation item counts as played. For a trial play
     * without a special interstitial it opens fragment 1; otherwise it opens fragment 13 with an
     * interstitial request source of 3.
     */
    private void backToTop() {
        try {
            final Activity _activity = getActivity();
            Bundle args = getArguments();
            if (_activity == null || _activity.isFinishing()
                    || !(_activity instanceof OniActivity) || args == null) {
                return;
            }
            // Removed so that the flag does not carry over to the next screen that receives these
            // arguments.
            args.remove("disableBtnEnd");
            boolean isShowInfoRandom = false;
            SituationInfoParseData situationInfoParseData = (SituationInfoParseData) args.getSerializable("SituationInfo_key");
            recordEventPlaySituation(_activity, situationInfoParseData);
            boolean hasTrial = args.getBoolean("exchange.point.has.trial.key", false);
            if (null != situationInfoParseData) {
                args.putString("itemName", situationInfoParseData.getItemName());
                //check show item random
                if (!hasTrial && ((OniActivity) _activity).hasVariationList(situationInfoParseData.getCategoryName()) && situationInfoParseData.decisionSecond > 0) {
                    boolean isPlayedItemRandom = ((OniActivity) _activity).isPlayedItemRandom(situationInfoParseData.getCategoryName(), situationInfoParseData.getItemName(), situationInfoParseData.versionInfo);
                    long timePlay = (System.currentTimeMillis() - timeStart) / 1000;
                    DebugHelper.log("TestRandomSituation", "cateName:" + situationInfoParseData.getCategoryName() + " - itemName:" +
                            situationInfoParseData.getItemName() + " - isPlayed:" + isPlayedItemRandom +
                            " - decisionSecond:" + situationInfoParseData.decisionSecond + " - timePlay:" + timePlay +
                            " - versionInfo:" + situationInfoParseData.versionInfo);
                    // The item counts as played when it is not yet recorded and the elapsed
                    // seconds reach decisionSecond or mDuration. For example, with decisionSecond
                    // 30 and 45 seconds played, it is saved, so later plays of the same item and
                    // version find it already recorded.
                    boolean isPlayRandom = !isPlayedItemRandom && (timePlay >= situationInfoParseData.decisionSecond || (mDuration > 0 && timePlay >= mDuration));
                    if (isPlayRandom) {
                        isShowInfoRandom = true;//show random item info
                        ((OniActivity) _activity).saveItemRandomPlayed(situationInfoParseData.getCategoryName(), situationInfoParseData.getItemName(), situationInfoParseData.versionInfo);
                    }
                }
            }

            TopSituationListData topSituationListData = SituationListItemManager.getInstance().getCurrentSituationListData();
            // A special interstitial named on the current list sends even trial plays down the
            // interstitial path.
            boolean isShowInter = (topSituationListData != null)
                    ? !TextUtils.isEmpty(topSituationListData.getSpecialInterstitial()) : false;
            if (hasTrial && !isShowInter) {
                ((OniActivity) _activity).changeFragment(1, args);
            } else {
                args.putInt("requestInterstitialFrom", 3);
                args.putBoolean("isShowInfoRandom", isShowInfoRandom);

                ((OniActivity) _activity).changeFragment(13, args);
            }

            fragmentListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the end button, the trial timer and the share return. It marks the call as
     * ended, adds to the end-call count saved by GCReviewAppDialogJ, stops playback and navigates
     * away before the base handling runs.
     */
    @Override
    public boolean onBackPressed() {
        SituationListItemManager.getInstance().setIsEndCall();
        if (getContext() != null) {
            GCReviewAppDialogJ.saveAddEndCallCount(getContext());
        }
        endSituation();
        backToTop();
        return super.onBackPressed();
    }

    private boolean isVideoSituation() {
        // Defaults to false until setupSituation, or whoever built the arguments, stores the flag.
        return getArguments().getBoolean("isVideoSituation", false);
    }

    private void setupVideoSituation(final SituationInfoParseData situationInfoData, MovieSituationProviderJ.OnVideoEndListener endVideoListener) {
        final Activity activity = getActivity();
        if (activity == null || getView() == null) {
            return;
        }
        if (mVideoView == null) {
            mVideoView = getView().findViewById(R.id.videoView);
        }
        mVideoView.setVisibility(View.VISIBLE);
        boolean isUseLocalResources = getArguments().getBoolean("isUseLocalResources");

        if (isUseLocalResources) {
            String packageName = activity.getPackageName();
            String videoName = situationInfoData.getVideoSituationInfo().getStringValue("videoName");
            int pointIndex = videoName.indexOf(".");
            if (pointIndex > 0) {
                videoName = videoName.substring(0, pointIndex);
            }
            int videoRes = getResources().getIdentifier(videoName, "raw",
                    packageName);
            String uriPath = "android.resource://" + packageName + "/" + videoRes;
            DebugHelper.log("uriPath - " + videoName, uriPath);
            mMovieSituationProvider = MovieSituationProviderJ.newInstance(null);
            mMovieSituationProvider.setOnMovieSituationPreparedListener(new MovieSituationProviderJ.OnMovieSituationPreparedListener() {
                @Override
                public void onSituationPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        try {
                            mp.setLooping(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            mMovieSituationProvider.prepareMovie(mVideoView, Uri.parse(uriPath), endVideoListener);
        } else {
            String videoPath = new LanguageFileDownloader(activity).getSaveSituationsVideoPath(situationInfoData);
            mMovieSituationProvider = MovieSituationProviderJ.newInstance(videoPath);
            mMovieSituationProvider.setOnMovieSituationPreparedListener(new MovieSituationProviderJ.OnMovieSituationPreparedListener() {
                @Override
                public void onSituationPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        try {
                            mp.setLooping(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            mMovieSituationProvider.prepareMovie(mVideoView, endVideoListener);
        }
        setupVideoSituationOtherViews();

    }

    /**
     * Plays a chosen route's video. When a provider already exists it is reused by giving it the
     * new source and end listener. This end listener skips route choices and goes straight to
     * ending the call or offering to share.
     */
    private void setupVideoSituationRouteSetting(final SituationInfoParseData situationInfoData) {

        MovieSituationProviderJ.OnVideoEndListener endVideoListener = new MovieSituationProviderJ.OnVideoEndListener() {
            @Override
            public void onVideoEnd() {
                if (getView() == null) {
                    return;
                }
                boolean isDisable = getArguments().getBoolean("disableBtnEnd");
                if (isDisable) {
                    SituationListItemManager.getInstance().setIsEndCall();
                    endSituation();
                    backToTop();
                    return;
                }
                if (TextUtils.isEmpty(SituationListItemManager.getInstance().getDisableSituationShare())) {
                    mEndVoiceToSlideInSNSButtonHandler = new EndVoiceToSlideInSNSButtonHandler();
                    mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessageDelayed(EndVoiceToSlideInSNSButtonHandler.MSG_END_VOICE, 0);

                }
            }
        };
        // Set before playback, so a queued route timeout no longer starts the timeout situation.
        mStandbyEndFlag = true;
        if (mMovieSituationProvider == null) {
            setupVideoSituation(situationInfoData, endVideoListener);
        } else {
            boolean isUseLocalResources = getArguments().getBoolean("isUseLocalResources");

            if (isUseLocalResources) {
                String packageName = getActivity().getPackageName();
                String videoName = situationInfoData.getVideoSituationInfo().getStringValue("videoName");
                int pointIndex = videoName.indexOf(".");
                if (pointIndex > 0) {
                    videoName = videoName.substring(0, pointIndex);
                }
                int videoRes = getResources().getIdentifier(videoName, "raw",
                        packageName);
                String uriPath = "android.resource://" + packageName + "/" + videoRes;
                DebugHelper.log("uriPath - " + videoName, uriPath);
                mMovieSituationProvider.setOnMovieEndListener(endVideoListener);
                mMovieSituationProvider.setOnMovieSituationPreparedListener(new MovieSituationProviderJ.OnMovieSituationPreparedListener() {
                    @Override
                    public void onSituationPrepared(MediaPlayer mp) {
                        if (mp != null) {
                            try {
                                mp.setLooping(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                mMovieSituationProvider.resetVideo(Uri.parse(uriPath));
            } else {
                String videoPath = new LanguageFileDownloader(getActivity()).getSaveSituationsVideoPath(situationInfoData);
                mMovieSituationProvider.setOnMovieEndListener(endVideoListener);
                mMovieSituationProvider.setOnMovieSituationPreparedListener(new MovieSituationProviderJ.OnMovieSituationPreparedListener() {
                    @Override
                    public void onSituationPrepared(MediaPlayer mp) {
                        if (mp != null) {
                            try {
                                mp.setLooping(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                mMovieSituationProvider.resetVideo(videoPath);
            }
        }

    }

    /**
     * The video path skips startAnimationTransaction, so image and the end-button listener are set
     * here instead.
     */
    private void setupVideoSituationOtherViews() {
        image = (ImageSwitcher) getView().findViewById(R.id.image_animation);
        btn1 = (ImageButton) getView().findViewById(R.id.imageButton1);
        btn1.setOnClickListener(this);
    }

    private void startVideoRequest() {
        startVideoSituation();
    }

    /**
     * Starts at once when the provider can play, recording the start time and the length.
     * Otherwise it waits for the ready callback. When that callback reports false, a share that is
     * pending or already done sends the video to its end instead of starting it.
     */
    private void startVideoSituation() {
        LogUtils.logD("anim fragment", "startVideoSituation");
        if (mMovieSituationProvider == null) {
            return;
        }
        if (mMovieSituationProvider.isCanPlay()) {
            LogUtils.logD("anim fragment", "startVideoSituation normal");
            timeStart = System.currentTimeMillis();
            mDuration = mMovieSituationProvider.getDuration();
            mMovieSituationProvider.startVideoSituation();
        } else {
            mMovieSituationProvider.setOnMovieReadyToPlayListener(new MovieSituationProviderJ.OnMovieReadyToPlayListener() {
                @Override
                public void onReadyToPlay(boolean isReady) {
                    if (!isReady) {
                        boolean isAction = getArguments().getBoolean("isPressedSnsBtn");
                        if (isAction || isSharing) {
                            mMovieSituationProvider.goToEndVideo();
                        } else {
                            LogUtils.logD("anim fragment", "startVideoSituation wait");
                            timeStart = System.currentTimeMillis();
                            mDuration = mMovieSituationProvider.getDuration();
                            mMovieSituationProvider.startVideoSituation();
                        }
                    }
                }
            });
        }
    }

    /**
     * Also stops the repeat track, which can be playing during a route choice in a video
     * situation.
     */
    private void closeVideoSituation() {
        stopRepeatBGM();
        if (mMovieSituationProvider == null) {
            return;
        }
        mMovieSituationProvider.close();
    }

    /**
     * Shared teardown for the pause, back and end paths. It picks video or audio teardown from the
     * isVideoSituation argument, then clears the share handler's code-0 messages and all pending
     * name changes.
     */
    private void endSituation() {
        if (isVideoSituation()) {
            closeVideoSituation();
        } else {
            stopMusic_GC_Act_finish();
        }
        if (mEndVoiceToSlideInSNSButtonHandler != null) {
            mEndVoiceToSlideInSNSButtonHandler.removeMessages(0);
        }
        if (mChangeNameHandler != null) {
            mChangeNameHandler.removeCallbacksAndMessages(null);
        }

        if (mRepeatChangeNameHandler != null) {
            mRepeatChangeNameHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lets the host activity know that a share chooser launched from this call is open.
     */
    public boolean isShowingShare() {
        return isPressedSnsBtn;
    }

    /**
     * Loops the standby video behind the route buttons when one is named and its file exists. An
     * existing provider is reused, and its end listener is cleared because a looping video never
     * reports an end. Either way, playback is then started.
     */
    private void playStandbyMovie(SituationInfoParseData situationInfoData) {
        try {
            if (situationInfoData != null && !TextUtils.isEmpty(situationInfoData.standbyVideo)) {
                ResourcesDownloader si = new ResourcesDownloader(getActivity());
                String videoPath = si.getSaveStandbyVideoPath(situationInfoData);
                if (new File(videoPath).exists()) {
                    if (mMovieSituationProvider == null) {
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        if (mVideoView == null) {
                            mVideoView = getView().findViewById(R.id.videoView);
                        }
                        mVideoView.setVisibility(View.VISIBLE);
                        mMovieSituationProvider = MovieSituationProviderJ.newInstance(videoPath);
                        mMovieSituationProvider.setOnMovieSituationPreparedListener(new MovieSituationProviderJ.OnMovieSituationPreparedListener() {
                            @Override
                            public void onSituationPrepared(MediaPlayer mp) {
                                if (mp != null) {
                                    try {
                                        mp.setLooping(true);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                        mMovieSituationProvider.prepareMovie(mVideoView, null);
                    } else {
                        mMovieSituationProvider.setOnMovieEndListener(null);
                        mMovieSituationProvider.setOnMovieSituationPreparedListener(new MovieSituationProviderJ.OnMovieSituationPreparedListener() {
                            @Override
                            public void onSituationPrepared(MediaPlayer mp) {
                                if (mp != null) {
                                    try {
                                        mp.setLooping(true);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                        mMovieSituationProvider.resetVideo(videoPath);
                    }
                    startVideoRequest();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the route choices after the voice or video ends. It starts the standby loop and the
     * repeat track, loads each route's button image from its parent's saved folder, places the
     * buttons and schedules the timeout. Each click hides the buttons and runs setupSituation with
     * that route.
     */
    private void showViewRouteSetting() {
        try {
            SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
            playStandbyMovie(situationInfoData);
            // Without route entries, only the standby video plays; no buttons, repeat track or
            // timeout are set up.
            if (!situationInfoData.hasRouteSetting || situationInfoData.arrayListRouteSetting.size() <= 0) {
                return;
            }

            checkAndPlayRepeatBGM();
            getView().findViewById(R.id.viewRouteSetting).setVisibility(View.VISIBLE);
            CustomImageButton btnA = (CustomImageButton) getView().findViewById(R.id.btnA);
            CustomImageButton btnB = (CustomImageButton) getView().findViewById(R.id.btnB);
            CustomImageButton btnC = (CustomImageButton) getView().findViewById(R.id.btnC);
            LanguageFileDownloader languageFileDownloader = new LanguageFileDownloader(getActivity());
            //setup route1

            SituationInfoParseData route1 = situationInfoData.arrayListRouteSetting.get(0);
            Bitmap bitmapBtn = BitmapFactory.decodeFile(languageFileDownloader.getSaveSituationInfoDataFolderPath(route1.itemNameParentRouteSetting) + File.separator + route1.btnFileNameRouteSetting);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getActivity().getResources(), bitmapBtn);
            View.OnClickListener onClickRoute1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideViewRouteSetting();
                        SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
                        SituationInfoParseData selectedRoute = situationInfoData.arrayListRouteSetting.get(0);
                        setupSituation(selectedRoute);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // 0 is passed as the other position for one and for three routes; setBtnPosition reads
            // it only when size is 2.
            int btnPositionOtherValue = 0;
            if (situationInfoData.arrayListRouteSetting.size() == 1) {
                setBtnPosition(btnA, btnB, btnC, route1.btnPosition, btnPositionOtherValue, situationInfoData.arrayListRouteSetting.size(), onClickRoute1, bitmapDrawable);
            } else {
                //setup route2
                SituationInfoParseData route2 = situationInfoData.arrayListRouteSetting.get(1);

                Bitmap bitmapBtn2 = BitmapFactory.decodeFile(languageFileDownloader.getSaveSituationInfoDataFolderPath(route2.itemNameParentRouteSetting) + File.separator + route2.btnFileNameRouteSetting);
                BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getActivity().getResources(), bitmapBtn2);
                View.OnClickListener onClickRoute2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            hideViewRouteSetting();
                            SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
                            SituationInfoParseData selectedRoute = situationInfoData.arrayListRouteSetting.get(1);
                            setupSituation(selectedRoute);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                if (situationInfoData.arrayListRouteSetting.size() == 2) {
                    // Two routes cannot share a slot. If both ask for the same one, route2 moves
                    // right when route1 is left or middle, and left otherwise. For example, both
                    // at 0 end up middle and right.
                    if (route2.btnPosition == route1.btnPosition) {
                        if (route1.btnPosition == -1 || route1.btnPosition == 0) {
                            route2.btnPosition = 1;
                        } else {
                            route2.btnPosition = -1;
                        }
                    }
                    setBtnPosition(btnA, btnB, btnC, route1.btnPosition, route2.btnPosition, situationInfoData.arrayListRouteSetting.size(), onClickRoute1, bitmapDrawable);
                    setBtnPosition(btnA, btnB, btnC, route2.btnPosition, route1.btnPosition, situationInfoData.arrayListRouteSetting.size(), onClickRoute2, bitmapDrawable2);
                } else {
                    SituationInfoParseData route3 = situationInfoData.arrayListRouteSetting.get(2);

                    Bitmap bitmapBtn3 = BitmapFactory.decodeFile(languageFileDownloader.getSaveSituationInfoDataFolderPath(route3.itemNameParentRouteSetting) + File.separator + route3.btnFileNameRouteSetting);
                    BitmapDrawable bitmapDrawable3 = new BitmapDrawable(getActivity().getResources(), bitmapBtn3);
                    View.OnClickListener onClickRoute3 = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                hideViewRouteSetting();
                                SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
                                SituationInfoParseData selectedRoute = situationInfoData.arrayListRouteSetting.get(2);
                                setupSituation(selectedRoute);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // With three routes, route2 and then route3 are moved off route1's slot when
                    // they share it. For example, with route1 -1, route2 -1 and route3 1, route2
                    // becomes 0 and route3 stays at 1. Any value other than -1 and 1 counts as
                    // middle.
                    if (route1.btnPosition == -1) {
                        if (route2.btnPosition == -1) {
                            if (route3.btnPosition == 0) {
                                route2.btnPosition = 1;
                            } else {
                                route2.btnPosition = 0;
                            }
                        }
                        if (route3.btnPosition == -1) {
                            if (route2.btnPosition == 0) {
                                route3.btnPosition = 1;
                            } else {
                                route3.btnPosition = 0;
                            }
                        }
                    } else if (route1.btnPosition == 1) {
                        if (route2.btnPosition == 1) {
                            if (route3.btnPosition == 0) {
                                route2.btnPosition = -1;
                            } else {
                                route2.btnPosition = 0;
                            }
                        }
                        if (route3.btnPosition == 1) {
                            if (route2.btnPosition == 0) {
                                route3.btnPosition = -1;
                            } else {
                                route3.btnPosition = 0;
                            }
                        }
                    } else {
                        if (route2.btnPosition == 0) {
                            if (route3.btnPosition == -1) {
                                route2.btnPosition = 1;
                            } else {
                                route2.btnPosition = -1;
                            }
                        }
                        if (route3.btnPosition == 0) {
                            if (route2.btnPosition == -1) {
                                route3.btnPosition = 1;
                            } else {
                                route3.btnPosition = -1;
                            }
                        }
                    }
                    setBtnPosition(btnA, btnB, btnC, route1.btnPosition, btnPositionOtherValue, situationInfoData.arrayListRouteSetting.size(), onClickRoute1, bitmapDrawable);
                    setBtnPosition(btnA, btnB, btnC, route2.btnPosition, btnPositionOtherValue, situationInfoData.arrayListRouteSetting.size(), onClickRoute2, bitmapDrawable2);
                    setBtnPosition(btnA, btnB, btnC, route3.btnPosition, btnPositionOtherValue, situationInfoData.arrayListRouteSetting.size(), onClickRoute3, bitmapDrawable3);
                }
            }
            //setup endTime
            if (situationInfoData.hasTimeout) {
                if (situationInfoData.situationTimeout != null) {
                    // timeOut is in seconds, so 10 schedules the timeout message after 10000 ms.
                    // The message goes to the handler that delivered MSG_SITUATION_SELECT.
                    mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessageDelayed(EndVoiceToSlideInSNSButtonHandler.MSG_SITUATION_TIMEOUT, situationInfoData.situationTimeout.timeOut * 1000);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts one route's image and click action on the left button (btnA, -1), the right button
     * (btnC, 1) or the middle button (btnB, any other value). With one route the other two buttons
     * are hidden. With two, the button at otherPosition is shown and the third is hidden. With
     * three, only this route's button is changed.
     */
    private void setBtnPosition(CustomImageButton btnA, CustomImageButton btnB, CustomImageButton btnC, int btnPosition,
                                int otherPosition, int size, View.OnClickListener onClickRoute, Drawable bitmapDrawable) {
        if (btnPosition == -1) {//left
            btnA.setVisibility(View.VISIBLE);
            btnA.setImageDrawable(bitmapDrawable);
            btnA.setOnClickListener(onClickRoute);
            if (size == 1) {
                btnB.setVisibility(View.INVISIBLE);
                btnC.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                btnB.setVisibility(otherPosition == 0 ? View.VISIBLE : View.INVISIBLE);
                btnC.setVisibility((otherPosition == 0 ? View.INVISIBLE : View.VISIBLE));
            }
        } else if (btnPosition == 1) {//right
            btnC.setVisibility(View.VISIBLE);
            btnC.setImageDrawable(bitmapDrawable);
            btnC.setOnClickListener(onClickRoute);
            if (size == 1) {
                btnB.setVisibility(View.INVISIBLE);
                btnA.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                btnB.setVisibility(otherPosition == 0 ? View.VISIBLE : View.INVISIBLE);
                btnA.setVisibility((otherPosition == 0 ? View.INVISIBLE : View.VISIBLE));
            }
        } else {//middle
            btnB.setVisibility(View.VISIBLE);
            btnB.setImageDrawable(bitmapDrawable);
            btnB.setOnClickListener(onClickRoute);
            if (size == 1) {
                btnA.setVisibility(View.INVISIBLE);
                btnC.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                btnC.setVisibility(otherPosition == 1 ? View.VISIBLE : View.INVISIBLE);
                btnA.setVisibility((otherPosition == 1 ? View.INVISIBLE : View.VISIBLE));
            }
        }
    }

    private void hideViewRouteSetting() {
        try {
            // Also cancels a pending route timeout, so choosing a route stops the timer. Errors,
            // such as a missing view, are ignored.
            getView().findViewById(R.id.viewRouteSetting).setVisibility(View.GONE);
            if (mEndVoiceToSlideInSNSButtonHandler != null) {
                mEndVoiceToSlideInSNSButtonHandler.removeMessages(EndVoiceToSlideInSNSButtonHandler.MSG_SITUATION_TIMEOUT);
            }
        } catch (Exception e) {
        }
    }

    private void sendAnalytics() {
    }

    private Handler trailHandler;

    private void checkTrailSituation() {
        // For trial plays, ends the call after the trial length in seconds taken from the
        // arguments, 3 seconds (3000 ms) when absent. Nothing happens if the fragment has left its
        // activity by then.
        boolean hasTrial = getArguments().getBoolean("exchange.point.has.trial.key", false);
        if (hasTrial) {
            int trailSecond = getArguments().getInt("exchange.point.trial.second.key", 3);
            trailHandler = new Handler();
            trailHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (getActivity() == null) {
                            return;
                        }
                        sendAnalytics();
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, trailSecond * 1000);
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and screen recording. The decor view is
     * removed and added again with the updated attributes, so the flag applies to the window that
     * is already on screen.
     */
    public void disableScreenCapture() {
        try {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            WindowManager wManager = getActivity().getWindowManager();
            wManager.removeViewImmediate(window.getDecorView());
            wManager.addView(window.getDecorView(), window.getAttributes());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears the flag set by disableScreenCapture; onDestroyView calls this for every situation,
     * free or not.
     */
    public void enableCaptureScreen() {
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
