// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK 4.x). Facebook's sign-in UI is
// not rebuilt: logInWithReadPermissions POSTs {server_graph_url}/oauth/access_token with user_id =
// the string resource facebook_signin_user, makes the reply's token the current one and calls the
// registered callback on the main thread (onError on failure).
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback manager is ignored, and the callback is kept directly. In the SDK the callback
     * is tied to that manager and is reached through its onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        int id = activity.getResources().getIdentifier("facebook_signin_user", "string", activity.getPackageName());
        Bundle parameters = new Bundle();
        parameters.putString("user_id", activity.getString(id));
        // The permissions are only logged here, not requested, and the LoginResult carries no
        // granted or declined permission sets.
        Log.d(TAG, "logInWithReadPermissions: " + permissions);
        final FacebookCallback<LoginResult> loginCallback = callback;
        new GraphRequest(null, "/oauth/access_token", parameters, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject json = response.getJSONObject();
                if (json == null || !json.has("access_token")) {
                    String message = response.getError() != null ? response.getError().getErrorMessage()
                            : "No access token in " + response.getRawResponse();
                    if (loginCallback != null) {
                        loginCallback.onError(new FacebookException(message));
                    }
                    return;
                }
                AccessToken accessToken = new AccessToken(json.optString("access_token"), json.optString("user_id"));
                AccessToken.setCurrentAccessToken(accessToken);
                if (loginCallback != null) {
                    loginCallback.onSuccess(new LoginResult(accessToken));
                }
            }
        }).executeAsync();
    }

    public void logOut() {
        // The SDK's logOut also clears the current Profile; this one only clears the token.
        AccessToken.setCurrentAccessToken(null);
    }
}
