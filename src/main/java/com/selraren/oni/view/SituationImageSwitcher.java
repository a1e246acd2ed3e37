/*
 * Plays a timed slideshow in an ImageSwitcher, where each SituationAnimationInfo names an image
 * file, how long it stays up and whether it fades. start calls next, which shows the following
 * entry and posts itself on a main-looper Handler after that entry's delay. The sequence runs
 * until the list ends, or loops over a repeat list given to setRepeatAnimationList. stopSchedule
 * cancels pending steps and clearSwitcher recycles the shown bitmaps. Images come from drawable
 * resources or from files, depending on useLocalResources.
 */
package com.selraren.oni.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.selraren.oni.listener.OnGetSizeSituationImage;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SituationImageSwitcher implements ViewSwitcher.ViewFactory {

    private Context mContext;
    private ImageSwitcher mImageSwitcher;
    private int mPosition;
    private Handler mHandler;
    private List<SituationAnimationInfo> mInfoList;
    private OnGetSizeSituationImage mListener;
    private boolean useLocalResources;
    private OnRepeatAnimationStart mOnRepeat;
    private List<SituationAnimationInfo> mRepeatAnimationList = null;
    private boolean mIsRepeat = false;
    private int mRepeatRemainderCount = 0;

    private SituationImageSwitcher() {
    }

    /**
     * setFactory makes the ImageSwitcher call makeView to build its child views; mPosition -1
     * means nothing is shown yet, so the first next() shows index 0.
     */
    private SituationImageSwitcher(Context context, ImageSwitcher switcher, OnGetSizeSituationImage listener) {
        mContext = context;
        mListener = listener;
        try {
            if (mImageSwitcher == null) {
                mImageSwitcher = switcher;
                mImageSwitcher.setFactory(this);
            }
        } catch (Exception e) {

        }
        mPosition = -1;
        mInfoList = new ArrayList<>();
    }

    public static SituationImageSwitcher newInstance(Context context, ImageSwitcher switcher, OnGetSizeSituationImage listener) {
        return new SituationImageSwitcher(context, switcher, listener);
    }

    /**
     * With isUseLocalResources true, next() loads each image as a drawable resource named after
     * the file instead of decoding the file.
     */
    public static SituationImageSwitcher newInstance(Context context, ImageSwitcher switcher, boolean isUseLocalResources, OnGetSizeSituationImage listener) {
        SituationImageSwitcher situationImageSwitcher = new SituationImageSwitcher(context, switcher, listener);
        situationImageSwitcher.useLocalResources = isUseLocalResources;
        return situationImageSwitcher;
    }

    /**
     * Duration keeps its default of 0, so an animated entry added here fades in zero time.
     */
    public void addImageInfo(String filepath, boolean isAnimation, long timeMillis) {

        SituationAnimationInfo info = new SituationAnimationInfo();
        info.setFilePath(filepath);
        info.setTimeMillis(timeMillis);
        info.setAnimation(isAnimation);
        mInfoList.add(info);
    }

    public void addImageInfo(SituationAnimationInfo info) {

        if (info != null) {
            mInfoList.add(info);
        }
    }

    public void addImageInfoList(List<SituationAnimationInfo> list) {
        mInfoList.addAll(list);
    }

    /**
     * A positive repeatCount plays the list that many times, -1 repeats it forever and 0 disables
     * repeating; the list replaces the main list once the main list ends.
     */
    public void setRepeatAnimationList(List<SituationAnimationInfo> list, int repeatCount, OnRepeatAnimationStart repeat){
        mRepeatAnimationList = list;
        mRepeatRemainderCount = repeatCount;
        mOnRepeat = repeat;
    }

    public void start() {

        next();
    }

    @Override
    public View makeView() {

        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(0x00000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private void next() {
        try {
        // Reached at the end of the current list, and at once for an empty list since size()-1 is
        // -1: switch to or rewind the repeat list, or stop.
        if(mPosition >= mInfoList.size() - 1){
            if(mRepeatAnimationList != null && mRepeatRemainderCount != 0){
                DebugHelper.log("mRepeatAnimationList != null", "==========");
                if (!mIsRepeat) {
                    mInfoList = mRepeatAnimationList;
                    mIsRepeat = true;
                }
                // With repeatCount 2, the main list ends and the count drops to 1 and onStart
                // fires. After the first repeat pass it drops to 0 and onStart fires again. After
                // the second pass the outer check sees 0 and returns, so the repeat list plays
                // twice. With -1 the list rewinds forever and onStart is never called.
                if(mRepeatRemainderCount == -1){

                    mPosition = -1;
                } else if(mRepeatRemainderCount != 0){

                    mPosition = -1;
                    --mRepeatRemainderCount;

                    if(mOnRepeat != null){
                        mOnRepeat.onStart();
                    }
                }
            } else{
                return; // 終了
            }
        }
            ++mPosition;
            SituationAnimationInfo info = mInfoList.get(mPosition);
            // アニメーションの時間
            long duration = info.getDuration();
            // Animations are set only when the entry asks for them; otherwise the switcher keeps
            // the in/out animations the previous entry set.
            if (info.isAnimation()) {
                mImageSwitcher.setInAnimation(SwitchAnimationUtil.getAnimation(mContext, android.R.anim.fade_in, duration));
                mImageSwitcher.setOutAnimation(SwitchAnimationUtil.getAnimation(mContext, android.R.anim.fade_out, duration));
            }

            // 状況画像表示
            try {
                Bitmap bitmap;
                if (useLocalResources) {
                    // ローカルリファレンス
                    final String filename = new File(info.getFilePath()).getName();
                    final int periodIndex = filename.indexOf(".");
                    String bitmapName;
                    if (0 < periodIndex) {
                        bitmapName = filename.substring(0, periodIndex);
                    } else {
                        bitmapName = filename;
                    }
                    int res = mContext.getResources().getIdentifier(bitmapName, "drawable", mContext.getPackageName());
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
                } else {
                    // ファイルからリファレンス
                    ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
                    ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDensity = mContext.getResources().getDisplayMetrics().densityDpi; // 画面密度に合わせた解像度のビットマップ画像を作成
                    bitmap = BitmapFactory.decodeFile(info.getFilePath(), options);
                }

                mImageSwitcher.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                // The listener gets the size of the first decoded bitmap and is then dropped. If
                // decoding yields null, getWidth throws into the catch below, the listener is
                // kept, and the next entry tries again.
                if (mListener != null) {
                    // リスナーは一度だけ呼ぶ
                    mListener.onGetSizeSituationImage(bitmap.getWidth(), bitmap.getHeight());
                    mListener = null;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // 時間指定でスケジューリング
            startSchedule(info.getTimeMillis());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The Handler is created lazily on the main looper, so every scheduled next() runs on the main
     * thread.
     */
    private void startSchedule(long delay) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                next();
            }
        }, delay);
    }

    /**
     * Recycles the bitmap of each ImageView child and clears it; the cast relies on the drawables
     * being BitmapDrawables, as next() sets them. Call stopSchedule first, or a pending next()
     * will put a new image up afterwards.
     */
    public void clearSwitcher() {
        if (mImageSwitcher != null) {
            for (int i = 0, l = mImageSwitcher.getChildCount(); i < l; i++) {
                View child = mImageSwitcher.getChildAt(i);
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                    // 開放してあるか
                    if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                        drawable.getBitmap().recycle();
                    }
                    imageView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Removes every pending step; nulling mHandler lets a later start() build a fresh one.
     */
    public void stopSchedule() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    /**
     * Fired each time a positive repeat count rewinds the repeat list.
     */
    public interface OnRepeatAnimationStart{
        void onStart();
    }

    /**
     * Holds one image's data: mTimeMillis is how long it stays before the next step, mDuration the
     * fade length, and mIsAnimation (true by default) whether to fade.
     */
    public static class SituationAnimationInfo {

        private String mFilePath;
        private long mTimeMillis;
        private boolean mIsAnimation = true;
        private long mDuration;

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String filePath) {
            mFilePath = filePath;
        }

        public long getTimeMillis() {
            return mTimeMillis;
        }

        public void setTimeMillis(long timeMillis) {
            mTimeMillis = timeMillis;
        }

        public boolean isAnimation() {
            return mIsAnimation;
        }

        public void setAnimation(boolean isAnimation) {
            this.mIsAnimation = isAnimation;
        }

        public long getDuration() {
            return mDuration;
        }

        public void setDuration(long duration) {
            this.mDuration = duration;
        }
    }

    private static class SwitchAnimationUtil {

        public static Animation getAnimation(Context context, int animResId, long duration) {
            final Animation anim = AnimationUtils.loadAnimation(context, animResId);
            anim.setDuration(duration);
            return anim;
        }
    }
}
