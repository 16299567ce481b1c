/*
 * Fetches and stores one push token per application context and passes push events out to
 * registered listeners. The first registerListener without a stored token starts a single
 * background fetch through InstanceID. The fetch writes its result to private preferences, and a
 * local broadcast then wakes the receiver set up in the constructor. That receiver reads the
 * preferences back and calls each listener with the token, or with onPlayServiceError if there is
 * none. Incoming messages reach onMessage, which may raise a notification and then forwards them
 * to the listeners on the main thread.
 */
package co.mobiwise.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppController;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device's push token and the listeners. The token is fetched once (on a background
 * thread) when the first listener registers, kept in SharedPreferences under
 * Constants.SHARED_KEY_TOKEN / SHARED_KEY_HAS_TOKEN, announced with a local broadcast
 * Constants.INTENT_REGISTRATION_COMPLETE and handed to every listener (onDeviceRegisted). A
 * listener that registers once the token is known gets it at once. Callbacks run on the main thread.
 * A message that arrives while no activity is visible is shown as notification 0, which opens
 * HomeActivity: data "type" "match" opens the chat tab (extra newMatch); otherwise data "message"
 * (JSON: matchid, senderid, name, age, matchname, senderimg) opens that chat thread (extra messageData).
 */
public class GCMManager implements IGCMManager {
    private static final String TAG = GCMManager.class.getSimpleName();
    private static final String PREFERENCES = "gcm_manager";
    /**
     * Prepended to each topic, so callers pass a bare name such as "news" and the service is given
     * "/topics/news".
     */
    private static final String TOPIC_PREFIX = "/topics/";
    /**
     * Used both for the channel created on API 26 and later and for every notification built
     * below; on those versions a notification is posted to a channel with this id.
     */
    private static final String CHANNEL_ID = "gangup";
    /**
     * Replaced whenever getInstance is called with a different application context.
     */
    private static GCMManager instance;

    /**
     * Always an application context, so the long-lived manager holds no activity.
     */
    private final Context context;
    /**
     * Moves listener callbacks from the fetch thread or the calling thread onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in registration order; every loop runs over a copy, so a listener may register or
     * unregister from inside its own callback.
     */
    private final List<GCMListener> listeners = new ArrayList<>();
    /**
     * True while a fetch thread runs; it is guarded by this object's monitor, so concurrent
     * register calls start at most one fetch.
     */
    private boolean registering;

    private GCMManager(Context context) {
        this.context = context;
        // Registered once per manager and never removed; this is how listeners that registered
        // before the token existed learn the outcome of the fetch.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A failed fetch leaves SHARED_KEY_HAS_TOKEN false, so the same broadcast is read
                // as a Play Services error.
                if (hasToken()) {
                    for (GCMListener listener : new ArrayList<>(listeners)) {
                        listener.onDeviceRegisted(getToken());
                    }
                } else {
                    for (GCMListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayServiceError();
                    }
                }
            }
        }, new IntentFilter(Constants.INTENT_REGISTRATION_COMPLETE));
    }

    /**
     * Synchronized so two threads calling at once cannot each build a manager.
     */
    public static synchronized GCMManager getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // One application context on a device; a new one (a new test's application) gets a new manager.
        if (instance == null || instance.context != applicationContext) {
            instance = new GCMManager(applicationContext);
        }
        return instance;
    }

    @Override
    public void registerListener(final GCMListener gcmListener) {
        // A listener added twice stays in the list once, but it is still handed the token again
        // below.
        if (!listeners.contains(gcmListener)) {
            listeners.add(gcmListener);
        }
        // With a stored token the callback is posted rather than called directly, so it never runs
        // inside registerListener itself.
        if (hasToken()) {
            final String token = getToken();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    gcmListener.onDeviceRegisted(token);
                }
            });
        } else {
            // Each listener that registers before a token exists calls register, but the
            // registering flag lets only the first call start a fetch.
            register();
        }
    }

    @Override
    public void unRegisterListener() {
        // Drops every listener, not only the caller's; a fetch still in progress will broadcast to
        // nobody.
        listeners.clear();
    }

    @Override
    public void subscribeTopic(String topic) {
        // Uses the stored token, so it is meant to be called after onDeviceRegisted has been
        // received.
        GcmPubSub.getInstance(context).subscribe(getToken(), TOPIC_PREFIX + topic, null);
    }

    @Override
    public void unSubscribeTopic(String topic) {
        GcmPubSub.getInstance(context).unsubscribe(getToken(), TOPIC_PREFIX + topic);
    }

    /**
     * Called by GCMListenerService for every incoming message; each listener gets it on the main
     * thread.
     */
    public void onMessage(final String from, final Bundle data) {
        Log.d(TAG, "onMessage: from " + from + " data " + data);
        // Notifies only when AppController reports no resumed activity; the listeners below are
        // called either way.
        if (!AppController.isActivityVisible()) {
            showNotification(data);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (GCMListener listener : new ArrayList<>(listeners)) {
                    listener.onMessage(from, data);
                }
            }
        });
    }

    private void showNotification(Bundle data) {
        Intent intent = new Intent(context, HomeActivity.class);
        String text;
        // A missing "type" also takes the message branch, in which case "messageData" carries
        // whatever "message" holds, possibly null.
        if ("match".equals(data.getString("type"))) {
            intent.putExtra("newMatch", "1");
            text = context.getString(R.string.notification_new_match);
        } else {
            intent.putExtra("messageData", data.getString("message"));
            text = context.getString(R.string.toast_msg_new);
        }
        // CLEAR_TOP brings an existing HomeActivity to the front with the new extras instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras, which matches the fixed notification id 0 where each push replaces the previous
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists again does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.label_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    private synchronized void register() {
        if (registering) {
            return;
        }
        registering = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking network call, which is why it runs on its own thread; the package
                    // name is passed as the sender id.
                    String token = InstanceID.getInstance(context).getToken(context.getPackageName(), "GCM");
                    Log.d(TAG, "register: token " + token);
                    // commit rather than apply writes synchronously, so the preferences are
                    // already current when the broadcast below is handled.
                    preferences().edit()
                            .putString(Constants.SHARED_KEY_TOKEN, token)
                            .putBoolean(Constants.SHARED_KEY_HAS_TOKEN, true)
                            .commit();
                } catch (IOException e) {
                    // On failure nothing is stored; the broadcast still goes out, and the
                    // listeners get onPlayServiceError.
                    Log.e(TAG, "register: ", e);
                }
                // Cleared before broadcasting, so a listener that reacts to the error by
                // registering again can start a new fetch.
                synchronized (GCMManager.this) {
                    registering = false;
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.INTENT_REGISTRATION_COMPLETE));
            }
        }, "GCMManager").start();
    }

    private boolean hasToken() {
        return preferences().getBoolean(Constants.SHARED_KEY_HAS_TOKEN, false);
    }

    private String getToken() {
        return preferences().getString(Constants.SHARED_KEY_TOKEN, null);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
