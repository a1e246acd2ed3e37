/*
 * Builds paths under the app's cache and files directories and deletes them recursively. Methods
 * named get...Dir or get...Folder only compose a File. The create... methods, the get...Path
 * methods, getFile and getCacheFile also create the folder with mkdirs as a side effect. Situation
 * data lives in two trees under the files directory: language/<folder> and resources/_<folder>,
 * each with a sibling .zip path from the create...ZipPath methods. deleteSituations clears both
 * trees through the recursive deleteFiles.
 */
package com.selraren.oni.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.selraren.oni.constant.FileConstant;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager implements FileConstant {
    private static final String TAG = "FileManager";

    /**
     * Only composes the path; the folder need not exist until createCacheFileDir runs.
     */
    public static File getCacheFileDir(Context context, String folderName) {
        return new File(context.getCacheDir(), folderName);
    }

    public static void deleteCacheFileDir(Context context, String folderName, String item) {
        File file = getCacheFileDir(context, folderName);
        deleteFiles(file, item);
    }

    public static File createCacheFileDir(Context context, String folderName) {
        File file = getCacheFileDir(context, folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getCacheFileDirPath(Context context, String folderName) {
        return createCacheFileDir(context, folderName).getAbsolutePath();
    }

    /**
     * Unlike getCacheFileDir, this creates the folder first, so the returned file can be written
     * at once; the file itself is not created.
     */
    public static File getCacheFile(Context context, String folderName, String fileName) {
        return new File(createCacheFileDir(context, folderName), fileName);
    }

    public static File getFileDir(Context context, String folderName) {
        return new File(context.getFilesDir(), folderName);
    }

    public static void deleteFileDir(Context context, String folderName, String item) {
        File file = getFileDir(context, folderName);
        deleteFiles(file, item);
    }

    public static File createFileDir(Context context, String folderName) {
        return createFileDir(getFileDir(context, folderName));
    }

    public static File createFileDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getFileDirPath(Context context, String folderName) {
        return createFileDir(context, folderName).getAbsolutePath();
    }

    public static File getFile(Context context, String folderName, String fileName) {
        return new File(createFileDir(context, folderName), fileName);
    }

    public static File getChildFile(File folderFile, String fileName) {
        return new File(folderFile, fileName);
    }

    public static File getSavedMainMenuPlist(Context context) {
        // getFileDir is reused here with a file name, so this returns a File for the plist
        // directly inside the files directory and creates nothing.
        return getFileDir(context, "jp_android_mainMenu.plist");
    }

    public static String getSavedMainMenuPlistPath(Context context) {
        return getSavedMainMenuPlist(context).getAbsolutePath();
    }

    public static String getTmpMainMenuPlistPath(Context context) {
        return getFileDir(context, "tmp_jp_android_mainMenu.plist").getAbsolutePath();
    }

    public static File getLanguageFileDir(Context context) {
        return getFileDir(context, "language");
    }

    public static File getLanguageFileTmpDir(Context context) {
        return getFileDir(context, "language_tmp");
    }

    public static File getSituationLanguageFolder(Context context, String folderName) {
        return getChildFile(getLanguageFileDir(context), folderName);
    }

    public static String getSituationLanguagePath(Context context, String folderName) {
        String path =  getSituationLanguageFolder(context, folderName)
                        .getAbsolutePath();
        DebugHelper.log("TestFilePath", "getSituationLanguagePath->" + path);
        return path;
    }

    public static String getSituationMediaPath(Context context, SituationInfoParseData data, String situationInfoName, String item) {
        // The parent folder is chosen in order: the route-setting parent name when isRouteSetting
        // is set, otherwise the category name when isRandomContents() is true, otherwise empty,
        // which the path builder drops. For example, a non-route, non-random item whose
        // getItemName() is "X", with situationInfoName "S", resolves to <files>/language/X/S.
        String parentFolder = data.isRouteSetting ? data.itemNameParentRouteSetting :
                                                    (data.isRandomContents() ? data.getCategoryName() : "");
        String categoryFolder = data.isRouteSetting ? data.itemNameRouteSetting :
                                                      data.getItemName();
        String path = getSituationDataLanguagePath(context, parentFolder, categoryFolder, situationInfoName);
        DebugHelper.log("TestFilePath", item + "->" + path);
        return path;
    }

    /**
     * Joins the language directory with each part using File.separator and skips null or empty
     * entries, so no doubled separators appear. The directory is not created.
     */
    public static String getSituationDataLanguagePath(Context context, String... listFile) {
        StringBuilder stringBuilder = new StringBuilder();
        String languageFolderPath = getLanguageFileDir(context).getAbsolutePath();
        stringBuilder.append(languageFolderPath);
        if (listFile != null && listFile.length > 0) {
            for (String folder : listFile) {
                if (!TextUtils.isEmpty(folder)) {
                    stringBuilder.append(File.separator);
                    stringBuilder.append(folder);
                }
            }
        }
        return stringBuilder.toString();
    }

    public static String createSituationLanguageZipPath(Context context, String folderName) {
        // The zip sits beside the unpacked folder: folder "abc" gives language/abc.zip next to
        // language/abc. The language directory is created first so the archive can be written.
        return getChildFile(createFileDir(getLanguageFileDir(context)), folderName + ".zip").getAbsolutePath();
    }

    public static File getResFileDir(Context context) {
        return getFileDir(context, "resources");
    }

    public static File getResFileTmpDir(Context context) {
        return getFileDir(context, "resources_tmp");
    }

    public static File getSituationResFolder(Context context, String folderName) {
        // Resource folders carry a "_" prefix, so folder "abc" maps to resources/_abc. The
        // matching zip from createSituationResZipPath is resources/_abc.zip.
        return getChildFile(getResFileDir(context), "_" + folderName);
    }


    public static String getSituationResPath(Context context, String folderName) {
        String path =  getSituationResFolder(context, folderName)
                        .getAbsolutePath();
        DebugHelper.log("TestFilePath", "getSituationResPath->" + path);
        return path;
    }

    public static String getSituationDataResPath(Context context, String folderName, String file, String item) {
        String path = getSituationResFolder(context, folderName)
                .getAbsolutePath()
                + File.separator
                + file;
        // A null item turns logging off; getSituationListDataResPath uses this to log only once
        // per list.
        if (item != null) {
            DebugHelper.log("TestFilePath", item + "->" + path);
        }
        return path;
    }

    public static List<String> getSituationListDataResPath(Context context, String folderName, List<String> listFile, String item) {
        List<String> listPath = new ArrayList<>();
        if (listFile != null && !listFile.isEmpty()) {
            for (String file : listFile) {
                // Only the first path gets item, so a list of three files produces one log line. A
                // null or empty list returns an empty list.
                boolean isFirst = listPath.isEmpty();
                listPath.add(getSituationDataResPath(context, folderName, file, isFirst ? item : null));
            }
        }
        return listPath;
    }

    public static String createSituationResZipPath(Context context, String folderName) {
        return getChildFile(createFileDir(getResFileDir(context)), "_" + folderName + ".zip").getAbsolutePath();
    }

    public static boolean deleteSituations(Context context) {
        boolean deleted = FileManager.deleteFiles(FileManager.getLanguageFileDir(context), null);
        // The delete call comes before ||, so it runs even when the first delete returned true.
        // The result is true if either tree existed.
        deleted = FileManager.deleteFiles(FileManager.getResFileDir(context), null) || deleted;
        return deleted;
    }

    /**
     * Returns true whenever the file or folder existed, whether or not File.delete succeeded.
     * Returns false for null, a missing path or a thrown error.
     */
    public static boolean deleteFiles(File file, String item) {
        try {
            if (file != null && file.exists()) {
                // Children are removed first, depth first, because File.delete cannot remove a
                // directory that still has entries.
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children != null && children.length > 0) {
                        for (File child : children) {
                            deleteFiles(child, item);
                        }
                    }
                }
                if (!TextUtils.isEmpty(item)) {
                    DebugHelper.log(TAG, item + "->" + file.getName());
                }
                file.delete();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
