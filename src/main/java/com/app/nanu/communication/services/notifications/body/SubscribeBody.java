/*
 * Holds the pnToken for a subscribe request, next to a deviceOs that is always "android" because
 * it has only a getter.
 */
package com.app.nanu.communication.services.notifications.body;

public class SubscribeBody {
    private String deviceOs = "android";
    private String pnToken;

    public SubscribeBody(String pnToken){
        this.pnToken = pnToken;
    }

    public String getPnToken() {
        return pnToken;
    }

    public void setPnToken(String pnToken) {
        this.pnToken = pnToken;
    }

    public String getDeviceOs() {
        return deviceOs;
    }
}
