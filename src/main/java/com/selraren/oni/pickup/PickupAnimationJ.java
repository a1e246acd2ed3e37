/*
 * Runs entry animations on a native ad's image, headline and body views, choosing each one from
 * the string tag set on that view. startAnimation accepts a content or app-install ad view only
 * once both text animations of the current set report that they have ended. It then ends the image
 * animation, replaces all three animation objects and starts one animation per view. stopAnimation
 * ends whichever objects exist and clears them, which lets the next startAnimation pass its guard.
 * The three objects live together in one NowAnimData holder that every start helper reads.
 */
package com.selraren.oni.pickup;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.selraren.oni.ads.nativead.animation.ImageAnimationJ;
import com.selraren.oni.ads.nativead.animation.TextAnimation;

public class PickupAnimationJ {
    /**
     * Starts with three fresh objects, so whether the first startAnimation call proceeds depends
     * on what getIsEnd reports for new TextAnimation instances.
     */
    private NowAnimData mNowAnimData = new NowAnimData(
            new ImageAnimationJ(),
            new TextAnimation(),
            new TextAnimation()
    );

    /**
     * Groups the image, headline and body animations of one started ad so they are replaced and
     * cleared together.
     */
    private class NowAnimData {
        ImageAnimationJ thumpAnim;
        TextAnimation headLineAnim;
        TextAnimation bodyAnim;

        public NowAnimData(ImageAnimationJ thumpAnim, TextAnimation headLineAnim, TextAnimation bodyAnim) {
            this.thumpAnim = thumpAnim;
            this.headLineAnim = headLineAnim;
            this.bodyAnim = bodyAnim;
        }
    }

    /**
     * True when any slot has been cleared (stopAnimation clears all three), or when both text
     * animations say they have ended. The image animation's own state is not consulted here;
     * startAnimation ends it explicitly before replacing it.
     */
    private boolean getIsEndAnimation() {
        if(mNowAnimData.thumpAnim == null
                || mNowAnimData.headLineAnim == null
                || mNowAnimData.bodyAnim == null) {
            return true;
        }

        if(mNowAnimData.headLineAnim.getIsEnd() == true
                && mNowAnimData.bodyAnim.getIsEnd() == true) {
            return true;
        }

        return false;
    }

    //アニメーション開始
    public void startAnimation(NativeAdView adView) {
        //初回呼び出しならデフォルト値でアニメーション終了
        if(getIsEndAnimation() == false) {
            return;
        }

        //AD設定されてない場合はなにもしない
        // Ads that are not loaded yet, and ad views of any other type, leave the current animation
        // objects untouched.
        if(adView == null) {
            return;
        }

        //広告種別ID
        int nowType = -1;
        if(adView instanceof NativeAppInstallAdView) {
            nowType = 1;
        }
        else if(adView instanceof NativeContentAdView) {
            nowType = 0;
        }
        else {
            return;
        }

        // Every accepted start gets new instances. The text animations they replace have already
        // ended, by the check above; the image animation is ended here.
        if(mNowAnimData.thumpAnim != null) {
            mNowAnimData.thumpAnim.endAnimation();
        }
        mNowAnimData.thumpAnim = new ImageAnimationJ();
        mNowAnimData.headLineAnim = new TextAnimation();
        mNowAnimData.bodyAnim = new TextAnimation();

        // Each helper reads the tag of its own view, so a view with no tag or an unknown tag stays
        // still while the other views still animate.
        if(nowType == 0) {
            NativeContentAdView presentAd = (NativeContentAdView) adView;

            //各テキストアニメ開始
            startThumpIconAnimContentAd(presentAd);
            startHeadLineAnimContentAd(presentAd);
            startBodyAnimContentAd(presentAd);
        }
        else {
            NativeAppInstallAdView presentAd = (NativeAppInstallAdView) adView;

            //各テキストアニメ開始
            startThumpIconAnimInstallAd(presentAd);
            startHeadLineAnimInstallAd(presentAd);
            startBodyAnimInstallAd(presentAd);
        }
    }

    //アニメーション終了
    public void stopAnimation() {
        if(mNowAnimData.thumpAnim != null) {
            mNowAnimData.thumpAnim.endAnimation();
        }

        if(mNowAnimData.headLineAnim != null) {
            mNowAnimData.headLineAnim.endAnim();
        }

        if(mNowAnimData.bodyAnim != null) {
            mNowAnimData.bodyAnim.endAnim();
        }

        //各アニメインスタンス削除
        mNowAnimData.thumpAnim = null;
        mNowAnimData.headLineAnim = null;
        mNowAnimData.bodyAnim = null;
    }

    //サムネイルアイコン
    private void startThumpIconAnimInstallAd(NativeAppInstallAdView presentAd) {
        String animTag = null;
        if(presentAd.getIconView().getTag() != null) {
            animTag = presentAd.getIconView().getTag().toString();
        }
        // A missing or empty tag means no icon animation; any other unmatched value also falls
        // through every branch and does nothing.
        if(animTag == null || animTag.equals("") == true) return;

        if(animTag.equals("scaleY") == true) {
            mNowAnimData.thumpAnim.startScaleAnimation(
                    (ImageView) presentAd.getIconView(), 0.0f, 1.0f, 800, ImageAnimationJ.EnumImageAnimType.SCALE_Y
            );
        }
        else if(animTag.equals("scaleX") == true) {
            mNowAnimData.thumpAnim.startScaleAnimation(
                    (ImageView) presentAd.getIconView(), 0.0f, 1.0f, 800, ImageAnimationJ.EnumImageAnimType.SCALE_X
            );
        }
        else if(animTag.equals("inLeft") == true) {
            mNowAnimData.thumpAnim.startSlideAnimation(
                    (ImageView) presentAd.getIconView(), ImageAnimationJ.EnumImageAnimType.IN_LEFT, 800
            );
        }
        else if(animTag.equals("inRight") == true) {
            mNowAnimData.thumpAnim.startSlideAnimation(
                    (ImageView) presentAd.getIconView(), ImageAnimationJ.EnumImageAnimType.IN_RIGHT, 800
            );
        }
    }

    /**
     * Uses the same tag rules as the app-install version, applied to the content ad's main image
     * view instead of an icon.
     */
    private void startThumpIconAnimContentAd(NativeContentAdView presentAd) {
        String animTag = null;
        if(presentAd.getImageView().getTag() != null) {
            animTag = presentAd.getImageView().getTag().toString();
        }
        if(animTag == null || animTag.equals("") == true) return;

        if(animTag.equals("scaleY") == true) {
            mNowAnimData.thumpAnim.startScaleAnimation(
                    (ImageView) presentAd.getImageView(), 0.0f, 1.0f, 800, ImageAnimationJ.EnumImageAnimType.SCALE_Y
            );
        }
        else if(animTag.equals("scaleX") == true) {
            mNowAnimData.thumpAnim.startScaleAnimation(
                    (ImageView) presentAd.getImageView(), 0.0f, 1.0f, 800, ImageAnimationJ.EnumImageAnimType.SCALE_X
            );
        }
        else if(animTag.equals("inLeft") == true) {
            mNowAnimData.thumpAnim.startSlideAnimation(
                    (ImageView) presentAd.getImageView(), ImageAnimationJ.EnumImageAnimType.IN_LEFT, 800
            );
        }
        else if(animTag.equals("inRight") == true) {
            mNowAnimData.thumpAnim.startSlideAnimation(
                    (ImageView) presentAd.getImageView(), ImageAnimationJ.EnumImageAnimType.IN_RIGHT, 800
            );
        }
    }

    //ヘッドライン
    private void startHeadLineAnimInstallAd(NativeAppInstallAdView presentAd) {
        String animTag = null;
        if(presentAd.getHeadlineView().getTag() != null) {
            animTag = presentAd.getHeadlineView().getTag().toString();
        }
        if(animTag == null || animTag.equals("") == true) return;

        if(animTag.equals("typing") == true) {
            mNowAnimData.headLineAnim.setAnimTypingText((TextView) presentAd.getHeadlineView());
        }
        else if(animTag.equals("marquee") == true) {
            mNowAnimData.headLineAnim.setAnimScrollText((TextView) presentAd.getHeadlineView());
        }
    }

    /**
     * Same as the app-install headline helper; only the ad view type differs.
     */
    private void startHeadLineAnimContentAd(NativeContentAdView presentAd) {
        String animTag = null;
        if(presentAd.getHeadlineView().getTag() != null) {
            animTag = presentAd.getHeadlineView().getTag().toString();
        }
        if(animTag == null || animTag.equals("") == true) return;

        if(animTag.equals("typing") == true) {
            mNowAnimData.headLineAnim.setAnimTypingText((TextView) presentAd.getHeadlineView());
        }
        else if(animTag.equals("marquee") == true) {
            mNowAnimData.headLineAnim.setAnimScrollText((TextView) presentAd.getHeadlineView());
        }
    }
    //ボディー
    private void startBodyAnimInstallAd(NativeAppInstallAdView presentAd) {
        String animTag = null;
        if(presentAd.getBodyView().getTag() != null) {
            animTag = presentAd.getBodyView().getTag().toString();
        }
        if(animTag == null || animTag.equals("") == true) return;

        if(animTag.equals("typing") == true) {
            mNowAnimData.bodyAnim.setAnimTypingText((TextView) presentAd.getBodyView());
        }
        else if(animTag.equals("marquee") == true) {
            mNowAnimData.bodyAnim.setAnimScrollText((TextView) presentAd.getBodyView());
        }
    }

    /**
     * Content-ad counterpart of the body helper, with the same "typing" and "marquee" tags.
     */
    private void startBodyAnimContentAd(NativeContentAdView presentAd) {
        String animTag = null;
        if(presentAd.getBodyView().getTag() != null) {
            animTag = presentAd.getBodyView().getTag().toString();
        }
        if(animTag == null || animTag.equals("") == true) return;

        if(animTag.equals("typing") == true) {
            mNowAnimData.bodyAnim.setAnimTypingText((TextView) presentAd.getBodyView());
        }
        else if(animTag.equals("marquee") == true) {
            mNowAnimData.bodyAnim.setAnimScrollText((TextView) presentAd.getBodyView());
        }
    }
}
