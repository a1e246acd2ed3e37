/*
 * String field names for point data; reading and writing code must use the same values, so each is
 * kept here once.
 */
package com.selraren.oni.constant;

public interface PointParserConstant {
    String SERVER_DATE = "serverDate";
    String FREE_POINT = "freePoint";
    String PAY_POINT = "payPoint";
    String CURRENT_POINT = "currentPoint";
    String THIS_MONTH_EXPIRING_PAY_POINT = "thisMonthExpiringPayPoint";
    String EXPIRED_LOCAL_DATE = "expiredLocalDate";
    /**
     * Differs from PAY_POINT only by the trailing "s", so the two are easy to swap by mistake.
     */
    String PAY_POINTS = "payPoints";
    String PAID_DATE = "paidDate";
    String EXCHANGED_SITUATIONS = "exchangedSituations";
    String TITLE_NAME = "titleName";
    String EXCHANGED_DATE = "exchangedDate";
    String CHARA_NAME = "charaName";
    String ITEM_NAME = "itemName";
    String RESULT_CODE = "resultCode";
    String DEVICE_CHANGE_CODE = "deviceChangeCode";
}
