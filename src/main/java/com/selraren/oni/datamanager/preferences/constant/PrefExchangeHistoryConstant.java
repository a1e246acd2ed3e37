/*
 * Names the exchange-history store and the key for its list.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefExchangeHistoryConstant {
    String PREF_NAME = "exchange_history_key";
    String KEY_EXCHANGE_HISTORY = "exchange_history_list_key";
}
