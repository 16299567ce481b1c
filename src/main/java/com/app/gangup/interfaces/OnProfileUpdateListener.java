package com.app.gangup.interfaces;

/**
 * Result of saving the user's profile to the app server.
 */
public interface OnProfileUpdateListener {
    void onProfileUpdateSuccess();

    void onProfileUpdateFailed();
}
