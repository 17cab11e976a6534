/*
 * Plain settings bean for one user: a device registration id, an app version and four flags, all
 * read and written through getters and setters so a JSON mapper can round-trip it. A fresh
 * instance has every flag true, a null registration id and version 0, and those defaults also hold
 * for any property missing from stored JSON.
 */
package com.app.nanu.user.settings;

public class Settings {

    private String registrationId;
    private int appVersion;
    private boolean firstTime = true;

    private boolean showMyLocation = true;
    private boolean autoHashtags = true;
    private boolean pushNotifications = true;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public boolean isShowMyLocation() {
        return showMyLocation;
    }

    public void setShowMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
    }

    public boolean isAutoHashtags() {
        return autoHashtags;
    }

    public void setAutoHashtags(boolean autoHashtags) {
        this.autoHashtags = autoHashtags;
    }

    public boolean isPushNotifications() {
        return pushNotifications;
    }

    public void setPushNotifications(boolean pushNotifications) {
        this.pushNotifications = pushNotifications;
    }
}
