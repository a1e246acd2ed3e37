/*
 * Shows an incoming-call screen for a situation taken from the fragment arguments, plays its
 * background audio or video, and sends the accept and deny buttons on to other fragments.
 * loadControlsAndResize sizes the header strip, the buttons and the situation area from the
 * activity's frame size and stores situationViewHeight, which setBgImage and resizeVideoView reuse
 * later. Each onResume reads the situation again and rebuilds the image, text and playback, while
 * onPause and onDestroy stop both players. Denying can count repeated denials per situation in
 * preferences and pick a denial variation to replay or a sound to play. The ad banner is hidden,
 * switched or left alone according to the arguments.
 */
package com.selraren.oni.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmCallingBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.preferences.PrefDenialVariationManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.SituationDenialVariations;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.mediaplayer.MyVideoPlayer;
import com.selraren.oni.mediaplayer.listener.PrepareVideoListener;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.ResizeUtils;

import java.io.File;

public class FrmCalling extends BaseFragment implements View.OnClickListener {
    /**
     * Read again from the "EXTRA_SITUATION" argument on every onResume.
     */
    private SituationInfoParseData mSituationInfoData = null;
    private MyMediaPlayer myMediaPlayer = null;
    /**
     * Height in pixels of the situation image or video area; 0 means not yet computed, and
     * setBgImage and resizeVideoView then fall back to the stored frame content height.
     */
    private int situationViewHeight = 0;
    private FrmCallingBinding binding;
    /**
     * Tri-state cache for isOldSize: -1 not read yet, 1 true, 0 false.
     */
    private int mIsOldSize = -1;

    private MyVideoPlayer myVideoPlayer;
    private static final String PARAGRAPH = "\n";

    /**
     * Reads "EXTRA_IS_OLD_SIZE" once and caches it; with no arguments the cache stays -1, the
     * result is false, and the next call tries again.
     */
    private boolean isOldSize() {
        if (mIsOldSize == -1 && getArguments() != null) {
            mIsOldSize = getArguments().getBoolean("EXTRA_IS_OLD_SIZE", false) ? 1 : 0;
        }
        return mIsOldSize == 1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_calling;
    }

    @Override
    protected void loadControlsAndResize(View rootView) {
        binding = FrmCallingBinding.bind(rootView);

        // show background playing situation
        activity.showOrHideBgPlayingSituation(true);
        activity.stopMediaPlayer();


        // Resize view:
        Point scaleValueBgCalling = OniApplication.getFrameBgSize(activity);
        FrameLayout.LayoutParams tempLL = (FrameLayout.LayoutParams) binding.santaChakushinBgimg.getLayoutParams();

        // The header image keeps a 530:95 shape at 530/640 of the frame width; for a 1080 px
        // frame, width 1080*530/640 = 894 and height 894*95/530 = 160.
        tempLL.width = (int) (scaleValueBgCalling.x * 530f / 640f);
        tempLL.height = (int) (tempLL.width * 95f / 530f);
        binding.santaChakushinBgimg.setLayoutParams(tempLL);

        // Stored only the first time, as the frame height minus the header strip, e.g. 1920 - 160
        // = 1760; later screens read this saved value as hParent.
        if (OniApplication.isNotInitFrameContentSituationHeight()) {
            OniApplication.saveFrameContentSituationHeight(activity, scaleValueBgCalling.y - tempLL.height);
        }

        LinearLayout.LayoutParams tempLLContent = (LinearLayout.LayoutParams) binding.contentSantaChakushin.getLayoutParams();
        // The content strip starts at the header's height and may grow at the isExtraHeight step
        // below.
        tempLLContent.height = tempLL.height;
        binding.contentSantaChakushin.setLayoutParams(tempLLContent);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.callingCibAccept.getLayoutParams();

        // Button size comes from a 414.2442/640 share of the frame width; for 1080 px: 699, then
        // height 699*48/375 = 89 and width 89*153/47 = 289.
        int wSB1 = (int) (scaleValueBgCalling.x * 414.2442f / 640);
        params.height = (int) (wSB1 * 48f / 375f);
        params.width = (int) (params.height * 153f / 47f);
        binding.callingCibAccept.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) binding.callingCibDeny.getLayoutParams();
        // The deny button copies the accept button's size, so both match on every screen.
        params.width = binding.callingCibAccept.getLayoutParams().width;
        params.height = binding.callingCibAccept.getLayoutParams().height;
        binding.callingCibDeny.setLayoutParams(params);

        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        binding.playerView.requestFocus();

        final boolean isOldSize = isOldSize();

        Point videoViewSize = OniApplication.getSituationSize(isOldSize);

        ResizeUtils.DeviseSize deviseSize = OniApplication.getDeviceSize(activity);
        int hParent = OniApplication.getFrameContentSituationHeight(activity);
        // Height that keeps the situation's aspect at full frame width, in integer pixels, e.g.
        // 1080 * 480 / 640 = 810.
        situationViewHeight = scaleValueBgCalling.x * videoViewSize.y / videoViewSize.x;
        // Only old-size situations are clamped to the available height; wVV is computed for the
        // log line only.
        if (isOldSize && hParent > 0 && situationViewHeight > hParent) {
            int wVV = videoViewSize.x * hParent / videoViewSize.y;
            situationViewHeight = hParent;

            DebugHelper.log("DebugScreenSize", "videoViewSize.height > hParent:" + "scale width: " + "w:" + wVV + "-situationViewHeight:" + situationViewHeight);
        }

        // When the situation area is shorter than the space left below the header, the leftover
        // goes to the content strip.
        boolean isExtraHeight = situationViewHeight < hParent;


        DebugHelper.log("DebugScreenSize", "videoViewSize." + "deviseSize:" + deviseSize
                + " :scale height: " + "w:" + scaleValueBgCalling.x + "-situationViewHeight:" + situationViewHeight + "-" + "hParent:" + hParent);


        if (isExtraHeight) {
            // E.g. hParent 1760 and situation 810 add 950, so the strip grows from 160 to 1110.
            tempLLContent.height = tempLL.height + (hParent - situationViewHeight);
            DebugHelper.log("DebugScreenSize", "extraHeightFrameContentBtn:" + (hParent - situationViewHeight) + " - " + "from:" + tempLL.height + "->" + tempLLContent.height);
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Change AdBanner
        AdBannerState adState = getBannerState();
        changeBanner(adState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Accept writes "canceled" false into the fragment's own argument Bundle and passes
            // that same Bundle to the answer fragment, so the situation extras travel with it.
            case R.id.calling_cibAccept:
                try {
                    sendGoogleAnalytics(EventTypeEnum.ACCEPT);
                    stopMusic(); //stop sound

                    Bundle argAccepted = getArguments();
                    argAccepted.putBoolean("canceled", false);

                    if (fragmentListener != null) {
                        fragmentListener.changeFragment(FragmentConstant.FRM_ANSWER, argAccepted);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Deny needs both activity and arguments; any value from getDeclineButtonInterstitial
            // other than exactly "no", null included, goes to the interstitial fragment, and only
            // "no" goes straight to backToTop.
            case R.id.calling_cibDeny:
                if (activity != null && getArguments() != null) {
                    sendGoogleAnalytics(EventTypeEnum.DECLINE);
                    stopMusic(); //stop sound
                    Bundle argCanceled = getArguments();
                    argCanceled.putBoolean("canceled", true);

                    argCanceled.putInt("EXTRA_FROM_FRAGMENT", FragmentConstant.FRM_CALLING);
                    String decline = SituationListItemManager.getInstance().getDeclineButtonInterstitial();

                    if (!"no".equals(decline)) {
                        // Start interstitial after cancel
                        if (fragmentListener != null) {
                            argCanceled.putBoolean("EXTRA_RQ_SHOW_INTERS", true);
                            fragmentListener.changeFragment(FragmentConstant.FRM_LOADING_INTERSTITIAL, argCanceled);
                        }
                    } else {
                        backToTop();
                    }

                    System.gc();
                }
                break;
        }
    }

    /**
     * Goes home with the current arguments, first updating this situation's denial count when it
     * has denial variations; with no arguments or no situation it goes home with an empty Bundle.
     */
    private void backToTop() {
        if (activity != null && !activity.isFinishing()) {
            if (getArguments() != null) {
                SituationInfoParseData situationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");

                if (situationInfoData != null) {
                    Bundle bundleBack = getArguments();

                    if (situationInfoData.arrayListDenialVariations != null && !situationInfoData.arrayListDenialVariations.isEmpty()) {
                        PrefDenialVariationManager prefDenial = PrefDenialVariationManager.getInstance(activity);
                        // The stored count for this item name plus this denial, e.g. 2 stored
                        // gives 3.
                        int count = prefDenial.getInt(situationInfoData.getItemName(), 0) + 1;

                        boolean isResetCount = true;
                        SituationDenialVariations needSituationData = null;

                        // The last variation whose countTo equals count is picked; the count
                        // resets only when no variation has a higher countTo. With countTo values
                        // 1 and 3 and count 3, the second is picked and the count goes back to 0,
                        // so the next denial is 1 again.
                        for (SituationDenialVariations situationData : situationInfoData.arrayListDenialVariations) {
                            if (count == situationData.countTo) {
                                needSituationData = situationData;
                            }
                            if (count < situationData.countTo) {
                                isResetCount = false;
                            }
                        }

                        if (isResetCount) {
                            count = 0;
                        }

                        if (needSituationData != null) {
                            if (!TextUtils.isEmpty(needSituationData.itemName)) {
                                // A variation with an item name is handed to the home fragment as
                                // "rePlaySituation"; only when that name is empty is its sound
                                // file played here instead.
                                bundleBack.putString("rePlaySituation", needSituationData.itemName);
                            } else if (!TextUtils.isEmpty(needSituationData.soundFile)) {
                                String filePath = FileManager.getSituationDataLanguagePath(activity, situationInfoData.getCategoryName(), needSituationData.soundFile);
                                activity.playSoundFile(filePath);
                            }
                        }

                        // Written even when nothing matched, so the count keeps rising until it
                        // reaches or passes every countTo.
                        prefDenial.writeInt(situationInfoData.getItemName(), count);
                    }


                    if (fragmentListener != null) {
                        fragmentListener.changeFragment(FragmentConstant.FRM_HOME, bundleBack);
                    }

                    return;
                }
            }

            // fallback
            if (fragmentListener != null) {
                fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            }
        }
    }

    public void onBtnBackPressed() {
        if (fragmentListener != null) {
            // Passes the current arguments home, or an empty Bundle when there are none.
            Bundle b = getArguments();

            if (b == null) {
                b = new Bundle();
            }

            fragmentListener.changeFragment(FragmentConstant.FRM_HOME, b);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Stops the audio player and the video player but keeps both instances; called on accept,
     * deny, pause and destroy.
     */
    public void stopMusic() {
        if (myMediaPlayer != null) {
            myMediaPlayer.stop();
        }

        closeVideoSituation();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMusic(); //stop sound
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            stopMusic(); //stop sound
            if (activity != null) {
                // Undoes the showOrHideBgPlayingSituation(true) made in loadControlsAndResize.
                activity.showOrHideBgPlayingSituation(false);
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (activity != null) {
                activity.audioCheck();

                //play music here
                mSituationInfoData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
                showReceiptCharacter();
                sendGoogleAnalytics(EventTypeEnum.RECEIVE);
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Needs a live activity and a view; with no situation data nothing is shown or played.
     */
    private void showReceiptCharacter() {
        if (activity != null && !activity.isFinishing() && getView() != null) {
            if (mSituationInfoData != null) {

                // An ".mp4" background name selects the video path; any other name is decoded as
                // an image by setBgImage.
                if (mSituationInfoData.getBackPicName().endsWith(".mp4")) {
                    setupVideoSituation(mSituationInfoData);
                }

                if (mSituationInfoData.getButtonNameCalling() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(FileManager.getSituationDataResPath(activity,
                            mSituationInfoData.getCategoryName(), mSituationInfoData.getButtonNameCalling(), "btnCalling"));
                    BitmapDrawable drawableFull = new BitmapDrawable(activity.getResources(), bitmap);
                    binding.santaChakushinBgimg.setImageDrawable(drawableFull);

                } else {
                    // INVISIBLE keeps the header's space in the layout, so the sizes set in
                    // loadControlsAndResize still hold.
                    binding.santaChakushinBgimg.setVisibility(View.INVISIBLE);
                }

                // For video situations the audio player is built only when special calling text is
                // set, and it is then started from the video's onVideoReady callback rather than
                // here.
                if (!mSituationInfoData.getBackPicName().endsWith(".mp4") || !TextUtils.isEmpty(mSituationInfoData.getSpecialCalling())) {
                    myMediaPlayer = new MyMediaPlayer(activity, mSituationInfoData, mSituationInfoData.isUseLocalResources());
                }

                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

                if (!mSituationInfoData.getBackPicName().endsWith(".mp4")) {
                    setBgImage(mSituationInfoData);
                }

                // For hidden calling the text view keeps its layout text. Otherwise the text is
                // the title, a newline, the character name, and the number on a third line only
                // when one is set, e.g. "Incoming\nSanta".
                if (!mSituationInfoData.isHiddenCalling) {
                    String aiteNameTxt = mSituationInfoData.getCallingTitleName();
                    aiteNameTxt += PARAGRAPH + mSituationInfoData.getCharaName();
                    aiteNameTxt += !TextUtils.isEmpty(mSituationInfoData.getCharaNumber()) ? PARAGRAPH + mSituationInfoData.getCharaNumber() : "";//with phone number(s)
                    binding.aiteNameTV.setText(aiteNameTxt);
                }

                binding.callingCibAccept.setOnClickListener(this);
                binding.callingCibDeny.setOnClickListener(this);

                // Non-video situations always created myMediaPlayer above, so it is started
                // directly here.
                if (!mSituationInfoData.getBackPicName().endsWith(".mp4")) {
                    myMediaPlayer.start();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Decodes the background from a drawable or a downloaded file, fits its height to the frame
     * width and, for old-size situations, clamps it to the situation area; any failure is printed
     * and the image is left unchanged.
     */
    private void setBgImage(SituationInfoParseData mSituationInfoData) {
        try {
            if (activity == null || activity.isFinishing()) return;

            Bitmap bitmap;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenDensity = metrics.densityDpi;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeResource targets the screen density, so giving inDensity the same value means
            // no density scaling and the bitmap keeps its pixel size.
            options.inDensity = screenDensity;

            if (mSituationInfoData.isUseLocalResources()) {
                String rawName = mSituationInfoData.getBackPicName();
                int dotIndex = rawName.indexOf(".");
                // Drops the extension, e.g. "bg_room.png" becomes "bg_room"; a name starting with
                // a dot is kept whole because dotIndex must be above 0.
                if (dotIndex > 0) rawName = rawName.substring(0, dotIndex);

                int drawableId = getResources().getIdentifier(rawName, "drawable", activity.getPackageName());
                bitmap = BitmapFactory.decodeResource(getResources(), drawableId, options);
            } else {

                String filePath = FileManager.getSituationDataResPath(activity,
                        mSituationInfoData.getCategoryName(), mSituationInfoData.getBackPicName(), "BackPic");
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }


            Point pointBgImage = OniApplication.getFrameBgSize(activity);
            // Height at full frame width, e.g. a 640x960 bitmap on a 1080 px frame gives 1620.
            int hBgImage = pointBgImage.x * bitmap.getHeight() / bitmap.getWidth();

            if (situationViewHeight == 0) {
                situationViewHeight = OniApplication.getFrameContentSituationHeight(activity);
            }

            final boolean isOldSize = isOldSize();

            if (isOldSize && situationViewHeight > 0 && hBgImage > situationViewHeight) {
                // Width with the bitmap's aspect at the clamped height, e.g. 640*1400/960 = 933
                // when the area is 1400 high.
                int shrinked = bitmap.getWidth() * situationViewHeight / bitmap.getHeight();
                DebugHelper.log("DebugScreenSize", "videoViewSize.height > hParent:" + "scale width: " + "w:" + shrinked + "-h:" + situationViewHeight);
                binding.imageViewFade.getLayoutParams().width = shrinked;
                hBgImage = situationViewHeight;
            }

            binding.imageViewFade.getLayoutParams().height = hBgImage;

            BitmapDrawable drawableFull = new BitmapDrawable(activity.getResources(), bitmap);

            binding.imageViewFade.setImageDrawable(drawableFull);

        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Only BANNER_HIDDEN and BANNER_SPECIAL change the activity's banner; DEFAULT leaves it as it
     * is.
     */
    private void changeBanner(AdBannerState adState) {
        // Show/Hide Ad
        DebugHelper.log("adBannerState", "--->" + adState.name());

        switch (adState) {
            case BANNER_HIDDEN:
                dismissAdBanner();
                break;
            case BANNER_SPECIAL:
                changeToSpecialBanner();
                break;
            case DEFAULT:
            default:
                // nothing to do
        }
    }

    private void changeToSpecialBanner() {
        try {
            String bannerName = getArguments().getString("special_banner");
            if (activity != null && !activity.isFinishing()) {
                // Reload AdBanner to special Ad Unit Id
                activity.removeAd();
                activity.requestChangeSpecialAdBanner(bannerName);
                activity.showAd();
                activity.reloadAd();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Checks in order, so a footer of "off" hides the banner even when a special banner is also
     * named.
     */
    private AdBannerState getBannerState() {
        // -----------------------
        // Determine AdBanner STATE
        // -----------------------

        // Case (1) Hidden Banner ?
        boolean hideBanner = shouldDismissAdBanner();
        if (hideBanner) {
            return AdBannerState.BANNER_HIDDEN;
        }

        // Case (2) Special changed banner ?
        boolean specialAd = shouldUseSpecialBannerAd();
        if (specialAd) {
            return AdBannerState.BANNER_SPECIAL;
        }

        // Default
        return AdBannerState.DEFAULT;
    }

    private boolean shouldUseSpecialBannerAd() {
        // Special banner requested by the arguments
        String specialBanner = getArguments().getString("special_banner");
        if (specialBanner == null) return false;
        // A missing or empty "special_banner" argument keeps the default banner.
        return !specialBanner.equals("");
    }


    private boolean shouldDismissAdBanner() {
        // Hide the Ad banner if the footer is off
        String adBannerOff = getArguments().getString("footer");
        // The match on "off" ignores case, and no activity means the banner is not hidden.
        if (adBannerOff != null && adBannerOff.equalsIgnoreCase("off") && activity != null) {
            return true;
        }
        return false;
    }

    private void dismissAdBanner() {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.removeAd();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Called with the video's pixel size from onVideoSizeChanged; it does nothing until the player
     * view has a surface, and it prints and swallows any exception.
     */
    private void resizeVideoView(Point videoViewSize) {
        try {
            if (activity == null || activity.isFinishing() ||
                    binding == null || binding.playerView.getVideoSurfaceView() == null)
                return;

            View viewVideoPlayer = binding.playerView.getVideoSurfaceView();

            Point scaleValueBgCalling = OniApplication.getFrameBgSize(activity);
            ResizeUtils.DeviseSize deviseSize = OniApplication.getDeviceSize(activity);

            if (situationViewHeight == 0) {
                situationViewHeight = OniApplication.getFrameContentSituationHeight(activity);
            }

            // Player view height at full frame width, e.g. a 720x1280 video on a 1080 px frame
            // gives 1920.
            int hViewScaled = scaleValueBgCalling.x * videoViewSize.y / videoViewSize.x;

            float scaleValueVideo = ResizeUtils.getScaleValueForVideoView(deviseSize);

            // This visual scale is applied on top of the layout size set below.
            viewVideoPlayer.setScaleX(scaleValueVideo);
            viewVideoPlayer.setScaleY(scaleValueVideo);

            DebugHelper.log("DebugScreenSize", "videoViewSize."
                    + "deviseSize:" + deviseSize
                    + " :scale height: "
                    + "w:" + scaleValueBgCalling.x + "-"
                    + "h:" + hViewScaled
                    + " - scaleValueVideo:" + scaleValueVideo + "-isOldSize:" + isOldSize() + " - situationViewHeight:" + situationViewHeight);


            float scaleValueDeviseSize = ResizeUtils.getScaleValueForDeviceSize(deviseSize);

            // Surface width before any clamp: the frame width times the device scale, e.g. 1080 *
            // 1.1 = 1188.
            int wViewAfterScale = (int) (scaleValueBgCalling.x * scaleValueDeviseSize);

            final boolean isOldSize = isOldSize();

            // As in loadControlsAndResize, only old-size situations are clamped, and the width is
            // then recomputed from the video aspect at the clamped height.
            if (isOldSize && situationViewHeight > 0 && hViewScaled > situationViewHeight) {
                int scaleWidth = videoViewSize.x * situationViewHeight / videoViewSize.y;
                wViewAfterScale = (int) (scaleWidth * scaleValueDeviseSize);
                DebugHelper.log("DebugScreenSize", "videoViewSize.height > hParent:" + "scale width: " + "w:" + scaleWidth + "-h:" + situationViewHeight);

                hViewScaled = situationViewHeight;
            }

            // The player view keeps the unscaled height, while the surface inside it gets the
            // device-scaled size, e.g. 1920 becomes 2112.
            binding.playerView.getLayoutParams().height = hViewScaled;
            int hViewAfterScale = (int) (hViewScaled * scaleValueDeviseSize);


            DebugHelper.log("DebugScreenSize", "size after scale: w:" + wViewAfterScale + "-h:" + hViewAfterScale);

            viewVideoPlayer.getLayoutParams().width = wViewAfterScale;
            viewVideoPlayer.getLayoutParams().height = hViewAfterScale;

            ((FrameLayout.LayoutParams) viewVideoPlayer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

            DebugHelper.log("DebugScreenSize", "videoViewSize."
                    + "deviseSize:" + deviseSize
                    + " :scale height: "
                    + "w:" + scaleValueBgCalling.x + "-"
                    + "h:" + hViewScaled + "-situationViewHeight:" + situationViewHeight);

            // When the scaled surface is taller than its container, it moves up by half the
            // difference to stay vertically centred, e.g. -(2112 - 1920) / 2 = -96.
            boolean needSetY = hViewAfterScale > hViewScaled;

            if (needSetY) {
                float setY = -(hViewAfterScale - hViewScaled) / 2f;
                viewVideoPlayer.setY(setY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the video player once and reuses it on later resumes; every video size change runs
     * resizeVideoView.
     */
    private void setupVideoSituation(SituationInfoParseData situationInfoData) {
        if (activity != null && getView() != null) {

            if (myVideoPlayer == null) {
                myVideoPlayer = new MyVideoPlayer(activity, binding.playerView, new VideoListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                        DebugHelper.log(getMyTag(), "onVideoSizeChanged -> width:" + width + " - height:" + height);
                        resizeVideoView(new Point(width, height));
                    }
                });
            }

            Uri uriPlay;

            if (situationInfoData.isUseLocalResources()) {
                String packageName = activity.getPackageName();
                String rawName = situationInfoData.getBackPicName();
                int dotIndex = rawName.indexOf(".");
                // Same extension stripping as setBgImage; the name is looked up as a raw resource,
                // which gives 0 when not found.
                if (dotIndex > 0) rawName = rawName.substring(0, dotIndex);

                int videoId = getResources().getIdentifier(rawName, "raw", packageName);
                uriPlay = RawResourceDataSource.buildRawResourceUri(videoId);
            } else {
                String filePathVideo = FileManager.getSituationDataResPath(activity,
                        situationInfoData.getCategoryName(), situationInfoData.getBackPicName(), "BackPic");
                uriPlay = Uri.fromFile(new File(filePathVideo));
            }

            binding.playerView.setVisibility(View.VISIBLE);

            // The third argument is true when no special calling text is set; once the video is
            // ready, the audio player starts if one was built, which for video only happens with
            // special calling text.
            myVideoPlayer.prepareDataCalling(activity, uriPlay, TextUtils.isEmpty(situationInfoData.getSpecialCalling()), new PrepareVideoListener() {
                @Override
                public void onVideoReady(long videoDuration) {
                    if (myMediaPlayer != null) myMediaPlayer.start();
                }
            });
        }
    }

    /**
     * Stops playback but keeps the instance, so setupVideoSituation can reuse it on the next
     * resume.
     */
    private void closeVideoSituation() {
        if (myVideoPlayer != null) {
            myVideoPlayer.stop();
        }
    }

    private void sendGoogleAnalytics(final EventTypeEnum eType) {
    }

    public static void trackingForSkipCalling(Activity activity, SituationInfoParseData situationInfoData,
                                              boolean skipReceiving, boolean isFirstStartAct, boolean isFreeSituation, String situationName) {
    }

    /**
     * Banner outcome chosen by getBannerState from the fragment arguments.
     */
    private enum AdBannerState {
        DEFAULT,
        BANNER_HIDDEN,
        BANNER_SPECIAL,
    }

    /**
     * Event kinds passed to sendGoogleAnalytics on resume, decline and accept.
     */
    enum EventTypeEnum {
        RECEIVE,
        DECLINE,
        ACCEPT
    }
}
