/*
 * Static helpers with no shared state: WebView and locale setup, app launching with a store
 * fallback, notification clearing, audio checks, zip extraction, FCM token lookup and image
 * extension tests. Many of them catch Throwable and return a default result instead of throwing.
 */
package com.selraren.oni.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selraren.oni.datamanager.preferences.PrefDefaultManager;
import com.selraren.oni.listener.GetFCMListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {

    public static void setupWebView(WebView webViews) {
        // Turns caching off and then clears history, form data and cache; the clearing step runs
        // even if the settings calls throw.
        try {
            webViews.getSettings().setAppCacheEnabled(false);
            webViews.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViews.getSettings().setUserAgentString(webViews.getSettings().getUserAgentString() + " " + Build.MANUFACTURER + " " + Build.MODEL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        clearWebViewSetting(webViews);
    }

    public static void clearWebViewSetting(WebView webViews) {
        try {
            webViews.clearHistory();
            webViews.clearFormData();
            webViews.clearCache(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getVersionName(Activity a) {
        // Returns an empty string for a null activity or a failed lookup.
        if (a == null) return "";

        try {
            PackageInfo pInfo = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
            if (pInfo != null) {
                return pInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher activity; the false result sends the caller to the store page.
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openAppWithPackageName(Context context, String packageName) {
        // もし、パッケージ名があるなら、アプリを開く
        boolean isOpen = openApp(context, packageName);
        if (!isOpen) {
            // アプリがダウンロードされていないなら、Google Playに飛ばす。
            try {
                // Any failure to open the store page, such as no app to handle the link, is only
                // printed.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 言語処理の設定
     */
    public static void setLocale(Context context) {
        // A stored value such as "zh_CN" is split at the first underscore into the language "zh"
        // and the country "CN"; without an underscore, the whole value is the language. With
        // nothing stored, the current default locale string is used.
        String localize_str = PrefDefaultManager.getInstance(context).getStr("localize", null);
        if (localize_str == null) {
            localize_str = Locale.getDefault().toString();
        }

        Locale locale;
        int idx = localize_str.indexOf("_");
        if (idx == -1) {
            locale = new Locale(localize_str);
        } else {
            locale = new Locale(localize_str.substring(0, idx), localize_str.substring(idx + 1));
        }
        // 中国語の場合
        if (locale.equals(Locale.CHINA)) { // zh_CN
            locale = Locale.CHINA;
        }

        // Changes both the JVM default locale and the resource configuration of the given context.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(config, dm);
    }

    public static boolean clearAllNotification(Context context, boolean keepAlarmSituationNotification) {
        // Returns true only when the alarm notification was kept: on M and later when it is among
        // the active ones, and before M whenever keeping was asked. cancelAll and exceptions
        // return false.
        boolean keptAlarmNotification = false;
        try {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (keepAlarmSituationNotification) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // getActiveNotifications lists only this app's notifications, and each one
                    // except the alarm is cancelled by its id.
                    StatusBarNotification[] notifications = nManager.getActiveNotifications();
                    if (notifications != null && notifications.length > 0) {
                        for (StatusBarNotification sbn : notifications) {
                            DebugHelper.log("AlarmSituation", "getActiveNotifications:" + sbn.toString());
                            if (sbn.getId() != AlarmUtils.NOTIFICATION_ID_ALARM_SITUATION) { // アラーム通知ならキャンセルしない
                                nManager.cancel(sbn.getId());
                            } else {
                                keptAlarmNotification = true;
                            }
                        }
                    }
                } else {
                    // Active notifications cannot be listed before M, so none are cancelled and
                    // the alarm notification is reported as kept.
                    keptAlarmNotification = true;
                }
            } else {
                nManager.cancelAll();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return keptAlarmNotification;
    }

    public static boolean isSilentMode(Context context) {
        // Starts as true, so an exception also reports silent mode.
        boolean silentMode = true;
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // get current media volume setting
            int curVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The threshold uses integer division: with a maximum of 15 it is 1, so a volume of 2
            // or more is needed.
            final int maxMusicVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // not silent only if media volume is above 1/10 of max and the ringer is normal
            if (curVol > maxMusicVol / 10 && am.getRingerMode() != AudioManager.RINGER_MODE_SILENT && am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                silentMode = false;
            }
        } catch (Exception e) {
        }
        return silentMode;
    }

    public static boolean extractZipFile(String zippath) {
        if (TextUtils.isEmpty(zippath)) {
            return false;
        }
        // Strips the last four characters, so "/a/b/res.zip" unpacks into "/a/b/res".
        String xpath = zippath.substring(0, zippath.length() - 4); // get directory

        // makeFileDir uses mkdir, so the parent must exist; it returns false when the directory
        // already exists, which stops extraction.
        if (!makeFileDir(xpath)) {
            return false;
        }
        try {
            // The trailing separator keeps a sibling such as "/a/b/res2" from passing the prefix
            // check.
            String basePath = new File(xpath).getCanonicalPath() + File.separator;
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zippath))) {
            ZipEntry zen;
            while ((zen = in.getNextEntry()) != null) {
                String fname = zen.getName();

                File xfile = new File(fname);
                String xname = xpath + "/" + xfile.getName();
                // Entries whose last name part has no dot, such as directory entries, are skipped.
                if (!xfile.getName().contains(".")) {
                    continue;
                }
                // With more than two path parts, the first part is dropped, so "top/img/a.png"
                // becomes "<dir>/img/a.png"; otherwise only the file name is kept, so "top/a.png"
                // becomes "<dir>/a.png".
                String[] paths = zen.getName().split("/");
                if (paths.length > 2) {
                    xname = xpath;
                    for (int i = 1; i < paths.length; i++) {
                        xname += "/" + paths[i];
                    }
                }
                File subfile = new File(xname);
                // skip entries that would be written outside the target directory
                if (!subfile.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }
                if (!subfile.getParentFile().exists()) {
                    subfile.getParentFile().mkdirs();
                }
                int size;
                byte[] buffer = new byte[1024];

                try (BufferedOutputStream out = new BufferedOutputStream(
                        new FileOutputStream(xname))) {

                // read returns the current entry's bytes and then -1 at its end, so each loop
                // copies exactly one entry.
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                out.flush();
                out.close();
                }
            }
            in.closeEntry();
            in.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        // The zip is deleted only after every entry was handled without an exception.
        File zipFile = new File(zippath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        return true;
    }

    private static boolean makeFileDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdir();
        }
        return false;
    }

    public static void getFCMToken(final GetFCMListener listener) {
        try {
            // The listener is called once from the task callback, with (false, null) on failure or
            // (true, token) on success; if starting the request throws, it is called with (false,
            // null) at once. A null listener is allowed.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        try {
                            if (!task.isSuccessful()) {
                                DebugHelper.log("getFCMToken", "failed->" + task.getException());
                                if (listener != null) {
                                    listener.onComplete(false, null);
                                }
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            DebugHelper.log("getFCMToken", "success");
                            if (listener != null) {
                                listener.onComplete(true, token);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onComplete(false, null);
            }
        }
    }

    public static boolean isImgFormat(String url) {
        // Matching is case sensitive and needs more than four characters, so ".png" alone or
        // "A.JPG" return false.
        if (TextUtils.isEmpty(url) || url.length() <= 4) {
            return false;
        }
        if (url.endsWith(".jpg") || url.endsWith(".png")) {
            return true;
        }
        return false;
    }

    public static boolean isImgAllFormat(String url) {
        // Same rules as isImgFormat, with ".gif" also accepted.
        if (TextUtils.isEmpty(url) || url.length() <= 4) {
            return false;
        }
        if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif")) {
            return true;
        }
        return false;
    }

    public static void startIntentActionView(Context c, String uri) {
        try {
            // Failures such as no app to handle the URI are only printed.
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
