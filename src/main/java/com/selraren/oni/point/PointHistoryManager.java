/*
 * Turns server point records into PointHistoryData rows and keeps a local copy of the exchange
 * history. Exchange entries (history type 1) live as one JSON array string under a single
 * preference key: each save loads the whole array, appends one entry and writes it back, and
 * resetSituationHistory clears the preferences before re-adding a server list. Paid-point entries
 * (type 2) and exchange entries are also built for display with localized messages. Display lists
 * are sorted newest first by pay date, and dates are converted from UTC to the device zone, both
 * using one shared format resource.
 */
package com.selraren.oni.point;

import android.content.Context;

import com.selraren.oni.R;
import com.selraren.oni.datamanager.preferences.PrefExchangeHistoryManager;
import com.selraren.oni.point.data.ExchangedSituationData;
import com.selraren.oni.point.data.PayPointData;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointHistoryManager {

    /**
     * JSON field names used by both parseListToString and parseStringToList; renaming one makes
     * previously stored entries lose that field on load, because absent keys are skipped.
     */
    private static final String PAY_DATE_KEY = "pay_date.key";
    private static final String PAY_POINT_KEY = "pay.point.key";
    private static final String FREE_POINT_KEY = "free.point.key";
    private static final String EXPIRATION_DATE_KEY = "expiration.date.key";
    private static final String MESSAGE_KEY = "message.key";
    private static final String HISTORY_TYPE_KEY = "history.type.key";
    private static final String ITEM_KEY = "item.key";


    public static void saveExchangeHistory(Context context, PointHistoryData data) {

        // Each call rereads and rewrites the full array, so saving n entries in a loop parses and
        // rewrites the string n times.
        ArrayList<PointHistoryData> historyDataList = loadExchangeHistory(context);

        historyDataList.add(data);

        String historyDataString = parseListToString(historyDataList);

        // The same literal key is read by loadExchangeHistory, so the two must stay in step.
        PrefExchangeHistoryManager.getInstance(context).writeStr("exchange_history_list_key", historyDataString);
    }

    public static ArrayList<PointHistoryData> loadExchangeHistory(Context context) {

        String historyDataString = PrefExchangeHistoryManager
                .getInstance(context).getStr("exchange_history_list_key", null);

        // With no stored value, callers get an empty mutable list they can add to directly.
        if (historyDataString == null) {
            return new ArrayList<>();
        }

        return parseStringToList(historyDataString);
    }

    public static PointHistoryData convertExchangeSituationToPointHistoryData(ExchangedSituationData situation) {
        if (situation == null) {
            return null;
        }
        // The item name is stored as the item key, which compareSameList later matches against
        // server item names. No message is set here, unlike setSituationData.
        return convertSituationToPointHistoryData(situation.getExchangedDate(), situation.getExpiredLocalDate(), situation.getItemName());
    }

    public static PointHistoryData convertSituationToPointHistoryData(String payDate, String expiredDate, String itemKey) {
        PointHistoryData historyData = new PointHistoryData();
        historyData.setPayDate(payDate);
        historyData.setExpirationDate(expiredDate);
        // Type 1 marks an exchange entry; setPointData uses 2 for paid points.
        historyData.setHistoryType(1);
        historyData.setItemKey(itemKey);

        return historyData;
    }

    public static void addExchangeSituationToPointHistoryData(Context context, ExchangedSituationData situation) {
        PointHistoryData historyData = convertExchangeSituationToPointHistoryData(situation);

        saveExchangeHistory(context, historyData);
    }

    /**
     * Saves one entry per element, rewriting the preference string each time; situationList must
     * be non-null.
     */
    public static void addExchangeSituationToPointHistoryData(Context context, ArrayList<ExchangedSituationData> situationList) {

        for (ExchangedSituationData situation : situationList) {

            addExchangeSituationToPointHistoryData(context, situation);
        }
    }

    public static void addSituationToPointHistoryData(Context context, String payDate, String expiredDate, String itemKey) {
        PointHistoryData historyData = convertSituationToPointHistoryData(payDate, expiredDate, itemKey);

        saveExchangeHistory(context, historyData);
    }

    /**
     * True when the counts match and every stored item key matches some item name. Order is
     * ignored, and each item name matches only one stored key: stored [A, A] does not match server [A, B].
     */
    public static boolean compareSameList(Context context, ArrayList<ExchangedSituationData> situationList) {
        ArrayList<PointHistoryData> appLocalList = loadExchangeHistory(context);

        if (appLocalList.size() != situationList.size()) {
            return false;
        }

        // A copy lets matched entries be removed without changing the caller's list; that removal
        // stops one server entry from matching two stored ones.
        ArrayList<ExchangedSituationData> remainingList = new ArrayList<>(situationList);

        for (PointHistoryData appData : appLocalList) {

            boolean isContain = checkContainItem(appData, remainingList);

            if (!isContain) {
                return false;
            }
        }

        return true;
    }

    /**
     * Removes the first situation whose item name equals the stored key and returns at once.
     * Returning right after the remove keeps the for-each iterator from running on after the list
     * changed, which would throw ConcurrentModificationException.
     */
    private static boolean checkContainItem(PointHistoryData appData, ArrayList<ExchangedSituationData> situationList) {

        for (ExchangedSituationData situation : situationList) {

            LogUtils.logD("TAG", "appData: " + situation.getItemName());

            if (situation.getItemName().equals(appData.getItemKey())) {

                LogUtils.logD("TAG", "Item: equals");

                situationList.remove(situation);
                return true;

            }
        }

        return false;
    }

    /**
     * Storage is cleared first, even when the new list is null, so a null list leaves no stored
     * entries behind.
     */
    public static void resetSituationHistory(Context context, ArrayList<ExchangedSituationData> situationList) {

        clearExchangeHistory(context);

        if (situationList == null) {
            return;
        }

        for (ExchangedSituationData situation : situationList) {

            addExchangeSituationToPointHistoryData(context, situation);
        }

    }

    private static void clearExchangeHistory(Context context) {
        PrefExchangeHistoryManager.getInstance(context).releaseMemory();
    }

    /**
     * A JSONException on one entry drops only that entry, and the rest are still written.
     * JSONObject.put with a null value removes the key, so null fields are simply not written.
     */
    private static String parseListToString(ArrayList<PointHistoryData> dataList) {

        JSONArray jsonArray = new JSONArray();

        for (PointHistoryData data : dataList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(EXPIRATION_DATE_KEY, data.getExpirationDate());
                jsonObject.put(HISTORY_TYPE_KEY, data.getHistoryType());
                jsonObject.put(MESSAGE_KEY, data.getMessage());
                jsonObject.put(PAY_DATE_KEY, data.getPayDate());
                jsonObject.put(PAY_POINT_KEY, data.getPayPoint());
                jsonObject.put(FREE_POINT_KEY, data.getFreePoint());
                jsonObject.put(ITEM_KEY, data.getItemKey());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * A JSON error stops the loop but keeps entries read so far, so a damaged string yields a
     * partial or empty list rather than an exception.
     */
    private static ArrayList<PointHistoryData> parseStringToList(String dataString) {
        ArrayList<PointHistoryData> dataList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(dataString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                PointHistoryData data = new PointHistoryData();

                // Each field is set only when present, so a missing one keeps PointHistoryData's
                // default.
                if (jsonObject.has(EXPIRATION_DATE_KEY)) {
                    data.setExpirationDate(jsonObject.getString(EXPIRATION_DATE_KEY));
                }

                if (jsonObject.has(HISTORY_TYPE_KEY)) {
                    data.setHistoryType(jsonObject.getInt(HISTORY_TYPE_KEY));
                }

                if (jsonObject.has(MESSAGE_KEY)) {
                    data.setMessage(jsonObject.getString(MESSAGE_KEY));
                }

                if (jsonObject.has(PAY_DATE_KEY)) {
                    data.setPayDate(jsonObject.getString(PAY_DATE_KEY));
                }

                if (jsonObject.has(PAY_POINT_KEY)) {
                    data.setPayPoint(jsonObject.getInt(PAY_POINT_KEY));
                }

                if (jsonObject.has(FREE_POINT_KEY)) {
                    data.setFreePoint(jsonObject.getInt(FREE_POINT_KEY));
                }

                if (jsonObject.has(ITEM_KEY)) {
                    data.setItemKey(jsonObject.getString(ITEM_KEY));
                }

                dataList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return dataList;
    }

    /**
     * Returns null only for a null context; data must be non-null. The message is formatted with
     * the total, so 70 paid plus 30 free passes "100".
     */
    public static PointHistoryData setPointData(Context context, PayPointData data) {

        if (context == null) {
            return null;
        }

        PointHistoryData historyData = new PointHistoryData();

        historyData.setHistoryType(2);
        historyData.setPayDate(data.getPaidDate());
        historyData.setFreePoint(data.getFreePoint());
        historyData.setPayPoint(data.getPayPoint());
        historyData.setExpirationDate(data.getExpiredLocalDate());

        String allPoint = String.valueOf(data.getPayPoint() + data.getFreePoint());
        String message = context.getString(R.string.point_history_message_point, allPoint);
        historyData.setMessage(message);

        return historyData;
    }

    /**
     * Null in gives null out, which displayHistories treats as no rows. Entries that map to null
     * are dropped; with a null context that is every entry, giving an empty list.
     */
    public static ArrayList<PointHistoryData> setPointDataList(Context context, ArrayList<PayPointData> payPointList) {

        if (payPointList == null) {
            return null;
        }

        ArrayList<PointHistoryData> historyDataList = new ArrayList<>();
        for (PayPointData data : payPointList) {
            PointHistoryData history = setPointData(context, data);
            if (history != null) {
                historyDataList.add(history);
            }
        }
        return historyDataList;
    }

    /**
     * Unlike convertSituationToPointHistoryData, this also builds a display message from the title
     * and character names. Both set the item key from the item name.
     */
    public static PointHistoryData setSituationData(Context context, ExchangedSituationData situation) {

        if (context == null) {
            return null;
        }

        PointHistoryData historyData = new PointHistoryData();

        historyData.setHistoryType(1);
        historyData.setPayDate(situation.getExchangedDate());
        historyData.setExpirationDate(situation.getExpiredLocalDate());

        String message = context.getString(R.string.point_history_message_situation, situation.getTitileName(), situation.getCharaName());
        historyData.setMessage(message);

        historyData.setItemKey(situation.getItemName());

        return historyData;
    }

    /**
     * Same null rules as setPointDataList: a null list returns null, and a null context gives an
     * empty list.
     */
    public static ArrayList<PointHistoryData> setSituationDataList(Context context, ArrayList<ExchangedSituationData> situationList) {
        if (situationList == null) {
            return null;
        }

        ArrayList<PointHistoryData> historyDataList = new ArrayList<>();
        for (ExchangedSituationData data : situationList) {
            PointHistoryData history = setSituationData(context, data);
            if (history != null) {
                historyDataList.add(history);
            }
        }
        return historyDataList;
    }

    /**
     * Sorts in place, newest first, and returns the same list. A null context or a null date
     * compares as equal. An unparseable date sorts after a parseable one.
     */
    public static ArrayList<PointHistoryData> sortHistoryList(final Context context, ArrayList<PointHistoryData> historyList) {
        Collections.sort(historyList, new Comparator<PointHistoryData>() {
            @Override
            public int compare(PointHistoryData lhs, PointHistoryData rhs) {
                if (context == null) {
                    return 0;
                }

                if (lhs.getPayDate() == null || rhs.getPayDate() == null) {
                    return 0;
                }

                // The pattern is read through the context, so a new formatter is built for every
                // comparison. It parses in the default zone, the same zone convertUtcToLocalTime
                // writes in.
                SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.point_history_date_base_format));

                Date lDate = null;
                Date rDate = null;

                try {
                    lDate = dateFormat.parse(lhs.getPayDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    rDate = dateFormat.parse(rhs.getPayDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (lDate == null || rDate == null) {
                    // Left unparseable and right parseable returns 1, putting left after right;
                    // both unparseable returns 0.
                    return lDate == rDate ? 0 : (lDate == null ? 1 : -1);
                }


                // Arguments are swapped so a later lhs yields a negative result and the newer
                // entry comes first.
                return rDate.compareTo(lDate);
            }
        });

        return historyList;
    }

    /**
     * Parses with the shared pattern in UTC and reformats in the device's default zone, so with a
     * UTC+9 default, 23:30 UTC becomes 08:30 the next day. Returns null for a null context or text
     * that does not parse.
     */
    public static String convertUtcToLocalTime(Context context, String utc) {
        if (context == null) {
            return null;
        }

        SimpleDateFormat utcSimpleDate = new SimpleDateFormat(context.getString(R.string.point_history_date_base_format));
        utcSimpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date utcDate = utcSimpleDate.parse(utc);

            SimpleDateFormat localSimpleDate = new SimpleDateFormat(context.getString(R.string.point_history_date_base_format));
            localSimpleDate.setTimeZone(TimeZone.getDefault());

            return localSimpleDate.format(utcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
