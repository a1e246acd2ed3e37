/*
 * Keeps one base-version string per URL in the store returned by PrefBaseVerManager.getInstance,
 * under the key "baseversion_" + url + "key". checkAndCopyOldBaseVersionPref runs a one-time
 * migration. It reads each shared-preferences file whose name begins with "baseversion_", gathers
 * the entries as PrefStr items, writes them in one writeList call, and then sets an "isCopied"
 * flag in a separate MyPref file so that later calls skip the work. Every method returns early
 * when the manager was built with a null Context, and in that case load returns null.
 */
package com.selraren.oni.utils;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.MyPref;
import com.selraren.oni.datamanager.preferences.PrefBaseVerManager;
import com.selraren.oni.datamanager.preferences.entity.PrefEntity;
import com.selraren.oni.datamanager.preferences.entity.PrefStr;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class BaseVersionPreferencesManager {

    private Context context = null;

    public BaseVersionPreferencesManager(Context c) {
        context = c;
    }

    public void saveBaseVersionData(String url, String baseVersion) {
        if (context == null)
            return;
        // The key is built the same way in loadBaseVersionData, so the two must change together;
        // for a url of "a" the key is "baseversion_akey".
        String fileName = "baseversion_" + url + "key";
        PrefBaseVerManager.getInstance(context).writeStr(fileName, baseVersion);
    }

    public String loadBaseVersionData(String url) {
        if (context == null)
            return null;
        String fileName = "baseversion_" + url + "key";
        // Returns null when nothing has been stored under this URL's key.
        return PrefBaseVerManager.getInstance(context).getStr(fileName, null);
    }

    public void clearAll() {
        if (context == null)
            return;
        PrefBaseVerManager.getInstance(context).releaseMemory();
    }

    public void checkAndCopyOldBaseVersionPref() {
        try {
            if (context == null) {
                return;
            }
            MyPref copyPref = new MyPref(context, "CopyOldBaseVersionPrefIfNeed");
            // The flag is written only after writeList has finished, so an exception anywhere
            // before that leaves it false and the copy is tried again on the next call.
            if (!copyPref.getBool("isCopied", false)) {
                String path = "/data/data/" + context.getPackageName() + "/shared_prefs";
                File file = new File(path);
                ArrayList<PrefEntity> entityList = new ArrayList<>();
                // If the directory cannot be listed, File.list() returns null and the outer catch
                // ends the method with the flag still unset.
                for (String fileName : file.list()) {
                    DebugHelper.log("path", fileName + "");
                    if (fileName.startsWith("baseversion_")) {
                        try {
                            // Preference names are file names without the extension, so
                            // "baseversion_xkey.xml" opens the preference "baseversion_xkey".
                            String prfName = fileName.replace(".xml", "");
                            MyPref myPref = new MyPref(context, prfName);
                            Map<String, ?> ps = myPref.getAll();
                            for (Map.Entry<String, ?> decodeEntry : ps.entrySet()) {
                                DebugHelper.log("" + prfName, decodeEntry.getKey() + ": " + decodeEntry.getValue().toString());
                                // Each value is stored as its toString() form under its original
                                // key. A failure inside one file is swallowed by the inner catch,
                                // so the remaining files are still copied.
                                entityList.add(new PrefStr(decodeEntry.getKey(), decodeEntry.getValue().toString()));
                            }
                        } catch (Exception exception) {
                        }
                    }
                }
                PrefBaseVerManager.getInstance(context).writeList(entityList);
                copyPref.writeBool("isCopied", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
