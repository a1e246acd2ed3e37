/*
 * Gives an ImageButton press feedback: it shrinks to half size when pressed and grows back when
 * released or cancelled. Each change is a 500 ms scale animation about the view's centre. Because
 * that animation does not keep its end state, a listener applies the shrink through the image
 * matrix when it ends, and the release animation switches back to FIT_CENTER so the view stops
 * using that matrix.
 */
package com.selraren.oni.fragment.menu;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ScaleAnimationAction {
	private static final float REDUCE_SCALE = 0.5f;
	private static final long DURATION_TIME = 500L;

	private ImageButton mImageButton = null;

	public ScaleAnimationAction(ImageButton imagebutton) {
		mImageButton = imagebutton;
	}

	/**
	 * Callers pass each touch event of the button here. Move and other actions are ignored, so the
	 * button stays shrunk until it is released or cancelled.
	 */
	public void touchButton(MotionEvent event) {
		if (mImageButton == null)
			return;

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			buttonScaleDown();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			buttonScaleResize();
			break;
		case MotionEvent.ACTION_MOVE:
		default:
			break;
		}
	}

	private void buttonScaleDown() {
		// スケールダウンアニメーション
		Animation anim = new ScaleAnimation(1.0f, REDUCE_SCALE, 1.0f, REDUCE_SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setAnimationListener(mScaleDownListener);
		anim.setDuration(DURATION_TIME);
		mImageButton.startAnimation(anim);
	}

	private Animation.AnimationListener mScaleDownListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// Keeps the image shrunk after the animation ends by switching to MATRIX scale type and
		// post-scaling by 0.5 around the view centre. A 200x100 button gives the pivot (100, 50);
		// integer division drops half pixels.
		@Override
		public void onAnimationEnd(Animation animation) {
			// 画像縮小
			mImageButton.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = mImageButton.getImageMatrix();
			int left = mImageButton.getLeft();
			int top = mImageButton.getTop();
			int right = mImageButton.getRight();
			int bottom = mImageButton.getBottom();
			matrix.postScale(REDUCE_SCALE, REDUCE_SCALE, (right - left) / 2, (bottom - top) / 2);
			mImageButton.setImageMatrix(matrix);

		}
	};

	private void buttonScaleResize() {
		// アニメーションの設定（画像拡大）
		Animation anim = new ScaleAnimation(REDUCE_SCALE, 1.0f, REDUCE_SCALE, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setAnimationListener(mScaleResizeListener);
		anim.setDuration(DURATION_TIME);
		mImageButton.startAnimation(anim);
	}

	private Animation.AnimationListener mScaleResizeListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// 画像拡大
			mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	/**
	 * ボタンをクリックしたときにアニメーションを開始。
	 */
	public void buttonClick() {
		buttonScaleResize();
	}
}
