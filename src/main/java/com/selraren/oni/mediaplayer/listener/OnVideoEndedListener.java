package com.selraren.oni.mediaplayer.listener;

/**
 * 動画終了リスナー
 * 
 */
public interface OnVideoEndedListener {

	/**
	 *動画終了処理
	 */
	void onVideoEnded();

}
