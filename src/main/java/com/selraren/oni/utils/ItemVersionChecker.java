/*
 * Decides whether item data needs updating by comparing dotted version strings. findStatus takes
 * the version map read from assets and passes its base and language entries to findVersionStatus.
 * That method looks up the stored base version for the item's category, from saved preferences
 * first and the preset map second. It then compares each pair through compareUpdateVersion, which
 * is built on convertVersion. Parse failures count as an update, and exceptions end as
 * isNoVersionFile rather than propagating. deleteDir is a separate recursive directory removal
 * helper.
 */
package com.selraren.oni.utils;

import android.content.Context;

import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.utils.local.LocalSituationUtil;

import java.io.File;
import java.util.Map;

/**
 * アイテムのバージョン判定
 */
public class ItemVersionChecker
{
	//ドット文字列(.)
	private static final String DOT = ".";

	//型定義
	public enum UpdateType{
		isNotUpdate,		//バージョンに変化なし
		isBaseVersion, 		//大本のバージョン差分あり
		isLangVersion,		//翻訳のバージョン差分あり
		isNoVersionFile,	//本体をチェックしたがバージョンファイルが存在しない場合
		isBackKeyPressed	//更新中キャンセルした場合
	}

	/**
	 * Key under which findStatus reads the translation version from the asset version map;
	 * BASE_VERSION below is the key for the base version.
	 */
	public final static String LOCALE_VERSION = "jp_version";
	private final static String BASE_VERSION = "base_version";

	private Context context = null;

	/**
	 * コンストラクタ
	 * @param context 呼び出し先コンテキスト
	 */
	public ItemVersionChecker(Context context) {
		this.context = context;
	}

	/**
	 * 両バージョン比較
	 * @param baseVersionUpdate
	 * @param baseVersionNow
	 * @return 比較先バージョンの方が新しい場合、またはどちらかが解析できない場合はtrue
	 */
	public boolean compareUpdateVersion(String baseVersionUpdate, String baseVersionNow) {
		// Parsing is numeric, so "1.10" is newer than "1.9" (minor 10 > 9), unlike a plain string
		// comparison.
		UpdateVersionStructure target = convertVersion(baseVersionUpdate);
		UpdateVersionStructure now = convertVersion(baseVersionNow);

		// A null or unparseable side counts as newer, so a missing or malformed version forces an
		// update instead of hiding one.
		if(target == null || now == null){
			return true;
		}

		//メジャー・マイナー・ビルドの順に比較
		if(target.getMajor() > now.getMajor()){
			return true;
		}else if(target.getMajor() < now.getMajor()){
			return false;
		}

		if(target.getMinor() > now.getMinor()){
			return true;
		}else if(target.getMinor() < now.getMinor()){
			return false;
		}

		// Equal versions fall through to false: "1.2" against "1.2.0" parses to 1.2.0 on both
		// sides and reports no update.
		if(target.getBuild() > now.getBuild()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * バージョン構造体を作って返す
	 * @param baseVersion
	 * @return 解析できない場合はnull
	 */
	private UpdateVersionStructure convertVersion(String baseVersion) {
		if(baseVersion == null){
			return null;
		}

		UpdateVersionStructure target = new UpdateVersionStructure();

		try {
			// With no dot, index is -1 and substring(0, -1) below throws, so "3" yields null.
			int index = baseVersion.indexOf(DOT);
			int minorStartIndex = index+1;
			int minorEndIndex = baseVersion.indexOf(DOT, minorStartIndex);

			//バージョン(x.y.z)を分解
			String major = baseVersion.substring(0, index);
			String minor;
			String build;

			if (minorEndIndex == -1) {
				//ドットが1個の場合(x.y)
				minor = baseVersion.substring(minorStartIndex, baseVersion.length());
				// A two-part version gets build 0, making "2.5" equal to "2.5.0".
				build = "0";
			} else {
				//ドットが2個の場合(x.y.z)
				minor = baseVersion.substring(minorStartIndex, minorEndIndex);
				int buildStartIndex = minorEndIndex+1;
				build = baseVersion.substring(buildStartIndex, baseVersion.length());
			}

			//バージョン情報セット
			int majorNumber = Integer.parseInt(major);
			int minorNumber = Integer.parseInt(minor);
			int buildNumber = Integer.parseInt(build);

			target.setMajor(majorNumber);
			target.setMinor(minorNumber);
			target.setBuild(buildNumber);

		} catch (Exception e) {
			// Covers StringIndexOutOfBoundsException from a missing dot and NumberFormatException
			// from empty or non-numeric parts such as "1." or "1.a".
			return null;
		}

		return target;
	}

	/**
	 * ディレクトリ削除する
	 * @param dirPath
	 */
	public boolean deleteDir(File dirPath) {
		// Depth-first: each subdirectory is emptied before its parent, and the first failed child
		// stops the walk with false, leaving the remaining entries in place; a missing directory
		// also returns false.
		if(dirPath.exists()){
			String children[] = dirPath.list();
			for (int i=0; i<children.length; i++) {
				File tmpFile = new File(dirPath + File.separator + children[i]);
				if(tmpFile.isDirectory()){
					if(deleteDir(tmpFile) == false){
						return false;
					}
				}else{
					if(deleteFile(tmpFile) == false){
						return false;
					}
				}
			}

			dirPath.delete();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * ファイル削除する
	 * @param file
	 */
	private boolean deleteFile(File file) {
		// A file that is already gone reports false, which deleteDir treats as a failure.
		if(file.exists()){
			return file.delete();
		}else{
			return false;
		}
	}

	/**
	 * アップデートの状態を調べる
	 */
	public UpdateType findStatus(SituationInfoParseData updateInfo,
			Map<String,String> inAsset,
			Map<String,Map<String,String>> situationBaseVersion) {
		//アッセットにバージョン情報ファイルが無かった
		if(inAsset==null){
			return UpdateType.isNoVersionFile;
		}

		// Preset so that any exception below, such as a null updateInfo, also ends as
		// isNoVersionFile.
		UpdateType ret = UpdateType.isNoVersionFile;
		try{
			ret = findVersionStatus(updateInfo,
					inAsset.get(ItemVersionChecker.BASE_VERSION),
					inAsset.get(ItemVersionChecker.LOCALE_VERSION),
					situationBaseVersion);
		}catch (Exception e){
			return ret;
		}

		return ret;
	}

	/**
	 * バージョンの状態を調べる
	 */
	private UpdateType findVersionStatus(SituationInfoParseData updateInfo,
			String asset_base, String asset_local,
			 Map<String, Map<String, String>> situationBaseVersion) {
		//アップデート情報・バージョンなし
		if(updateInfo.getLangVersion()==null){
			return UpdateType.isNoVersionFile;

			//アップデート情報・バージョンあり
		}else{
			//ベースバージョン比較
			String base = null;
			BaseVersionPreferencesManager baseVersionPreferencesManager = new BaseVersionPreferencesManager(context);

			//保存済みのベースバージョンを読み込み
			base = baseVersionPreferencesManager.loadBaseVersionData(updateInfo.getCategoryName());

			// 読み込めなかった場合、プリセット情報から取得
			if(base == null){
				//アセット読み込み
				base = LocalSituationUtil.getSituationBaseVersion(
						situationBaseVersion, updateInfo.getCategoryName());
			}

			//ベースバージョンを比較
			boolean resultBase = compareUpdateVersion(asset_base, base);
			// The base check wins. If the asset base version is newer than the stored or preset
			// one, or either side is unparseable (for example, no base_version key in the map),
			// the language version is never looked at.
			if(resultBase){
				return UpdateType.isBaseVersion;
			}

			// Random-contents categories skip the translation check and can only report a base
			// update.
			if( !updateInfo.isRandomContents() ){
				//言語バージョン比較
				boolean resultLang = compareUpdateVersion(asset_local, updateInfo.getLangVersion());
				if(resultLang){
					return UpdateType.isLangVersion;
				}
			}
			return UpdateType.isNotUpdate;
		}
	}

	/**
	 * バージョン構造体
	 */
	private static class UpdateVersionStructure {
		private int major;	//x.0.0
		private int minor;	//0.x.0
		private int build;	//0.0.x

		public int getMajor() {
			return major;
		}
		public void setMajor(int major) {
			this.major = major;
		}
		public int getMinor() {
			return minor;
		}
		public void setMinor(int minor) {
			this.minor = minor;
		}
		public int getBuild() {
			return build;
		}
		public void setBuild(int build) {
			this.build = build;
		}
	}
}
