/*
 * Shows an incoming-call screen for one situation and routes the user's answer. When the activity
 * is created it pauses the activity's background playback, then sizes the caller banner, the two
 * buttons, the background image and the video view from the frame background size. It then picks
 * an ad banner state from the arguments. On each resume it reads the situation data from the
 * arguments and shows either a still background with a sound player or a prepared video, fills the
 * caller text and wires both buttons to onClick. Accept passes the arguments on to the answer
 * fragment; deny goes either to an interstitial loading fragment or to backToTop, which counts
 * declines per item and may attach a replay situation or play a sound before opening the title
 * fragment. stopMusic is shared by both click paths, onPause and onDestroy, and the arguments
 * bundle is changed in place and handed on.
 */
package com.selraren.oni.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.situation.movie.MovieSituationProviderJ;
import com.selraren.oni.situationlist.obj.SituationDenialVariations;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.ResizeUtils;
import com.selraren.oni.utils.ResourcesDownloader;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.view.MagicTextView;

import java.io.File;

/**
 * 電話をかかってくるのFragment.
 */
public class FragmentCalling extends ContentFragment implements View.OnClickListener {

    /**
     * ACTION ID中.
     */
    enum EventTypeEnum {
        /**
         * 受信中.
         */
        RECEIVE,
        /**
         * 拒否.
         */
        DECLINE,
        /**
         * 許可.
         */
        ACCEPT
    }

    /**
     * 状況情報.
     */
    private SituationInfoParseData mSituationInfoData = null;

    /**
     * 音声再生.
     */
    private MyMediaPlayer myMediaPlayer = null;

    /**
     * 背景.
     */
    private ImageView images = null;

    /**
     * ビデオ.
     */
    private VideoView mVideoView;
    /**
     * 段落.
     */
    private static final String PARAGRAPH = "\n";

    /**
     * Set only by setupVideoSituation and used by startVideoSituation and closeVideoSituation; it
     * stays null for non-video situations, and both of those methods then return at once.
     */
    private MovieSituationProviderJ mMovieSituationProvider;

    /**
     * Cached value of the EXTRA_IS_OLD_SIZE argument, filled by isOldSize on first use and kept
     * for later calls.
     */
    private int mIsOldSize = -1; // 1: true, 0: false, -1: no checked

    @Override
    public void onClick(View v) {
        // Both buttons get this listener only in showReceiptCharacter, so a click can only arrive
        // after onResume has built the screen.
        switch (v.getId()) {
            case R.id.calling_cibAccept:
                // Accept path: any exception, such as putBoolean on a null arguments bundle, is
                // printed and the screen stays where it is.
                try {
                    sendGoogleAnalytics(EventTypeEnum.ACCEPT);
                    // Sound and video are stopped before the switch so they do not keep playing
                    // under the answer fragment.
                    stopMusic();
                    Bundle args = getArguments();
                    // The same arguments bundle, still holding SituationInfo_key, is passed on
                    // with canceled set to false.
                    args.putBoolean("canceled", false);
                    if (fragmentListener != null) {
                        fragmentListener.changeFragment(FragmentConstant.FRAGMENT_ANSWER, args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.calling_cibDeny:
                // Unlike the accept path, deny returns here without stopping any media when the
                // activity or the arguments are missing.
                if (getActivity() == null || getArguments() == null) return;
                sendGoogleAnalytics(EventTypeEnum.DECLINE);
                stopMusic();

                Bundle data = getArguments();
                data.putBoolean("canceled", true);
                // The bundle passed on records this fragment's id under requestInterstitialFrom
                // next to canceled set to true.
                data.putInt("requestInterstitialFrom", FragmentConstant.FRAGMENT_CALLING);
                String declineButtonInterstitial = SituationListItemManager.getInstance().getDeclineButtonInterstitial();
                // Any value other than exactly "no", null included, goes through the interstitial
                // loading fragment; only "no" calls backToTop, which is the only place in this
                // class that updates the decline count.
                if (!"no".equals(declineButtonInterstitial)) {
                    if (fragmentListener != null) {
                        fragmentListener.changeFragment(FragmentConstant.LOADING_INTERSTITIAL_FRAGMENT, data);
                    }
                } else {
                    backToTop();
                }
                System.gc();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The new-size layout is inflated in every case; old or new size only changes the numbers
        // computed in resizeLayout.
        return inflater.inflate(R.layout.fragment_calling_new_size, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resizing runs here because it needs getView, which onCreateView has already supplied by
        // this point.
        resizeLayout();
    }

    /**
     * レイアウト調整.
     */
    private void resizeLayout() {
        try {
            Activity activity;
            View view;
            // A return inside the try leaves the whole method, so changeBanner at the end is also
            // skipped when there is no activity or view.
            if ((activity = getActivity()) == null || (view = getView()) == null) {
                return;
            }
            // バックグランド再生をいったん止める
            ((OniActivity) activity).showOrHideBgPlayingSituation(true);
            ((OniActivity) activity).stopMediaPlayer();
            // guiの基準となる背景サイズを取得
            Point frameBGSize = OniApplication.getFrameBgSize(activity);
            // 着信画像のサイズ修正
            View chakushinBgimg = getView().findViewById(R.id.santaChakushinBgimg);
            FrameLayout.LayoutParams lpChakushinBgimg = (FrameLayout.LayoutParams) chakushinBgimg.getLayoutParams();
            // The banner takes 530/640 of the frame background width and keeps a 530:95 shape; for
            // a frame width of 1080 the width is 894 (894.375 truncated) and the height 160 (160.2
            // truncated).
            lpChakushinBgimg.width = (int) (frameBGSize.x * 530f / 640);
            lpChakushinBgimg.height = (int) (lpChakushinBgimg.width * 95f / 530); //95 la chieu cao, 530 la chieu rong
            chakushinBgimg.setLayoutParams(lpChakushinBgimg);
            // The content height is saved only once, as the frame background height minus the
            // banner height; it is read back as hParent below.
            if (OniApplication.isNotInitFrameContentSituationHeight()) {
                OniApplication.saveFrameContentSituationHeight(activity, frameBGSize.y - lpChakushinBgimg.height);
            }
            // khoang trong ben ngoai chua 2 button
            View frameContentBtn = getView().findViewById(R.id.contentSantaChakushin);
            LinearLayout.LayoutParams lpFrameContentBtn = (LinearLayout.LayoutParams) frameContentBtn.getLayoutParams();
            // The button container starts at the banner height and may grow later by the space the
            // video does not use.
            lpFrameContentBtn.height = lpChakushinBgimg.height;
            frameContentBtn.setLayoutParams(lpFrameContentBtn);
            // button 1
            View imgButtonLeft = getView().findViewById(R.id.calling_cibAccept);
            // Button height is 414.2442/640 of the frame width, truncated, then times 48/375; for
            // 1080 this gives 699, then 89, and the width set below is 89 × 153/47 = 289.
            int heightImage = (int) ((int) (414.2442f * frameBGSize.x / 640) * 48f / 375);
            LinearLayout.LayoutParams lpImgButtonLeft = (LinearLayout.LayoutParams) imgButtonLeft.getLayoutParams();
            lpImgButtonLeft.height = heightImage;
            lpImgButtonLeft.width = (int) (heightImage * 153f / 47);
            imgButtonLeft.setLayoutParams(lpImgButtonLeft);
            //button 2
            View imgButtonRight = getView().findViewById(R.id.calling_cibDeny);
            LinearLayout.LayoutParams lpImgButtonRight = (LinearLayout.LayoutParams) imgButtonRight.getLayoutParams();
            // The deny button copies the accept button's size, so both always match.
            lpImgButtonRight.width = lpImgButtonLeft.width;
            lpImgButtonRight.height = lpImgButtonLeft.height;
            imgButtonRight.setLayoutParams(lpImgButtonRight);
            // get size situation
            Point videoViewSize = MovieSituationProviderJ.getSituationSize(isOldSize());
            // resize new size video
            ResizeUtils.DeviseSize deviceSize = OniApplication.getDeviceSize(activity);
            int hParent = OniApplication.getFrameContentSituationHeight(activity);
            int currentWidth = frameBGSize.x;
            // Keeps the situation's aspect ratio at full frame width; the multiply comes before
            // the integer divide so that less precision is lost.
            int currentHeight = currentWidth * videoViewSize.y / videoViewSize.x;
            //image_fade is BackGround Image when no video
            View imageBGLayout = view.findViewById(R.id.imageView_fade);
            mVideoView = (VideoView) view.findViewById(R.id.videoView);
            float scaleValueVideo = ResizeUtils.getScaleValueForVideoView(deviceSize);
            // The video view is also scaled as a view, on top of the layout size set further down.
            mVideoView.setScaleX(scaleValueVideo);
            mVideoView.setScaleY(scaleValueVideo);
            DebugHelper.log("DebugScreenSize", "videoViewSize.deviseSize:"
                    + deviceSize + " :scale height: w:" + currentWidth + "-h:"
                    + currentHeight + " - scaleValueVideo:" + scaleValueVideo);
            float scaleValueForDeviceSize = ResizeUtils.getScaleValueForDeviceSize(deviceSize);
            int newVideoWidth = (int) (currentWidth * scaleValueForDeviceSize);
            // old size にのみ意味があり
            if (isOldSize() && hParent > 0 && currentHeight > hParent) {
                int widthScale = videoViewSize.x * hParent / videoViewSize.y;
                DebugHelper.log("DebugScreenSize", "videoViewSize.height > hParent:scale width: w:"
                        + widthScale + "-h:" + hParent);
                imageBGLayout.getLayoutParams().width = widthScale;
                currentHeight = hParent;
                newVideoWidth = (int) (widthScale * scaleValueForDeviceSize);
            }
            int newVideoHeight = (int) (currentHeight * scaleValueForDeviceSize);
            DebugHelper.log("DebugScreenSize", "size after scale: w:" + newVideoWidth + "-h:" + newVideoHeight);
            // The background image gets the unscaled height, while the video gets the size
            // multiplied by the device scale factor.
            imageBGLayout.getLayoutParams().height = currentHeight;
            mVideoView.getLayoutParams().width = newVideoWidth;
            mVideoView.getLayoutParams().height = newVideoHeight;
            // When the content is shorter than the space available, the leftover height goes to
            // the button container, so the banner area and content fill the frame.
            boolean isHeightSmall = currentHeight < hParent;
            DebugHelper.log("DebugScreenSize", "videoViewSize.deviseSize:"
                    + deviceSize + " :scale height: w:" + currentWidth + "-h:"
                    + currentHeight + "-hParent:" + hParent);
            if (isHeightSmall) {
                int extraHeightFrameContentBtn = hParent - currentHeight;
                lpFrameContentBtn.height += extraHeightFrameContentBtn;
                DebugHelper.log("DebugScreenSize", "extraHeightFrameContentBtn:"
                        + extraHeightFrameContentBtn + " - from:"
                        + lpChakushinBgimg.height + "->"
                        + lpFrameContentBtn.height);
            } else if (scaleValueForDeviceSize > 1f) {  //大きい画面のとき、拡大分の半分だけ上へずらす
                // On a larger screen the video is moved up by half its extra height; for a height
                // of 1620 and a scale of 1.2 the new height is 1944 and the shift is 162.
                int yMoveImageview = (newVideoHeight - currentHeight) / 2;
                mVideoView.setY(-yMoveImageview);
            }
        } catch (Exception e) {
            // An exception here, such as a failed cast of the activity or of layout params, skips
            // the remaining resize steps, but changeBanner below still runs.
            e.printStackTrace();
        }
        // Change ad banner base on extra arguments.
        changeBanner(getBannerState());
    }

    /**
     * 旧サイズ
     */
    private boolean isOldSize() {
        // If the arguments are null the cache stays at -1 and false is returned, so the argument
        // is checked again on the next call.
        if (mIsOldSize == -1 && getArguments() != null) {
            mIsOldSize = getArguments().getBoolean("EXTRA_IS_OLD_SIZE", false) ? 1 : 0;
        }
        return mIsOldSize == 1;
    }

    /**
     * トップへバック.
     */
    private void backToTop() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getArguments() != null) {
            SituationInfoParseData parseData = (SituationInfoParseData) getArguments()
                    .getSerializable("SituationInfo_key");
            if (parseData != null) {
                Bundle bundle = getArguments();
                // 拒否回数によるバリエーション.
                if (parseData.arrayListDenialVariations != null && !parseData.arrayListDenialVariations.isEmpty()) {
                    SituationDenialVariations diAvaria = null;
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(
                            "DenialVariations",
                            Activity.MODE_PRIVATE);
                    // The count is kept per item name in the "DenialVariations" preferences,
                    // starts at 0 and is raised by one for this decline.
                    int userDeclineCount = sharedPreferences.getInt(parseData.getItemName(), 0);
                    userDeclineCount += 1;
                    boolean isHasEventDA = false;
                    // in case user decline count < the number of Situation
                    for (SituationDenialVariations t : parseData.arrayListDenialVariations) {
                        if (userDeclineCount == t.countTo) {
                            diAvaria = t;
                        }
                        if (userDeclineCount < t.countTo) {
                            isHasEventDA = true;
                        }
                    }
                    if (!isHasEventDA) {
                        userDeclineCount = 0;
                    }
                    // A variation's itemName wins: it is stored as rePlaySituation for the title
                    // fragment. Otherwise its sound file, under the files directory's
                    // language/category folder, is played straight away.
                    if (diAvaria != null) {
                        if (!TextUtils.isEmpty(diAvaria.itemName)) {
                            bundle.putString("rePlaySituation", diAvaria.itemName);
                        } else if (!TextUtils.isEmpty(diAvaria.soundFile)) {
                            String soundFile = activity.getFilesDir().getAbsolutePath()
                                    + File.separator
                                    + "language"
                                    + File.separator
                                    + parseData.getCategoryName()
                                    + File.separator
                                    + diAvaria.soundFile;
                            ((OniActivity) activity).playSoundFile(soundFile);
                        }
                    }
                    // apply writes the new count in the background; the value is already in memory
                    // for the next read.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(parseData.getItemName(), userDeclineCount);
                    editor.apply();
                }
                if (fragmentListener != null) {
                    // This is the original arguments bundle, carrying the canceled and
                    // requestInterstitialFrom values set in onClick.
                    fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, bundle);
                }
                return;
            }
        }
        // Fallback when there are no arguments or no situation data: the title fragment gets an
        // empty bundle.
        if (fragmentListener != null) {
            fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
        }
    }

    /**
     * Goes back to the title fragment with the current arguments unchanged, or an empty bundle if
     * there are none.
     */
    public void onBtnBackPressed() {
        if (fragmentListener != null) {
            Bundle data = getArguments();
            if (data == null) {
                data = new Bundle();
            }
            fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Runs from both click paths, onPause and onDestroy, so it can run more than once per screen;
     * each step first checks that its player or provider exists.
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
        stopMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops sound and video, and onResume builds them again. The false call undoes the
        // true call made in resizeLayout.
        stopMusic();
        if (getActivity() != null) {
            ((OniActivity) getActivity()).showOrHideBgPlayingSituation(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((OniActivity) getActivity()).audioCheck();
            // The situation data is read again from the arguments on every resume, and the whole
            // screen is rebuilt from it.
            mSituationInfoData = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
            // Show receipt from chara
            showReceiptCharacter();
            sendGoogleAnalytics(EventTypeEnum.RECEIVE);
        }
    }

    /**
     * 電話を受けるキャラクタを表示.
     */
    private void showReceiptCharacter() {
        Activity activity = getActivity();
        if (activity == null || getView() == null || mSituationInfoData == null) {
            return;
        }
        // Video situation
        if (mSituationInfoData.getBackPicName().endsWith(".mp4")) {
            setupVideoSituation(mSituationInfoData);
        }

        // Show icon for phone calling
        String iconNameCalling = mSituationInfoData.getButtonNameCalling();
        ImageView chakushinBgimg = (ImageView) getView().findViewById(R.id.santaChakushinBgimg);
        // The banner image is decoded from the file path the downloader gives when a calling
        // button name is set; otherwise the banner is hidden but keeps its space.
        if (iconNameCalling != null) {
            ResourcesDownloader downloader = new ResourcesDownloader(activity);
            String buttonImage = downloader.getButtonNameCalling(mSituationInfoData);
            Bitmap resultImageButton = BitmapFactory.decodeFile(buttonImage);
            chakushinBgimg.setImageDrawable(new BitmapDrawable(activity.getResources(), resultImageButton));
        } else {
            chakushinBgimg.setVisibility(View.INVISIBLE);
        }

        // Show sound situation
        if (!mSituationInfoData.getBackPicName().endsWith(".mp4")
                // If video situation must use specical calling
                || !TextUtils.isEmpty(mSituationInfoData.getSpecialCalling())) {
            myMediaPlayer = new MyMediaPlayer(activity, mSituationInfoData, mSituationInfoData.isUseLocalResources());
        }

        // While this screen is shown, the hardware volume keys control the music stream.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Set bg
        images = (ImageView) getView().findViewById(R.id.imageView_fade);

        // Only non-video situations get a still background, taken from app resources or from a
        // downloaded file depending on isUseLocalResources.
        if (!mSituationInfoData.getBackPicName().endsWith(".mp4")) {
            if (mSituationInfoData.isUseLocalResources()) {
                setBgImageFromLocalResources(mSituationInfoData);
            } else {
                setBgImage(mSituationInfoData);
            }
        }

        // The caller text is the title, a newline, the character name, and then a newline and the
        // number if there is one, giving "title\nname\nnumber"; it is not set at all for hidden
        // callers.
        if (!mSituationInfoData.isHiddenCalling) {
            String charaName = mSituationInfoData.getCallingTitleName();
            charaName += PARAGRAPH;
            charaName += mSituationInfoData.getCharaName();
            if (!TextUtils.isEmpty(mSituationInfoData.getCharaNumber())) {
                charaName += PARAGRAPH + mSituationInfoData.getCharaNumber();
            }
            MagicTextView aiteNameTV = (MagicTextView) getView().findViewById(R.id.aiteNameTV);
            aiteNameTV.setText(charaName);
        }

        // Click event for choose situation
        View calling_cibAccept = getView().findViewById(R.id.calling_cibAccept);
        calling_cibAccept.setOnClickListener(this);
        View calling_cibDeny = getView().findViewById(R.id.calling_cibDeny);
        calling_cibDeny.setOnClickListener(this);
        // A non-video situation starts its sound here, while a video goes through
        // startVideoSituation, which also starts the sound player if one was made.
        if (!mSituationInfoData.getBackPicName().endsWith(".mp4")) {
            myMediaPlayer.start(); // Play sound situation
        } else {
            startVideoSituation();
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
     * 電話相手の画像取得.
     *
     * @param situationInfo 状況情報
     */
    private void setBgImage(SituationInfoParseData situationInfo) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            ResourcesDownloader downloader = new ResourcesDownloader(activity);
            // The decoded bitmap is tagged with the screen's density.
            int density = getResources().getDisplayMetrics().densityDpi;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = density;
            Bitmap resultImageOjama = BitmapFactory.decodeFile(
                    downloader.getResourceBackPicName(situationInfo), options);
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), resultImageOjama);
            images.setImageDrawable(bd);
            images.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 電話相手の画像ローカルから取得.
     *
     * @param situationInfo 状況情報
     */
    private void setBgImageFromLocalResources(SituationInfoParseData situationInfo) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            int density = getResources().getDisplayMetrics().densityDpi;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = density;
            String backPicName = situationInfo.getBackPicName();
            // The extension is cut at the first dot because resource lookups use bare names; a
            // name that starts with a dot is kept whole. getIdentifier returns 0 when no drawable
            // matches.
            int extraIndex = backPicName.indexOf(".");
            if (extraIndex > 0) {
                backPicName = backPicName.substring(0, extraIndex);
            }
            int imageFileId = getResources().getIdentifier(backPicName,
                    "drawable", activity.getPackageName());
            Bitmap resultImageOjama = BitmapFactory.decodeResource(getResources(), imageFileId, options);
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), resultImageOjama);
            images.setImageDrawable(bd);
            images.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The three banner outcomes that getBannerState picks from the arguments and changeBanner
     * carries out.
     */
    private enum AdBannerState {
        DEFAULT,
        BANNER_HIDDEN,
        BANNER_SPECIAL
    }

    private void changeBanner(AdBannerState state) {
        DebugHelper.log("adBannerState", "--->" + state.name());
        switch (state) {
            case BANNER_HIDDEN:
                dismissAdBanner();
                break;
            case BANNER_SPECIAL:
                changeToSpecialBanner();
                break;
            case DEFAULT:
            default:
                break;
        }
    }

    private AdBannerState getBannerState() {
        // Hiding comes first, so footer "off" hides the banner even when a special banner is also
        // given.
        if (shouldDismissAdBanner()) {
            return AdBannerState.BANNER_HIDDEN;
        } else if (shouldUseSpecialBannerAd()) {
            return AdBannerState.BANNER_SPECIAL;
        } else {
            return AdBannerState.DEFAULT;
        }
    }

    /**
     * Change to special banner
     */
    private void changeToSpecialBanner() {
        // The current ad is removed, the named special banner requested, then shown and reloaded
        // in that order.
        String specialBanner = getArguments().getString("special_banner");
        if (getActivity() == null) {
            return;
        }
        OniActivity activity = (OniActivity) getActivity();
        activity.removeAd();
        activity.requestChangeSpecialAdBanner(specialBanner);
        activity.showAd();
        activity.reloadAd();
    }

    /**
     * Check if use special banner.
     */
    private boolean shouldUseSpecialBannerAd() {
        // A special banner is used only when special_banner is present and not empty.
        String specialBanner = getArguments().getString("special_banner");
        if (specialBanner == null) {
            return false;
        }
        // Show special if != ""
        return !specialBanner.equals("");
    }

    /**
     * Check if need to hide ad banner.
     */
    private boolean shouldDismissAdBanner() {
        String adFooter = getArguments().getString("footer");
        if (adFooter == null) {
            return false;
        }
        // Hide if == "off"
        if (!adFooter.equalsIgnoreCase("off")) {
            return false;
        }
        // Gives true only when footer equals "off" in any letter case and the fragment still has
        // an activity.
        return getActivity() != null;
    }

    /**
     * Dismiss ad banner.
     */
    private void dismissAdBanner() {
        if (getActivity() == null) {
            return;
        }
        ((OniActivity) getActivity()).removeAd();
    }

    private void setupVideoSituation(SituationInfoParseData mSituationInfoData) {
        Activity activity;
        if ((activity = getActivity()) == null || getView() == null) return;
        // resizeLayout normally found the video view already; it is looked up again if that step
        // did not get this far.
        if (mVideoView == null) {
            mVideoView = (VideoView) getView().findViewById(R.id.videoView);
        }
        mVideoView.setVisibility(View.VISIBLE);
        if (mSituationInfoData.isUseLocalResources()) {
            String packageName = activity.getPackageName();
            String uriPath;
            String backPicName = mSituationInfoData.getBackPicName();
            int extraIndex = backPicName.indexOf(".");
            if (extraIndex > 0) {
                backPicName = backPicName.substring(0, extraIndex);
            }
            // A local video is found by bare name among raw resources and played through an
            // android.resource URI built from the package name and the numeric id.
            int imageFileId = getResources().getIdentifier(backPicName,
                    "raw", packageName);
            uriPath = "android.resource://" + packageName + "/"
                    + imageFileId;
            DebugHelper.log("uriPath - " + backPicName, uriPath);
            mMovieSituationProvider = MovieSituationProviderJ.newInstance(null);
            // The last argument is true only when the situation has no special calling.
            mMovieSituationProvider.prepareMovieCalling(mVideoView, Uri.parse(uriPath), TextUtils.isEmpty(mSituationInfoData.getSpecialCalling()));// --special calling
        } else {
            ResourcesDownloader downloader = new ResourcesDownloader(activity);
            String pathMP4 = downloader.getResourceBackPicName(mSituationInfoData);
            // A downloaded video is handed to the provider as a file path from the downloader.
            mMovieSituationProvider = MovieSituationProviderJ.newInstance(pathMP4);
            mMovieSituationProvider.prepareMovieCalling(mVideoView, TextUtils.isEmpty(mSituationInfoData.getSpecialCalling()));// --special calling
        }
    }

    private void startVideoSituation() {
        LogUtils.logD("anim fragment", "startVideoSituation");
        if (mMovieSituationProvider == null) return;
        // If the provider can play now, sound and video start together; otherwise starting waits
        // for the ready listener.
        if (mMovieSituationProvider.isCanPlay()) {
            LogUtils.logD("anim fragment", "startVideoSituation normal");
            if (myMediaPlayer != null) {
                myMediaPlayer.start();
            }
            mMovieSituationProvider.startVideoSituation();
        } else {
            mMovieSituationProvider.setOnMovieReadyToPlayListener(new MovieSituationProviderJ.OnMovieReadyToPlayListener() {
                @Override
                public void onReadyToPlay(boolean canPlay) {
                    if (!canPlay) {
                        LogUtils.logD("anim fragment", "startVideoSituation wait");
                        if (myMediaPlayer != null) {
                            myMediaPlayer.start();
                        }
                        mMovieSituationProvider.startVideoSituation();
                    }
                }
            });
        }
    }

    private void closeVideoSituation() {
        if (mMovieSituationProvider == null) return;
        mMovieSituationProvider.close();
    }

    private void sendGoogleAnalytics(EventTypeEnum eventType) {
    }

    public static void trackingForSkipCalling(Activity ac, SituationInfoParseData situationData,
                                              boolean isChangeToCall, boolean isCancel, boolean isFreeSituation, String situationName) {
    }
}
