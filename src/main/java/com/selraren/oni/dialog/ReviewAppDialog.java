/*
 * Manages an in-app review prompt built as a Fragment. Static helpers keep its state in review
 * preferences: a show flag, a count of ended calls capped at 15, and the time of the last reset.
 * isShowReviewDialog allows the prompt only when the flag is set, the count has reached 15 and at
 * least 7 whole days have passed. In the view, stars are picked by tapping or by dragging
 * sideways. Below 4 stars a request button leads to the contact screen, and from 4 up a review
 * button opens the store. Every close path removes the fragment through its own transaction.
 */
package com.selraren.oni.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.databinding.DialogReviewBinding;
import com.selraren.oni.datamanager.preferences.PrefReviewManager;
import com.selraren.oni.datamanager.preferences.entity.PrefBool;
import com.selraren.oni.datamanager.preferences.entity.PrefEntity;
import com.selraren.oni.datamanager.preferences.entity.PrefInt;
import com.selraren.oni.datamanager.preferences.entity.PrefLng;
import com.selraren.oni.utils.ResizeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ReviewAppDialog extends Fragment {
    /** ビューバインディング */
    private DialogReviewBinding binding;
    /** 選択された星の数 */
    private int mStarNum = 0;
    /** 最初にタッチしたX座標 */
    private float mFirstTouchX = 0;
    /** タッチしたX座標 */
    private float mTouchX = 0;
    /** 選択検出クラス */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        // Records where the gesture starts for both the drag steps and the tap check. Returning
        // true makes onTouchEvent report the down event as consumed, so the view keeps getting the
        // rest of the gesture.
        @Override
        public boolean onDown(MotionEvent e) {
            mFirstTouchX = e.getX();
            mTouchX = e.getX();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distance is measured from the last step point, not from the first touch, so each
            // 0.8 star widths of drag moves the count by one. With 50px stars the threshold is
            // 40px, and a 100px drag to the right steps twice, once at each 40px crossing.
            float moveX = e2.getX() - mTouchX;

            float maxX = getResources().getDimension(R.dimen.review_dialog_star_size) * 0.8f;

            if (moveX > maxX) {
                mTouchX = e2.getX();
                // The count is clamped to 0..5, but the step point still moves at the limits.
                if (mStarNum < 5) {
                    mStarNum++;
                }
                setStarsAndWriteBtnVisible();
            } else if (moveX < -maxX) {
                mTouchX = e2.getX();
                if (mStarNum > 0) {
                    mStarNum--;
                }
                setStarsAndWriteBtnVisible();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // A fling changes nothing; only the scroll steps above count.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    });

    // 外部から変数を拝借して来るための変数
    float scale = 1.0f;

    // ================================================
    // Factory Method
    // ================================================
    public static ReviewAppDialog getNewInstance() {
        return new ReviewAppDialog();
    }

    /**
     * レビューダイアログを表示するかを保存
     *
     * @param isCanShow true/false
     * @param isResetTime trueの場合、現在時刻を保存
     */
    public static void saveIsCanShowReviewDialog(Context context, boolean isCanShow, boolean isResetTime) {
        // Turning the prompt on also resets the call counter to 0, so it needs another 15 ended
        // calls. reviewTime is written only when isResetTime is true.
        ArrayList<PrefEntity> saveList = new ArrayList<>();
        PrefBool pref = new PrefBool("isCanShowFlag", isCanShow);
        saveList.add(pref);
        if (isCanShow) {
            PrefInt callCntPref = new PrefInt("callEndCount", 0);
            saveList.add(callCntPref);
        }
        if (isResetTime) {
            long nowMilliTime = Calendar.getInstance().getTimeInMillis();
            PrefLng timePref = new PrefLng("reviewTime", nowMilliTime);
            saveList.add(timePref);
        }

        PrefReviewManager.getInstance(context).writeList(saveList);

    }

    /**
     * レビューダイアログを表示してよいかを取得。
     *
     * @return true/false
     */
    private static boolean isCanShowReviewDialog(Context context) {
        return PrefReviewManager.getInstance(context).getBool("isCanShowFlag", false);
    }

    /**
     * 通話終了の回数をカウンタ
     *
     * @param context コンテキスト
     */
    public static void saveAddEndCallCount(Context context) {
        // The counter stops at 15, the value isOverEndCallCount checks for, so it cannot grow
        // without limit.
        int saveCount = PrefReviewManager.getInstance(context).getInt("callEndCount", 0);

        if (saveCount < 15) {
            PrefReviewManager.getInstance(context).writeInt("callEndCount", ++saveCount);
        }
    }

    /**
     * 通話終了が一定回数を超えているか
     *
     * @param context コンテキスト
     * @return true/false
     */
    private static boolean isOverEndCallCount(Context context) {
        return PrefReviewManager.getInstance(context).getInt("callEndCount", 0) >= 15;
    }

    /**
     * 保存されている時間を取得
     *
     * @param context コンテキスト
     * @return 保存されている時間
     */
    private static long getSaveTime(Context context) {
        return PrefReviewManager.getInstance(context).getLng("reviewTime", 0L);
    }

    /**
     * 保存してある時間から日にちが経過しているかを判断
     *
     * @param context コンテキスト
     * @return true/false
     */
    private static boolean isDaysElapsed(Context context) {
        // Whole days come from integer division, so 6 days and 23 hours gives 6 and fails the
        // 7-day test. With no saved time the default of 0 makes the difference huge, and the test
        // passes.
        long nowTimex = Calendar.getInstance().getTimeInMillis();
        long sabunTimex = nowTimex - getSaveTime(context);   //これが差分日時
        long sec = sabunTimex / 1000;    //秒を導き出した
        long min = sec / 60;             //分を導き出した
        long hour = min / 60;            //時間を導き出した
        long days = hour / 24;           //日にちを導き出した

        return  days >= 7;
    }

    /**
     * 今回ダイアログを表示してもよいか
     *
     * @param context コンテキスト
     * @return true/false
     */
    public static boolean isShowReviewDialog(Context context) {
        // The checks short-circuit from left to right, so later preference reads are skipped once
        // one fails.
        return isCanShowReviewDialog(context) && isOverEndCallCount(context) && isDaysElapsed(context);
    }

    /**
     * Must be called before the view is created, since setSizeUnderImg reads scale during
     * onCreateView; otherwise scale stays at 1.0.
     */
    public void setFrameSize(ActMain activity) {
        // レイアウトのサイズを決定
        scale = ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(activity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogReviewBinding.inflate(inflater, container, false);
        // The root consumes every touch so that nothing reaches the views under the overlay.
        binding.getRoot().setOnTouchListener((v, event) -> true);

        setupChildView();
        return binding.getRoot();
    }

    private void setupChildView() {
        setupKeyListener();
        setSizeUnderImg();
        setOutDialogOnTouchListener();
        setOnTouchStarsContainer();
        setOnTouchStars();
        setOnClickRequest();
        setOnClickReview();
        setOnClickAfter();
        setOnClickNotReview();
    }

    private void setupKeyListener() {
        // Back, Home and Menu on key release count as "don't review": the prompt is turned off for
        // good and the fragment is removed.
        binding.getRoot().setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
                    onNotReview();
                    dismiss();
                    return true;
                }
            }
            return false;
        });
    }

    private void setSizeUnderImg() {
        int width = getResources().getDisplayMetrics().widthPixels;
        float dpi = getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.imageViewReviewUnderImg.getLayoutParams();
        // The dimension in pixels divided by density gives its dp number, which is used as a
        // factor on screen width. For example, a width of 1080, a dimension of 0.5dp and a scale
        // of 1.0 give a height of 540.
        int height = (int) (width * (getResources().getDimension(R.dimen.review_dialog_under_image_mag) / dpi) * scale);
        layoutParams.height = height;
        binding.imageViewReviewUnderImg.setLayoutParams(layoutParams);
    }

    private void setOutDialogOnTouchListener() {
        // These areas swallow touches without doing anything, so taps there neither close the
        // prompt nor fall through.
        binding.linerLayoutReviewDialogOverallFrame.setOnTouchListener((v, event) -> returnTrue(event));
        binding.imageViewReviewUnderImg.setOnTouchListener((v, event) -> returnTrue(event));
    }

    private void setOnTouchStarsContainer() {
        // Touches anywhere on the star row go to the gesture detector, so a drag that starts
        // between stars still changes the count.
        binding.relativeLayoutReviewStarContainer.setOnTouchListener((v, event) -> dispatchTouchEventToStars(event));
    }

    private void setOnTouchStars() {
        binding.imageViewReviewGrayStar1.setOnTouchListener((v, event) -> onTouchStar(event, 1));
        binding.imageViewReviewGrayStar2.setOnTouchListener((v, event) -> onTouchStar(event, 2));
        binding.imageViewReviewGrayStar3.setOnTouchListener((v, event) -> onTouchStar(event, 3));
        binding.imageViewReviewGrayStar4.setOnTouchListener((v, event) -> onTouchStar(event, 4));
        binding.imageViewReviewGrayStar5.setOnTouchListener((v, event) -> onTouchStar(event, 5));
        binding.imageViewReviewPinkStar1.setOnTouchListener((v, event) -> onTouchStar(event, 1));
        binding.imageViewReviewPinkStar2.setOnTouchListener((v, event) -> onTouchStar(event, 2));
        binding.imageViewReviewPinkStar3.setOnTouchListener((v, event) -> onTouchStar(event, 3));
        binding.imageViewReviewPinkStar4.setOnTouchListener((v, event) -> onTouchStar(event, 4));
        binding.imageViewReviewPinkStar5.setOnTouchListener((v, event) -> onTouchStar(event, 5));
    }

    /**
     * On a down event the touched star sets the count. On release it is set again only if the
     * finger moved less than the step threshold, so a tap wins but a drag keeps the count the
     * scroll steps produced.
     */
    private boolean onTouchStar(MotionEvent event, int starNum) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mStarNum = starNum;
        }

        if (event != null && event.getAction() == MotionEvent.ACTION_UP && Math.abs(mFirstTouchX - event.getX()) < getResources().getDimension(R.dimen.review_dialog_star_size) * 0.8f) {
            mStarNum = starNum;
        }

        return dispatchTouchEventToStars(event);
    }

    private boolean dispatchTouchEventToStars(MotionEvent event) {
        // The stars and buttons are redrawn after every event, whatever the detector returned.
        boolean ret = mGestureDetector.onTouchEvent(event);
        setStarsAndWriteBtnVisible();
        return ret;
    }

    private void setOnClickRequest() {
        binding.relativeLayoutReviewWriteRequest.setOnClickListener((v) -> {
            // The request path turns the prompt off for good before opening the contact screen.
            if (getContext() != null) {
                saveIsCanShowReviewDialog(getContext(), false, false);
            }
            gotoContact();
            ((FrameLayout)(binding.getRoot().getParent())).removeAllViews();
            dismiss();
        });
    }

    private void gotoContact() {
        FragmentActivity fa = getActivity();
        if (fa!= null) {
            if(fa instanceof ActMain) {
                ActMain main = (ActMain) fa;
                // The screen is switched only when hosted by ActMain; any other activity gets no
                // navigation.
                main.changeFragment(15, new Bundle());
            }
        }
    }

    private void setOnClickReview() {
        binding.relativeLayoutReviewWriteReview.setOnClickListener((v) -> {
            if (getContext() != null) {
                saveIsCanShowReviewDialog(getContext(), false, false);

            }
            try {
                // Opens the store page for this package. If no app handles the market scheme,
                // startActivity throws, the error is logged, and the prompt closes anyway.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((FrameLayout)(binding.getRoot().getParent())).removeAllViews();
            dismiss();
        });
    }

    private void setOnClickAfter() {
        binding.textViewReviewAfter.setOnClickListener((v) -> onAfter());
    }

    private void onAfter() {
        // "Later" turns the prompt back on, which resets the call counter to 0 but leaves
        // reviewTime as it was. The prompt therefore returns after 15 more calls, once the 7 days
        // since the old time have passed.
        saveIsCanShowReviewDialog(getContext(), true, false);
        // Clears and dismisses only when hosted in the dialog container; anywhere else the prompt
        // stays open.
        if (((View) (binding.getRoot().getParent())).getId() == R.id.flameLayout_dialog_container) {
            ((FrameLayout) (binding.getRoot().getParent())).removeAllViews();
            dismiss();
        }
    }

    private void setOnClickNotReview() {
        binding.textViewReviewNotReview.setOnClickListener((v) -> {
            onNotReview();
            dismiss();
        });
    }

    /**
     * Turns the prompt off and clears the container when hosted there; removing the fragment is
     * left to the caller.
     */
    private void onNotReview() {
        if (getContext() != null) {
            saveIsCanShowReviewDialog(getContext(), false, false);
        }
        if (((View) (binding.getRoot().getParent())).getId() == R.id.flameLayout_dialog_container) {
            ((FrameLayout) (binding.getRoot().getParent())).removeAllViews();
        }
    }

    private void setStarsAndWriteBtnVisible() {
        // Star i shows pink when mStarNum is at least i and gray otherwise. With 3 stars, gray 1
        // to 3 are hidden and pink 1 to 3 are shown.
        binding.imageViewReviewGrayStar1.setVisibility(mStarNum > 0 ? View.INVISIBLE : View.VISIBLE);
        binding.imageViewReviewGrayStar2.setVisibility(mStarNum > 1 ? View.INVISIBLE : View.VISIBLE);
        binding.imageViewReviewGrayStar3.setVisibility(mStarNum > 2 ? View.INVISIBLE : View.VISIBLE);
        binding.imageViewReviewGrayStar4.setVisibility(mStarNum > 3 ? View.INVISIBLE : View.VISIBLE);
        binding.imageViewReviewGrayStar5.setVisibility(mStarNum > 4 ? View.INVISIBLE : View.VISIBLE);
        binding.imageViewReviewPinkStar1.setVisibility(mStarNum > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.imageViewReviewPinkStar2.setVisibility(mStarNum > 1 ? View.VISIBLE : View.INVISIBLE);
        binding.imageViewReviewPinkStar3.setVisibility(mStarNum > 2 ? View.VISIBLE : View.INVISIBLE);
        binding.imageViewReviewPinkStar4.setVisibility(mStarNum > 3 ? View.VISIBLE : View.INVISIBLE);
        binding.imageViewReviewPinkStar5.setVisibility(mStarNum > 4 ? View.VISIBLE : View.INVISIBLE);
        // Exactly one of the two action buttons is visible: request for 0 to 3 stars, review for 4
        // or 5.
        binding.relativeLayoutReviewWriteRequest.setVisibility(mStarNum < 4 ? View.VISIBLE : View.INVISIBLE);
        binding.relativeLayoutReviewWriteReview.setVisibility(mStarNum < 4 ? View.INVISIBLE : View.VISIBLE);
    }

    private boolean returnTrue(MotionEvent inEvent)
    {
        return true;
    }

    private void dismiss() {
        try {
            // Removes this fragment with its own transaction; any exception, such as having no
            // fragment manager, is ignored.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this).commit();
        } catch (Exception e) {
            // 払う必要は感じないので握りつぶす
        }
    }
}
