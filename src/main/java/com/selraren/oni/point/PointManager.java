/*
 * Wraps one HTTP POST endpoint for point balances, purchase crediting, point history, item
 * exchange, device data takeover, area, mission and log calls. Each public method builds listener
 * adapters, then asks the getApiRequest overload chain for a CustomHttpRequest. That request
 * carries an "act" parameter that selects the server operation, plus pairs specific to the call.
 * The chain sets timeout, auth and timer flags, attaches a response handler and appends default
 * parameters for the device; when offline it reports noNetwork and returns null instead. The
 * handler parses the body as JSON and routes it to the success or error listener according to the
 * TypeResultCode the caller chose, and success adapters turn the JSON into PointData or
 * CurrentPointData.
 */
package com.selraren.oni.point;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.selraren.oni.constant.PointParserConstant;
import com.selraren.oni.network.CustomHttpRequest;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.data.PointData;
import com.selraren.oni.point.data.PointResultCode;
import com.selraren.oni.utils.DebugHelper;

import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements PointParserConstant, so any constants it declares are usable here unqualified. The
 * only instance state is the Context used for the network check, package info and the device id.
 */
public class PointManager implements PointParserConstant {

    /**
     * Values sent under the "act" key, which alone selects the server operation; getApiRequest
     * also reuses the value as the debug log tag.
     */
    private static final String ACT_ADD_MISSION_CLEAR = "missionHistory.add";
    private static final String ACT_CHECK_DATA_WITH_TOKEN_AUTH = "deviceChangeCode.checkWithFireBase";
    private static final String ACT_GET_AREA = "user.getArea";
    private static final String ACT_GET_DATA_WITH_TOKEN_AUTH = "deviceChangeCode.useWithFireBase";
    private static final String ACT_GET_LIST_MISSION_CLEAR = "missionHistory.getList";
    private static final String ACT_GET_RESOURCE_VERSION = "resourceVersion.getData";
    private static final String ACT_KEY = "act";
    private static final String ACT_REG_AREA = "user.regArea";
    private static final String ACT_REG_TOKEN_AUTH = "deviceChangeCode.regWithFireBase";
    private static final String ACT_SEND_LOG_CUSTOM = "customizeLog.register";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String DEVICE_ID_KEY = "deviceUuid";
    private static final String DEVICE_TYPE_KEY = "deviceType";
    private static final String ITEM_NAME_KEY = "itemName";
    /**
     * Separator for removePackageFromProductId; only its last occurrence in a product id matters.
     */
    private static final String KONMA = ".";
    private static final String LANGUAGE_CODE_KEY = "languageCode";
    private static final String PLAY_STORE_URL = "market://details?id=";
    private static final String PRODUCT_ID_KEY = "productId";
    /**
     * Compared with the JSON "resultCode" field in the response handler. 0 is success, and 2
     * counts as success only for RC_TAKEOVER requests. 1001 becomes ErrorType.update for every
     * type except RC_NONE and RC_SUCCESS.
     */
    private static final int RC_HAS_DATA_TAKEOVER = 2;
    private static final int RC_SUCCESS = 0;
    private static final int RC_UPDATE = 1001;
    public static final int SHOW_DAIALOG_DELAY_TIME = 300;
    public static final String TAG = "NETWORK";
    /**
     * Key under which the HTTP result map holds the response body as a String.
     */
    private static final String TEXT = "TEXT";
    private static final String TIME_DIFFERENCE_KEY = "timeDifferenceMinute";
    private static final String USERPOINT_ADDPAYPOINTGOOGLEPLAY_NEW = "userPoint.addPayPointGooglePlayWithTokenVer2";
    private static final String USERPOINT_HISTORY = "userPoint.history";
    private static final String USERSITUATION_EXCHANGE = "userSituation.exchange";
    private static final String USER_GETCURRENTPOINT = "user.getCurrentPoint";
    private static final String USER_GETRESTOREDATA = "user.getRestoreData";
    /**
     * May be null; getVersionName and getAndroidId then send null values rather than throwing.
     */
    private Context context;

    /**
     * errorCode is the HTTP response value, a code read from the JSON body, or -1 when no code
     * applies, depending on which path in getApiRequest failed.
     */
    public interface OnErrorListener {
        void onFailed(ErrorType errorType, int errorCode);
    }

    public interface OnSuccessListener {
        void onSuccess(JSONObject jsonObject);
    }

    public interface onAddPayPointGooglePlayNewListener {
        void onAddPoint(CurrentPointData currentPointData);

        void onFailed(ErrorType errorType);
    }

    /**
     * hasData false always comes with isSameDevice false; sameDevice is read only when takeover
     * data exists.
     */
    public interface onCheckDataWithTokenAuthFirebaseListener {
        void onFinished(boolean hasData, boolean isSameDevice);
    }

    public interface onGetDataWithTokenAuthFirebaseListener {
        void onReg(String area);
    }

    public interface onGetResourceVersionListener {
        void onSuccess(String resourceVersion, String serverDate);
    }

    public interface onHistoryListener {
        void onFailed(ErrorType errorType);

        void onHistory(PointData pointData);
    }

    /**
     * isSpecialError is true only for error code -11; a body that arrives but fails to parse
     * always passes false.
     */
    public interface onRestoreDataListener {
        void onFailed(ErrorType errorType, boolean isSpecialError);

        void onRestoreData(PointData pointData);
    }

    public interface onCurrentPointListener {
        void onCurrentPoint(CurrentPointData currentPointData);

        void onFailed(ErrorType errorType);
    }

    /**
     * Only error, noNetwork and update are produced by this class. noNetwork fires before any
     * request exists, and update fires when the body carries resultCode 1001.
     */
    public enum ErrorType {
        error,
        noNetwork,
        update,
        other,
        dateTimeError
    }

    /**
     * Selects how the handler reads "resultCode". RC_NONE skips it, and RC_SUCCESS accepts only 0,
     * sending any other code to the generic error with the HTTP response value. RC_UPDATE maps
     * 1001 to update and reports other codes with the body's "errorCode". RC_RESULT_CODE reports
     * the resultCode itself, and RC_TAKEOVER also accepts 2.
     */
    enum TypeResultCode {
        RC_NONE,
        RC_SUCCESS,
        RC_UPDATE,
        RC_RESULT_CODE,
        RC_TAKEOVER
    }

    public PointManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the free and pay balances. parseCurrentPoint returns null when "currentPoint" or
     * either integer is missing, and that null becomes onFailed(error), so onCurrentPoint never
     * receives null.
     */
    public void getCurrentPoint(final onCurrentPointListener listener) {
        OnSuccessListener successListener = new OnSuccessListener() {
            public void onSuccess(JSONObject jsonObject) {
                CurrentPointData data = parseCurrentPoint(jsonObject, parseResultCode(jsonObject));
                if (listener != null) {
                    if (data != null) {
                        listener.onCurrentPoint(data);
                    } else {
                        listener.onFailed(ErrorType.error);
                    }
                }
            }
        };
        OnErrorListener errorListener = new OnErrorListener() {
            public void onFailed(ErrorType type, int errorCode) {
                if (listener != null) {
                    listener.onFailed(type);
                }
            }
        };
        // A null request means the device was offline and errorListener has already been told, so
        // nothing else needs doing here.
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_UPDATE, successListener,
                errorListener, new BasicNameValuePair(ACT_KEY, USER_GETCURRENTPOINT));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * Fetches balances and exchanged situations for a restore. Only a missing
     * "exchangedSituations" fails the call; a missing balance or resultCode just leaves a null
     * field in PointData.
     */
    public void getRestoreData(final onRestoreDataListener listener) {
        OnSuccessListener successListener = new OnSuccessListener() {
            public void onSuccess(JSONObject jsonObject) {
                try {
                    PointData data = new PointData();
                    PointResultCode code = parseResultCode(jsonObject);
                    data.setResponseCode(code);
                    data.setCurrentPoint(parseCurrentPoint(jsonObject, code));
                    // getString throws when the field is absent, and the catch turns that into
                    // onFailed(error, false); the parse helpers before it swallow their own
                    // errors.
                    data.setExchangedSituations(PointParser.parseExchangedSituationList(jsonObject.getString("exchangedSituations")));
                    if (listener != null) {
                        listener.onRestoreData(data);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(ErrorType.error, false);
                    }
                }
            }
        };
        OnErrorListener errorListener = new OnErrorListener() {
            public void onFailed(ErrorType type, int errorCode) {
                if (listener != null) {
                    // -11 can arrive from the body's "errorCode" field or as the HTTP response
                    // value on a failed transport.
                    listener.onFailed(type, errorCode == -11);
                }
            }
        };
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_UPDATE, successListener,
                errorListener, new BasicNameValuePair(ACT_KEY, USER_GETRESTOREDATA));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * Credits a store purchase. Unlike getCurrentPoint, a missing "currentPoint" object is not an
     * error: onAddPoint receives null, and balances missing inside the object default to 0 through
     * optInt.
     */
    public void addPayPointGooglePlayNew(String productId, String purchaseToken, String purchaseTime, final onAddPayPointGooglePlayNewListener listener) {
        OnSuccessListener successListener = new OnSuccessListener() {
            public void onSuccess(JSONObject jsonObject) {
                JSONObject pointObject = jsonObject.optJSONObject("currentPoint");
                CurrentPointData data;
                if (pointObject != null) {
                    data = new CurrentPointData();
                    data.setFreePoint(pointObject.optInt("freePoint"));
                    data.setPayPoint(pointObject.optInt("payPoint"));
                } else {
                    data = null;
                }
                if (listener != null) {
                    listener.onAddPoint(data);
                }
            }
        };
        OnErrorListener errorListener = new OnErrorListener() {
            public void onFailed(ErrorType type, int errorCode) {
                if (listener != null) {
                    listener.onFailed(type);
                }
            }
        };
        // Uses a 20000 timeout instead of the 2000 default that the shorter overloads apply. The
        // product id is cut to its last dotted segment before sending.
        CustomHttpRequest apiRequest = getApiRequest(this.context, 20000, TypeResultCode.RC_UPDATE,
                successListener, errorListener,
                new BasicNameValuePair(ACT_KEY, USERPOINT_ADDPAYPOINTGOOGLEPLAY_NEW),
                new BasicNameValuePair(PRODUCT_ID_KEY, removePackageFromProductId(productId)),
                new BasicNameValuePair("purchaseToken", purchaseToken),
                new BasicNameValuePair("purchaseTime", purchaseTime));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * Builds a PointData with the result code, balances, this month's expiring pay points (0 when
     * absent), the pay point list and exchanged situations. Any exception in parsing or in
     * onHistory itself is reported as onFailed(error).
     */
    public void history(final onHistoryListener listener) {
        OnSuccessListener successListener = new OnSuccessListener() {
            public void onSuccess(JSONObject jsonObject) {
                try {
                    PointData data = new PointData();
                    PointResultCode code = parseResultCode(jsonObject);
                    data.setResponseCode(code);
                    data.setCurrentPoint(parseCurrentPoint(jsonObject, code));
                    data.setThisMonthExpiringPayPoint(jsonObject.optInt("thisMonthExpiringPayPoint"));
                    String payPoints = jsonObject.optString("payPoints");
                    // The pay point list is optional: an absent or empty "payPoints" leaves it
                    // unset, while a missing "exchangedSituations" still fails the whole call.
                    if (!TextUtils.isEmpty(payPoints)) {
                        data.setPayPoints(PointParser.parsePayPointList(payPoints));
                    }
                    data.setExchangedSituations(PointParser.parseExchangedSituationList(jsonObject.getString("exchangedSituations")));
                    if (listener != null) {
                        listener.onHistory(data);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(ErrorType.error);
                    }
                }
            }
        };
        OnErrorListener errorListener = new OnErrorListener() {
            public void onFailed(ErrorType type, int errorCode) {
                if (listener != null) {
                    listener.onFailed(type);
                }
            }
        };
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_UPDATE, successListener,
                errorListener, new BasicNameValuePair(ACT_KEY, USERPOINT_HISTORY));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * Passes the caller's listeners straight through with RC_RESULT_CODE. A failed exchange
     * therefore reports the body's resultCode as errorCode, so resultCode 5 gives onFailed(error,
     * 5), while 1001 still maps to update with -1.
     */
    public void exchange(String itemName, OnSuccessListener listener, OnErrorListener errorListener) {
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_RESULT_CODE,
                listener, errorListener, new BasicNameValuePair(ACT_KEY, USERSITUATION_EXCHANGE),
                new BasicNameValuePair(ITEM_NAME_KEY, itemName));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * Registers the token for data takeover, sending isOverride as "1" or "0". The wrapper
     * discards every code and reports -1, so callers can branch only on ErrorType.
     */
    public void takeoverRegTokenAuthFirebase(OnSuccessListener listener, final OnErrorListener errorListener, String token, boolean isOverride) {
        OnErrorListener wrappedErrorListener = new OnErrorListener() {
            public void onFailed(ErrorType type, int errorCode) {
                if (errorListener != null) {
                    errorListener.onFailed(type, -1);
                }
            }
        };
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_UPDATE, listener,
                wrappedErrorListener, new BasicNameValuePair(ACT_KEY, ACT_REG_TOKEN_AUTH),
                new BasicNameValuePair("tokenFireBase", token),
                new BasicNameValuePair("is_override", isOverride ? "1" : "0"));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * Exchanges the token for stored data and returns the "area" string. Through optString this is
     * an empty string when the field is absent.
     */
    public void takeoverGetDataWithTokenAuthFirebase(final onGetDataWithTokenAuthFirebaseListener listener, final OnErrorListener errorListener, String token) {
        OnSuccessListener successListener = new OnSuccessListener() {
            public void onSuccess(JSONObject jsonObject) {
                if (listener != null) {
                    listener.onReg(jsonObject.optString("area"));
                }
            }
        };
        OnErrorListener wrappedErrorListener = new OnErrorListener() {
            public void onFailed(ErrorType type, int errorCode) {
                if (errorListener != null) {
                    errorListener.onFailed(type, -1);
                }
            }
        };
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_UPDATE, successListener,
                wrappedErrorListener, new BasicNameValuePair(ACT_KEY, ACT_GET_DATA_WITH_TOKEN_AUTH),
                new BasicNameValuePair("tokenFireBase", token));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * Uses RC_TAKEOVER so that resultCode 2 reaches onSuccess as well as 0. Any other code is
     * routed to the wrapped error listener, which always passes -1.
     */
    public void takeoverCheckDataWithTokenAuthFirebase(final onCheckDataWithTokenAuthFirebaseListener listener, final OnErrorListener errorListener, String token) {
        OnSuccessListener successListener = new OnSuccessListener() {
            public void onSuccess(JSONObject jsonObject) {
                if (listener != null) {
                    // Only 0 and 2 get this far. 0 means no takeover data; 2 means data exists,
                    // with isSameDevice true only when "sameDevice" is 1.
                    if (jsonObject.optInt("resultCode", 1) == RC_SUCCESS) {
                        listener.onFinished(false, false);
                        return;
                    }
                    listener.onFinished(true, jsonObject.optInt("sameDevice", 0) == 1);
                }
            }
        };
        OnErrorListener wrappedErrorListener = new OnErrorListener() {
            public void onFailed(ErrorType type, int errorCode) {
                if (errorListener != null) {
                    errorListener.onFailed(type, -1);
                }
            }
        };
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_TAKEOVER, successListener,
                wrappedErrorListener, new BasicNameValuePair(ACT_KEY, ACT_CHECK_DATA_WITH_TOKEN_AUTH),
                new BasicNameValuePair("tokenFireBase", token));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * RC_NONE skips the resultCode check, so any parseable JSON body counts as success, and absent
     * fields arrive as empty strings. If listener is null, or its onSuccess throws, errorListener
     * receives onFailed(error, -1) instead.
     */
    public void getResourceVersion(final onGetResourceVersionListener listener, final OnErrorListener errorListener) {
        OnSuccessListener successListener = new OnSuccessListener() {
            public void onSuccess(JSONObject jsonObject) {
                try {
                    DebugHelper.log("DebugServerTime", "onGetResponse:" + System.currentTimeMillis());
                    if (listener != null) {
                        listener.onSuccess(
                                jsonObject.optString("currentResourceVersion"),
                                jsonObject.optString("serverDate"));
                        return;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (errorListener != null) {
                    errorListener.onFailed(ErrorType.error, -1);
                }
            }
        };
        CustomHttpRequest apiRequest = getApiRequest(this.context, TypeResultCode.RC_NONE, successListener,
                errorListener, new BasicNameValuePair(ACT_KEY, ACT_GET_RESOURCE_VERSION));
        if (apiRequest != null) {
            DebugHelper.log("DebugServerTime", "startRequest:" + System.currentTimeMillis());
            apiRequest.executeOnExecutor(true);
        }
    }

    /**
     * getArea, regArea, getListMissionClear and addMissionClear use the RC_SUCCESS type. Only
     * resultCode 0 succeeds; any other code, 1001 included, reaches errorListener as
     * ErrorType.error with the HTTP response value, which is 0 on that path.
     */
    public void getArea(OnSuccessListener listener, OnErrorListener errorListener) {
        CustomHttpRequest apiRequest = getApiRequest(this.context, listener, errorListener,
                new BasicNameValuePair(ACT_KEY, ACT_GET_AREA));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    public void regArea(String area, OnSuccessListener listener, OnErrorListener errorListener) {
        CustomHttpRequest apiRequest = getApiRequest(this.context, listener, errorListener,
                new BasicNameValuePair(ACT_KEY, ACT_REG_AREA), new BasicNameValuePair("area", area));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    public void getListMissionClear(OnSuccessListener listener, OnErrorListener errorListener) {
        CustomHttpRequest apiRequest = getApiRequest(this.context, listener, errorListener,
                new BasicNameValuePair(ACT_KEY, ACT_GET_LIST_MISSION_CLEAR));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * eventId is sent unchanged under the plural "eventIds" key; any joining of several ids is up
     * to the caller.
     */
    public void addMissionClear(String eventId, OnSuccessListener listener, OnErrorListener errorListener) {
        CustomHttpRequest apiRequest = getApiRequest(this.context, listener, errorListener,
                new BasicNameValuePair(ACT_KEY, ACT_ADD_MISSION_CLEAR),
                new BasicNameValuePair("eventIds", eventId));
        if (apiRequest != null) {
            apiRequest.execute(true);
        }
    }

    /**
     * No error listener is passed, so offline, HTTP and result-code failures produce no callback
     * at all.
     */
    public void sendLogCustom(String logTimeUseApp, String logPlaySituation, OnSuccessListener listener) {
        CustomHttpRequest apiRequest = getApiRequest(this.context, listener, null,
                new BasicNameValuePair(ACT_KEY, ACT_SEND_LOG_CUSTOM),
                new BasicNameValuePair("appStartUpExit", logTimeUseApp),
                new BasicNameValuePair("situationStartUpExit", logPlaySituation));
        if (apiRequest != null) {
            apiRequest.executeOnExecutor(true);
        }
    }

    /**
     * Returns null when there is no context or the package lookup throws; that null is still
     * posted as the appVersion value.
     */
    private String getVersionName() {
        if (this.context == null) {
            return null;
        }
        try {
            return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fixed value sent with every request; the device locale is not consulted.
     */
    private String getLanguageCode() {
        return "jp";
    }

    /**
     * Raw zone offset in minutes, excluding daylight saving. For UTC+9, 32400000 ms becomes 32400
     * s and then "540"; UTC-5 gives "-300".
     */
    private String getTimeDifference() {
        return String.valueOf((TimeZone.getDefault().getRawOffset() / 1000) / 60);
    }

    private String getDeviceType() {
        return "2";
    }

    /**
     * Shortest overload: strict RC_SUCCESS checking with the 2000 timeout.
     */
    private CustomHttpRequest getApiRequest(Context context, OnSuccessListener listener, OnErrorListener errorListener, NameValuePair... params) {
        return getApiRequest(context, TypeResultCode.RC_SUCCESS, listener, errorListener, params);
    }

    /**
     * Adds the 2000 timeout that every call except purchase crediting uses.
     */
    private CustomHttpRequest getApiRequest(Context context, TypeResultCode typeResultCode, OnSuccessListener listener, OnErrorListener errorListener, NameValuePair... params) {
        return getApiRequest(context, 2000, typeResultCode, listener, errorListener, params);
    }

    /**
     * Fixes BASIC auth off and turns the timer and the DNS timeout on.
     */
    private CustomHttpRequest getApiRequest(Context context, int timeout, TypeResultCode typeResultCode, OnSuccessListener listener, OnErrorListener errorListener, NameValuePair... params) {
        return getApiRequest(context, false, true, true, timeout, typeResultCode, listener, errorListener, params);
    }

    /**
     * Builds a request only when NetworkCheck.isOnline passes. Otherwise it calls
     * onFailed(noNetwork, -1) synchronously before returning null, so every caller treats null as
     * already reported.
     */
    private CustomHttpRequest getApiRequest(Context context, boolean isBasicAuth, boolean isAvailableTimer, boolean isDNSTimeout, int timeout, final TypeResultCode typeResultCode, final OnSuccessListener listener, final OnErrorListener errorListener, NameValuePair... params) {
        if (NetworkCheck.isOnline(context)) {
            String act = "None";
            // Takes the first "act" pair as the log tag, leaving "None" when there is none; the
            // catch stops a null pair or name from preventing the request.
            try {
                for (NameValuePair pair : params) {
                    if (pair.getName().equals(ACT_KEY)) {
                        act = pair.getValue();
                        break;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            final String logTag = act;
            CustomHttpRequest customHttpRequest = new CustomHttpRequest("https://api-server.example/push/index.php", 1, RC_SUCCESS);
            customHttpRequest.setAvailableBASICAuth(isBasicAuth);
            customHttpRequest.setAvailavleTimer(isAvailableTimer);
            customHttpRequest.setDNSTimeout(isDNSTimeout);
            customHttpRequest.setTimeout(timeout);
            // Call-specific pairs are added first; setDefaultPostParams appends the device-wide
            // pairs after them, just before the request is returned.
            customHttpRequest.addPostParams(params);
            customHttpRequest.setHandler(new HttpConnectionHandler() {
                // Transport failure: always reported as error with the response value, whatever
                // the TypeResultCode.
                public void onHttpFailed(int response, HashMap<String, Object> resultMap) {
                    if (errorListener != null) {
                        errorListener.onFailed(ErrorType.error, response);
                    }
                }

                public void onHttpCompleted(int response, HashMap<String, Object> resultMap) {
                    // A non-zero response or a missing result map counts as failure before any
                    // body is read.
                    if (response != 0 || resultMap == null) {
                        if (errorListener != null) {
                            errorListener.onFailed(ErrorType.error, response);
                        }
                    } else {
                        String jsonString = (String) resultMap.get(TEXT);
                        DebugHelper.log("ApiRequest", logTag + "->jsonString ~> " + jsonString);
                        // Each path below that does not return ends at the final onFailed(error,
                        // response). These paths are an empty body, a null listener, malformed
                        // JSON, a non-zero resultCode on an RC_SUCCESS request, and a failed code
                        // when errorListener is null.
                        if (!TextUtils.isEmpty(jsonString)) {
                            try {
                                if (listener != null) {
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    if (typeResultCode == TypeResultCode.RC_NONE) {
                                        listener.onSuccess(jsonObject);
                                        return;
                                    }
                                    // A missing resultCode defaults to 1, so an absent field is
                                    // never taken as success.
                                    int resultCode = jsonObject.optInt("resultCode", 1);
                                    if (resultCode == RC_SUCCESS) {
                                        listener.onSuccess(jsonObject);
                                        return;
                                    } else if (resultCode == RC_HAS_DATA_TAKEOVER && typeResultCode == TypeResultCode.RC_TAKEOVER) {
                                        // Takeover data exists; treated as a success for the takeover check
                                        listener.onSuccess(jsonObject);
                                        return;
                                    } else if (typeResultCode != TypeResultCode.RC_SUCCESS) {
                                        if (errorListener != null) {
                                            // 1001 takes precedence and yields update with -1.
                                            // Otherwise RC_UPDATE and RC_TAKEOVER report the
                                            // body's "errorCode" (default -1), and RC_RESULT_CODE
                                            // reports the resultCode itself.
                                            if (resultCode == PointManager.RC_UPDATE) {
                                                errorListener.onFailed(ErrorType.update, -1);
                                            } else {
                                                errorListener.onFailed(ErrorType.error, typeResultCode != TypeResultCode.RC_RESULT_CODE ? jsonObject.optInt("errorCode", -1) : resultCode);
                                            }
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (errorListener != null) {
                            errorListener.onFailed(ErrorType.error, response);
                        }
                    }
                }
            });
            return setDefaultPostParams(customHttpRequest);
        }
        if (errorListener != null) {
            errorListener.onFailed(ErrorType.noNetwork, -1);
        }
        return null;
    }

    /**
     * Adds device id, device type, zone offset, language and app version to every request; the
     * device id and version are null when context is null or the lookup fails.
     */
    private CustomHttpRequest setDefaultPostParams(CustomHttpRequest customHttpRequest) {
        customHttpRequest.addPostParams(
                new BasicNameValuePair(DEVICE_ID_KEY, getAndroidId()),
                new BasicNameValuePair(DEVICE_TYPE_KEY, getDeviceType()),
                new BasicNameValuePair(TIME_DIFFERENCE_KEY, getTimeDifference()),
                new BasicNameValuePair(LANGUAGE_CODE_KEY, getLanguageCode()),
                new BasicNameValuePair(APP_VERSION_KEY, getVersionName()));
        return customHttpRequest;
    }

    /**
     * Keeps only the text after the last dot. "x.y.coins" gives "coins", "coins" is returned
     * unchanged, and "x.y." gives an empty string; a null productId throws NullPointerException.
     */
    public static String removePackageFromProductId(String productId) {
        int lastIndexOf = productId.lastIndexOf(KONMA);
        if (lastIndexOf == -1) {
            return productId;
        }
        return productId.substring(lastIndexOf + 1);
    }

    /**
     * Requires an integer "resultCode" and returns null otherwise, while a missing "serverDate"
     * becomes an empty string. Callers store a null result as-is without checking it.
     */
    private PointResultCode parseResultCode(JSONObject jsonObject) {
        try {
            PointResultCode pointResultCode = new PointResultCode();
            pointResultCode.setResultCode(jsonObject.getInt("resultCode"));
            pointResultCode.setServerDate(jsonObject.optString("serverDate"));
            return pointResultCode;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Strict: a missing "currentPoint", "freePoint" or "payPoint" returns null, unlike the lenient
     * optInt reading in addPayPointGooglePlayNew. The result code is attached even when it is
     * null.
     */
    private CurrentPointData parseCurrentPoint(JSONObject jsonObject, PointResultCode pointResultCode) {
        try {
            CurrentPointData currentPointData = new CurrentPointData();
            currentPointData.setResponseCode(pointResultCode);
            JSONObject pointObject = jsonObject.getJSONObject("currentPoint");
            currentPointData.setFreePoint(pointObject.getInt("freePoint"));
            currentPointData.setPayPoint(pointObject.getInt("payPoint"));
            return currentPointData;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the secure setting by its literal "android_id" key, and returns null when no context
     * is held.
     */
    private String getAndroidId() {
        if (this.context == null) {
            return null;
        }
        return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    }
}
