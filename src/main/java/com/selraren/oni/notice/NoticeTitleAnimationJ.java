/*
 * Builds and plays a looping title animation and a swinging rope animation. startAnimation runs
 * only when both views are visible. It resets the end flag, builds a title set (move out, then
 * move back) and the rope animations, then starts the title. Each time the move-back ends, the
 * title set restarts unless endAnim has set the end flag. On the first restart, the rope plays its
 * one-off start rotation, then an endless swing. endAnim raises the flag and cancels every
 * animation.
 */
package com.selraren.oni.notice;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import java.util.List;

/**
 * 告知「タイトル」のアニメーション
 */
public class NoticeTitleAnimationJ {

	private NoticeTitleAnimData mNoticeTitleAnimData = null; // 告知タイトルの各種フラグ
	private EdgeAnimData mEdgeAnimData = null; // タイトルの各側面アニメーション
	private RopeAnimData mRopeAnimData = null; // ロープアニメーション


	public static NoticeTitleAnimationJ getNewInstance() {
		return new NoticeTitleAnimationJ();
	}

	/*
	 * アニメーションを終了させる
	 */
	public void endAnim() {
		if (mNoticeTitleAnimData != null){
			// The flag is null until startAnimation has run, so endAnim before any start only
			// cancels whatever exists.
			mNoticeTitleAnimData.isEnd = true; // 終了フラグON
		}
		// The flag is raised before the cancel calls, so the end callback that the cancel may fire
		// sees isEnd and does not restart the title.
		allEndAnim();
	}

	/*
	 * 全てのアニメーションを終了させる
	 */
	private void allEndAnim() {
		// タイトルアニメ終了
		if (mEdgeAnimData != null && mEdgeAnimData.animSet != null) {
			List<Animation> list = mEdgeAnimData.animSet.getAnimations();
			if (list != null) {
				for(Animation anim : list) {
					anim.cancel();
				}
			}
		}
		
		// ロープアニメ終了
		if (mRopeAnimData != null) {
			
			if (mRopeAnimData.startAnim != null) {// 始点アニメーション
				mRopeAnimData.startAnim.cancel();
			}

			if (mRopeAnimData.loopAnimSet != null) { // ループアニメーション
				List<Animation> list = mRopeAnimData.loopAnimSet.getAnimations();
				if (list != null) {
					for(Animation anim : list) {
						anim.cancel();
					}
				}
			}
			
		}
	}
	
	/*
	 * タイトルと紐アニメーション開始
	 */
	public void startAnimation(View titleView, final View ropeView, int parts, int startTime, int endTime, int ropeTime) {
		// 両方ともが描画されている場合のみアニメーションOK
		if (titleView.getVisibility() != View.VISIBLE || ropeView.getVisibility() != View.VISIBLE) {
			// With either view hidden, nothing is built and any earlier animations stay as they
			// were.
			return;
		}
		// フラグクリア
		createEndFlag();


		// タイトル各側面のアニメーション作成
		setEdgeAnimData(titleView, ropeView, parts, startTime, endTime);

		// ロープアニメーション作成
		int width = titleView.getLayoutParams().width;
		int height = titleView.getLayoutParams().height;
		// The pivot comes from the layout-param width and height, not from the measured size. For
		// example, 200 by 100 gives a pivot at (100, 10).
		setRopeAnimData(width, height, ropeTime);

		// タイトルアニメーション再生
		if (mEdgeAnimData != null) {
			// Only the title starts here; the rope first moves when the first move-back ends.
			titleView.startAnimation(mEdgeAnimData.animSet);
		}
	}

	/*
	 * 告知「タイトル」の各種フラグ生成
	 */
	private void createEndFlag() {
		mNoticeTitleAnimData = new NoticeTitleAnimData(false);
	}

	/*
	 * タイトルの各側面アニメーション作成
	 */
	private  void setEdgeAnimData(final View titleView, final View ropeView, int parts, int startTime, int endTime) {
		//	タイトルの各側面アニメーション生成
		float rate = 0.8f;
		// Using parts=40 and rate 0.8, the move-out goes in Y from -20 to 16 and the move-back
		// from 16 to -20.
		mEdgeAnimData = new EdgeAnimData(
				new TranslateAnimation(0,0,-parts/(float)2,parts/(float)2*rate),
				new TranslateAnimation(0,0,parts/(float)2*rate,-parts/(float)2),
				startTime, endTime, startTime+endTime,
				new AnimationSet(true));

		// 各アニメーションにトータルの時間をセット
		mEdgeAnimData.advanceAnim.setDuration(startTime);
		mEdgeAnimData.recessionAnim.setDuration(endTime);

		// 各アニメーションに、個別の開始時間をセット
		mEdgeAnimData.advanceAnim.setStartOffset(0);
		// The move-back waits out the move-out. For example, startTime 300 and endTime 200 give a
		// 500 ms cycle.
		mEdgeAnimData.recessionAnim.setStartOffset(startTime);

		// タイトルアニメーションセットへ、個別のアニメーション追加
		mEdgeAnimData.animSet.addAnimation(mEdgeAnimData.advanceAnim); // AnimSetにアニメーション追加
		mEdgeAnimData.animSet.addAnimation(mEdgeAnimData.recessionAnim); // AnimSetにアニメーション追加

		// Restarting the set from here, when the move-back ends, is what makes the title loop.
		mEdgeAnimData.recessionAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			/*
			 * タイトルのアニメーション終了時に呼ばれる
			 */
			@Override
			public void onAnimationEnd(Animation animation) {
				// タイトルアニメーション終了時に告知終了フラグが立っていたら処理しない
				if (mNoticeTitleAnimData.isEnd) return; 
				// タイトルアニメーション再生
				titleView.startAnimation(mEdgeAnimData.animSet);

				// 始点の紐アニメーションを再生
				if (mRopeAnimData.startAnim != null && !mRopeAnimData.isStartAnim) {

					// Set before the rope starts, so later title loops don't restart the one-off
					// start rotation.
					mRopeAnimData.isStartAnim = true;

					mRopeAnimData.startAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						/*
						 * 始点の紐アニメーション終了時に呼ばれる
						 */
						@Override
						public void onAnimationEnd(Animation animation) {
							// 揺れの紐アニメーションを再生
							ropeView.startAnimation(mRopeAnimData.loopAnimSet);
						}
					});


					// When the start rotation ends, its listener hands the rope over to the
					// endless swing set.
					ropeView.startAnimation(mRopeAnimData.startAnim);								
				}

			}
		});
	}

	/*
	 * 紐アニメーション作成
	 */
	private void setRopeAnimData(int width, int height, int ropeTime) {
		//	ロープアニメーションデータ

		mRopeAnimData = new RopeAnimData(null, new AnimationSet(true), false);

		// 始点の紐アニメーション
		mRopeAnimData.startAnim = new RotateAnimation(0, -5.5f, width*(float)0.5, height*(float)0.1);
		mRopeAnimData.startAnim.setDuration(ropeTime);
		mRopeAnimData.startAnim.setStartOffset(0);
		// A single pass from 0 to -5.5 degrees, which leaves the rope where the swing begins.
		mRopeAnimData.startAnim.setRepeatCount(0);

		// 揺れの紐アニメーション
		Animation swingAnim = new RotateAnimation(-5.5f, 5.5f, width*(float)0.5, height*(float)0.1);
		swingAnim.setDuration(ropeTime);
		swingAnim.setStartOffset(0);
		swingAnim.setRepeatCount(Animation.INFINITE);
		// Reverse repeats make the swing go -5.5 to 5.5 and back again without end.
		swingAnim.setRepeatMode(Animation.REVERSE); // REVERSE:往復

		// 揺れの紐アニメーションをアニメーションセットへ追加
		mRopeAnimData.loopAnimSet.addAnimation(swingAnim);
		mRopeAnimData.loopAnimSet.setRepeatCount(Animation.INFINITE);
		// The set was created with shareInterpolator true, so this easing applies to the swing
		// inside it.
		mRopeAnimData.loopAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * 紐アニメーション用データ(内部クラス)
	 */
	private class RopeAnimData {
		RotateAnimation startAnim; // 初期アニメーション
		AnimationSet loopAnimSet; // ループアニメーション
		boolean isStartAnim; // 初期アニメーションを実行しているかのフラグ

		RopeAnimData(RotateAnimation startAnim, AnimationSet loopAnimSet, boolean isStartAnim){
			this.startAnim = startAnim;
			this.loopAnimSet = loopAnimSet;
			this.isStartAnim = isStartAnim;
		}
	}

	/**
	 * タイトルアニメーション用データ(内部クラス)
	 */
	private class EdgeAnimData {
		TranslateAnimation advanceAnim; // 進むアニメーション
		TranslateAnimation recessionAnim; // 戻るアニメーション
		
		/**
		 * These copy startTime and endTime, and animTime is their sum; they are only stored, and
		 * the timings actually set on the animations come from the parameters.
		 */
		int advanceTime; // 進む時間
		int recessionTime; // 戻る時間
		int animTime; // アニメーションの総時間
		AnimationSet animSet; // アニメーションセット
		
		EdgeAnimData(TranslateAnimation advanceAnim, TranslateAnimation recessionAnim, 
				int advanceTime, int recessionTime, int animTime,
				AnimationSet animSet){
			this.advanceAnim = advanceAnim;
			this.recessionAnim = recessionAnim;
			this.advanceTime = advanceTime;
			this.recessionTime = recessionTime;
			this.animTime = animTime;
			this.animSet = animSet;
		}
	}

	/* 
	 * 告知タイトル用データ(内部クラス)
	 */
	private class NoticeTitleAnimData {
		/**
		 * It is read by the move-back end callback to decide whether to loop again.
		 */
		boolean isEnd;
		NoticeTitleAnimData(boolean isEnd) {
			this.isEnd = isEnd;
		}
	}



}
