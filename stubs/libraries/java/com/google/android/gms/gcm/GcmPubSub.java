// Stand-in for com.google.android.gms.gcm.GcmPubSub (Play Services GCM): topic subscriptions are
// only recorded, in subscribedTopics.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {
    public static final Set<String> subscribedTopics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private static final GcmPubSub instance = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) {
        // No topic check or network call here; the real subscribe rejects names outside /topics/
        // and can throw IOException.
        subscribedTopics.add(topic);
    }

    public void unsubscribe(String registrationToken, String topic) {
        subscribedTopics.remove(topic);
    }
}
