package co.mobiwise.library;

import android.os.Bundle;

/**
 * Implementers receive Play Services errors, newly issued tokens and incoming messages from the
 * GCM flow.
 */
public interface GCMListener {

    /**
     * Play Service error handler
     */
    void onPlayServiceError();

    /**
     * When token is created from GCM servers.
     *
     * @param token auth token
     */
    void onDeviceRegisted(String token);

    /**
     * When message received
     *
     * @param from sender of the message
     * @param data message payload
     */
    void onMessage(String from, Bundle data);
}
