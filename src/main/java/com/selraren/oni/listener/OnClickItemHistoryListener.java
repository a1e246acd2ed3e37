/*
 * Callback invoked with a URI string when a history item is clicked.
 */
package com.selraren.oni.listener;

public interface OnClickItemHistoryListener {
    void onClickItemHistory(String uri);
}
