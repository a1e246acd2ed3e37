/*
 * Carries a device change code string together with a PointResultCode; TakeOverDialogManager shows
 * its issue dialog only when the code string is non-null.
 */
package com.selraren.oni.point.data;

/**
 * デバイス引き継ぎ情報
 *
 */
public class DeviceChangeCodeData {
    private String deviceChangeCode;
    private PointResultCode resultCode;

    public String getDeviceChangeCode() {
        return deviceChangeCode;
    }

    public void setDeviceChangeCode(String deviceChangeCode) {
        this.deviceChangeCode = deviceChangeCode;
    }

    public PointResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(PointResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
