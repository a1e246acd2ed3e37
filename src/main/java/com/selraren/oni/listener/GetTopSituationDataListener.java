/*
 * Callback receiving top situation list data on success; it has no failure method.
 */
package com.selraren.oni.listener;

import com.selraren.oni.entity.situation.TopSituationListData;

public interface GetTopSituationDataListener {
    void onSuccess(TopSituationListData topSituationListData);
}
