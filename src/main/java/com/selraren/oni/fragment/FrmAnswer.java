/*
 * Runs the answer screen of a situation. It sizes the layout from the frame background, then plays
 * either a video through MyVideoPlayer or a voice track with timed image animation, back sound,
 * sound effects and name changes. When the media ends, onMediaEnded does one of three things: it
 * shows route buttons whose choice feeds a branch back into setupSituation, it slides in a share
 * and recommend panel through EndVoiceToSlideInSNSButtonHandler, or it leaves at once. Leaving
 * goes through onBackPressed, which stops every player and handler in endSituation, after which
 * backToTop picks the next fragment. The arguments Bundle acts as shared state: it carries the
 * situation and flags such as isVideoSituation, isUseLocalResources, isHiddenTalking and
 * isPressedSnsBtn, and it is passed on to the next fragment.
 */
package com.selraren.oni.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmAnswerBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.datamanager.preferences.PrefLogCustomManager;
import com.selraren.oni.dialog.ReviewAppDialog;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.SoundEffectData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.listener.OnGetSizeSituationImage;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.mediaplayer.MyVideoPlayer;
import com.selraren.oni.mediaplayer.SoundEffectManager;
import com.selraren.oni.mediaplayer.listener.MediaPrepareListener;
import com.selraren.oni.mediaplayer.listener.OnMediaEndedListener;
import com.selraren.oni.mediaplayer.listener.OnVideoEndedListener;
import com.selraren.oni.mediaplayer.listener.PrepareVideoListener;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.ChangeNameHandler;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.DeepLinkConstant;
import com.selraren.oni.utils.ResizeUtils;
import com.selraren.oni.view.SituationImageSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//這裡是Answer頁面
public class FrmAnswer extends BaseFragment implements View.OnClickListener {

    /**
     * Separator placed between the title line and the name line in every text written to
     * aiteNameTV.
     */
    private static final String PARAGRAPH = "\n";
    /**
     * Bound in loadControlsAndResize. The delayed callbacks still test it for null before they
     * touch any view.
     */
    private FrmAnswerBinding binding;
    /**
     * Voice track of a non-video situation. Its prepare listener reports the duration and its end
     * listener calls onMediaEnded.
     */
    private MyMediaPlayer myMPBgm = null;
    /**
     * Back sound of a non-video situation. Whether it loops is decided from the voice duration in
     * onReadyToPlayBgm.
     */
    private MyMediaPlayer myMPBackSound = null;
    /**
     * Created in setUpRepeatBGM but started only when route buttons appear in
     * showViewRouteSetting.
     */
    private MyMediaPlayer myMPRepeatBgm = null;
    /**
     * Shared by the main video and the standby movie. closeVideoSituation sets it to null, so the
     * next video setup builds a new player.
     */
    private MyVideoPlayer myVideoPlayer = null;
    private SituationImageSwitcher mSituationImageSwitcher = null;
    private SoundEffectManager mSoundEffectManager = null;
    /**
     * Posts the timed name changes of the main play. It is cleared on a route switch, in
     * endSituation and in onDestroyView.
     */
    private Handler mChangeNameHandler;
    /**
     * Created anew at each media end. It drives route selection, the route timeout and the
     * slide-in of the share panel.
     */
    private EndVoiceToSlideInSNSButtonHandler mEndVoiceToSlideInSNSButtonHandler;
    /**
     * Posts name changes once the repeat animation starts; see startRepeatChangeName.
     */
    private Handler mRepeatChangeNameHandler;
    /**
     * Set once a branch leaves a situation that had a standby video, or once a route video is set
     * up. While it is true, a route timeout does not start situationTimeout.
     */
    private Boolean mStandbyEndFlag = false;

    /**
     * Wall-clock milliseconds at which voice playback was set up or the video became ready.
     * saveStatePlayItemRandom measures elapsed play time from it.
     */
    private long timeStart;
    /**
     * Media duration reported by the player. It stays 0 until the player is ready, and every check
     * that uses it requires a value above 0.
     */
    private long mDuration;
    /**
     * Pixel height of the situation area. A value of 0 means not yet computed, in which case the
     * resize callbacks fall back to the saved frame content height.
     */
    private int situationViewHeight = 0;
    /**
     * Cache with three states: -1 not yet read, 0 false, 1 true.
     */
    private int mIsOldSize = -1;
    /**
     * Local date-time text taken when event recording is allowed. It stays empty otherwise, and
     * recordEventPlaySituation then uses the end time as the start.
     */
    private String startTimePlay = "";
    private String versionInfo;
    /**
     * Non-null once hasRmdItem has accepted a .jpg or .png thumbnail name; this alone makes
     * hasRmdItem return true.
     */
    private File rmdFileImgThumb = null;
    /**
     * Stays null until hasRmdItem has run once. After that it holds the matched item name or
     * becomes empty, so the lookup never runs twice.
     */
    private String rmdItemName = null;
    private String rmdUrlLink = null;
    /**
     * List entry that matched rmdItemName. rmdParseData is built from it on a background thread.
     */
    private TopSituationListData rmdSituation = null;
    private SituationInfoParseData rmdParseData = null;
    /**
     * Set when the recommend button is tapped and names an item. backToTop then plays that item
     * instead of going to the usual next screen.
     */
    private String rqPlayRmdItem = null;
    /**
     * Situation whose random-item state still has to be saved. It is nulled when saved, so the
     * save happens at most once per play.
     */
    private SituationInfoParseData currentSituationPlaying = null;
    /**
     * Becomes true once the screen comes back from the share chooser. A video that turns ready
     * after that is stopped instead of played.
     */
    private boolean isSharing = false;

    /**
     * Null until saveStatePlayItemRandom has judged the play. checkSaveStatePlayItemRandom and
     * backToTop both treat null as not yet judged.
     */
    private Boolean mShowInfoRandom = null;
    /**
     * Set only when the random-item state was judged. backToTop passes a null value on as false.
     */
    private Boolean mShowAllCompleted = null;

    /**
     * Both fields are replaced on each schedule, so endSituation and onDestroyView can cancel only
     * the latest half-time event.
     */
    private Handler mHandlerHalfTimePlay = null;
    private Runnable mRunnableHalfTimePlay = null;

    /**
     * True from the tap on share until the next onResume. It stops onPause from ending playback
     * while the chooser is open.
     */
    private boolean isPressedSnsBtn = false;
    /**
     * Timer that ends a trial play; see checkTrailSituation.
     */
    private Handler trailHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads EXTRA_IS_OLD_SIZE on the first call that finds arguments and caches it. With no
     * arguments the cache stays -1, the method returns false and the next call tries again.
     */
    private boolean isOldSize() {
        if (mIsOldSize == -1) {
            if (getArguments() != null) {
                mIsOldSize = getArguments().getBoolean("EXTRA_IS_OLD_SIZE", false) ? 1 : 0;
            }
        }
        return mIsOldSize == 1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_answer;
    }

    /**
     * Sizes each control as a share of the frame background width, measured against a 640-wide
     * design. For a 1080-pixel frame, santaBtnBGImv gets width 1080*530/640 = 894 and height
     * 894*95/530 = 160; both values are truncated to int.
     */
    @Override
    protected void loadControlsAndResize(View fragmentView) {
        binding = FrmAnswerBinding.bind(fragmentView);
        ActMain actMain = activity;

        // The activity shows its playing background and stops its own player before this screen
        // starts any sound.
        actMain.showOrHideBgPlayingSituation(true);
        actMain.stopMediaPlayer();
        Point frameBgSize = OniApplication.getFrameBgSize(actMain);

        FrameLayout.LayoutParams framePararmsSantaBtn = (FrameLayout.LayoutParams) binding.santaBtnBGImv.getLayoutParams();
        framePararmsSantaBtn.width = (int) (frameBgSize.x * 530.0f / 640.0f);
        framePararmsSantaBtn.height = (int) (framePararmsSantaBtn.width * 95.0f / 530.0f);
        binding.santaBtnBGImv.setLayoutParams(framePararmsSantaBtn);

        // calc frame content situation's height to fit with video
        if (OniApplication.isNotInitFrameContentSituationHeight()) {
            // Saved only once for the whole app. It is the frame height minus the santa button
            // height, and later screens read it back through getFrameContentSituationHeight.
            OniApplication.saveFrameContentSituationHeight(actMain, frameBgSize.y - framePararmsSantaBtn.height);
        }

        LinearLayout.LayoutParams frameParamsContentBtn = (LinearLayout.LayoutParams) binding.contentSantaBtn.getLayoutParams();
        frameParamsContentBtn.height = framePararmsSantaBtn.height;
        binding.contentSantaBtn.setLayoutParams(frameParamsContentBtn);

        // end button size
        FrameLayout.LayoutParams framParmasImageBtn = (FrameLayout.LayoutParams) binding.imageButton1.getLayoutParams();

        // End button: width is 414.2442/640 of the frame width, and height keeps a 375:48 ratio.
        // For 1080 that gives 699 by 89.
        framParmasImageBtn.width = (int) (414.2442f * frameBgSize.x / 640.0f);
        framParmasImageBtn.height = (int) (framParmasImageBtn.width * 48.0f / 375.0f);
        binding.imageButton1.setLayoutParams(framParmasImageBtn);

        // Share and recommend buttons are 608/640 of the frame width and 170/640 of it in height.
        int shareButtonW = (int) ((frameBgSize.x * 608.0f) / 640.0f);

        binding.btnRecommend.getLayoutParams().width = shareButtonW;
        binding.btnRecommend.getLayoutParams().height = (int) ((frameBgSize.x * 170.0f) / 640.0f);

        // Design size of the situation area, either the old or the new format.
        Point videoViewSize = OniApplication.getSituationSize(isOldSize());
        ResizeUtils.DeviseSize deviceSize = OniApplication.getDeviceSize(actMain);

        int hParent = OniApplication.getFrameContentSituationHeight(actMain);
        // Height that keeps the video aspect at full frame width. For example, width 1080 with a
        // 640x960 design gives 1080*960/640 = 1620.
        situationViewHeight = frameBgSize.x * videoViewSize.y / videoViewSize.x;

        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        binding.playerView.requestFocus();

        // The old format is clamped to the content height so it never overflows. The scaled width
        // is only logged here.
        if (isOldSize() && hParent > 0) {
            if (situationViewHeight > hParent) {
                situationViewHeight = hParent;
                int wScale = videoViewSize.x * hParent / videoViewSize.y;
                DebugHelper.log("DebugScreenSize", "videoViewSize.height > hParent:scale width: w:" + wScale + "-situationViewHeight:" + situationViewHeight);
            }
        }

        // The value is 1 when the situation area is shorter than the content height. The gap is
        // then given to the button bar below, so the two together fill the content.
        int needExtraHeight = situationViewHeight >= hParent ? 0 : 1;

        DebugHelper.log("DebugScreenSize", "videoViewSize.deviseSize:" + deviceSize + " :scale height: w:" + frameBgSize.x + "-situationViewHeight:"
                + situationViewHeight + "-hParent:" + hParent);
        if (needExtraHeight != 0) {
            //增加按鈕高度
            int from = frameParamsContentBtn.height;
            // Example: hParent 1700 and situationViewHeight 1620 make the button bar 80 pixels
            // taller.
            frameParamsContentBtn.height += hParent - situationViewHeight;
            DebugHelper.log("DebugScreenSize",
                    "extraHeightFrameContentBtn:" + (hParent - situationViewHeight) + " - from:" + from + "->" + frameParamsContentBtn.height);
        }

        setupViewAndWaitHandler();
    }

    /**
     * With disableBtnEnd the end button is removed entirely; the screen then leaves by itself in
     * onMediaEnded. Otherwise the button is greyed out and cannot be tapped for 3000 ms.
     */
    private void setupViewAndWaitHandler() {
        Bundle args = getArguments();
        boolean hasDisableBtnEnd = args.getBoolean("disableBtnEnd");

        if (hasDisableBtnEnd) {
            binding.imageButton1.setVisibility(View.GONE);
        } else {
            // set disable Button After some seconds
            binding.imageButton1.setDisableState(true);
            binding.imageButton1.setEnabled(false);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The runnable can fire after the user has left, so it gives up when the
                        // activity is finishing or the view was never bound.
                        if (activity == null || activity.isFinishing() || binding == null) {
                            return;
                        }
                        binding.imageButton1.setDisableState(false);
                        binding.imageButton1.setEnabled(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Stores the local start time only when the activity allows event recording. Any error is
     * logged and ignored.
     */
    private void recordStartTimePlay() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!activity.isCanRecordEvent()) {
                return;
            }
            startTimePlay = DateTimeUtils.getTodayFullDateTimeLocalStr();
            DebugHelper.log("startTimePlay", startTimePlay);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds one "category,start,end" entry to the eventSituation preference and separates entries
     * with ";". For example, a stored "A,s1,e1" followed by category B becomes "A,s1,e1;B,s2,e2".
     * Nothing is written when recording is not allowed, the situation is null, the category is
     * empty or no end time can be formed.
     */
    private void recordEventPlaySituation(ActMain actMain, SituationInfoParseData situationInfoData) {
        try {
            if (!actMain.isCanRecordEvent()) {
                return;
            }

            if (situationInfoData == null) {
                return;
            }

            String categoryName = situationInfoData.getCategoryName();

            if (TextUtils.isEmpty(categoryName)) {
                return;
            }

            String endTimePlay = DateTimeUtils.getTodayFullDateTimeLocalStr();

            if (TextUtils.isEmpty(endTimePlay)) {
                return;
            }

            // With no recorded start, the entry gets the same start and end, which is a
            // zero-length play.
            if (TextUtils.isEmpty(startTimePlay)) {
                startTimePlay = endTimePlay;
            }
            DebugHelper.log("recordEventPlaySituation", categoryName + " - " + startTimePlay + " - " + endTimePlay);

            StringBuilder sbEventSituation = new StringBuilder();
            PrefLogCustomManager prefLogCustomManager = PrefLogCustomManager.getInstance(actMain);

            String strEventSituation = prefLogCustomManager.getStr("eventSituation", "");
            if (!TextUtils.isEmpty(strEventSituation)) {
                sbEventSituation.append(strEventSituation);
                sbEventSituation.append(";");
            }
            sbEventSituation.append(categoryName);
            sbEventSituation.append(",");
            sbEventSituation.append(startTimePlay);
            sbEventSituation.append(",");
            sbEventSituation.append(endTimePlay);

            prefLogCustomManager.writeStr("eventSituation", sbEventSituation.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Resets timing, records the start, and caches versionInfo from the situation. Situations that
     * are not free get FLAG_SECURE. The answer event names the category for random contents and
     * the item otherwise. isUseLocalResources is copied into the arguments so every later setup
     * reads it from the Bundle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null && getArguments() != null) {
            timeStart = 0;
            mDuration = 0;

            recordStartTimePlay();

            SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
            versionInfo = situationInfoData.versionInfo;
            if (!getArguments().getBoolean("isFreeSituation")) {
                disableScreenCapture();
            }

            AnalyticsManager.sendLogFirebaseWithSuffix(activity, "\u5fdc\u7b54\u30dc\u30bf\u30f3\u3092\u9078\u629e",
                    "answerCall", new StringParam("itemName", (situationInfoData.isRandomContents()) ? situationInfoData.getCategoryName() : situationInfoData.getItemName()),
                    true, activity.getCurrentMode());

            getArguments().putBoolean("isUseLocalResources", situationInfoData.isUseLocalResources());

            // Reads isVideoSituation already in the arguments. setupSituation writes this key too,
            // but only later, in onResume. A video situation is prepared here; a voice situation
            // starts only in onResume.
            if (isVideoSituation()) {
                currentSituationPlaying = situationInfoData;
                setupVideoSituation(situationInfoData, new OnVideoEndedListener() {
                    @Override
                    public void onVideoEnded() {
                        if (getView() == null) {
                            return;
                        }

                        // hasRouteSetting is read again when the video ends. If that read fails,
                        // it stays false and the normal end path runs.
                        boolean hasRouteSetting = false;
                        try {
                            hasRouteSetting = ((SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION")).hasRouteSetting;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        onMediaEnded(hasRouteSetting);
                    }
                });
            }

            // Resolves the recommendation data in advance, so that a tap at the end can play it
            // without extra loading.
            checkToPrepareRmdData();
        }
    }

    /**
     * Downloads a missing thumbnail and builds rmdParseData on the thread pool. Errors are
     * swallowed, so rmdParseData may stay null; backToTop then hands the request on to fragment 1
     * as EXTRA_PLAY_RMD.
     */
    private void checkToPrepareRmdData() {
        try {
            if (hasRmdItem()) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // rmdFileImgThumb is non-null here because hasRmdItem returned true.
                            if (!rmdFileImgThumb.exists()) {
                                //download image thumb RMD
                                SituationImagesManager.downloadSituationImageFile(activity, rmdFileImgThumb.getName());
                            }
                            if (rmdSituation != null) {
                                //prepare situationInfoParseData
                                rmdParseData = activity.prepareSituationInfoIfAvailable(rmdSituation);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its lookup only while rmdItemName is null. It returns true whenever a thumbnail file
     * was accepted, even if the item name matched nothing. Example: thumb "a.png" with an item
     * name missing from the list gives a file, an empty rmdItemName and true, so a tap can still
     * open rmdUrlLink.
     */
    private boolean hasRmdItem() {
        if (rmdItemName == null) {
            try {
                if (getArguments() != null) {
                    String rmd = getArguments().getString("EXTRA_RMD_IMG_THUMB");
                    String itemName = getArguments().getString("EXTRA_RMD_ITEM_NAME");
                    rmdUrlLink = getArguments().getString("EXTRA_RMD_LINK_URL");
                    // Only names ending in ".jpg" or ".png" count; the check is case-sensitive.
                    if (!TextUtils.isEmpty(rmd) && (rmd.endsWith(".jpg") || rmd.endsWith(".png"))) {
                        rmdFileImgThumb = SituationImagesManager.getFileWithoutCheckExists(activity, rmd);
                        if (!TextUtils.isEmpty(itemName)) {
                            //check rmd item exists or not
                            List<TopSituationListData> situationListData = TopSituationListProvider.getInstance(activity).getNonDivisionSituationList();
                            if (situationListData != null && !situationListData.isEmpty()) {
                                for (TopSituationListData situationListDatum : situationListData) {
                                    if (itemName.equals(situationListDatum.getItemName())) {
                                        rmdSituation = situationListDatum;
                                        rmdItemName = itemName;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    DebugHelper.log("RmdInfo", "thumb:" + rmd + " - item:" + itemName + " - url:" + rmdUrlLink);
                }

                // An empty value marks the lookup as done, even when nothing matched or the
                // arguments were null.
                if (rmdItemName == null) {
                    rmdItemName = "";
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return (rmdFileImgThumb != null);
    }


    /**
     * Only the end button is handled. The bonus item is saved before leaving, because leaving
     * stops all playback.
     */
    @Override
    public void onClick(View view) {

        if (view == binding.imageButton1) {
            checkSaveStatePlayBonusItem();
            onBackPressed();
        }
    }

    /**
     * Records the item of the top-level situation as a played bonus item. It does nothing without
     * a live activity or arguments.
     */
    private void checkSaveStatePlayBonusItem() {
        try {
            Bundle args = getArguments();
            if (activity == null || activity.isFinishing() || args == null) {
                return;
            }

            SituationInfoParseData mSituationInfoData = (SituationInfoParseData) args.getSerializable("EXTRA_SITUATION");

            if (mSituationInfoData != null) {
                activity.saveItemBonusPlayed(mSituationInfoData.getItemName());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels queued handler work so that no callback reaches released views. It also clears
     * FLAG_SECURE and hides the activity's playing background. Only messages with what 0 are
     * removed from the slide-in handler; its other message types check getView() themselves.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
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

            if (trailHandler != null) {
                trailHandler.removeCallbacksAndMessages(null);
            }

            if (mHandlerHalfTimePlay != null && mRunnableHalfTimePlay != null) {
                mHandlerHalfTimePlay.removeCallbacks(mRunnableHalfTimePlay);
            }
            enableCaptureScreen();
            if (activity != null && !activity.isFinishing()) {
                activity.showOrHideBgPlayingSituation(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any pause other than the share chooser stops all media and timers. The next onResume then
     * builds the situation again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isPressedSnsBtn) { // keep playing while the share chooser is open
            endSituation();
        }
    }

    /**
     * Prepares one situation, either the top-level one or a branch. For a branch (isRouteSetting),
     * it first stops every voice, sound, animation and name timer of the previous part. It then
     * switches between the image and video views based on the top-level situation. The top-level
     * situation is always read from the arguments and never from the previous branch.
     */
    private void setupSituation(SituationInfoParseData situationInfoData) {
        if (activity == null || activity.isFinishing() || getArguments() == null) {
            return;
        }
        //save current situation playing to check getting bonus item played
        currentSituationPlaying = situationInfoData;

        boolean isRouteSetting = situationInfoData.isRouteSetting;
        if (isRouteSetting) {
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

                if (myMPBackSound != null){
                    myMPBackSound.stop();
                }

                stopRepeatBGM();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The situation in the arguments stays the top-level one, so this compares the branch
            // against it.
            SituationInfoParseData lastSituation = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
            // Going from an image situation to a video drops the image bitmaps before the player
            // is shown.
            if (situationInfoData.isVideoSituation) {
                if (!lastSituation.isVideoSituation) {
                    //release old resource
                    try {
                        binding.imageAnimation.setImageDrawable(null);
                        binding.imageAnimation.setBackgroundDrawable(null);
                        System.gc();
                    } catch (Exception e) {
                        //skip
                    }
                }
            } else {
                // The second part covers an image situation whose standby movie was shown in
                // playerView; that player is stopped too.
                if (lastSituation.isVideoSituation || (!lastSituation.isVideoSituation && !"".equals(lastSituation.standbyVideo))) {
                    closeVideoSituation();
                    binding.playerView.setVisibility(View.GONE);
                    if (!lastSituation.isVideoSituation && !"".equals(lastSituation.standbyVideo)) {
                        mStandbyEndFlag = true;
                    }
                }
            }
        }

        // Stored in the arguments so the change-name listeners read the current branch's value
        // when they fire.
        getArguments().putBoolean("isHiddenTalking", situationInfoData.isHiddenTalking);

        // change name
        List<String> changeNameList = situationInfoData.getChangeNameList();
        List<Long> changeNameTimeList = situationInfoData.getChangeNameTimeList();
        if (changeNameList != null && changeNameTimeList != null) {
            if (!changeNameList.isEmpty() && !changeNameTimeList.isEmpty()) {
                // The listener returns false and leaves the text unchanged while talking is
                // hidden.
                mChangeNameHandler = new ChangeNameHandler(situationInfoData.getTalkingTitleName(), changeNameList, changeNameTimeList, new ChangeNameHandler.ChangeNameListener() {
                    @Override
                    public boolean changeName(String titleName, String newName) {
                        if (!getArguments().getBoolean("isHiddenTalking")) {
                            StringBuilder sbName = new StringBuilder();
                            sbName.append(titleName);
                            sbName.append(PARAGRAPH);
                            sbName.append(newName);
                            binding.aiteNameTV.setText(sbName.toString());
                            return true;
                        }
                        return false;
                    }
                });
                mChangeNameHandler.sendEmptyMessage(ChangeNameHandler.MSG_START);
            }
        }

        // Only creates the repeat BGM player; showViewRouteSetting starts it.
        setUpRepeatBGM(situationInfoData);

        // check answer type
        boolean isVideo = situationInfoData.isVideoSituation;
        // Written for isVideoSituation(), which releaseAllPlayer and onActivityCreated read later.
        getArguments().putBoolean("isVideoSituation", isVideo);
        if (isVideo) {
            binding.santaBtnBGImv.setVisibility(View.INVISIBLE);
            if (!situationInfoData.isHiddenTalking) {
                // A fixed label is used when the situation has no talking title.
                String titleName = situationInfoData.getTalkingTitleName() == null ? "\u901a\u8a71\u4e2d"
                        : situationInfoData.getTalkingTitleName() + PARAGRAPH + situationInfoData.getCharaName();
                binding.aiteNameTV.setText(titleName);
            }
            // A branch video ends through onMediaEnded(false), so it goes to the share or leave
            // path and never to another route choice.
            if (situationInfoData.isRouteSetting) {
                setupVideoSituation(situationInfoData, new OnVideoEndedListener() {
                    @Override
                    public void onVideoEnded() {
                        if (getView() == null) {
                            return;
                        }
                        onMediaEnded(false);
                    }
                });
                mStandbyEndFlag = true;
            }
        } else {
            // Voice timing starts when the player is created and not when it reports ready; video
            // sets timeStart in onVideoReady instead.
            timeStart = System.currentTimeMillis();

            // set up soundEffect BackSound when init
            String backSoundName = situationInfoData.getBackSoundName();
            if (!TextUtils.isEmpty(backSoundName)) {
                String backSoundPath = FileManager.getSituationDataResPath(activity, situationInfoData.getCategoryName(), backSoundName, "BackSound");
                myMPBackSound = new MyMediaPlayer(activity, backSoundPath, "BackSound", null, null);
            }

            boolean hasRouteSetting = situationInfoData.hasRouteSetting;
            // Half-time tracking applies only to situations with no routes at all. Route flows
            // send the half-time event at media end in onMediaEnded.
            boolean needTrackingHalfTime = !hasRouteSetting && !situationInfoData.isRouteSetting;

            MediaPrepareListener prepareListener = new MediaPrepareListener() {
                @Override
                public void onReadyToPlay(long duration) {
                    onReadyToPlayBgm(needTrackingHalfTime, duration);
                }
            };
            OnMediaEndedListener endedListener = new OnMediaEndedListener() {
                @Override
                public void onPlayFinished() {
                    onMediaEnded(hasRouteSetting);
                }
            };

            // Local voice: the raw resource is named by the file name up to its first dot, so
            // "voice01.mp3" becomes "voice01". A name starting with a dot is used unchanged.
            if (getArguments().getBoolean("isUseLocalResources")) {
                String voiceName = situationInfoData.getVoiceName();
                int startIndex = voiceName.indexOf(".");
                if (startIndex > 0) {
                    voiceName = voiceName.substring(0, startIndex);
                }
                int voiceResource = getResources().getIdentifier(voiceName, "raw", activity.getPackageName());
                myMPBgm = new MyMediaPlayer(activity, voiceResource, "Bgm", prepareListener, endedListener);
            } else {
                String voicePath = FileManager.getSituationMediaPath(activity, situationInfoData, situationInfoData.getVoiceName(), "VoicePath");
                myMPBgm = new MyMediaPlayer(activity, voicePath, "Bgm", prepareListener, endedListener);
            }

            // Hidden until startAnimationTransaction sets a talking or calling icon.
            binding.santaBtnBGImv.setVisibility(View.INVISIBLE);

            startAnimationTransaction(situationInfoData);
        }

    }

    /**
     * Stores the duration and lets the back sound decide whether to loop from it. For example,
     * 60000 ms schedules the half-time event 30000 ms later. A duration of 0 or less schedules
     * nothing.
     */
    private void onReadyToPlayBgm(boolean needTrackingHalfTime, long duration) {
        try {
            DebugHelper.log(getMyTag(), "onReadyToPlayBgm.duration: " + duration);
            mDuration = duration;
            if (myMPBackSound != null) {
                myMPBackSound.checkToSetLoopingBackSound(duration);
            }
            if (needTrackingHalfTime && duration > 0) {
                scheduleTrackingHalfTimePlay(duration / 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * There are two paths. Coming back from the share chooser clears the flags, marks isSharing
     * and, for a video with a known duration, leaves the screen; it never sets the situation up
     * again. Every other resume rebuilds the top-level situation, starts the trial timer and
     * attaches the end button. audioCheck runs only for situations without a back picture.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read from the arguments because the share tap stores it there before the chooser
            // opens.
            boolean isSharing = getArguments().getBoolean("isPressedSnsBtn");
            if (isSharing) {
                isPressedSnsBtn = false;
                this.isSharing = true;
                getArguments().remove("isPressedSnsBtn");
                boolean isCalled = myVideoPlayer != null & mDuration > 0;
                if (isCalled) {
                    onBackPressed();
                }
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs on the first show and after any pause that ended the situation in onPause.
        try {
            System.gc();
            SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
            setupSituation(situationInfoData);
            checkTrailSituation();
            binding.imageButton1.setOnClickListener(FrmAnswer.this);
            if (activity != null && situationInfoData != null && situationInfoData.getBackPicName() == null) {
                activity.audioCheck();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the main name changes but uses the repeat lists. Each call creates a new handler and
     * stores it in mRepeatChangeNameHandler.
     */
    private void startRepeatChangeName(SituationInfoParseData situationInfoData) {
        DebugHelper.log("startRepeatChangeName", "startRepeatChangeName");
        List<String> changeNameList = situationInfoData.getRepeatChangeNameList();
        List<Long> changeNameTimeList = situationInfoData.getRepeatChangeNameTimeList();
        if (changeNameList != null && changeNameTimeList != null) {
            if (!changeNameList.isEmpty() && !changeNameTimeList.isEmpty()) {
                mRepeatChangeNameHandler = new ChangeNameHandler(situationInfoData.getTalkingTitleName(), changeNameList, changeNameTimeList, new ChangeNameHandler.ChangeNameListener() {
                    @Override
                    public boolean changeName(String titleName, String newName) {
                        if (!getArguments().getBoolean("isHiddenTalking")) {
                            StringBuilder sbName = new StringBuilder();
                            sbName.append(titleName);
                            sbName.append(PARAGRAPH);
                            sbName.append(newName);
                            binding.aiteNameTV.setText(sbName.toString());
                            return true;
                        }
                        return false;
                    }
                });
                mRepeatChangeNameHandler.sendEmptyMessage(ChangeNameHandler.MSG_START);
            }
        }
    }

    /**
     * Builds the non-video play. It sets the talking or calling icon, starts sound effects from
     * time 0, queues the back animation images, writes the title and starts the image switcher. It
     * also attaches the repeat animation when there is one. It does nothing without a live
     * activity, a view and arguments.
     */
    private void startAnimationTransaction(final SituationInfoParseData situationInfoData) {
        if (activity == null || activity.isFinishing() || getView() == null || getArguments() == null) {
            return;
        }

        // Branches keep the icon already on screen.
        if (!situationInfoData.isRouteSetting) {
            Bitmap btnIcon = null;
            // The talking icon takes priority over the calling icon. The calling icon is read only
            // from situation files, never from local resources.
            if (situationInfoData.getButtonNameTalking() != null) {
                if (getArguments().getBoolean("isUseLocalResources")) {
                    //use local resources
                    String btnNameTalking = situationInfoData.getButtonNameTalking();
                    String faceFileName = btnNameTalking;

                    int startIndex = btnNameTalking.indexOf(".");
                    if (startIndex > 0) {
                        faceFileName = btnNameTalking.substring(0, startIndex);
                    }
                    // Drawable named by the file name up to its first dot, as for the voice
                    // resource.
                    int resButtonTalkingId = getResources().getIdentifier(faceFileName, "drawable", activity.getPackageName());
                    btnIcon = BitmapFactory.decodeResource(getResources(), resButtonTalkingId);
                } else {
                    String filePath = FileManager.getSituationDataResPath(activity, situationInfoData.getCategoryName(), situationInfoData.getButtonNameTalking(),
                            "btnTalking");
                    btnIcon = BitmapFactory.decodeFile(filePath);
                }
                BitmapDrawable bd = new BitmapDrawable(activity.getResources(), btnIcon);
                binding.santaBtnBGImv.setImageDrawable(bd);
                binding.santaBtnBGImv.setVisibility(View.VISIBLE);
            } else if (situationInfoData.getButtonNameCalling() != null) {
                String btnPath = FileManager.getSituationDataResPath(activity, situationInfoData.getCategoryName(), situationInfoData.getButtonNameCalling(),
                        "btnCalling");
                btnIcon = BitmapFactory.decodeFile(btnPath);
                BitmapDrawable bd = new BitmapDrawable(activity.getResources(), btnIcon);
                binding.santaBtnBGImv.setImageDrawable(bd);
                binding.santaBtnBGImv.setVisibility(View.VISIBLE);
            }
        }

        // Sound effects run only when the situation has a list, even an empty one.
        List<SoundEffectData> soundList = situationInfoData.getSoundEffectDataList();
        if (soundList != null) {
            mSoundEffectManager = SoundEffectManager.newInstance(activity, situationInfoData);
            mSoundEffectManager.addSoundEffectData(soundList);
            if (getArguments().getBoolean("isUseLocalResources")) {
                mSoundEffectManager.startWithResources(0);
            } else {
                mSoundEffectManager.start(0);
            }
        }

        // Paths, times and durations are matched by index. The time and duration lists therefore
        // need at least as many entries as there are paths, or get throws and the setup stops
        // there.
        List<String> backImageDataList = FileManager.getSituationListDataResPath(activity, situationInfoData.getRealItemName(),
                situationInfoData.getImageCurList(), "BackAnimation");
        List<SituationImageSwitcher.SituationAnimationInfo> imageInfoList = new ArrayList<>();
        List<Long> imageTimeList = situationInfoData.getImageTimeList();
        List<Long> imageDurationList = situationInfoData.getBackAnimationImageDuration();
        int imageIndex = 0;
        for (String path : backImageDataList) {
            SituationImageSwitcher.SituationAnimationInfo mInfo = new SituationImageSwitcher.SituationAnimationInfo();
            mInfo.setFilePath(path);
            mInfo.setTimeMillis(imageTimeList.get(imageIndex));
            mInfo.setDuration(imageDurationList.get(imageIndex));
            imageInfoList.add(mInfo);
            imageIndex++;
        }
        if (!situationInfoData.isHiddenTalking) {
            StringBuilder titleName = new StringBuilder();
            titleName.append(situationInfoData.getTalkingTitleName());
            titleName.append(PARAGRAPH);
            titleName.append(situationInfoData.getCharaName());
            binding.aiteNameTV.setText(titleName.toString());
        }

        binding.imageAnimation.setVisibility(View.VISIBLE);
        mSituationImageSwitcher = SituationImageSwitcher.newInstance(activity, binding.imageAnimation, getArguments().getBoolean("isUseLocalResources"),
                new OnGetSizeSituationImage() {
                    @Override
                    public void onGetSizeSituationImage(int width, int height) {
                        try {
                            DebugHelper.log("DebugScreenSize", "onGetSizeSituationImage ->" + width + "x" + height);

                            if (activity == null || activity.isFinishing() || binding == null) {
                                return;
                            }
                            // resize imageAnimation on surface
                            int hAnimSituation = OniApplication.getFrameBgSize(activity).x * height / width;
                            if (situationViewHeight == 0) {
                                situationViewHeight = OniApplication.getFrameContentSituationHeight(activity);
                            }

                            if (isOldSize() && situationViewHeight > 0 && hAnimSituation > situationViewHeight) {
                                hAnimSituation = situationViewHeight;
                                int wScale = width * hAnimSituation / height;
                                DebugHelper.log("DebugScreenSize", "videoViewSize.height > hParent:scale width: w:" + wScale + "-h:" + hAnimSituation);
                                binding.imageAnimation.getLayoutParams().width = wScale;
                            }
                            binding.imageAnimation.getLayoutParams().height = hAnimSituation;

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
        mSituationImageSwitcher.addImageInfoList(imageInfoList);
        mSituationImageSwitcher.start();

        List<String> srcList = FileManager.getSituationListDataResPath(activity, situationInfoData.getRealItemName(),
                situationInfoData.getRepeatAnimationImageCurList(), "RepeatAnimation");
        // The repeat animation is optional. When it starts, the switcher calls back, and that
        // starts the repeat name changes.
        if (!srcList.isEmpty()) {
            List<SituationImageSwitcher.SituationAnimationInfo> repeatInfoList = new ArrayList<>();
            List<Long> repeatImageTimeList = situationInfoData.getRepeatAnimationImageTimeList();
            int repeatIndex = 0;
            for (String path : srcList) {
                SituationImageSwitcher.SituationAnimationInfo mInfo = new SituationImageSwitcher.SituationAnimationInfo();
                mInfo.setFilePath(path);
                mInfo.setTimeMillis(repeatImageTimeList.get(repeatIndex));
                repeatInfoList.add(mInfo);
                repeatIndex++;
            }

            mSituationImageSwitcher.setRepeatAnimationList(repeatInfoList, situationInfoData.getRepeatAnimationRepeatCount(), new SituationImageSwitcher.OnRepeatAnimationStart() {
                @Override
                public void onStart() {
                    startRepeatChangeName(situationInfoData);
                }
            });
        }
    }

    /**
     * Creates the repeat BGM player without listeners when the situation names one. Errors are
     * logged and leave the field unchanged.
     */
    private void setUpRepeatBGM(SituationInfoParseData situationInfoData) {
        try {
            String repeatBGMName = situationInfoData.getRepeatBGMName();
            DebugHelper.log("setUpRepeatBGM", "repeatBGM~>" + repeatBGMName);
            if (!TextUtils.isEmpty(repeatBGMName)) {
                String backSoundPath = FileManager.getSituationDataResPath(activity, situationInfoData.getCategoryName(), repeatBGMName, "RepeatBGM");
                myMPRepeatBgm = new MyMediaPlayer(activity, backSoundPath, "RepeatBgm");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loops the repeat BGM while the route buttons wait for a choice.
     */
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

    /**
     * Stops the image schedule and drops the drawables of the animation and end button so their
     * bitmaps can be collected.
     */
    private void stopMusic_GC_Act_finish() {
        try {
            // release situationImageSwicher
            if (mSituationImageSwitcher != null) {
                mSituationImageSwitcher.stopSchedule();
            }

            binding.imageAnimation.setImageDrawable(null);
            binding.imageAnimation.setBackgroundDrawable(null);
            binding.imageButton1.setImageDrawable(null);
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the random-item state at most once. It returns when the play was already judged, and
     * it clears currentSituationPlaying before saving.
     */
    private void checkSaveStatePlayItemRandom() {
        if (mShowInfoRandom != null) {
            return;
        }

        if (currentSituationPlaying != null) {
            SituationInfoParseData temp = currentSituationPlaying;
            // Cleared first so a second end event finds nothing to save.
            currentSituationPlaying = null;
            saveStatePlayItemRandom(temp);
        }
    }

    /**
     * Lazily reads versionInfo from the situation in the arguments. It returns an empty string if
     * that read fails.
     */
    private String getVersionInfo() {
        if (TextUtils.isEmpty(versionInfo)) {
            try {
                SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
                versionInfo = situationInfoData.versionInfo;
            } catch (Throwable e1) {
                e1.printStackTrace();
                return "";
            }
        }
        return versionInfo;
    }

    /**
     * Decides whether the random-item info is shown. Play counts as done when the elapsed whole
     * seconds reach decisionSecond or the media duration has passed. Example: decisionSecond 10
     * with 12 s played is done; decisionSecond 30, duration 20000 and 20500 ms elapsed is also
     * done. With decisionSecond 0 or less, or no variation list, mShowInfoRandom stays null.
     */
    private void saveStatePlayItemRandom(SituationInfoParseData situationInfoData) {
        try {
            // A variation name, when present, replaces the item name for every played-state
            // lookup.
            String itemName = TextUtils.isEmpty(situationInfoData.itemNameVariation) ? situationInfoData.getItemName() : situationInfoData.itemNameVariation;
            DebugHelper.log("TestRandomSituation", "preCheckVariation->cateName:" + situationInfoData.getCategoryName() + " - itemName:" + itemName
                    + " - decisionSecond:" + situationInfoData.decisionSecond + " - imgSTPName:" + situationInfoData.imgSTPName + " - versionInfo:" + versionInfo);
            if (situationInfoData.decisionSecond > 0) {
                VariationListEntity mVariationList = activity.getVariationList(situationInfoData.getCategoryName());
                if (mVariationList != null) {
                    String versionInfo = getVersionInfo();
                    boolean isPlayed = activity.isPlayedItemRandom(situationInfoData.getCategoryName(), itemName, versionInfo);

                    // Whole seconds, truncated, so 9999 ms counts as 9.
                    long timePlay = (System.currentTimeMillis() - timeStart) / 1000;

                    DebugHelper.log("TestRandomSituation", "cateName:" + situationInfoData.getCategoryName() + " - itemName:" + itemName +
                            " - imgSTPName:" + situationInfoData.imgSTPName + " - isPlayed:" + isPlayed + " - decisionSecond:" + situationInfoData.decisionSecond +
                            " - timePlay:" + timePlay + " - versionInfo:" + versionInfo);

                    // mDuration is in milliseconds
                    mShowInfoRandom = timePlay >= situationInfoData.decisionSecond || (mDuration > 0 && System.currentTimeMillis() - timeStart >= mDuration);
                    mShowAllCompleted = false;
                    if (mShowInfoRandom) {
                        // An item played before is shown again only if the list shows every time.
                        // The STP image is still recorded.
                        if (isPlayed) {
                            mShowInfoRandom = mVariationList.isDisplayEveryTime;
                            activity.saveCurrentImgSTPNamePlayed(situationInfoData.getCategoryName(), itemName, situationInfoData.imgSTPName);
                        } else {
                            // A new item is saved as played only when the list allows unlocking.
                            // Only then is it checked whether all bonus items of the category are
                            // now complete.
                            if (mVariationList.canUnlockItemPlayed(activity, true)) {
                                activity.saveItemRandomPlayed(situationInfoData.getCategoryName(), itemName, versionInfo, situationInfoData.imgSTPName);

                                mShowAllCompleted = activity.isPlayedAllItemRandom(
                                        activity.getItemBonusByItemNameSituation(situationInfoData.getCategoryName()), false);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next screen after the situation. A prepared recommendation plays at once. A
     * requested but unprepared one goes to fragment 1 with EXTRA_PLAY_RMD. A trial without a
     * special interstitial goes to fragment 1. Everything else goes to fragment 13 with the
     * random-info flags. The event log and the random-item state are written first.
     */
    private void backToTop() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Bundle args = getArguments();
            if (args == null) {
                return;
            }

            // Removed so the flag does not travel on to the next screen through the shared
            // arguments.
            args.remove("disableBtnEnd");

            SituationInfoParseData situationInfoData = (SituationInfoParseData) args.getSerializable("EXTRA_SITUATION");
            ActMain actMain = (ActMain) activity;

            recordEventPlaySituation(actMain, situationInfoData);

            // Trial plays skip the random-item save.
            boolean hasTrialKey = args.getBoolean("exchange.point.has.trial.key", false);

            if (!hasTrialKey) {
                // Reached when the user leaves before media end has judged the play. It falls back
                // to the top-level situation when no branch is pending.
                if (mShowInfoRandom == null) { //case not played till end of situation
                    SituationInfoParseData situation = currentSituationPlaying != null ? currentSituationPlaying : situationInfoData;
                    if (situation != null) {
                        currentSituationPlaying = null;
                        saveStatePlayItemRandom(situation);
                    }
                }
            }

            if (situationInfoData != null) {
                args.putString("itemName", situationInfoData.getItemName());
            }

            // Needs a tap on an item, a matched list entry and background-built data. If any of
            // these is missing, the request is handed on instead.
            if (!TextUtils.isEmpty(rqPlayRmdItem) && (rmdSituation != null) && (rmdParseData != null)) {
                //play situation answer (rmd)
                playRmdSituationPrepared(rmdSituation, rmdParseData);
            } else {
                if (!TextUtils.isEmpty(rqPlayRmdItem)) {
                    args.putString("EXTRA_PLAY_RMD", rqPlayRmdItem);
                    actMain.changeFragment(1, args);
                    return;
                }

                boolean hasSpecialInterstitial = false;

                TopSituationListData situationListData = SituationListItemManager.getInstance().getCurrentSituationListData();
                if (situationListData != null) {
                    hasSpecialInterstitial = !TextUtils.isEmpty(situationListData.getSpecialInterstitial());
                }

                // A trial goes straight to fragment 1 unless the current list entry names a
                // special interstitial.
                if (hasTrialKey && !hasSpecialInterstitial) {
                    actMain.changeFragment(1, args);
                } else {

                    // Special Interstitials
                    args.putInt("EXTRA_FROM_FRAGMENT", 3);
                    // Null flags are passed as false.
                    args.putBoolean("isShowInfoRandom", mShowInfoRandom != null && mShowInfoRandom);
                    args.putBoolean("showAllCompleted", mShowAllCompleted != null && mShowAllCompleted);
                    args.putBoolean("EXTRA_RQ_SHOW_INTERS", true);

                    actMain.changeFragment(13, args);
                }
                // Cleared on both branches here; the recommendation path above keeps it.
                fragmentListener = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the recommended entry current, starts its banner watching and builds new arguments
     * from the current ones. Without a back picture, the calling screen is skipped and a new
     * answer screen opens directly; otherwise the calling screen opens.
     */
    private void playRmdSituationPrepared(TopSituationListData situationListData, SituationInfoParseData situationInfoData) {
        SituationListItemManager.getInstance().setCurrentSituationListData(situationListData);
        activity.startWatchingBannerState(situationListData.getShowBannerState());
        Bundle args = getBundleDataSituation(situationInfoData, getArguments(), false);
        // Nothing opens when no Bundle can be built for the recommended situation.
        if (args == null) return;

        try {
            AnalyticsManager.sendLogFirebaseWithSuffix(activity, "\u30b3\u30f3\u30c6\u30f3\u30c4\u30dc\u30bf\u30f3\u3092\u9078\u629e",
                    "selectedSituation", new StringParam("itemName", (situationInfoData.isRandomContents()) ? situationInfoData.getCategoryName() : situationInfoData.getItemName()), true,
                    activity.getCurrentMode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // banner state
        args.putString("footer", TextUtils.isEmpty(situationListData.getShowBannerState()) ? "" : situationListData.getShowBannerState());
        // Without a back picture, the skipped calling step is still tracked before the answer
        // screen opens.
        if (TextUtils.isEmpty(situationInfoData.getBackPicName())) {
            args.putBoolean("canceled", false);
            FrmCalling.trackingForSkipCalling(activity, situationInfoData, false, false,
                    args.getBoolean("isFreeSituation"), args.getString("situationName"));
            activity.changeFragment(FragmentConstant.FRM_ANSWER, args);
        } else {
            activity.changeFragment(FragmentConstant.FRM_CALLING, args);    //load top
        }
    }

    /**
     * Used by the end button, the trial timer, the return from sharing and the recommend tap. The
     * end-call count and the stopping of all players and timers come before backToTop changes the
     * screen.
     */
    @Override
    public boolean onBackPressed() {
        SituationListItemManager.getInstance().setIsEndCall();
        if (getContext() != null) {
            ReviewAppDialog.saveAddEndCallCount(getContext());
        }
        endSituation();
        backToTop();
        return super.onBackPressed();
    }

    /**
     * Defaults to false when the key is missing.
     */
    private boolean isVideoSituation() {
        return getArguments().getBoolean("isVideoSituation", false);
    }

    /**
     * Fits the video surface into playerView using the reported video size. The container gets the
     * aspect height, and the surface is scaled by a factor chosen for the device size. If the
     * scaled height exceeds the container, the surface is moved up by half the excess so it stays
     * centred.
     */
    private void resizeVideoView(Point videoViewSize) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (binding == null || binding.playerView.getVideoSurfaceView() == null) {
                return;
            }

            View videoSurfaceView = binding.playerView.getVideoSurfaceView();

            Point frameBgSize = OniApplication.getFrameBgSize(activity);
            ResizeUtils.DeviseSize deviceSize = OniApplication.getDeviceSize(activity);

            if (situationViewHeight == 0) {
                situationViewHeight = OniApplication.getFrameContentSituationHeight(activity);
            }

            // Example: width 1080 and a 720x1280 video give 1920.
            int hAnimSituation = frameBgSize.x * videoViewSize.y / videoViewSize.x;

            // The surface is scaled by view properties here and also given scaled layout sizes
            // below.
            float scaleVideoViewValue = ResizeUtils.getScaleValueForVideoView(deviceSize);
            videoSurfaceView.setScaleX(scaleVideoViewValue);
            videoSurfaceView.setScaleY(scaleVideoViewValue);

            DebugHelper.log("DebugScreenSize", "resizeVideoView1.videoViewSize.deviseSize:" + deviceSize + " :scale height: w:" + frameBgSize.x +
                    "-h:" + hAnimSituation + " -videoViewSize:" + videoViewSize.x + "x" + videoViewSize.y + " - situationViewHeight:" + situationViewHeight +
                    " - scaleValueVideo:" + scaleVideoViewValue + "-isOldSize:" + isOldSize());

            float scaleValue = ResizeUtils.getScaleValueForDeviceSize(deviceSize);
            int scaleW = (int) (frameBgSize.x * scaleValue);
            // Old format: with situationViewHeight 1700 the height becomes 1700 and the width
            // 720*1700/1280 = 956, which is then scaled.
            if (isOldSize() && situationViewHeight > 0 && hAnimSituation > situationViewHeight) {
                hAnimSituation = situationViewHeight;
                int wScale = videoViewSize.x * situationViewHeight / videoViewSize.y;
                scaleW = (int) (wScale * scaleValue);
                DebugHelper.log("DebugScreenSize", "resizeVideoView2.videoViewSize.height > hParent:scale width: w:" + wScale + "-h:" + hAnimSituation);
            }

            binding.playerView.getLayoutParams().height = hAnimSituation;
            int scaleH = (int) (hAnimSituation * scaleValue);

            DebugHelper.log("DebugScreenSize", "resizeVideoView3.size after scale: w:" + scaleW + "-h:" + scaleH + "-scaleValue:" + scaleValue);

            videoSurfaceView.getLayoutParams().width = scaleW;
            videoSurfaceView.getLayoutParams().height = scaleH;

            ((FrameLayout.LayoutParams) videoSurfaceView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            DebugHelper.log("DebugScreenSize", "resizeVideoView4.videoViewSize.deviseSize:" + deviceSize + " - w:" + frameBgSize.x +
                    "-h/hScale:" + hAnimSituation + "/" + scaleH + " - situationViewHeight:" + situationViewHeight);
            // Example: height 1700 and scale 1.1 give scaleH 1870, so the surface moves up by 85.
            if (scaleH > hAnimSituation) {
                videoSurfaceView.setY(-(scaleH - hAnimSituation) / 2f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the player on the first call only, and resizes the surface whenever the video size
     * changes. The video comes from a raw resource or from the situation media path. Image views
     * are hidden before preparing. Readiness sets timing and half-time tracking unless sharing has
     * started.
     */
    private void setupVideoSituation(SituationInfoParseData situationInfoData, final OnVideoEndedListener onVideoEndedListener) {
        if (activity == null || activity.isFinishing() || getView() == null || getArguments() == null) {
            return;
        }

        if (myVideoPlayer == null) {
            myVideoPlayer = new MyVideoPlayer(activity, binding.playerView, new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    DebugHelper.log(getMyTag(), "onVideoSizeChanged -> width:" + width + " - height:" + height);
                    resizeVideoView(new Point(width, height));
                }
            });
        }

        Uri videoUri;
        // The local resource is named by the file name up to its first dot. Without video info the
        // file path is built from an empty name.
        if (getArguments().getBoolean("isUseLocalResources") && situationInfoData.getVideoSituationInfo() != null) {
            String videoName = situationInfoData.getVideoSituationInfo().getStringValue("videoName");
            int startIndex = videoName.indexOf(".");
            if (startIndex > 0) {
                videoName = videoName.substring(0, startIndex);
            }
            int resourceId = getResources().getIdentifier(videoName, "raw", activity.getPackageName());
            videoUri = RawResourceDataSource.buildRawResourceUri(resourceId);
        } else {
            String videoName = "";
            if (situationInfoData.getVideoSituationInfo() != null) {
                videoName = situationInfoData.getVideoSituationInfo().getStringValue("videoName");
            }
            String pathMediaVideo = FileManager.getSituationMediaPath(activity, situationInfoData, videoName, "VideoPath");
            videoUri = Uri.fromFile(new File(pathMediaVideo));
        }
        binding.imageAnimation.setVisibility(View.GONE);
        binding.playerView.setVisibility(View.VISIBLE);

        // Computed before preparing because the ready callback runs later.
        boolean needTrackingHalfTime = !situationInfoData.hasRouteSetting && !situationInfoData.isRouteSetting;
        myVideoPlayer.prepareData(activity, videoUri, false, new PrepareVideoListener() {
            @Override
            public void onVideoReady(long duration) {
                try {
                    // The video may turn ready after the share chooser opened, or after coming
                    // back from it. In both cases it is stopped rather than started.
                    boolean isSharing = getArguments().getBoolean("isPressedSnsBtn");
                    if (isSharing || FrmAnswer.this.isSharing) {
                        myVideoPlayer.stop();
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                timeStart = System.currentTimeMillis();
                mDuration = duration;
                if (needTrackingHalfTime && duration > 0) {
                    scheduleTrackingHalfTimePlay(duration / 2);
                }
            }
        }, onVideoEndedListener);
        setupVideoSituationOtherViews();
    }

    private void setupVideoSituationOtherViews() {
        binding.imageButton1.setOnClickListener(this);
    }

    /**
     * Stops the repeat BGM and the video, then drops the player so the next video builds a new
     * one.
     */
    private void closeVideoSituation() {
        stopRepeatBGM();
        if (myVideoPlayer != null) {
            myVideoPlayer.stop();
            myVideoPlayer = null;
        }
    }

    /**
     * Stops every player and schedule; each one is checked for null first. Image bitmaps are
     * released only for non-video situations, judged by the flag in the arguments.
     */
    private void releaseAllPlayer() {
        try {
            closeVideoSituation();

            if (myMPBgm != null) {
                myMPBgm.stop();
            }
            if (mSoundEffectManager != null) {
                mSoundEffectManager.stopSchedule();
            }

            if (myMPBackSound != null) {
                myMPBackSound.stop();
            }

            // isVideoSituation reads the value stored by the latest setupSituation.
            if (!isVideoSituation()) {
                stopMusic_GC_Act_finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops all media and cancels every pending timer of the play. It is called on pause, on
     * leaving and when the end button is disabled.
     */
    private void endSituation() {
        releaseAllPlayer();
        if (mEndVoiceToSlideInSNSButtonHandler != null) {
            mEndVoiceToSlideInSNSButtonHandler.removeMessages(0);
        }

        if (mChangeNameHandler != null) {
            mChangeNameHandler.removeCallbacksAndMessages(null);
        }

        if (mRepeatChangeNameHandler != null) {
            mRepeatChangeNameHandler.removeCallbacksAndMessages(null);
        }

        if (mHandlerHalfTimePlay != null && mRunnableHalfTimePlay != null) {
            mHandlerHalfTimePlay.removeCallbacks(mRunnableHalfTimePlay);
        }
    }

    /**
     * Runs the end-of-media steps as messages, and acts on them after the normal dispatch.
     * END_VOICE prepares the share panel and starts SLIDE_IN, which repeats every 16 ms until the
     * panel arrives. SITUATION_SELECT shows the route buttons, and SITUATION_TIMEOUT replaces them
     * with the timeout situation. Each branch stops when the fragment view is gone.
     */
    private class EndVoiceToSlideInSNSButtonHandler extends Handler {

        /**
         * Message codes. Message 0 is sent to end the slide and matches no branch.
         */
        static final int MSG_END_VOICE = 5;
        static final int MSG_SLIDE_IN = 10;
        static final int MSG_SITUATION_SELECT = 15;
        static final int MSG_SITUATION_TIMEOUT = 20;
        /**
         * Built in the END_VOICE step; SLIDE_IN reads it.
         */
        SlideData mSlideData;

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
            if(msg.what == MSG_SITUATION_TIMEOUT) {
                if (getView() == null) {
                    removeMessages(0);
                    return;
                }
                //Next situation
                try {
                    hideViewRouteSetting();
                    SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
                    // When the standby flag is set, the buttons are hidden and no timeout
                    // situation is started.
                    if(!mStandbyEndFlag){
                        setupSituation(situationInfoData.situationTimeout);
                    }
                    DebugHelper.log("EndVoiceToSlideIn", "setupSituation(situationInfoData.situationTimeout)");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            // No panel means neither a recommendation nor sharing is available, so nothing slides.
            if (msg.what == MSG_END_VOICE) {
                if (getView() == null) {
                    removeMessages(0);
                    return;
                }
                View snsView = setupSnsView();
                if (snsView == null) {
                    removeMessages(0);
                    return;
                }

                mSlideData = new SlideData();
                setSlideData(snsView);
                sendEmptyMessage(MSG_SLIDE_IN);
            }

            if (msg.what == MSG_SLIDE_IN) {
                if (getView() == null) {
                    removeMessages(0);
                    return;
                }

                // Moves by slideX each frame and never past startPosX, the position the layout
                // gave the panel. Example: parent 1080, panel 1026 at x 27 starts at -1026;
                // distance 1053 over 50 frames gives step 21; the last frame would reach 45 and is
                // clamped to 27.
                float nextX = mSlideData.targetView.getX() + mSlideData.slideX;
                if (nextX > mSlideData.startPosX) {
                    mSlideData.targetView.setX(mSlideData.startPosX);
                } else {
                    mSlideData.targetView.setX(nextX);
                }

                // The remaining time counts down 16 per frame from 800, which allows at most 51
                // frames.
                if (mSlideData.mActionRemainingTime >= 0 && nextX < mSlideData.startPosX) {
                    sendEmptyMessageDelayed(MSG_SLIDE_IN, mSlideData.SLIDE_FRAME);
                    mSlideData.mActionRemainingTime -= mSlideData.SLIDE_FRAME;
                } else {
                    sendEmptyMessage(0);
                }
            }
        }

        /**
         * Remembers the laid-out X as the target, moves the panel fully off the left edge and
         * shows it. The step is the distance to the centred X divided by 800/16 = 50 frames,
         * truncated to int.
         */
        private void setSlideData(View snsView) {
            View parent = getView();
            if (parent == null) {
                return;
            }

            int parentWidth = parent.getWidth();
            mSlideData.startPosX = snsView.getX();
            snsView.setX(-snsView.getWidth());
            snsView.setVisibility(View.VISIBLE);

            mSlideData.targetView = snsView;

            //X: from -W to ( W - w) /2
            mSlideData.endPosX = (int) ((float) (parentWidth - snsView.getWidth()) / 2);
            // Distance from the off-screen start, -width, to the centred X.
            int slideDistance = (int) (mSlideData.endPosX - snsView.getX());
            mSlideData.slideX = (int) ((float) slideDistance / (mSlideData.TOTAL_ACTION_TIME / mSlideData.SLIDE_FRAME));
            mSlideData.mActionRemainingTime = mSlideData.TOTAL_ACTION_TIME;
        }

        /**
         * State of one slide-in.
         */
        final class SlideData {
            final int SLIDE_FRAME = 16; // > 60fps (1000/60 = 16.6666).
            /**
             * Total slide time in ms, which is 50 frames of 16 ms.
             */
            final int TOTAL_ACTION_TIME = 800;
            float startPosX;
            int endPosX, slideX;
            View targetView;
            int mActionRemainingTime;
        }
    }

    /**
     * Prepares the end panel and returns the view to slide in, or null when there is nothing to
     * show. The recommendation appears when its thumbnail exists and decodes. Sharing shows its
     * own frame when enabled; when disabled, the share frame is hidden if a recommendation is
     * shown.
     */
    private View setupSnsView() {
        if (binding == null) {
            return null;
        }

        boolean isDisplayRcm = false;

        // hasRmdItem runs first, so rmdFileImgThumb is non-null when exists() is checked.
        if (hasRmdItem() && rmdFileImgThumb.exists())
        {
            Bitmap avatarImg = null;
            try {
                avatarImg = BitmapFactory.decodeFile(rmdFileImgThumb.getAbsolutePath());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (avatarImg != null) {
                binding.btnRecommend.setImageBitmap(avatarImg);
                binding.btnRecommend.setVisibility(View.VISIBLE);

                // A matched item is stored in rqPlayRmdItem and the screen is left, so backToTop
                // plays it. Otherwise a link opens as a deep link. Click events use the item name
                // or the key taken from the link, plus a suffix.
                binding.btnRecommend.setOnClickListener((btnRcm) -> {
                    try {
                        if (!TextUtils.isEmpty(rmdItemName)) {
                            rqPlayRmdItem = rmdItemName;
                            FrmAnswer.this.onBackPressed();
                            trackingEventRcm((rmdItemName + RECOMMEND_END_LOG_TAG));

                        } else if (!TextUtils.isEmpty(rmdUrlLink)) {
                            String rcmKey = DeepLinkConstant.getRcmKey(rmdUrlLink);
                            if (!TextUtils.isEmpty(rcmKey)) {
                                rcmKey += RMD_END_LOG_TAG;
                                trackingEventRcm(rcmKey);
                            }
                            activity.handleDeepLink("", rmdUrlLink, FragmentConstant.FRM_ANSWER);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
                isDisplayRcm = true;

                // Show events follow the same rule as clicks, so every shown recommendation logs
                // once per panel setup.
                if (!TextUtils.isEmpty(rmdItemName)) {
                    trackingEventRcm((rmdItemName + RECOMMEND_SHOW_LOG_TAG));
                } else if (!TextUtils.isEmpty(rmdUrlLink)) {
                    String rcmKey = DeepLinkConstant.getRcmKey(rmdUrlLink);
                    if (!TextUtils.isEmpty(rcmKey)) {
                        rcmKey += RMD_SHOW_LOG_TAG;
                        trackingEventRcm(rcmKey);
                    }

                }
            }
        }

        // Disabled sharing with no recommendation leaves nothing to show.
        if (!SituationListItemManager.getInstance().isEnableShare()) {
            if (isDisplayRcm) {
                binding.frameBtnShare.setVisibility(View.GONE);
            } else {
                return null;
            }
        } else {
            if (!isDisplayRcm) {
                binding.btnRecommend.setVisibility(View.GONE);
            }
            binding.frameBtnShare.setVisibility(View.VISIBLE);
            // Shares a fixed text through the system chooser and logs the item name of the
            // top-level situation.
            binding.imageButtonShareSns.setOnClickListener(view -> {
                try {
                    if (activity == null || activity.isFinishing() || getArguments() == null) {
                        return;
                    }

                    SituationInfoParseData mSituationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");

                    try {
                        AnalyticsManager.sendLogFirebaseWithCustomParams(activity, "\u30b7\u30a7\u30a2\u3059\u308b", "Share",
                                new StringParam("tap", mSituationInfoData.getItemName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // share text
                    String shareText = getString(R.string.sns_txt);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                    try {
                        // Both flags are set before the chooser starts, so onPause keeps playing
                        // and onResume can recognise the return.
                        isPressedSnsBtn = true;
                        getArguments().putBoolean("isPressedSnsBtn", true);

                        // If no app handles the share, a toast is shown; the flags stay set.
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.IDS_MESSAGE_SELECT_APPLICATION)));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(activity, getString(R.string.IDS_MESSAGE_ERROR_SHARE_APPLICATION), Toast.LENGTH_LONG).show();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }

        return binding.viewShareSns;
    }

    /**
     * Suffixes appended to item names or link keys; trackingEventRcm cuts the full name to 40
     * characters.
     */
    private static final String RECOMMEND_END_LOG_TAG = "_recommend_Click";
    private static final String RECOMMEND_SHOW_LOG_TAG = "_recommend_Show";

    private static final String RMD_END_LOG_TAG = "_rmd_Click";
    private static final String RMD_SHOW_LOG_TAG = "_rmd_Show";

    /**
     * Sends the name as the event and as both key and value of its one parameter. For example, a
     * 35-character item name plus "_recommend_Click" (16) is 51 characters and is cut to its first
     * 40.
     */
    private void trackingEventRcm(String eventName) {
        DebugHelper.log("trackingEventRcm", "eventName:" + eventName + " - length:" + eventName.length());
        // event names are cut to forty letters
        if (eventName.length() > 40) {
            eventName = eventName.substring(0, 40);
            DebugHelper.log("trackingEventRcm", "substring.eventName:" + eventName + " - length:" + eventName.length());
        }

        // The event uses no suffix label, unlike the other analytics calls here.
        AnalyticsManager.sendLogFirebaseWithCustomParams(activity, null, eventName,
                new StringParam(eventName, eventName));
    }


    /**
     * Posts the half-time event after the given delay in ms, on a new Handler each time.
     */
    private void scheduleTrackingHalfTimePlay(long halfDurationVideo) {
        try {
            mHandlerHalfTimePlay = new Handler();
            mRunnableHalfTimePlay = new Runnable() {
                @Override
                public void run() {
                    trackingEventHalfTimePlay();
                }
            };
            // The half-time event fires from this timer only if endSituation or onDestroyView does
            // not cancel it first.
            mHandlerHalfTimePlay.postDelayed(mRunnableHalfTimePlay, halfDurationVideo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the random-item state, then picks the end path. Route situations queue the route
     * selection and send the half-time event. Other situations either leave at once when
     * disableBtnEnd is set, or slide in the end panel when sharing or a recommendation exists.
     * They also send the full-play event.
     */
    private void onMediaEnded(boolean hasRouteSetting) {
        //to show current situation showed
        try {
            checkSaveStatePlayItemRandom();

            // hasRouteSetting comes from the top-level situation for the first play. It is false
            // for branch videos and true only when the voice situation itself has routes.
            if (hasRouteSetting) {
                //hasRouteSetting situation
                mEndVoiceToSlideInSNSButtonHandler = new EndVoiceToSlideInSNSButtonHandler();
                mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessage(EndVoiceToSlideInSNSButtonHandler.MSG_SITUATION_SELECT);
                trackingEventHalfTimePlay();

            } else {
                //normal situation
                boolean disableBtnEnd = getArguments().getBoolean("disableBtnEnd");
                // With the end button hidden, the screen leaves by itself when the media ends.
                if (disableBtnEnd) {
                    SituationListItemManager.getInstance().setIsEndCall();
                    endSituation();
                    backToTop();
                    return;
                }

                // hasRmdItem also resolves the recommendation fields that the panel uses.
                if (SituationListItemManager.getInstance().isEnableShare() || hasRmdItem()) {
                    mEndVoiceToSlideInSNSButtonHandler = new EndVoiceToSlideInSNSButtonHandler();
                    mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessage(EndVoiceToSlideInSNSButtonHandler.MSG_END_VOICE);
                }

                // Sent on the normal path even when no panel is shown.
                trackingEventAllTimePlay();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the category for random contents and the item otherwise, like the other play events.
     */
    private void trackingEventHalfTimePlay() {
        try {
            SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");

            AnalyticsManager.sendLogFirebaseWithSuffix(activity, null,
                    "HalfTimePlay", new StringParam("itemName", (situationInfoData.isRandomContents()) ? situationInfoData.getCategoryName() : situationInfoData.getItemName()), true, activity.getCurrentMode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same naming rule as the half-time event.
     */
    private void trackingEventAllTimePlay() {
        try {
            SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");

            AnalyticsManager.sendLogFirebaseWithSuffix(activity, null,
                    "AllTimePlay", new StringParam("itemName", (situationInfoData.isRandomContents()) ? situationInfoData.getCategoryName() : situationInfoData.getItemName()), true, activity.getCurrentMode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets the host ask whether the share chooser is open.
     */
    public boolean isShowingShare() {
        return isPressedSnsBtn;
    }

    /**
     * Shows the standby video from the situation files while the route buttons wait. It reuses or
     * builds the shared video player. It returns without action when no name is given or the file
     * is missing.
     */
    private void playStandbyMovie(SituationInfoParseData situationInfoData) {
        try {

            if (activity == null || activity.isFinishing() || situationInfoData == null) return;
            if (TextUtils.isEmpty(situationInfoData.standbyVideo)) return;
            String videoPath = FileManager.getSituationDataResPath(activity, situationInfoData.getCategoryName(),
                    situationInfoData.standbyVideo, "StandbyVideo");

            // Only a file that already exists is played; nothing is downloaded here.
            if (!new File(videoPath).exists()) return;

            if (myVideoPlayer == null) {
                myVideoPlayer = new MyVideoPlayer(activity, binding.playerView, new VideoListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                        DebugHelper.log(getMyTag(), "onVideoSizeChanged -> width:" + width + " - height:" + height);
                        resizeVideoView(new Point(width, height));
                    }
                });
            }

            binding.imageAnimation.setVisibility(View.GONE);
            binding.playerView.setVisibility(View.VISIBLE);
            Uri videoUri = Uri.fromFile(new File(videoPath));
            // Prepared with true where the main video passes false, and without ready or end
            // listeners, so its end is not reported here.
            myVideoPlayer.prepareData(activity, videoUri, true, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the buttons, cancels the timeout and plays the chosen branch of the top-level
     * situation. The event name depends on the slot: 1 is right, -1 is left and any other value is
     * centre. The item name comes from the top-level situation.
     */
    private void onClickBtnRoute(int routeIndex) {
        try {
            hideViewRouteSetting();

            SituationInfoParseData lastSituation = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
            // The index is the button's place in arrayListRouteSetting, not its screen slot.
            SituationInfoParseData situation = lastSituation.arrayListRouteSetting.get(routeIndex);
            setupSituation(situation);
            AnalyticsManager.sendLogFirebaseWithCustomParams(
                    activity,
                    null,
                    situation.btnPosition == 1 ? "Right_bunki_Click" : situation.btnPosition == -1 ? "Left_bunki_Click" : "Center_bunki_Click",
                    new StringParam("itemName", (lastSituation.isRandomContents()) ? lastSituation.getCategoryName() : lastSituation.getItemName()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the standby movie, then lays out the route buttons for up to three routes and starts
     * the repeat BGM. It schedules the timeout when the situation has one. Slot collisions are
     * resolved by rewriting btnPosition on the branch objects.
     */
    private void showViewRouteSetting() {
        try {
            SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
            // Called before the route check, so a standby movie plays even without routes.
            playStandbyMovie(situationInfoData);

            if (situationInfoData.hasRouteSetting) {
                // With no routes, neither the repeat BGM nor the button area appears.
                if (situationInfoData.arrayListRouteSetting.size() <= 0) return;
                checkAndPlayRepeatBGM();
                binding.viewRouteSetting.setVisibility(View.VISIBLE);
                SituationInfoParseData info = situationInfoData.arrayListRouteSetting.get(0);
                Bitmap btnIcon0 = BitmapFactory.decodeFile(FileManager.getSituationDataLanguagePath(activity, info.itemNameParentRouteSetting, info.btnFileNameRouteSetting));
                BitmapDrawable bd0 = new BitmapDrawable(activity.getResources(), btnIcon0);

                View.OnClickListener click0 = v -> {
                    onClickBtnRoute(0);
                };
                // A single centred route on a phone uses btnCenter. Tablets and side slots use the
                // three-slot row.
                if (situationInfoData.arrayListRouteSetting.size() == 1) {
                    if (info.btnPosition == 0 && !ResizeUtils.checkTablet(activity)) {
                        binding.btnCenter.setImageDrawable(bd0);
                        binding.btnCenter.setVisibility(View.VISIBLE);
                        binding.btnCenter.setOnClickListener(click0);
                    } else {
                        //case position Left, Right, Center on tablet
                        setBtnPosition(info.btnPosition, 0, 1, click0, bd0);
                    }
                } else {
                    SituationInfoParseData info1 = situationInfoData.arrayListRouteSetting.get(1);
                    Bitmap btnIcon1 = BitmapFactory.decodeFile(FileManager.getSituationDataLanguagePath(activity, info1.itemNameParentRouteSetting, info1.btnFileNameRouteSetting));
                    BitmapDrawable bd1 = new BitmapDrawable(activity.getResources(), btnIcon1);
                    View.OnClickListener click1 = v -> {
                        onClickBtnRoute(1);
                    };
                    if (situationInfoData.arrayListRouteSetting.size() == 2) {
                        //change position for route 1
                        if (info1.btnPosition == info.btnPosition) {
                            // If both routes share a slot, the second moves: left or centre goes
                            // to right, right goes to left. For example, two centred routes become
                            // centre and right.
                            if (info.btnPosition == -1 || info.btnPosition == 0) {
                                info1.btnPosition = 1;
                            } else {
                                info1.btnPosition = -1;
                            }
                        }
                        setBtnPosition(info.btnPosition, info1.btnPosition, 2, click0, bd0);
                        setBtnPosition(info1.btnPosition, info.btnPosition, 2, click1, bd1);
                    } else {
                        SituationInfoParseData info2 = situationInfoData.arrayListRouteSetting.get(2);
                        Bitmap btnIcon2 = BitmapFactory.decodeFile(FileManager.getSituationDataLanguagePath(activity, info2.itemNameParentRouteSetting, info2.btnFileNameRouteSetting));
                        BitmapDrawable bd2 = new BitmapDrawable(activity.getResources(), btnIcon2);
                        View.OnClickListener click2 = v -> {
                            onClickBtnRoute(2);
                        };

                        //change position
                        if (info.btnPosition == -1) {
                            // With three or more routes only the first three get buttons.
                            // Collisions with the first route's slot move the others. Example:
                            // first -1, second -1, third 1 makes the second 0 and keeps the third
                            // at 1.
                            if (info1.btnPosition == -1) {
                                info1.btnPosition = info2.btnPosition != 0 ? 0 : 1;
                            }
                            if (info2.btnPosition == -1) {
                                info2.btnPosition = info1.btnPosition != 0 ? 0 : 1;
                            }
                        } else if (info.btnPosition == 1) {
                            if (info1.btnPosition == 1) {
                                info1.btnPosition = info2.btnPosition != 0 ? 0 : -1;
                            }
                            if (info2.btnPosition == 1) {
                                info2.btnPosition = info1.btnPosition != 0 ? 0 : -1;
                            }
                        } else {
                            if (info1.btnPosition == 0) {
                                info1.btnPosition = info2.btnPosition != -1 ? -1 : 1;
                            }
                            if (info2.btnPosition == 0) {
                                info2.btnPosition = info1.btnPosition != -1 ? -1 : 1;
                            }
                        }
                        // otherPosition is ignored when size is 3, so 0 is passed.
                        setBtnPosition(info.btnPosition, 0, 3, click0, bd0);
                        setBtnPosition(info1.btnPosition, 0, 3, click1, bd1);
                        setBtnPosition(info2.btnPosition, 0, 3, click2, bd2);
                    }
                }
                // timeOut is in seconds; 5 sends the timeout message after 5000 ms on the handler
                // created in onMediaEnded.
                if(situationInfoData.hasTimeout && situationInfoData.situationTimeout != null) {
                    mEndVoiceToSlideInSNSButtonHandler.sendEmptyMessageDelayed(EndVoiceToSlideInSNSButtonHandler.MSG_SITUATION_TIMEOUT, situationInfoData.situationTimeout.timeOut*1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * btnPosition is this button's slot (-1 left, 1 right, anything else center). otherPosition is the other
     * button's slot and is used only when size is 2, to hide the unused third slot. Example: size
     * 2, btnPosition -1, otherPosition 1 shows btnA and btnC and hides btnB. With size 3 nothing is hidden.
     */
    private void setBtnPosition(int btnPosition, int otherPosition, int size, View.OnClickListener click, Drawable drawable) {
        // Left slot; the other slots are set according to size.
        if (btnPosition == -1) {
            binding.btnA.setVisibility(View.VISIBLE);
            binding.btnA.setImageDrawable(drawable);
            binding.btnA.setOnClickListener(click);
            // With size 3, the other two calls set those slots, so nothing is hidden here.
            if (size == 1) {
                binding.btnB.setVisibility(View.INVISIBLE);
                binding.btnC.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                binding.btnB.setVisibility(otherPosition == 0 ? View.VISIBLE : View.INVISIBLE);
                binding.btnC.setVisibility(otherPosition == 0 ? View.INVISIBLE : View.VISIBLE);
            }

        } else if (btnPosition == 1) {
            binding.btnC.setVisibility(View.VISIBLE);
            binding.btnC.setImageDrawable(drawable);
            binding.btnC.setOnClickListener(click);
            if (size == 1) {
                binding.btnB.setVisibility(View.INVISIBLE);
                binding.btnA.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                binding.btnB.setVisibility(otherPosition == 0 ? View.VISIBLE : View.INVISIBLE);
                binding.btnA.setVisibility(otherPosition == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            // Any value other than -1 or 1 lands in the centre slot.
            binding.btnB.setVisibility(View.VISIBLE);
            binding.btnB.setImageDrawable(drawable);
            binding.btnB.setOnClickListener(click);
            if (size == 1) {
                binding.btnA.setVisibility(View.INVISIBLE);
                binding.btnC.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                // Example: btnPosition 0 with otherPosition 1 shows btnC and hides btnA. With any
                // other value the left slot is shown.
                binding.btnC.setVisibility(otherPosition == 1 ? View.VISIBLE : View.INVISIBLE);
                binding.btnA.setVisibility(otherPosition == 1 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Hides the route buttons and removes a pending timeout, so the timeout cannot replace a
     * branch already chosen. Errors are ignored.
     */
    private void hideViewRouteSetting() {
        try {
            binding.viewRouteSetting.setVisibility(View.GONE);
            if (mEndVoiceToSlideInSNSButtonHandler != null) {
                mEndVoiceToSlideInSNSButtonHandler.removeMessages(EndVoiceToSlideInSNSButtonHandler.MSG_SITUATION_TIMEOUT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * In a trial play, leaves the screen after the given seconds through onBackPressed. The timer
     * starts on every resume that rebuilds the situation; onDestroyView clears it.
     */
    private void checkTrailSituation() {
        boolean exchangePointHasTrialKey = getArguments().getBoolean("exchange.point.has.trial.key", false);
        if (exchangePointHasTrialKey) {
            // Defaults to 3 seconds, so the delay is 3000 ms; a value of 5 gives 5000 ms.
            int second = getArguments().getInt("exchange.point.trial.second.key", 3);
            trailHandler = new Handler();
            trailHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity == null) {
                            return;
                        }
                        //Back to top
                        onBackPressed();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, second * 1000);
        }

    }

    /**
     * Marks the window secure, which stops screenshots and screen recording of it. The decor view
     * is then removed and added again with the current attributes, which now include FLAG_SECURE.
     * Errors are logged.
     */
    public void disableScreenCapture() {
        try {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

            WindowManager mWindowManager;
            WindowManager.LayoutParams mWindowParams;
            mWindowParams = window.getAttributes();
            mWindowManager = activity.getWindowManager();
            mWindowManager.removeViewImmediate(window.getDecorView());
            mWindowManager.addView(window.getDecorView(), mWindowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears FLAG_SECURE. It is called from onDestroyView whether or not the flag was set.
     */
    public void enableCaptureScreen() {
        try {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
