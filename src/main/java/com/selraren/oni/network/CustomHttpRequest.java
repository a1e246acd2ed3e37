/*
 * Concrete BaseConnection built with the three-argument constructor; its parse adds nothing, so
 * JSON responses leave an empty result map.
 */
package com.selraren.oni.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHttpRequest extends BaseConnection {
    public CustomHttpRequest(String uri, int requestMethod, int responseMethod) {
        super(uri, requestMethod, responseMethod);
    }

    /**
     * Reads a flat JSON object into key-to-int entries; a JSON error stops reading and returns the
     * entries gathered so far, never null.
     */
    private Map<String, Integer> parseInterstitialMap(String jsonstr) {
        Map<String, Integer> map = null;
        try {
            map = new HashMap<>();
            JSONObject jsonObj = new JSONObject(jsonstr);
            Iterator<String> keyIt = jsonObj.keys();
            String key = null;
            while (keyIt.hasNext()) {
                key = keyIt.next();
                if (key != null) {
                    map.put(key, jsonObj.getInt(key));
                }
            }
        } catch (JSONException e) {
        }
        return map;
    }

    @Override
    public void parse(String response) throws JSONException {
    }
}
