// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK 4.x): keeps the application context
// and takes the Graph address from the string resource server_graph_url.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile String graphUrl;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        int id = applicationContext.getResources().getIdentifier("server_graph_url", "string",
                applicationContext.getPackageName());
        graphUrl = applicationContext.getString(id);
    }

    static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    static String getGraphUrl() {
        getApplicationContext();
        return graphUrl;
    }
}
