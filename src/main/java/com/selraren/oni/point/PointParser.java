/*
 * Turns JSON response text from a point service into point data objects: a result code with its
 * server date, the current free and pay point balances, paid point batches and exchange records.
 * The composite parsers, parseRestoreData and parseHistory, read the same text several times, once
 * through parseResultCode and parseCurrentPoint and once for their own fields. They hand nested
 * arrays to the list parsers as text, and those parse each element again. Depending on the method,
 * a parse failure is printed and becomes either null or a partly filled object.
 */
package com.selraren.oni.point;

import com.selraren.oni.constant.PointParserConstant;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.data.ExchangedSituationData;
import com.selraren.oni.point.data.PayPointData;
import com.selraren.oni.point.data.PointData;
import com.selraren.oni.point.data.PointResultCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointParser implements PointParserConstant {

    /**
     * Returns null for null input, or when "resultCode" is missing or not an int. A missing
     * "serverDate" is stored as the empty string that optString gives.
     */
    public static PointResultCode parseResultCode(String result) {
        if (result == null) {
            return null;
        }

        PointResultCode item = new PointResultCode();
        try {
            JSONObject object = new JSONObject(result);
            item.setResultCode(object.getInt("resultCode"));
            item.setServerDate(object.optString("serverDate"));
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }

        return item;
    }

    /**
     * The result code is parsed from the same text and stored even when it is null. The whole
     * result becomes null only when the "currentPoint" object, or its integer "freePoint" or
     * "payPoint", is missing or malformed.
     */
    public static CurrentPointData parseCurrentPoint(String result) {
        if (result == null) {
            return null;
        }
        CurrentPointData data = new CurrentPointData();

        try {
            PointResultCode code = parseResultCode(result);
            data.setResponseCode(code);

            JSONObject object = new JSONObject(result);
            JSONObject jsonCurrentPoint = object.getJSONObject("currentPoint");
            data.setFreePoint(jsonCurrentPoint.getInt("freePoint"));
            data.setPayPoint(jsonCurrentPoint.getInt("payPoint"));
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * Nothing here nulls the result. A JSONException stops at the failing step and returns the
     * object with whatever was set before it, so a response without "exchangedSituations" still
     * carries its code and current point.
     */
    public static PointData parseRestoreData(String result) {
        if (result == null) {
            return null;
        }
        PointData data = new PointData();

        try {
            PointResultCode resultPoint = parseResultCode(result);
            data.setResponseCode(resultPoint);

            JSONObject object = new JSONObject(result);
            //current point
            CurrentPointData currentPointData = parseCurrentPoint(result);
            // The current point may be null when "currentPoint" is absent; parsing still goes on
            // to the exchange list.
            data.setCurrentPoint(currentPointData);
            //exchangedSituations
            data.setExchangedSituations(parseExchangedSituationList(object.getString("exchangedSituations")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Every exception is swallowed, so the steps run in order and stop at the first failure. For
     * example, a bad "payPoints" value leaves the exchange list unset, while the code, current
     * point and expiring amount stay filled.
     */
    public static PointData parseHistory(String result) {
        if (result == null) {
            return null;
        }

        PointData data = new PointData();
        try {
            PointResultCode resultPoint = parseResultCode(result);
            data.setResponseCode(resultPoint);
            JSONObject jsonPointData = new JSONObject(result);

            CurrentPointData currentPointData = parseCurrentPoint(result);
            data.setCurrentPoint(currentPointData);

            // isNull is true both for a missing key and for an explicit JSON null, and both are
            // stored as 0.
            if (jsonPointData.isNull("thisMonthExpiringPayPoint")) {
                data.setThisMonthExpiringPayPoint(0);
            } else {
                data.setThisMonthExpiringPayPoint(jsonPointData.getInt("thisMonthExpiringPayPoint"));
            }
            data.setPayPoints(parsePayPointList(jsonPointData.getString("payPoints")));
            //exchangedSituations
            data.setExchangedSituations(parseExchangedSituationList(jsonPointData.getString("exchangedSituations")));
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * Null input and malformed array text both yield null rather than an empty list. Each element
     * is read as text and parsed on its own by parsePayPoint.
     */
    public static ArrayList<PayPointData> parsePayPointList(String result) {
        if (result == null) {
            return null;
        }
        ArrayList<PayPointData> list = new ArrayList<PayPointData>();
        try {
            JSONArray currentArray = new JSONArray(result);
            for (int i = 0; i < currentArray.length(); i++) {
                list.add(PointParser.parsePayPoint(currentArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Never returns null for non-null input. A failing key leaves that field and every later one
     * unset, but the object is still returned, so a list can hold partly filled entries.
     */
    public static PayPointData parsePayPoint(String result) {
        if (result == null) {
            return null;
        }

        PayPointData data = new PayPointData();
        try {
            JSONObject object = new JSONObject(result);
            data.setExpiredLocalDate(object.getString("expiredLocalDate"));
            data.setPaidDate(object.getString("paidDate"));
            data.setPayPoint(object.getInt("payPoint"));
            data.setFreePoint(object.getInt("freePoint"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Works like parsePayPointList, except that an element which fails to parse is added as a null
     * entry rather than a partial one.
     */
    public static ArrayList<ExchangedSituationData> parseExchangedSituationList(String result) {
        if (result == null) {
            return null;
        }
        ArrayList<ExchangedSituationData> list = new ArrayList<ExchangedSituationData>();
        try {
            JSONArray currentArray = new JSONArray(result);
            for (int i = 0; i < currentArray.length(); i++) {
                list.add(PointParser.parseExchangedSituation(currentArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    public static ExchangedSituationData parseExchangedSituation(String result) {
        if (result == null) {
            return null;
        }

        ExchangedSituationData data = new ExchangedSituationData();
        try {
            JSONObject object = new JSONObject(result);
            // Every key is optional; a field whose key is absent is left unset on the data object.
            if (object.has("itemName")) {
                data.setItemName(object.getString("itemName"));
            }
            if (object.has("titleName")) {
                data.setTitileName(object.getString("titleName"));
            }
            if (object.has("charaName")) {
                data.setCharaName(object.getString("charaName"));
            }
            if (object.has("exchangedDate")) {
                data.setExchangedDate(object.getString("exchangedDate"));
            }
            if (object.has("expiredLocalDate")) {
                data.setExpiredLocalDate(object.getString("expiredLocalDate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }
}
