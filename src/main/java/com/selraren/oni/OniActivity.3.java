package com.selraren.oni;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.contact.ListSituationFragment;
import com.selraren.oni.contact.SearchFragment;
import com.selraren.oni.eventlist.EventsManagerFragment;
import com.selraren.oni.fragment.ContactFragment;
import com.selraren.oni.fragment.FragmentAnswer;
import com.selraren.oni.fragment.FragmentCalling;
import com.selraren.oni.fragment.FragmentLoadingInters;
import com.selraren.oni.fragment.QAFragment;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.interstitial.mediationadapter.ADGRectangleAdapter;
import com.selraren.oni.listener.OnRequestInterstitialListener;
import com.selraren.oni.menu.TitleMenuFragment;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.BuyPointFragment;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointWebFragment;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.tieup.TieupActivity;
import com.selraren.oni.tieup.TieupMovieActivity;
import com.selraren.oni.timer.DummyViewFragment;
import com.selraren.oni.utils.AlarmUtils;
import com.selraren.oni.utils.ItemVersionChecker;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.OnInterstitialAdCloseEvent;
import com.selraren.oni.utils.parse.SituationInfoParseData;
import com.unity3d.ads.UnityAds;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class OniActivity extends FragmentActivity
        implements FragmentConstant, LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {
    /**
     * Starts at 1 and changes only through setTitlePageNum.
     */
    public int titlePageNum = 1;
    protected SharedPreferences sharedPreferences;
    private ContentFragment contentFragment;
    private IntersticialUtil mIntersticialUtil;
    private IntersticialUtil mDeclineInterstitial;

    private OniHandler oniHandler = new OniHandler();

    private ADGRectangleAdapter adgRectangleAdapter;
    private boolean mIsShowingListSituation = false;
    private boolean mIsShowingSearchSituation = false;
    private boolean mIsShowingEventsManager = false;
    private boolean mIsShowingExChangePoint = false;
    private Bundle cacheBundleExchangePoint = null;
    private boolean mIsRequestingShowAd = false;//インタースティシャル表示を要求したかどうか
    private Bundle mBannerWatchingInfo = new Bundle();

    public void openWebView(String url, int titleId) {
        openWebView(url, false, titleId, null);
    }

    public void openCampaign(String screenName) {
        openWebView("https://app.example/campaign/jp/", false, R.string.top_menu_campaign, screenName);
    }

    /**
     * A titleId of -1 leaves out the title extra. A null or empty preScreen leaves out the
     * previous-page extra. The header flag is added only when true.
     */
    public void openWebView(String url, boolean isWithHeader, int titleId, String preScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        if (isWithHeader)
            bundle.putBoolean("extra_show_header", true);
        if (titleId != -1)
            bundle.putInt("extra_title", titleId);
        if (!TextUtils.isEmpty(preScreen))
            bundle.putString("extra_pre_page", preScreen);
        changeFragment(14, bundle);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    private void setNotification() {
        // Set and remove use the same id, 10101, so removeNotification cancels the alarm scheduled
        // here.
        AlarmUtils.setAlarmManager(OniActivity.this, 10101, -1);
    }

    private void removeNotification() {
        AlarmUtils.removeAlarmManager(OniActivity.this, 10101);
    }

    @Deprecated
    private void setPushDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("毎月1回、鬼たちからの楽しい一言メッセージが通知バーに表示されます。これは通信等を使用していない機能です。この通知メッセージを表示しますか？");
        alertDialog.setPositiveButton(getString(R.string.IDS_BUTTON_YES),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("push", getString(R.string.NOTIFICATION_OK));
                        // commit writes the preference before the alarm is scheduled or cancelled.
                        editor.commit();
                        setNotification();
                        Toast.makeText(OniActivity.this, "通知ありに設定しました", Toast.LENGTH_LONG).show();
                        Toast.makeText(OniActivity.this, "通知設定はタイトル画面でMENUキーを押すといつでも変更できます", Toast.LENGTH_LONG).show();
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.IDS_BUTTON_NO),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("push", getString(R.string.NOTIFICATION_NG));
                        editor.commit();
                        removeNotification();
                        Toast.makeText(OniActivity.this, "通知なしに設定しました", Toast.LENGTH_SHORT).show();
                        Toast.makeText(OniActivity.this, "通知設定はタイトル画面でMENUキーを押すといつでも変更できます", Toast.LENGTH_LONG).show();
                    }
                });
        alertDialog.setCancelable(true);

        alertDialog.create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setAdgRectangleAdapter(ADGRectangleAdapter adgRectangleAdapter) {
        this.adgRectangleAdapter = adgRectangleAdapter;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled here. Every other action returns false without reaching
        // super, so no other key action is passed on from this method.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // インタースティシャルが表示されている場合
                if (adgRectangleAdapter != null && adgRectangleAdapter.isShowAdgInterstitial()) {
                    // Consumes this back press and drops the reference, so the next back press
                    // takes the normal path below.
                    adgRectangleAdapter = null;
                    return true;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                List<Fragment> listFragment = fragmentManager.getFragments();
                if (listFragment != null) {
                    // The first matching fragment in list order decides. Title menu and point
                    // screens run their own back handling and return false. A loading interstitial
                    // swallows back completely.
                    for (Fragment fragment : listFragment) {
                        if (fragment instanceof TitleMenuFragment) {
                            ((TitleMenuFragment) fragment).initFinishAnimation();
                            return false;
                        } else if (fragment instanceof BuyPointFragment) {
                            ((BuyPointFragment) fragment).backFragment();
                            return false;
                        } else if (fragment instanceof PointWebFragment) {
                            ((PointWebFragment) fragment).backFragment();
                            return false;
                        } else if (fragment instanceof FragmentLoadingInters) {
                            return true;
                        }
                    }
                }

                // While the walkThrough fragment is attached, back goes to the default handling
                // instead of the content screen.
                if (fragmentManager.findFragmentByTag("walkThrough") != null) {
                    onBackPressed();
                    return true;
                }

                if (contentFragment instanceof TitleFragment) {
                    // If the title screen consumes back itself, stop. Otherwise ask before closing
                    // the activity.
                    if (contentFragment.onBackPressed())
                        return true;
                    showConfirmFinishDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else if (contentFragment instanceof FragmentAnswer) {
                    contentFragment.onBackPressed();
                    changeFragment(1, new Bundle());
                } else if (contentFragment instanceof DummyViewFragment) {
                    contentFragment.onBackPressed();
                    changeFragment(1, new Bundle());
                } else if (contentFragment instanceof ListSituationFragment) {
                    if (contentFragment.onBackPressed())
                        return true;
                    // Clear the flag before switching to screen 1. While it is set,
                    // changeFragmentProc turns a request for 1 back into the list screen (10), so
                    // back would never leave it.
                    mIsShowingListSituation = false;
                    changeFragment(1, new Bundle());
                } else if (contentFragment instanceof SearchFragment) {
                    ((SearchFragment) contentFragment).backToPhoneBook();
                } else if (contentFragment instanceof FragmentCalling) {
                    ((FragmentCalling) contentFragment).onBtnBackPressed();
                } else if (contentFragment instanceof EventsManagerFragment) {
                    // Clear the flag first for the same reason: a set events-manager flag turns
                    // screen 1 into screen 12 again.
                    mIsShowingEventsManager = false;
                    changeFragment(1, new Bundle());
                } else if (contentFragment instanceof ExchangePointFragment) {
                    mIsShowingExChangePoint = false;
                    // Clear both the flag and the cached bundle. Otherwise screen 1 would reopen
                    // the exchange-point screen (6) from the stale cache.
                    cacheBundleExchangePoint = null;
                    changeFragment(1, new Bundle());
                } else {
                    changeFragment(1, new Bundle());
                }
                // Every content branch above ends here, so back is always consumed once a content
                // screen exists.
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    private void showConfirmFinishDialog(DialogInterface.OnClickListener listener) {
        // The negative button is labelled YES and carries the finish listener. The positive button
        // is labelled NO and only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.confirm).setMessage(R.string.confirm_finish_application)
                .setNegativeButton(R.string.IDS_BUTTON_YES, listener).setPositiveButton(R.string.IDS_BUTTON_NO, null).create().show();
    }

    @Override
    public void changeFragment(final int fragmentId, final Bundle bundle) {
        // 一時停止中は少し遅延させてから切り替える
        if (oniHandler.isPausing) {
            // While paused, the switch is retried once after 500 ms. The delayed call goes
            // straight to changeFragmentProc, so isPausing is not checked again.
            oniHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeFragmentProc(fragmentId, bundle);
                }
            }, 500);
        } else
            this.changeFragmentProc(fragmentId, bundle);
    }

    /**
     * Swaps the single content screen. A request for screen 1 goes instead to whichever flagged
     * screen is still showing. The checks run in this order: exchange point (6), events manager
     * (12), list (10), search (18). Screens 6 and 12 are skipped entirely when
     * needShowNoticeDisableDevMode() returns true.
     */
    private void changeFragmentProc(int fragmentId, final Bundle bundle) {

        if (contentFragment == null) {
            Bundle tempBdl = bundle;
            int tempFragmentId = fragmentId;
            // Returning to the title reopens the screen that was still marked as showing
            if (mIsShowingExChangePoint && fragmentId == 1) {
                // The exchange-point screen is rebuilt from the bundle cached earlier, not from
                // the caller's bundle. That bundle is null after back navigation has cleared it.
                tempBdl = cacheBundleExchangePoint;
                tempFragmentId = 6;
            } else if (mIsShowingEventsManager && fragmentId == 1) {
                tempFragmentId = 12;
            } else if (mIsShowingListSituation && fragmentId == 1) {
                tempFragmentId = 10;
            } else if (mIsShowingSearchSituation && fragmentId == 1) {
                tempFragmentId = 18;
            }
            // Returns before initContentFragment, so no screen at all is created in this case and
            // contentFragment stays null.
            if ((tempFragmentId == 6 || tempFragmentId == 12) && needShowNoticeDisableDevMode()) {
                return;
            }
            initContentFragment(tempFragmentId, tempBdl);
        } else {
            try {
                Bundle tmpBdl = bundle;
                int tmpFragmentId = fragmentId;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // This redirect chain must stay the same as the one in the first-screen branch
                // above. Otherwise the result of a switch would depend on whether a screen already
                // existed.
                if (mIsShowingExChangePoint && fragmentId == 1) {
                    tmpBdl = cacheBundleExchangePoint;
                    tmpFragmentId = 6;
                } else if (mIsShowingEventsManager && fragmentId == 1) {
                    tmpFragmentId = 12;
                } else if (mIsShowingListSituation && fragmentId == 1) {
                    tmpFragmentId = 10;
                } else if (mIsShowingSearchSituation && fragmentId == 1) {
                    tmpFragmentId = 18;
                }
                if ((tmpFragmentId == 6 || tmpFragmentId == 12) && needShowNoticeDisableDevMode()) {
                    return;
                }

                ContentFragment fragmentFromType = getFragmentFromType(tmpFragmentId);
                fragmentFromType.setArguments(tmpBdl);
                fragmentFromType.fragmentListener = this;
                // The field is set before the transaction is built, because the container choice
                // below tests the new fragment's type.
                contentFragment = fragmentFromType;

                // There are three containers and only one is filled at a time. Timer and
                // loading-interstitial screens go in the timer container. Contact and QA screens
                // go in the unscaled container. Everything else goes in contentsFrameLayout. Each
                // branch removes whatever sits in the other two.
                if (contentFragment instanceof DummyViewFragment ||
                        contentFragment instanceof FragmentLoadingInters) {
                    transaction.replace(R.id.frameLayout_timerContainer, contentFragment);
                    Fragment con = fm.findFragmentById(R.id.contentsFrameLayout);
                    if (con != null) {
                        transaction.remove(con);
                    }

                    Fragment withoutScale = fm.findFragmentById(R.id.frameLayout_withoutScaleContainer);
                    if (withoutScale != null) {
                        transaction.remove(withoutScale);
                    }
                } else if (contentFragment instanceof ContactFragment || contentFragment instanceof QAFragment) {
                    transaction.replace(R.id.frameLayout_withoutScaleContainer, contentFragment);
                    Fragment con = fm.findFragmentById(R.id.contentsFrameLayout);
                    if (con != null) {
                        transaction.remove(con);
                    }

                    Fragment timer = fm.findFragmentById(R.id.frameLayout_timerContainer);
                    if (timer != null) {
                        transaction.remove(timer);
                    }
                } else {
                    // 現在の画面の上に重ねて追加し、後で元の画面を外してもらう
                    if (tmpFragmentId == 10 && tmpBdl != null && tmpBdl.containsKey("extra_start_with_anim")) {
                        // The current screen is handed to the list fragment instead of being
                        // replaced here, so it stays visible under the starting animation. This
                        // cast relies on id 10 producing a ListSituationFragment. Any other type
                        // throws ClassCastException, which the catch below only logs.
                        Fragment fmLS = fm.findFragmentById(R.id.contentsFrameLayout);
                        ((ListSituationFragment) contentFragment).setTopFragmentToRemove(fmLS);
                        transaction.add(R.id.contentsFrameLayout, contentFragment);
                    } else {
                        transaction.replace(R.id.contentsFrameLayout, contentFragment);
                    }

                    Fragment timer = fm.findFragmentById(R.id.frameLayout_timerContainer);
                    if (timer != null) {
                        transaction.remove(timer);
                    }

                    Fragment withoutScale = fm.findFragmentById(R.id.frameLayout_withoutScaleContainer);
                    if (withoutScale != null) {
                        transaction.remove(withoutScale);
                    }
                }

                // commitAllowingStateLoss lets the switch run even after onSaveInstanceState. The
                // cost is that this change is not kept if the activity state is restored.
                transaction.commitAllowingStateLoss();

                // Change ad view
                if (tmpFragmentId == 1 || tmpFragmentId == 10
                        || tmpFragmentId == 18 || tmpFragmentId == 12 || tmpFragmentId == 6) {
                    showAdBanner();
                }
            } catch (Exception e) {
                // Any failure while building or committing is only logged. The switch is not
                // retried.
                LogUtils.logD("OniActivity", e.getMessage());
            }
        }
    }

    private void showInterstitial(boolean canceled, OnRequestInterstitialListener listener) {
        if (canceled) {
            showInterstitialEvent(mDeclineInterstitial, listener);
        } else {
            showInterstitialEvent(mIntersticialUtil, listener);
        }
    }

    /**
     * With no interstitial the caller gets onRequestFailed right away. When showInterstitial
     * returns false, a listener is attached that shows the ad once it loads. If loading fails, it
     * reports failure and posts OnInterstitialAdCloseEvent(true, true).
     */
    private void showInterstitialEvent(IntersticialUtil interstitial, final OnRequestInterstitialListener listener) {
        if (interstitial == null) {
            if (listener != null) {
                listener.onRequestFailed();
            }
            return;
        }
        if (!interstitial.showInterstitial(OniActivity.this, new IntersticialUtil.InterstitialAdListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed(boolean adClosed) {
                if (listener != null) {
                    listener.onAdClosed(adClosed);
                }
            }
        })) {
            interstitial.addListener(new IntersticialUtil.InterstitialAdListener() {
                @Override
                public void onLoaded() {
                    try {
                        // Shown with a null listener. The close is reported through this attached
                        // listener's onAdClosed instead.
                        interstitial.showInterstitial(OniActivity.this, null);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailedToLoad(int errorCode) {
                    try {
                        // The listener is detached before failure is reported, so a later load
                        // event cannot show an ad after the caller has moved on.
                        interstitial.addListener(null);
                        if (listener != null) {
                            listener.onRequestFailed();
                        }
                        EventBus.getDefault().post(new OnInterstitialAdCloseEvent(true, true));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClosed(boolean adClosed) {
                    if (listener != null) {
                        listener.onAdClosed(adClosed);
                    }
                }
            });
        }
    }

    /**
     * Needs a current situation list. Without one the caller gets onRequestFailed and
     * mIsRequestingShowAd stays unchanged.
     */
    public void showInterstitial(Bundle bundle, SituationInfoParseData parsedData, final OnRequestInterstitialListener listener) {

        TopSituationListData data = SituationListItemManager.getInstance().getCurrentSituationListData();
        if (data == null) {
            if (listener != null)
                listener.onRequestFailed();
            return;
        }

        mIsRequestingShowAd = true;

        boolean isSpecialInsterstitialNullOrEmpty = true;
        if (data.getSpecialInterstitial() != null && data.getSpecialInterstitial().length() != 0) {
            isSpecialInsterstitialNullOrEmpty = false;
        }

        boolean isYouTubeUrlNullOrEmpty = true;
        String youTubeUrl = data.getYouTubeUrl();
        if (youTubeUrl != null && youTubeUrl.length() != 0) {
            isYouTubeUrlNullOrEmpty = false;
        }

        //no YouTube url and no special interstitial, or canceled: show the regular interstitial unless the footer is off
        if ((isSpecialInsterstitialNullOrEmpty && isYouTubeUrlNullOrEmpty) || bundle.getBoolean("canceled", true)) {
            // A "footer" value of "off" (any case) suppresses the regular interstitial, and the
            // caller gets onRequestFailed instead.
            String footerScreen = mBannerWatchingInfo.getString("footer");
            if (footerScreen != null && footerScreen.equalsIgnoreCase("off")) {
                if (listener != null)
                    listener.onRequestFailed();
            } else {
                // With no "canceled" key, the branch above is entered (default true), but the
                // regular interstitial is used here (default false).
                showInterstitial(bundle.getBoolean("canceled", false), listener);
            }
            return;
        }

        //random contents carry their own special interstitial
        if (parsedData != null && parsedData.isRandomContents() && parsedData.getSpecialInterstitial() != null && parsedData.getSpecialInterstitial().length() > 0) {
            DebugHelper.log("showInterstitial", "getSpecialInterstitial:" + parsedData.getSpecialInterstitial());
            // A tie-up screen needs the network. When offline the caller gets onRequestFailed and
            // nothing is started.
            if (NetworkCheck.isOnline(OniActivity.this)) {
                initSetSpecialInterstitial(parsedData.getSpecialInterstitial());
            } else {
                if (listener != null)
                    listener.onRequestFailed();
            }
            return;
        }
        // A YouTube url takes precedence over the list's special interstitial. It still shows the
        // regular interstitial; UnityAds readiness is only logged.
        if (!isYouTubeUrlNullOrEmpty) {
            boolean isReadyUnityAds = UnityAds.isReady();
            LogUtils.logD("OniActivity", "isReadyUnityAds: " + isReadyUnityAds);
            DebugHelper.log("OniActivity", "isReadyUnityAds: " + isReadyUnityAds);

            setIntersticial(listener);
        } else if (!TextUtils.isEmpty(data.getSpecialInterstitial())) {
            if (NetworkCheck.isOnline(OniActivity.this)) {
                setSpecialInterstitial(data.getSpecialInterstitial());
            } else {
                if (listener != null)
                    listener.onRequestFailed();
            }
            DebugHelper.log("OniActivity", "setSpecialInterstitial");
        } else {
            if (listener != null)
                listener.onRequestFailed();
        }
    }

    private void initSetSpecialInterstitial(String urlTsetsInstertistial) {
        // A url ending in "mp4" (case-sensitive) opens the movie screen without a result. Any
        // other url opens TieupActivity for result code 10030.
        if (urlTsetsInstertistial.endsWith("mp4")) {
            Intent intent = new Intent(OniActivity.this, TieupMovieActivity.class);
            intent.putExtra("tieupMovieUrl", urlTsetsInstertistial);
            startActivity(intent);
        } else {
            Intent intent = new Intent(OniActivity.this, TieupActivity.class);
            intent.putExtra("tieupUrl", urlTsetsInstertistial);
            startActivityForResult(intent, 10030);
        }
    }

    private void setSpecialInterstitial(String specialInsterstitialString) {
        DebugHelper.log("showInterstitial.setSpecialInterstitial", "specialInsterstitialString:" + specialInsterstitialString);
        if (specialInsterstitialString.endsWith("mp4")) {
            Intent intent = new Intent(OniActivity.this, TieupMovieActivity.class);
            intent.putExtra("tieupMovieUrl", specialInsterstitialString);
            startActivity(intent);
        } else {
            Intent intent = new Intent(OniActivity.this, TieupActivity.class);
            intent.putExtra("tieupUrl", specialInsterstitialString);
            startActivityForResult(intent, 10030);
        }
    }

    /**
     * When mIntersticialUtil is null nothing is shown and no listener method is called. Unlike
     * showInterstitialEvent, a load failure here posts no close event.
     */
    private void setIntersticial(final OnRequestInterstitialListener listener) {
        if (mIntersticialUtil != null && !mIntersticialUtil.showInterstitial(OniActivity.this, new IntersticialUtil.InterstitialAdListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed(boolean adClosed) {
                if (listener != null) {
                    listener.onAdClosed(adClosed);
                }
            }
        })) {
            mIntersticialUtil.addListener(new IntersticialUtil.InterstitialAdListener() {

                @Override
                public void onLoaded() {
                    try {
                        mIntersticialUtil.showInterstitial(OniActivity.this, null);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailedToLoad(int errorCode) {
                    try {
                        // Detach before reporting, so a late load cannot show the ad after failure
                        // was reported.
                        mIntersticialUtil.addListener(null);
                        if (listener != null) {
                            listener.onRequestFailed();
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdClosed(boolean adClosed) {
                    if (listener != null) {
                        listener.onAdClosed(adClosed);
                    }
                }
            });
        }
    }

    private void transitionYouTube(String vid) {
        try {
            Uri uri = Uri.parse(vid);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // title last page
    @Override
    public void setTitlePageNum(int titlePageNum) {
        this.titlePageNum = titlePageNum;
    }

    @Override
    public int getTitlePageNum() {
        return titlePageNum;
    }

    /**
     * Expects a JSON object with a "version" string. Malformed JSON or a missing key leaves
     * version null, and no check is made.
     */
    private void checkVersionUpdate(String updateVersion) {
        String version = null;
        try {
            JSONObject jsonData = new JSONObject(updateVersion);
            version = jsonData.getString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (version != null) {
            compareVersion(version);
        }
    }

    private void compareVersion(String updateVersion) {
        // Get Current Version
        PackageManager packageManager = getPackageManager();
        String currentVersion = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (Exception e) {
        }

        // If the installed version name cannot be read, the update check silently stops.
        if (currentVersion == null) {
            return;
        }

        // Compare versions
        ItemVersionChecker sUpdateChecker = new ItemVersionChecker(OniActivity.this);
        boolean isNeedUpdate = sUpdateChecker.compareUpdateVersion(updateVersion, currentVersion);

        if (isNeedUpdate) {
            showUpdateDialog();
        }
    }

    public void showUpdateDialog() {
        try {
            // A dialog on a finishing activity would fail to attach to its window, so it is
            // skipped.
            if (isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.IDS_MESSAGE_AVAILABLE_UPDATE_MESSAGE));
            // Not cancelable, so only the two buttons close it. Cancel just dismisses.
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.IDS_UPDATE_DIALOG_CANCEL), null);
            builder.setPositiveButton(
                    getString(R.string.IDS_UPDATE_DIALOG_OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            connectPlayStore();
                        }
                    }
            );
            builder.show();
        } catch (Exception validationError) {
            validationError.printStackTrace();
        }
    }

    private void connectPlayStore() {
        String packageName = this.getPackageName();

        // The market: scheme needs a store app. Without one, startActivity throws and a toast is
        // shown instead.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.not_found_play_store_application), Toast.LENGTH_SHORT).show();
        }
    }
}
