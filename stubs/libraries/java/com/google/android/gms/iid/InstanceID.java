// Stand-in for com.google.android.gms.iid.InstanceID (Play Services Instance ID): hands out this
// installation's push token, made once and kept in SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFERENCES = "com.google.android.gms.iid.standin";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // One token serves every sender and scope here; the real getToken keys tokens by both
        // arguments.
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "standin-gcm-" + UUID.randomUUID();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
