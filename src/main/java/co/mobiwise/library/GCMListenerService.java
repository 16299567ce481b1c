/*
 * Receives push messages through the Play services GCM listener service and forwards the sender
 * and payload of each one to GCMManager.
 */
package co.mobiwise.library;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        GCMManager.getInstance(getApplicationContext()).onMessage(from, data);
    }
}
