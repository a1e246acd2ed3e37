/*
 * Event carrying the shared SendDataJ when a main menu plist download finishes after the
 * transition.
 */
package com.selraren.oni.splash;

public class OnFinishMainMenuPlistDownLoadEventJ {
    private SendDataJ sendData;
    public OnFinishMainMenuPlistDownLoadEventJ(SendDataJ sendData) {
        this.sendData = sendData;
    }
    public SendDataJ getSendData() {
        return sendData;
    }
}
