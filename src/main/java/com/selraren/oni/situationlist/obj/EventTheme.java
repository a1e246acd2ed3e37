/*
 * Carries an event theme's strings (package set, colors, dates, button and image names) and turns
 * them into one flat JSON object through getJsonString.
 */
package com.selraren.oni.situationlist.obj;

import org.json.JSONObject;

public class EventTheme {
    public String packageSet;
    public String backgroundColor;
    public String textColor;
    public String startDate;
    public String endDate;
    public String btnDetail;
    public String btnReceive;
    public String btnDenial;
    public String bg;
    public String btnUnacquired;
    public String btnAcquired;
    public String logo;

    public String getJsonString() {
        String jsonString = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // Under org.json, put with a null value removes the key, so unset fields are left out
            // of the output rather than written as null.
            jsonObj.put("packageSet", packageSet);
            jsonObj.put("backgroundColor", backgroundColor);
            jsonObj.put("textColor", textColor);
            jsonObj.put("startDate", startDate);
            jsonObj.put("endDate", endDate);
            jsonObj.put("btnDetail", btnDetail);
            jsonObj.put("btnReceive", btnReceive);
            jsonObj.put("btnDenial", btnDenial);
            jsonObj.put("bg", bg);
            jsonObj.put("btnUnacquired", btnUnacquired);
            jsonObj.put("btnAcquired", btnAcquired);
            jsonObj.put("logo", logo);

            jsonString = jsonObj.toString();
        } catch (Exception e) {

        }

        return jsonString;
    }
}
