/*
 * Sizes layouts to the physical screen. calcDisplayInch turns pixel counts and x/y dpi from
 * DisplayMetrics into a diagonal in inches. getDeviceSize and getRatioOfTablet bucket that
 * diagonal into DeviseSize values, using different boundaries. Two lookup tables turn a bucket
 * into a scale factor: one for general layout (1.0 up to 1.9) and one for video (1.0 down to
 * 0.5263). getFragmentSizeFromDeviseSize and getMarginBottomHeight apply those factors to the
 * screen and banner heights.
 */
package com.selraren.oni.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selraren.oni.OniApplication;

/**
 * Fragment関連のリサイズ用のユーティリティクラス
 */
public class ResizeUtils {

    private static final float FULL_SCALE = 0.5263f;

    private static final float LARGE_SCALE = 0.625f;

    private static final float SEMI_LARGE_SCALE = 0.64f;

    private static final float SEMI_SMALL_SCALE = 0.8f;

    private static final float SEMI_XXLARGE_SCALE = 1.9f;

    private static final float SEMI_XLARGE_SCALE = 1.6f;

    private static final float SEMI_SLARGE_SCALE = 1.25f;

    private static final float SEMI_NORMAL_SCALE = 1.0f;

    private static final float SEMI_NORMAL_XL_SCALE = 1.5625f;

    /**
     * デバイスの大きさの6段階の基本指標
     */
    public enum DeviseSize {
        SMALL, NORMAL, SLARGE, LARGE, XLARGE, XXLARGE
    }

    /**
     * デバイスがタブレットかをだいたい判定するためのインチ基準。
     * この値より大きければタブレットとして扱う。
     */
    private static final double TABLET_JUDGMENT_REFERENCE_INCH = 6.0f;

    /**
     *
     * デバイスがタブレットかを判定する。
     * 1inch 2.54cm
     *
     */
    public static boolean checkTablet(Activity activity) {

        // Strictly greater, so a diagonal of exactly 6.0 inches is not a tablet.
        return TABLET_JUDGMENT_REFERENCE_INCH < ResizeUtils.calcDisplayInch(activity);
    }

    public static double calcDisplayInch(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Pixels divided by dots per inch give inches per side; for example, 1080 x 1920 px at 400
        // dpi on both axes is 2.7 x 4.8 in, and the diagonal is sqrt(7.29 + 23.04), about 5.51 in.
        float wi = (float)width / metrics.xdpi;
        float hi = (float)height / metrics.ydpi;
        double inch = Math.sqrt(wi * wi + hi * hi);

        Log.d("density_test x dpi", String.valueOf(metrics.xdpi));
        Log.d("density_test y dpi", String.valueOf(metrics.ydpi));
        Log.d("density_test density", String.valueOf(metrics.density));

        return inch;
    }

    /**
     *
     * デバイスの大きさを段階で返す
     *
     * @param activity
     * @return
     */
    public static DeviseSize getDeviceSize(Activity activity) {
        float inch = (float)calcDisplayInch(activity);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // Screens at most 480 px wide are SMALL whatever their diagonal.
        if(metrics.widthPixels <= 480){
            return DeviseSize.SMALL;
        }

        if(4.3f  >  inch){
            return DeviseSize.SMALL;
        }

        // Ranges are: under 4.3 SMALL, 4.3 to 6.4 inclusive NORMAL, above 6.4 and under 8 LARGE, 8
        // up to 9 XLARGE, 9 and up XXLARGE. SLARGE is never returned, and the 5.51 in example
        // above is NORMAL.
        if( 6.4f < inch && inch <8.0f ){
            return DeviseSize.LARGE;

        }else if(inch >= 8.0f && inch < 9.0f ){

            return DeviseSize.XLARGE;

        }else if(inch >= 9f){
            return DeviseSize.XXLARGE;
        }else{
            return DeviseSize.NORMAL;
        }


    }



    /**
     *
     * 画面のインチ数に応じたスケール値を返す
     *
     * @return
     */
    public static float getRatioOfTablet(Activity activity){

        double inch = ResizeUtils.calcDisplayInch(activity);
        // Uses a 6-inch boundary instead of getDeviceSize's 6.4, so a 6.2 in screen gets the LARGE
        // factor 1.5625 here while getDeviceSize calls it NORMAL.
        if(inch<=6){
            return ResizeUtils.getScaleValueForDeviceSize(ResizeUtils.DeviseSize.NORMAL);
        }
        if(inch>=6 && inch <8){

            return ResizeUtils.getScaleValueForDeviceSize(ResizeUtils.DeviseSize.LARGE);
        }else if(inch>=8 && inch <9){
            return ResizeUtils.getScaleValueForDeviceSize(ResizeUtils.DeviseSize.XLARGE);

        }else{

            // Any diagonal of 9 in or more gets the XXLARGE factor 1.9.
            return ResizeUtils.getScaleValueForDeviceSize(ResizeUtils.DeviseSize.XXLARGE);
        }
    }










    public static float getDensity(Activity activity){
        // Logical density factor, densityDpi / 160; for example, 2.0 on a 320 dpi screen.
        return activity.getResources().getDisplayMetrics().density;
    }

    /**
     * デバイスの大きさの基準となる値・表示画像の大きさの可変指標
     * @param deviseSize
     * @return
     */
    public static float getScaleValueForDeviceSize(DeviseSize deviseSize){


        float scaleValue = SEMI_NORMAL_XL_SCALE;
        // Every case, default included, overwrites the initial value, so it is never returned as
        // is; a null argument throws NullPointerException at the switch.
        switch (deviseSize) {

            case XXLARGE:
                scaleValue = SEMI_XXLARGE_SCALE;
                break;

            case XLARGE:
                scaleValue = SEMI_XLARGE_SCALE;
                break;

            case LARGE:
                // LARGE uses SEMI_NORMAL_XL_SCALE (1.5625), not SEMI_LARGE_SCALE, which only the
                // video table uses.
                scaleValue = SEMI_NORMAL_XL_SCALE;
                break;

            case SLARGE:
                scaleValue = SEMI_SLARGE_SCALE;
                break;

            case NORMAL:
                scaleValue = SEMI_NORMAL_SCALE;
                break;

            case SMALL:
            default:
                scaleValue = SEMI_NORMAL_SCALE;
                break;
        }
        return scaleValue;
    }

    /**
     * 動画表示用の縮小率を返す
     *
     * @param deviseSize
     * @return
     */
    public static float getScaleValueForVideoView(DeviseSize deviseSize){


        float scaleValue = SEMI_NORMAL_XL_SCALE;
        // Here larger buckets get smaller factors, from 1.0 for NORMAL and SMALL down to 0.5263
        // for XXLARGE, so video shrinks on big screens.
        switch (deviseSize) {

            case XXLARGE:
                scaleValue = FULL_SCALE;
                break;

            case XLARGE:
                scaleValue = LARGE_SCALE;
                break;

            case LARGE:
                scaleValue = SEMI_LARGE_SCALE;
                break;

            case SLARGE:
                scaleValue = SEMI_SMALL_SCALE;
                break;

            case NORMAL:
                scaleValue = SEMI_NORMAL_SCALE;
                break;

            case SMALL:
            default:
                scaleValue = SEMI_NORMAL_SCALE;
                break;
        }
        return scaleValue;
    }



    /**
     * デバイスサイズに応じたフラグメントのサイズを算出する
     * (ステータスバーとバナー広告の高さを除く)
     */
    public Point getFragmentSizeFromDeviseSize(Activity activity, DeviseSize deviseSize) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaleValue = getScaleValueForDeviceSize(deviseSize);



        int statusBarHeight = 0;
        try{
            // Looks up the platform's status_bar_height dimension by name; if it is absent or the
            // lookup throws, the height stays 0 and nothing is subtracted.
            int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
            }
        }catch (Exception e){

        }


        float fwidth = (float)metrics.widthPixels ;
        // Usable height leaves out the status bar and the banner height reported by
        // OniApplication.
        float fheight = (float)metrics.heightPixels - (float)statusBarHeight - (float)OniApplication.getBannerAdaptiveH(activity);


        // Pixels are divided by the bucket's factor and truncated. For example, 1080 x 1920 with a
        // 63 px status bar, a banner height of 150 and XLARGE (1.6) gives 675 x 1066, since 1707 /
        // 1.6 = 1066.875.
        int nwidth = (int)(fwidth / scaleValue);
        int nheight = (int)(fheight / scaleValue);


        DebugHelper.log("DeviseSize", "========>>" + "statusBarHeight:" + statusBarHeight + " - widthPixels:" + metrics.widthPixels + " - heightPixels:" + metrics.heightPixels + " - inch:" + calcDisplayInch(activity) + " - densityDpi:" + metrics.densityDpi + " - density:" + metrics.density + " - xdpi:" + metrics.xdpi + " - ydpi:" + metrics.ydpi);

        return new Point(nwidth,nheight);

    }

    public static int getMarginBottomHeight(Activity activity){
        int marginBottomHeight = 0;
        DeviseSize deviseSize = OniApplication.getDeviceSize(activity);
        // Banner height times the video factor, truncated; a banner height of 150 with XLARGE
        // (0.625) gives 93.
        marginBottomHeight = (int)(OniApplication.getBannerAdaptiveH(activity) * getScaleValueForVideoView(deviseSize));
        return marginBottomHeight;
    }


}
