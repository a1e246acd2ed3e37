/*
 * Shows a review request as a fragment with a five-star rating, and provides static helpers that
 * decide from SharedPreferences when it may appear. One preferences file holds an enable flag, a
 * call-end count capped at 5 and a timestamp. isShowReviewDialog needs all three: the flag is
 * true, the count has reached 5 and at least seven whole days have passed since the timestamp.
 * Touches on the stars and their container go to one shared GestureDetector, which steps mStarNum
 * by swipes. After each touch the stars are redrawn and either the contact button (under 4 stars)
 * or the review button (4 or 5) is shown. The exit actions write the flag and then remove the
 * dialog's views and the fragment, the "after" and "しない" paths removing views only when the parent
 * is the dialog container.
 */
package com.selraren.oni.review;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.selraren.oni.OniActivity;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.utils.ResizeUtils;

import java.util.Calendar;

public class GCReviewAppDialogJ extends Fragment {

    private static final String REVIEW_IS_CAN_SHOW_DIALOG_KEY = "isCanShowFlag";  // レビューダイアログを表示可能なフラグ(保存先のファイル名も兼ねる)
    private static final String REVIEW_CALL_END_COUNT = "callEndCount";           // 通話終了した回数をカウント(5回以上のとき、表示可能)
    private static final String REVIEW_SAVE_TIME_KEY = "reviewTime";            // 経過日数判定用のタイムスタンプ

    /**
     * Current rating, kept in 0..5. A star touch sets it directly and a swipe steps it by one; 0
     * shows all stars gray and the contact button.
     */
    private int mStarNum = 0;

    /**
     * X of the press start, set in onDown; on ACTION_UP, onTouchStar compares against it to tell a
     * tap from a swipe.
     */
    private float mFirstTouchX = 0;
    /**
     * X where the last rating step was taken, so each further step needs another 0.8 star widths
     * of travel from there.
     */
    private float mTouchX = 0;

    /**
     * Shared by every star view and the star container; only onDown and onScroll change state.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Both anchors start at the press point; returning true lets the detector go on to
            // report scrolls for this gesture.
            mFirstTouchX = e.getX();
            mTouchX = e.getX();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: if the star dimension is 40 px, moveRange is 32 px; dragging 35 px right of
            // mTouchX adds one star and moves the anchor to the finger, so the next star needs
            // another 32 px.
            float moveX = e2.getX() - mTouchX;
            float moveRange = getResources().getDimension(R.dimen.review_dialog_star_size) * 0.8F;
            if (moveX > moveRange) {
                mTouchX = e2.getX();
                // Clamps at 5 (and at 0 below), but the redraw still runs.
                if (mStarNum < 5) {
                    mStarNum++;
                }
                setStarsAndWriteBtnVisible();
            } else if (moveX < -moveRange) {
                mTouchX = e2.getX();
                if (mStarNum > 0) {
                    mStarNum--;
                }
                setStarsAndWriteBtnVisible();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            //no op
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap changes nothing here; the rating for a tap is set in onTouchStar.
            return false;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            //no op
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed without effect, so the rating only moves through onScroll.
            return true;
        }
    });

    /** 画像サイズ調整用 */
    float scale = 1;

    /** 新しいインスタンスを生成 */
    public static GCReviewAppDialogJ getNewInstance() {
        return new GCReviewAppDialogJ();
    }

    /** 表示可能フラグを保存。afterFlag が true のときは現在時刻も保存する */
    public static void saveIsCanShowReviewDialog(Context context, boolean isCanShowFlag, boolean afterFlag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(REVIEW_IS_CAN_SHOW_DIALOG_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(REVIEW_IS_CAN_SHOW_DIALOG_KEY, isCanShowFlag);
        if (isCanShowFlag) {
            editor.putInt(REVIEW_CALL_END_COUNT, 0);
        }
        if (afterFlag) {
            Calendar calendar = Calendar.getInstance();
            long now;
            try {
                now = calendar.getTimeInMillis();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            editor.putLong(REVIEW_SAVE_TIME_KEY, now);
        }
        editor.commit();
    }

    private static boolean isCanShowReviewDialog(Context context) {
        return context.getSharedPreferences(REVIEW_IS_CAN_SHOW_DIALOG_KEY, Context.MODE_PRIVATE).getBoolean(REVIEW_IS_CAN_SHOW_DIALOG_KEY, false);
    }

    /**
     * Stops counting at 5, so the stored value stays in 0..5 and the check in isOverEndCallCount
     * is met only at exactly 5.
     */
    public static void saveAddEndCallCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(REVIEW_IS_CAN_SHOW_DIALOG_KEY, Context.MODE_PRIVATE);
        int count = preferences.getInt(REVIEW_CALL_END_COUNT, 0);
        if (count < 5) {
            count++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(REVIEW_CALL_END_COUNT, count);
            editor.commit();
        }
    }

    private static boolean isOverEndCallCount(Context context) {
        return context.getSharedPreferences(REVIEW_IS_CAN_SHOW_DIALOG_KEY, Context.MODE_PRIVATE).getInt(REVIEW_CALL_END_COUNT, 0) >= 5;
    }

    /** 保存時間を取得 */
    private static long getSaveTime(final Context context) {
        // Returns 0 when no time was ever saved, so isDaysElapsed then measures from the epoch and
        // passes.
        return context.getSharedPreferences(REVIEW_IS_CAN_SHOW_DIALOG_KEY, Context.MODE_PRIVATE).getLong(REVIEW_SAVE_TIME_KEY, 0L);
    }

    /** 保存時間から7日以上経過しているか */
    private static boolean isDaysElapsed(Context context) {
        Calendar calendar = Calendar.getInstance();
        long now;
        try {
            now = calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        // Integer division truncates: 6 days 23 hours gives 6 and fails the check, while exactly 7
        // days passes.
        long elapsedDays = (now - getSaveTime(context)) / 1000L / 60L / 60L / 24L;
        return (float) elapsedDays >= 7;
    }

    public static boolean isShowReviewDialog(Context context) {
        // Short-circuits in order, so a false flag skips reading the count and the time.
        return isCanShowReviewDialog(context) && isOverEndCallCount(context) && isDaysElapsed(context);
    }

    public void setFrameSize(OniActivity oniActivity){
        // Must run before the view is created for setSizeUnderImg to pick up the scale.
        scale = ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(oniActivity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_review, container, false);
        if (view != null) {
            // The root consumes every touch that reaches it, so taps on the dialog background
            // don't fall through to views beneath it.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            setupChildView(view);
        }
        return view;
    }

    private void setupChildView(View inflateView) {
        // These setters bind listeners by view id. The star and button visibility is not set here,
        // so the layout's own state shows until the first star touch.
        setDialogFrame(inflateView);
        setupKeyListener(inflateView);                              //キーのリスナー設定
        setSizeUnderImg(inflateView);                               //下部イメージのサイズを設定
        setDialogPos(inflateView);
        setOutDialogOnTouchListener(inflateView);                        //枠のタッチの透過をOFF
        setOnTouchStarsContainer(inflateView);               //★を含むスペースのタッチを有効に
        setOnTouchStars(inflateView);                               //★そのものタッチを有効に
        setOnClickRequest(inflateView);                             //お問い合わせボタンのクリックを有効に
        setOnClickReview(inflateView);                              //レビューを書くボタンのクリックを有効に
        setOnClickAfter(inflateView);                               //後でボタンのクリックを有効に
        setOnClickNotReview(inflateView);                           //しないボタンのクリックを有効に
    }

    private void setupKeyListener(final View inflateView) {
        //キーのリスナー設定
        inflateView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back, Home and Menu on key-up act like "しない": the flag is cleared, the
                // container is emptied and the dialog is dismissed.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU)) {
                    onNotReview(inflateView);
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void setDialogFrame(View inflateView) {
    }

    private void setSizeUnderImg(View inflateView) {
        // Height = screen width × (dimension in px ÷ density) × scale. Dividing by density turns
        // the dimension back into its dp number, so it acts as a ratio: for 0.5dp on a 1080 px
        // wide screen, height is 540 px at scale 1.
        float screenW = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;

        View imageView = inflateView.findViewById(R.id.imageView_review_under_img);

        // The cast requires the image's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        float mag = getResources().getDimension(R.dimen.review_dialog_under_image_mag) / density;
        imageViewLayoutParams.height = (int) (screenW * mag * scale);
        imageView.setLayoutParams(imageViewLayoutParams);
    }

    private void setDialogPos(View inflateView) {
    }

    //タッチの透過をOFF
    private void setOutDialogOnTouchListener(View inflateView) {
        // The frame and the bottom image swallow every touch, so taps on them start no gesture and
        // reach nothing behind.
        inflateView.findViewById(R.id.linerLayout_review_dialog_overall_frame).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return returnTrue(motionEvent);
            }
        });

        inflateView.findViewById(R.id.imageView_review_under_img).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return returnTrue(motionEvent);
            }
        });
    }

    private void setOnTouchStarsContainer(final View inflateView) {
        inflateView.findViewById(R.id.relativeLayout_review_star_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Lets a swipe that starts between stars still step the rating.
                return dispatchTouchEventToStars(motionEvent);
            }
        });
    }


    private void setOnTouchStars(final View inflateView) {
        // Each gray and pink star pair maps to the same number; setStarsAndWriteBtnVisible shows
        // only one of each pair at a time.
        inflateView.findViewById(R.id.imageView_review_gray_star_1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 1);
            }
        });
        inflateView.findViewById(R.id.imageView_review_gray_star_2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 2);
            }
        });
        inflateView.findViewById(R.id.imageView_review_gray_star_3).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 3);
            }
        });
        inflateView.findViewById(R.id.imageView_review_gray_star_4).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 4);
            }
        });
        inflateView.findViewById(R.id.imageView_review_gray_star_5).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 5);
            }
        });

        inflateView.findViewById(R.id.imageView_review_pink_star_1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 1);
            }
        });
        inflateView.findViewById(R.id.imageView_review_pink_star_2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 2);
            }
        });
        inflateView.findViewById(R.id.imageView_review_pink_star_3).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 3);
            }
        });
        inflateView.findViewById(R.id.imageView_review_pink_star_4).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 4);
            }
        });
        inflateView.findViewById(R.id.imageView_review_pink_star_5).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchStar(motionEvent, 5);
            }
        });
    }

    private boolean onTouchStar(MotionEvent event, int starNum) {
        // ACTION_DOWN sets the rating at once. ACTION_UP sets it again only if the finger lifts
        // within 0.8 star widths of where it went down. With 40 px stars the limit is 32 px: a
        // lift 10 px away counts as a tap on this star, while a lift 100 px away keeps the rating
        // the swipe produced.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mStarNum = starNum;
        }
        if (event != null && event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(mFirstTouchX - event.getX()) < getResources().getDimension(R.dimen.review_dialog_star_size) * 0.8F) {
            mStarNum = starNum;
        }
        return dispatchTouchEventToStars(event);
    }

    private boolean dispatchTouchEventToStars(MotionEvent motionEvent) {
        // The detector runs first so a step from onScroll is drawn in the same pass. Its return
        // value (true on ACTION_DOWN through onDown) keeps the later events of the gesture coming
        // to this view.
        boolean ret = mGestureDetector.onTouchEvent(motionEvent);
        setStarsAndWriteBtnVisible();
        return ret;
    }


    private void setOnClickRequest(final View inflateView) {
        inflateView.findViewById(R.id.relativeLayout_review_write_request).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getContext() != null) {
                    // A false flag keeps isShowReviewDialog false from then on, whatever the count
                    // or time.
                    saveIsCanShowReviewDialog(getContext(), false, false);
                }
                gotoContact();
                // Requires the dialog's parent to be a FrameLayout; all its children are removed,
                // not only this view.
                FrameLayout fl = (FrameLayout) inflateView.getParent();
                fl.removeAllViews();
                dismiss();
            }
        });
    }

    /** お問い合わせ画面へ遷移 */
    private void gotoContact() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof OniActivity)) {
            return;
        }
        // The contact fragment receives an empty bundle.
        Bundle fromReview = new Bundle();
        OniActivity oniActivity = (OniActivity)activity;
        oniActivity.changeFragment(FragmentConstant.CONTACT_FRAGMENT, fromReview);
    }

    private void setOnClickReview(final View inflateView) {
        inflateView.findViewById(R.id.relativeLayout_review_write_review).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getContext() != null) {
                    saveIsCanShowReviewDialog(getContext(), false, false);
                }
                try {
                    // Opens the store page for this app's package. Any exception, such as no
                    // activity handling the market scheme, is printed and the dialog still closes.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FrameLayout fl = (FrameLayout) inflateView.getParent();
                fl.removeAllViews();
                dismiss();
            }
        });
    }

    private void setOnClickAfter(final View inflateView) {
        inflateView.findViewById(R.id.textView_review_after).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAfter(inflateView);
            }
        });
    }

    private void onAfter(View inflateView) {
        // True resets the call-end count and leaves the saved time as it was, so the dialog can
        // qualify again after five more call ends. The views are removed and the fragment
        // dismissed only when the parent is the dialog container; otherwise nothing closes.
        saveIsCanShowReviewDialog(getContext(), true, false);
        View parent = (View) inflateView.getParent();
        if (parent.getId() == R.id.flameLayout_dialog_container) {
            FrameLayout fl = (FrameLayout) inflateView.getParent();
            fl.removeAllViews();
            dismiss();
        }
    }

    /** 「しない」ボタンをクリック時の処理 */
    private void setOnClickNotReview(final View inflateView) {
        inflateView.findViewById(R.id.textView_review_not_review).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onNotReview(inflateView);
                // Unlike onAfter, dismiss runs whatever the parent is.
                dismiss();
            }
        });
    }

    private void onNotReview(View inflateView) {
        // Shared by the "しない" button and the Back, Home and Menu keys, so each of them stops any
        // future display.
        if (getContext() != null) {
            saveIsCanShowReviewDialog(getContext(), false, false);
        }
        // The views are cleared only inside the dialog container; the caller handles removing the
        // fragment.
        View parent = (View) inflateView.getParent();
        if (parent.getId() == R.id.flameLayout_dialog_container) {
            FrameLayout fl = (FrameLayout) inflateView.getParent();
            fl.removeAllViews();
        }
    }

    private void setStarsAndWriteBtnVisible() {

        // With rating n, gray stars 1..n hide and pink stars 1..n show. For example, 3 gives pink
        // stars 1–3 and gray stars 4–5. getView() must be non-null, as it is while the dialog
        // receives touches.
        getView().findViewById(R.id.imageView_review_gray_star_1).setVisibility(mStarNum > 0 ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.imageView_review_gray_star_2).setVisibility(mStarNum > 1 ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.imageView_review_gray_star_3).setVisibility(mStarNum > 2 ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.imageView_review_gray_star_4).setVisibility(mStarNum > 3 ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.imageView_review_gray_star_5).setVisibility(mStarNum > 4 ? View.INVISIBLE : View.VISIBLE);

        getView().findViewById(R.id.imageView_review_pink_star_1).setVisibility(mStarNum > 0 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imageView_review_pink_star_2).setVisibility(mStarNum > 1 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imageView_review_pink_star_3).setVisibility(mStarNum > 2 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imageView_review_pink_star_4).setVisibility(mStarNum > 3 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.imageView_review_pink_star_5).setVisibility(mStarNum > 4 ? View.VISIBLE : View.INVISIBLE);

        // Ratings 0–3 offer the contact button; 4–5 offer the review button instead.
        getView().findViewById(R.id.relativeLayout_review_write_request).setVisibility(mStarNum < 4 ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.relativeLayout_review_write_review).setVisibility(mStarNum < 4 ? View.INVISIBLE : View.VISIBLE);
    }


    private void dismiss() {
        try {
            // Removes this fragment through its manager. Any exception, such as a commit after the
            // state was saved, is swallowed so the button and key handlers still finish.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
        }
    }

    private boolean returnTrue(MotionEvent motionEvent) {
        return true;
    }
}
