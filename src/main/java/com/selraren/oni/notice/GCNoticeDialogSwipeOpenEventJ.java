package com.selraren.oni.notice;

// ダイアログのスライド表示が完了した際に送信されるイベントバスイベント
public class GCNoticeDialogSwipeOpenEventJ {
}
