/*
 * Callback interface that receives a SituationInfoParseData through onPreparedSituation.
 */
package com.selraren.oni.listener;

import com.selraren.oni.entity.SituationInfoParseData;

public interface CheckToPlaySituationListener {
    void onPreparedSituation(SituationInfoParseData situation);
}
