// Stand-in for com.facebook.AccessToken (Facebook Android SDK 4.x): the token string and the
// Facebook user id. The current token is kept in SharedPreferences so that it survives restarts.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private static final String PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences preferences = preferences();
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            return null;
        }
        return new AccessToken(token, preferences.getString(KEY_USER_ID, null));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = getCurrentAccessToken();
        SharedPreferences.Editor editor = preferences().edit();
        if (accessToken == null) {
            editor.remove(KEY_TOKEN).remove(KEY_USER_ID);
        } else {
            editor.putString(KEY_TOKEN, accessToken.getToken()).putString(KEY_USER_ID, accessToken.getUserId());
        }
        editor.apply();
        // Only the token strings are compared, so a new token with the same string but another
        // user id notifies no tracker; the SDK compares whole tokens.
        if (!sameToken(oldAccessToken, accessToken)) {
            AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
        }
    }

    private static boolean sameToken(AccessToken a, AccessToken b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.token.equals(b.token);
    }

    private static SharedPreferences preferences() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED userId:" + userId + "}";
    }
}
