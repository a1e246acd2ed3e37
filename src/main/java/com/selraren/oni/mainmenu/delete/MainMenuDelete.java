/*
 * Removes downloaded situation data from the app's internal files directory, where it sits in the
 * "language" and "resources" subdirectories. A situation named e is a "language/e" entry plus a
 * "resources/_e" entry. Whole-tree wipes, single-situation deletes and keep-only-these deletes all
 * end in the recursive deleteFiles. The keep-only path runs four steps in this order: it moves the
 * survivors into sibling "language_tmp" and "resources_tmp" directories, wipes both originals,
 * recreates them and moves the survivors back.
 */
package com.selraren.oni.mainmenu.delete;

import android.content.Context;

import com.selraren.oni.utils.LogUtils;

import java.io.File;
import java.util.List;

public class MainMenuDelete {
	
	/**
	 * Returns false when the context is null or the files directory has no entries. Otherwise it
	 * returns true after attempting both trees, whether or not each delete succeeded.
	 */
	public boolean deleteSituations(Context context){
		
		if (context == null) {
			return false;
		}
		
		File  baseDirectory = context.getFilesDir();
		File[] items        = baseDirectory.listFiles();
		
		if (items == null || items.length == 0) {
			return false;
		}
		
		for (File item : items) {
			if (item.getName().equals("language") || item.getName().equals("resources") ) {
				deleteFiles(item);
			}
		}
		return true;
	}
	
	/**
	 * Deletes only the entries matching one event in each tree, and returns true even when neither
	 * tree held a match.
	 */
	public boolean deleteTargetSituation(Context context, String event){
		
		if (context == null || event == null) {
			return false;
		}
		
		File  baseDirectory = context.getFilesDir();
		File[] items        = baseDirectory.listFiles();
		
		if (items == null || items.length == 0) {
			return false;
		}
		
		for (File item : items) {
			if (item.getName().equals("language")) {
				File targetFile = findLangItem(item, event);
				if (targetFile != null) {
					deleteFiles(targetFile);
				}
			} else if (item.getName().equals("resources")) {
				File targetFile = findResourceItem(item, event);
				if (targetFile != null) {
					deleteFiles(targetFile);
				}
			}
		}
		
		return true;
	}
	
	private File findLangItem(File directory, String targetItem){
		
		if (directory == null || targetItem == null) {
			return null;
		}
		
		if (!directory.isDirectory()) {
			return null;
		}
		
		File[] files = directory.listFiles();
		for (File file : files) {
			String fileName = file.getName();
			if (fileName.equals(targetItem)) {
				return file;
			}
		}
		
		return null;
	}
	
	private File findResourceItem(File directory, String targetItem){
		
		if (directory == null || targetItem == null) {
			return null;
		}
		
		if (!directory.isDirectory()) {
			return null;
		}
		
		// resource directories are named with a leading underscore
		String appendedString = "_" + targetItem;
		File[] files = directory.listFiles();
		for (File file : files) {
			String fileName = file.getName();
			if (fileName.equals(appendedString)) {
				return file;
			}
		}
		
		return null;
	}
	
	private void deleteFiles(File directory){
		
		if ( directory == null) {
			return;
		}
		
		if (!directory.exists()) {
			return;
		}
		
		// Children are removed first because File.delete cannot remove a directory that still has
		// entries.
		if ( directory.isDirectory() ) {
			File[] files = directory.listFiles();
			for ( File file : files ) {
				deleteFiles(file);
			}
			directory.delete();
		} else {
			try {
				directory.delete();
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Keeps the situations named in items and removes all others, and names with no entry in a
	 * tree are skipped. For items ["a"], language/a moves to language_tmp/a and resources/_a moves
	 * to resources_tmp/_a before the wipe.
	 */
	public boolean deleteUnnecessarySituations(Context context , List<String> items) {
		if (context == null || items == null) {
			return false;
		}
		
		File baseDirectory = context.getFilesDir();
		if (baseDirectory == null) {
			return false;
		}
		
		File[] files = baseDirectory.listFiles();
		if (files == null || files.length == 0) {
			return false;
		}
		
		// Move the items to keep aside, wipe everything, then move them back
		for (File file : files) {
			if (file.getName().equals("language")) {
				String itemName = file.getName();
				LogUtils.logD("TAG", "itemName: " + itemName);
				for (String event : items) {
					File findItem = findLangItem(file, event);
					if (null == findItem) {
						continue;
					}
					if (findItem.exists()) {
						moveTempFiles(context, findItem, "language" + "_tmp");
					}
				}
			} else if (file.getName().equals("resources")) {
				for (String event : items) {
					File findItem = findResourceItem(file, event);
					if (null == findItem) {
						continue;
					}
					if (findItem.exists()) {
						moveTempFiles(context, findItem, "resources" + "_tmp");
					}
				}
			}
		}
		
		// deleteSituations removes only the entries named exactly "language" and "resources", so
		// the _tmp directories survive the wipe.
		deleteSituations(context);
		restoreMovedSituations(context);
		return true;
		
		
	}
	
	private boolean restoreMovedSituations(Context context) {
		
		if (context == null) {
			return false;
		}
		
		File baseDirectory = context.getFilesDir();
		File[] files       = baseDirectory.listFiles();
		if (files == null || files.length == 0) {
			return false;
		}
		
		// The wipe removed these directories, so they are recreated before files are renamed back
		// into them.
		File languageDirectory = new File(baseDirectory, "language");
		if (!languageDirectory.exists()) {
			languageDirectory.mkdir();
		}
		
		File resourceDirectory = new File(baseDirectory, "resources");
		if (!resourceDirectory.exists()) {
			resourceDirectory.mkdir();
		}
		
		restoreFiles(context, languageDirectory, resourceDirectory);
		
		return true;

	}
	
	private boolean restoreFiles(Context context, File languageDirectory, File resourceDirectory) {
		
		if (context == null) {
			return false;
		}
		
		// These paths resolve to the same "language_tmp" and "resources_tmp" directories that
		// moveTempFiles fills under the files directory.
		File tempLangDirectory   = new File(languageDirectory.getAbsolutePath() + "_tmp");
		File tempResourceDirectory = new File(resourceDirectory.getAbsolutePath() + "_tmp");
		
		if (tempLangDirectory.exists()) {
			File[] tempLangFiles = tempLangDirectory.listFiles();
			for (File tempLangFile : tempLangFiles) {
				tempLangFile.renameTo(new File(languageDirectory, tempLangFile.getName()));
			}
		}
		
		if (tempResourceDirectory.exists()) {
			File[] tempResourceFiles = tempResourceDirectory.listFiles();
			for (File tempResourceFile : tempResourceFiles) {
				tempResourceFile.renameTo(new File(resourceDirectory, tempResourceFile.getName()));
			}
		}
		
		// File.delete removes a temp directory only when it is empty, so the directory remains if
		// any rename back failed.
		try {
			tempLangDirectory.delete();
			tempResourceDirectory.delete();
		} catch (Exception e) {
		}
		
		return true;
	}
	
	/**
	 * Moves the entry by renaming it into a subdirectory of the files directory, creating that
	 * subdirectory if absent. The rename result is ignored, so true only means the inputs were
	 * non-null.
	 */
	private boolean moveTempFiles(Context context, File sourceFile, String targetDirectoryName) {
		
		if (context == null || sourceFile == null ) {
			return false;
		}
		
		File baseDirectory = context.getFilesDir();
		File targetDirectory = new File(baseDirectory, targetDirectoryName);
		if (!targetDirectory.exists()) {
			targetDirectory.mkdir();
		}
		
		String filename = sourceFile.getName();
		sourceFile.renameTo(new File(targetDirectory, filename));
		
		return true;
	}
}
