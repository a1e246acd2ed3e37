/*
 * Second step in switching back to the normal icon: when the animation it listens to ends, the
 * normal icon is shown, the timer icon is hidden, and upAnimation starts on the normal icon.
 */
package com.selraren.oni.situationlist.adapteranimation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class IconAnimationListener implements Animation.AnimationListener {
    final TopSituationListAdapterAnimation owner;
    final ImageView timerIconView;
    final Animation upAnimation;
    final ImageView iconView;

    IconAnimationListener(TopSituationListAdapterAnimation owner, ImageView iconView, ImageView timerIconView, Animation upAnimation) {
        this.owner = owner;
        this.timerIconView = timerIconView;
        this.iconView = iconView;
        this.upAnimation = upAnimation;
    }

    @Override public void onAnimationStart(Animation animation) {
    }

    @Override public void onAnimationEnd(Animation animation) {
        // Visibility is set before upAnimation starts, so the icon can be seen while that
        // animation plays.
        iconView.setVisibility(View.VISIBLE);
        timerIconView.setVisibility(View.INVISIBLE);
        iconView.startAnimation(upAnimation);
    }

    @Override public void onAnimationRepeat(Animation animation) {
    }
}
