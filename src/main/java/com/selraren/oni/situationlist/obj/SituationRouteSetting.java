/*
 * Holds one route button's timeout, position, item name, image file name and analytics name, and
 * normalizes the image file name when it is set.
 */
package com.selraren.oni.situationlist.obj;

import android.text.TextUtils;

import com.selraren.oni.DebugHelper;

public class SituationRouteSetting {
    public boolean isTimeOut = false;
    public int timeOut;
    public int btnPosition = 0;

    public String itemName;
    private String btnFileName;
    public String analyticsName;

    public void setBtnFileName(String btnFileName) {
        this.btnFileName = btnFileName;
        // A name without a .png or .jpg ending gets .png appended, so "next" becomes "next.png".
        // The check is case-sensitive, so "a.PNG" becomes "a.PNG.png". A null or empty name is
        // stored as given.
        if(!TextUtils.isEmpty(btnFileName) && !this.btnFileName.endsWith(".png") && !this.btnFileName.endsWith(".jpg")){
            this.btnFileName += ".png";
        }
    }

    public String getBtnFileName() {
        return btnFileName;
    }

    public void log(){
        DebugHelper.log("SituationRouteSetting", "btnFileName: " + btnFileName  + " - " + "analyticsName: " + analyticsName);
    }

}
