package com.selraren.oni.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * ログ出力・トースト表示用
 *
 */
public class LogUtils {

	/** アプリのタグ名 */
	private static final String APP_TAG = "CP_DEBUG";

	/** デバッグログ 本番:false */
	private static final boolean CP_DEBUG_LOG = false;

	/**
	 * ステータス表示用
	 * @param context コンテキスト
	 * @param msg メッセージ
	 */
	public static void dispToastS(Context context, String msg) {
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * ステータス表示用
	 * @param context コンテキスト
	 * @param msg メッセージ
	 */
	public static void dispToastL(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * デバッグログ(出力なし)
	 *
	 * @param clsname クラス名
	 * @param str 表示文字列
	 */
	public static void logD(String clsname, String str) {
	}

	/**
	 * 情報ログ(出力なし)
	 *
	 * @param tag
	 * @param msg
	 */
	public static void logI(String tag, String msg) {
	}
}
