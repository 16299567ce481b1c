// Stand-in for com.google.android.gms.gcm.GcmListenerService (Play Services GCM): the push service
// stand-in delivers a message by starting the service with messageIntent(...); onStartCommand
// hands "from" and the other extras to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    private static final String EXTRA_FROM = "from";

    /** The intent that delivers one push message (from, data) to the given listener service. */
    public static Intent messageIntent(Context context, Class<? extends GcmListenerService> service,
                                       String from, Bundle data) {
        Intent intent = new Intent(context, service);
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
