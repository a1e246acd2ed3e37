/*
 * Switches a row between its normal icon and its timer icon. startAnimation picks one of two
 * visibility swaps based on animationType. Each swap makes one view VISIBLE and the other
 * INVISIBLE, so both keep their layout space. Any other type value leaves both views as they were.
 */
package com.selraren.oni.situationlist.adapteranimation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class TopSituationListAdapterAnimation {
    /**
     * The two values that startAnimation accepts as animationType.
     */
    public static final int ANIMATION_SHOW_TIMER_ICON = 0;
    public static final int ANIMATION_SHOW_NORMAL_ICON = 1;
    private static final boolean USE_CHANGE_ANIMATION = false;
    private Context mContext;

    public static TopSituationListAdapterAnimation newInstance(Context context) {
        return new TopSituationListAdapterAnimation(context);
    }

    private TopSituationListAdapterAnimation(Context context) {
        mContext = context;
        internalInit();
    }

    private void internalInit() {
    }

    /**
     * Nothing is animated over time; the views change visibility at once, and the change shows on
     * the next draw.
     */
    public void startAnimation(int position, ImageView iconView, ImageView timerIconView, int animationType) {
        switch (animationType) {
            case ANIMATION_SHOW_TIMER_ICON:
                startTimerActionAnimation(iconView, timerIconView, position);
                break;
            case ANIMATION_SHOW_NORMAL_ICON:
                startNormalActionAnimation(iconView, timerIconView, position);
                break;
        }
    }

    private void startTimerActionAnimation(ImageView iconView, ImageView timerIconView, int position) {
        iconView.setVisibility(View.INVISIBLE);
        timerIconView.setVisibility(View.VISIBLE);
    }

    private void startNormalActionAnimation(ImageView iconView, ImageView timerIconView, int position) {
        iconView.setVisibility(View.VISIBLE);
        timerIconView.setVisibility(View.INVISIBLE);
    }
}
