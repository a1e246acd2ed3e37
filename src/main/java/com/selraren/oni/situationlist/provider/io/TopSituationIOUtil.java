/*
 * Static file helpers: one decodes a bitmap from a path, and the other writes a string to a path
 * and reports success as a boolean.
 */
package com.selraren.oni.situationlist.provider.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TopSituationIOUtil {

    public static Bitmap loadSituationListResourceBitmap(String resourcePath) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers must handle null.
        return BitmapFactory.decodeFile(resourcePath);
    }

    public static boolean writePlistFileData(Context context, String fileText, String filePath) {
        // A null context makes the method return false before any file is opened.
        if (context == null) {
            return false;
        }
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream truncates an existing file, so its earlier contents are replaced,
            // not appended to.
            fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(fileText.getBytes());
            fileOutputStream.flush();
            // Reached only after write and flush both succeed; a later failure to close is
            // swallowed and does not change the result.
            result = true;
        } catch (FileNotFoundException fe) {
            result = false;
        } catch (IOException ie) {
            result = false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ioe) {
            }
        }
        return result;
    }

}
