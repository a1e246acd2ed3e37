/*
 * Shrinks an ImageButton to half size around its centre when a touch goes down, and grows it back
 * when the touch lifts or is cancelled, each over 500 ms. A caller passes MotionEvents to
 * touchButton; buttonClick runs only the grow-back. A ScaleAnimation changes only how the view is
 * drawn. So when the shrink ends, its listener switches to MATRIX scale type and halves the image
 * matrix, keeping the picture small. The grow listener sets FIT_CENTER as the grow starts, so the
 * view computes its own image matrix again.
 */
package com.selraren.oni.menu;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * ImageButton拡大縮小アニメーション
 */
public class ScaleAnimationAction {
	/**
	 * A factor of 0.5 means half the width and half the height.
	 */
	private static final float REDUCE_SCALE = 0.5F;
	
	private static final long DURATION_TIME = 500;
	
	// ImageButton
	private ImageButton mImageButton = null;
	
	/**
	 * コンストラクタ
	 * @param imageButton
	 */
	public ScaleAnimationAction(ImageButton imageButton) {
		super();
		mImageButton = imageButton;
	}

	
	/**
	 * ImageButtonのタッチイベント設定
	 * @param event
	 */
	public void touchButton(MotionEvent event) {
		// With no button, events are ignored.
		if (mImageButton == null) {
			return;
		}
		
		// Other actions, such as ACTION_MOVE, leave the button as it is.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				buttonScaleDown();
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				buttonScaleResize();
				break;
		}
	}
	
	
	/**
	 * ボタン縮小アニメーション
	 */
	private void buttonScaleDown() {
		// The pivot of 0.5 relative to the view itself keeps the shrink centred.
		ScaleAnimation anim = new ScaleAnimation(1, REDUCE_SCALE, 1,
				REDUCE_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setAnimationListener(mScaleDownListener);
		anim.setDuration(DURATION_TIME);
		mImageButton.startAnimation(anim);
	}

	/**
	 * 拡大アニメーション
	 */
	private void buttonScaleResize() {
		ScaleAnimation anim = new ScaleAnimation(REDUCE_SCALE, 1, REDUCE_SCALE,
				1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setAnimationListener(mScaleResizeListener);
		anim.setDuration(DURATION_TIME);
		mImageButton.startAnimation(anim);
	}
	
	/**
	 * 縮小アニメーションの終了処理
	 */
	private Animation.AnimationListener mScaleDownListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			mImageButton.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = mImageButton.getImageMatrix();
			int left = mImageButton.getLeft();
			int top = mImageButton.getTop();
			int right = mImageButton.getRight();
			int bottom = mImageButton.getBottom();
			float scaleW = REDUCE_SCALE;
			float scaleH = REDUCE_SCALE;
			// The pivot is half the width and height, computed with integer division. Example:
			// left 0 and right 101 give a pivot x of 50.
			matrix.postScale(scaleW, scaleH, (right - left) / 2, (bottom - top) / 2);
			mImageButton.setImageMatrix(matrix);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	};
	
	/**
	 * 拡大アニメーションの開始処理
	 */
	private Animation.AnimationListener mScaleResizeListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	};
	
	/**
	 * ボタンクリック時の処理
	 */
	public void buttonClick() {
		buttonScaleResize();
	}
}
