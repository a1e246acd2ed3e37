package com.selraren.oni.mediaplayer.listener;

/**
 * 動画プレイヤー準備リスナー
 * 
 */
public interface PrepareVideoListener {

	/**
	 * 動画プレイヤーの準備完了スタート処理
	 * 
	 * @param duration
	 *            ビデオの再生時間
	 */
	void onVideoReady(long duration);
}
