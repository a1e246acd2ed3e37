/*
 * Stores situation images in one situation_img_manager directory, downloads them from the resource
 * server with the current resource version in the URL, and deletes files that are no longer
 * referenced. The static getters return a file in that directory, either only when it exists or
 * without checking. Each download method runs its work on AsyncTask.THREAD_POOL_EXECUTOR and
 * reports to its listener in onPostExecute; most go through dlSituationFileIfNotExists, which
 * creates the directory and then hands the work to DownloadManager.
 * deleteUnnecessarySituationImages starts from every name in the directory, removes each name that
 * the situation and variation lists still use, and deletes the rest.
 */
package com.selraren.oni.datamanager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.entity.situation.SituationRouteSetting;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SituationImagesManager extends DownloadManager {

	/**
	 * シチュエーション画像専用ディレクトリ。
	 */
	private static final String SITUATION_IMAGE_DIR = "situation_img_manager";

	/**
	 * Returns null when the image is not stored yet or when the lookup throws.
	 */
	public static File getSituationImage(Context context, String imgBtnName) {
		try {
			File file = FileManager.getFile(context, SITUATION_IMAGE_DIR, imgBtnName);
			return file.exists() ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the path whether or not the file exists, so callers can use it as a target before
	 * anything is downloaded.
	 */
	public static File getFileWithoutCheckExists(Context context, String imgBtnName) {
		try {
			return FileManager.getFile(context, SITUATION_IMAGE_DIR, imgBtnName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns true only when the directory exists, is not empty and the whole pass finishes
	 * without an exception. It returns false for null arguments, a missing or empty directory, or
	 * any exception.
	 */
	public static boolean deleteUnnecessarySituationImages(Context context, List<TopSituationListData> listTop) {
		if (context == null || listTop == null)
			return false;
		try {
			File fileDir = FileManager.getFileDir(context, SITUATION_IMAGE_DIR);
			if (fileDir.exists()) {
				String[] listName = fileDir.list();
				if (listName == null || listName.length == 0) {
					return false;
				} else {
					// Every file starts as a candidate for deletion, and each referenced name is
					// removed from the set. For example, for a directory holding a, b and c where
					// only a is referenced, b and c are deleted.
					HashSet<String> listFileRemove = new HashSet<>(Arrays.asList(listName));
					for (TopSituationListData situation : listTop) {
						checkSkipFilesInUse(listFileRemove, situation.getImgBtnNameOrigin(), situation.bonusLockedImg, situation.getImgIconName(), situation.getImgThumbContactName(), situation.getSeparatedImage(),
								situation.rmdImgThumbName);
						if (situation.arrayListEvent != null && !situation.arrayListEvent.isEmpty()) {
							for (EventEntity event : situation.arrayListEvent) {
								checkSkipFileInUse(listFileRemove, event.cellImg);
							}
						}
						if (!situation.isListRandomEmpty()) {
							for (VariationEntity variation : situation.listRandomSituation) {
								checkSkipFilesInUse(listFileRemove, variation.imgSTPName, variation.imgLockSTPName, variation.imgCardName);
								if (variation.arrayListRouteSetting != null && !variation.arrayListRouteSetting.isEmpty()) {
									for (SituationRouteSetting situationRouteSetting : variation.arrayListRouteSetting) {
										checkSkipFilesInUse(listFileRemove, situationRouteSetting.imgSTPName, situationRouteSetting.imgLockSTPName, situationRouteSetting.imgCardName);
									}
								}
								if (variation.situationTimeout != null) {
									checkSkipFilesInUse(listFileRemove, variation.situationTimeout.imgSTPName, variation.situationTimeout.imgLockSTPName, variation.situationTimeout.imgCardName);
								}
							}
						}
					}
					// Images referenced by the provider's variation list entries are kept as well,
					// besides those of the situations passed in.
					ArrayList<VariationListEntity> listVariationEntity = TopSituationListProvider.getInstance(context).getListVariationEntity();
					if (listVariationEntity != null && listVariationEntity.size() > 0) {
						for (VariationListEntity listEntity : listVariationEntity) {
							checkSkipFilesInUse(listFileRemove, listEntity.thumbImageName, listEntity.backImageName, listEntity.titleImageName, listEntity.bonusButtonImg, listEntity.bonusButtonDisableImg,
									listEntity.allCompletedImg);
						}
					}
					if (!listFileRemove.isEmpty()) {
						for (String fileName : listFileRemove) {
							// An entry can be a directory; deleteFiles then removes its whole
							// contents.
							File file = new File(fileDir, fileName);
							if (file.exists()) {
								deleteFiles(file);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void checkSkipFilesInUse(HashSet<String> listFileRemove, String... listFile) {
		for (String filename : listFile) {
			checkSkipFileInUse(listFileRemove, filename);
		}
	}

	/**
	 * Null or empty names are ignored, so they never remove a candidate from the set.
	 */
	private static void checkSkipFileInUse(HashSet<String> listFileRemove, String filename) {
		if (!TextUtils.isEmpty(filename)) {
			listFileRemove.remove(filename);
		}
	}

	/**
	 * Deletes depth first: the children go before their directory, because File.delete does not
	 * remove a directory that still has content.
	 */
	private static void deleteFiles(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] listFile = file.listFiles();
			for (File childFile : listFile) {
				deleteFiles(childFile);
			}
			file.delete();
		} else {
			try {
				file.delete();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Makes sure the situation image directory exists before the download writes into it.
	 */
	private static File dlSituationFileIfNotExists(Context context, String rawFilename, String urlDir, String logTag) {
		File toDir = FileManager.createFileDir(context, SITUATION_IMAGE_DIR);
		return DownloadManager.dlFileIfNotExists(toDir, rawFilename, urlDir, logTag);
	}

	/**
	 * Uses the menu images URL with the current resource version filled in; returns null if
	 * anything throws.
	 */
	public static File downloadSituationImageFile(Context context, String rawFilename) {
		try {
			String urlDir = "http://assets.example/oniden/SITUATION_VERSION/situationList/menuImages/";
			urlDir = urlDir.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));
			return dlSituationFileIfNotExists(context, rawFilename, urlDir, "downloadSituationImage");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface OnLoadSituationImageListener {
		void onFinish(File imgBtnFile);

		void onFailed();
	}

	/**
	 * The listener runs in onPostExecute, on the main thread, and gets onFailed when the result is
	 * null or not on disk.
	 */
	public static void downloadSituationImage(final Context context, final String filename, final OnLoadSituationImageListener listener) {
		try {
			new AsyncTask<Void, Void, File>() {
				@Override
				protected File doInBackground(Void... params) {
					return downloadSituationImageFile(context, filename);
				}

				@Override
				protected void onPostExecute(File file) {
					super.onPostExecute(file);
					if (listener != null) {
						if (file != null && file.exists()) {
							listener.onFinish(file);
						} else {
							listener.onFailed();
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnLoadBtnAndIconImageListener {
		void onFinish(File imgBtnFile, File imgIconFile);

		void onFailed();
	}

	/**
	 * The button image is downloaded first and the icon second, in one background task. Success
	 * depends only on the button file, so onFinish can receive an icon file that is null or
	 * missing.
	 */
	public static void downloadBtnAndIconSituationImage(final Context context, final String filenameBtn, final String filenameIcon, final OnLoadBtnAndIconImageListener listener) {
		try {
			new AsyncTask<Void, Void, File[]>() {
				@Override
				protected File[] doInBackground(Void... params) {
					try {
						String urlDir = "http://assets.example/oniden/SITUATION_VERSION/situationList/menuImages/";
						urlDir = urlDir.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));
						File fileBtn = dlSituationFileIfNotExists(context, filenameBtn, urlDir, "downloadSituationImage");
						File fileIcon = dlSituationFileIfNotExists(context, filenameIcon, urlDir, "downloadSituationImage");
						return new File[] { fileBtn, fileIcon };
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(File[] files) {
					super.onPostExecute(files);
					if (listener != null) {
						// A null array, which comes from any exception during the downloads, also
						// leads to onFailed.
						if (files != null && files.length == 2) {
							if (files[0] != null && files[0].exists()) {
								listener.onFinish(files[0], files[1]);
							} else {
								listener.onFailed();
							}
						} else {
							listener.onFailed();
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface DLBgVariationListener {
		void onFinish();
	}

	/**
	 * Each image name whose isValid check fails is passed as an empty string. onFinish is called
	 * after the task whether or not the downloads succeeded, and it is also called when starting
	 * the task throws.
	 */
	public static void downloadBgVariation(final Context context, final VariationListEntity listEntity, final DLBgVariationListener listener) {
		try {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						String urlDir = "http://assets.example/oniden/SITUATION_VERSION/variations/";
						urlDir = urlDir.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));
						File toDir = FileManager.createFileDir(context, SITUATION_IMAGE_DIR);
						DownloadManager.dlFilesIfNotExists(toDir, urlDir, "downloadBgVariation", listEntity.isValidBackground() ? listEntity.backImageName : "",
								listEntity.isValidTitleImage() ? listEntity.titleImageName : "", listEntity.isValidBonusBtnImg() ? listEntity.bonusButtonImg : "",
								listEntity.isValidBonusBtnDisableImg() ? listEntity.bonusButtonDisableImg : "", listEntity.isValidAllCompletedImg() ? listEntity.allCompletedImg : "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (listener != null) {
						listener.onFinish();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFinish();
			}
		}
	}

	public interface OnDLImageListener {
		void onFinish(File file);

		void onFailed(String rawFilename);
	}

	/**
	 * Every Throwable is caught so that the task yields null; the listener then gets onFailed with
	 * the requested name.
	 */
	public static void downloadVariationImage(final Context context, final String imageName, final OnDLImageListener listener) {
		try {
			new AsyncTask<Void, Void, File>() {
				@Override
				protected File doInBackground(Void... params) {
					try {
						String urlDir = "http://assets.example/oniden/SITUATION_VERSION/variations/";
						urlDir = urlDir.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));

						return dlSituationFileIfNotExists(context, imageName, urlDir, "downloadVariationImage");
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(File file) {
					super.onPostExecute(file);
					if (listener != null) {
						if (file != null && file.exists()) {
							listener.onFinish(file);
						} else {
							listener.onFailed(imageName);
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
