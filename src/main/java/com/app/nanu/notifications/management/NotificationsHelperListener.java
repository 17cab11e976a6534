/*
 * Callbacks that NotificationsHelper uses to report Play Services problems, registration progress
 * and failed enable-state changes.
 */
package com.app.nanu.notifications.management;

public interface NotificationsHelperListener {

    void onGooglePlayServicesError();

    void onStartRegisteringProcess();

    void onRegisteringFinished();

    void onRegisteringError();

    void onNotificationsEnabledChangeSuccess();

    void onNotificationsEnabledChangeError();

}
