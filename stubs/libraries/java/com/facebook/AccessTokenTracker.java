// Stand-in for com.facebook.AccessTokenTracker (Facebook Android SDK 4.x): a tracker starts
// tracking when it is made and hears of every change of the current token, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<>();

    public AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyTrackers(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
        final List<AccessTokenTracker> current;
        synchronized (trackers) {
            current = new ArrayList<>(trackers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AccessTokenTracker tracker : current) {
                    tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
                }
            }
        });
    }
}
