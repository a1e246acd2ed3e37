/*
 * Downloads files over HTTP into a local folder and skips any file that is already present.
 * dlFilesIfNotExists loops over the names and calls dlFileIfNotExists for each. That method writes
 * into a "tmp_" file, renames it into place, and calls downloadFile for the network work.
 * downloadFile probes the URL with a HEAD request and fetches the body only after a 200 reply.
 */
package com.selraren.oni.datamanager;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static boolean downloadFile(String urlStg, File savedFile, String item) throws Throwable {
        boolean result = false;
        // This setting is static, so it turns off redirect following for every HttpURLConnection
        // the process opens afterwards. Here a 3xx reply to the probe counts as a failure.
        HttpURLConnection.setFollowRedirects(false);
        URL url = new URL(urlStg);
        DebugHelper.log(item, "~>:" + urlStg);
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        urlConnection.setRequestMethod("HEAD");
        try {
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = true;
                urlConnection.connect();

                InputStream inputStream = FirebasePerfUrlConnection.openStream(url);
                try {
                    OutputStream outstr = new FileOutputStream(savedFile);
                    try {
                        byte[] bytes = new byte[1024];
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            outstr.write(bytes, 0, len);
                        }
                        outstr.flush();
                    } finally {
                        outstr.close();
                    }
                } finally {
                    inputStream.close();
                }
            }
        } finally {
            urlConnection.disconnect();
        }
        return result;
    }

    public static File dlFileIfNotExists(File parentFolder, String fileName, String dlUrl, String item) {
        // If a file already has the final name, the method returns at once with no network access.
        // A caller learns of a failed download only by calling exists() on the returned File,
        // because every Throwable is caught below.
        File file = new File(parentFolder, fileName);
        if (!file.exists()) {
            try {
                File tmpFile = new File(parentFolder, "tmp_" + fileName);
                // The URL is plain concatenation, so dlUrl must end with its own separator:
                // "base/" plus "a.png" gives "base/a.png".
                boolean success = downloadFile(dlUrl + fileName, tmpFile, item);
                if (success) {
                    if (tmpFile.exists()) {
                        tmpFile.renameTo(file);
                    }
                }else {
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
                // The logged success value is read from the final file, so it reflects whether the
                // rename took place, not only the probe result.
                DebugHelper.log(item, "finish~>:" + fileName + " - success:" + file.exists());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return file;

    }

    public static void dlFilesIfNotExists(File parentFolder, String dlUrl, String item, String... listFileName) {
        for (String string : listFileName) {
            if (!TextUtils.isEmpty(string)) {
                dlFileIfNotExists(parentFolder, string, dlUrl, item);
            }
        }
    }
}
