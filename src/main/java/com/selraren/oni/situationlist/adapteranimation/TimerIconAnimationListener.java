/*
 * Chains two animations on the timer icon: when the animation it is attached to ends, upAnimation
 * starts on that same timer icon.
 */
package com.selraren.oni.situationlist.adapteranimation;

import android.view.animation.Animation;
import android.widget.ImageView;

class TimerIconAnimationListener implements Animation.AnimationListener {
    final TopSituationListAdapterAnimation owner;
    final Animation upAnimation;
    final ImageView timerIconView;

    TimerIconAnimationListener(TopSituationListAdapterAnimation owner, ImageView timerIconView, Animation upAnimation) {
        this.owner = owner;
        this.timerIconView = timerIconView;
        this.upAnimation = upAnimation;
    }

    @Override public void onAnimationStart(Animation animation) {
    }

    @Override public void onAnimationEnd(Animation animation) {
        // Visibility is not touched here and stays as the first animation left it.
        timerIconView.startAnimation(upAnimation);
    }

    @Override public void onAnimationRepeat(Animation animation) {
    }
}
