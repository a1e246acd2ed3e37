/*
 * Deletes downloaded situation files except the ones still needed. For the language directory and
 * then the resource directory it moves each needed file into a temporary directory, wipes all
 * situations through FileManager, then moves the kept files back. Language files match a needed
 * name exactly, resource files match it with a leading underscore. Moving out must finish before
 * FileManager.deleteSituations and restoring must follow it, or the kept files would be removed
 * along with the rest.
 */
package com.selraren.oni.mainmenu;

import android.content.Context;

import com.selraren.oni.datamanager.FileManager;

import java.io.File;
import java.util.List;

public class MainMenuDelete {
    private File findItem(File[] itemFiles, String fileName) {
        for (File file : itemFiles) {
            String name = file.getName();
            if (name.equals(fileName)) {
                return file;
            }
        }
        return null;
    }

    private File findResourceItem(File[] resFiles, String situationFileName) {
        // For example, a needed name "abc" matches the resource file "_abc".
        String resourceFileName = "_" + situationFileName;
        return findItem(resFiles, resourceFileName);
    }

    private File checkToSkipFilesInUse(Context context, File itemFileDir, List<String> needsItemNames, boolean languageItem) {
        // Null tells the caller nothing was set aside for this directory because it is missing or
        // empty.
        if (itemFileDir == null || !itemFileDir.exists()) return null;
        File[] itemFiles = itemFileDir.listFiles();
        if (itemFiles == null || itemFiles.length <= 0) return null;
        // The temp directory is created even when no needed file matches, so a non-null result
        // does not mean any file was moved.
        File tmpSituationDir = languageItem ? FileManager.createFileDir(FileManager.getLanguageFileTmpDir(context))
                : FileManager.createFileDir(FileManager.getResFileTmpDir(context));
        File itemFile;
        for (String situationFileName : needsItemNames) {
            if (languageItem) {
                itemFile = findItem(itemFiles, situationFileName);
            } else {
                itemFile = findResourceItem(itemFiles, situationFileName);
            }
            if (itemFile != null && itemFile.exists()) {
                moveTempFiles(itemFile, tmpSituationDir);
            }
        }
        return tmpSituationDir;
    }

    public boolean deleteUnnecessarySituations(Context context, List<String> needsItemNames) {
        if (context == null || needsItemNames == null) return false;
        File languageFileDir = FileManager.getLanguageFileDir(context);
        File languageTmpDir = checkToSkipFilesInUse(context, languageFileDir, needsItemNames, true);

        File resFileDir = FileManager.getResFileDir(context);
        File resTmpDir = checkToSkipFilesInUse(context, resFileDir, needsItemNames, false);

        // If neither directory had any files, nothing is deleted and false is returned.
        if (languageTmpDir == null && resTmpDir == null) return false;

        FileManager.deleteSituations(context);

        if (languageTmpDir != null && languageTmpDir.exists()) {
            restoreFiles(languageTmpDir, languageFileDir);
        }
        if (resTmpDir != null && resTmpDir.exists()) {
            restoreFiles(resTmpDir, resFileDir);
        }
        return true;
    }

    private boolean restoreFiles(File tmpItemDir, File itemDir) {
        File newFile;
        if (!itemDir.exists()) {
            itemDir.mkdirs();
        }
        File[] itemFiles = tmpItemDir.listFiles();
        if (itemFiles != null && itemFiles.length > 0) {
            for (File itemFile : itemFiles) {
                String itemName = itemFile.getName();
                newFile = new File(itemDir, itemName);
                // Each file keeps its name; the temporary directory is deleted afterwards, which
                // File.delete only does when it is empty.
                itemFile.renameTo(newFile);
            }
        } else {
            // An empty temp directory returns false and stays in place; the caller ignores this
            // result.
            return false;
        }

        try {
            tmpItemDir.delete();
        } catch (Exception ignore) {}
        return true;
    }

    private boolean moveTempFiles(File file, File tempDir) {
        String name = file.getName();
        File desFile = new File(tempDir, name);
        file.renameTo(desFile);
        return true;
    }
}
