package com.app.nanu.user.passcode;

/**
 * Allows communication with {@link GenericPasscodeActivity}
 */
public interface PasscodeCommunication {

    /**
     * Called by fragments on their host. This one fires after a correct or newly created passcode.
     */
    void onPinEnteredSuccessfully();

    /**
     * Fires after too many wrong entries, once stored passcode data has been wiped.
     */
    void onLimitExceeded();
}
