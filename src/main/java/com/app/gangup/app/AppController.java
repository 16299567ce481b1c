package com.app.gangup.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.app.gangup.R;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: starts Fresco, owns the Volley queue and keeps the running activities, the
 * visibility of the app and the shared settings progress dialog.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private static Gson gson;
    private static boolean activityVisible;
    private static ProgressDialog pDialog;

    private RequestQueue mRequestQueue;
    private final List<Activity> activityStack = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FacebookSdk.sdkInitialize(this);
        // Downsampling lets Fresco resize with the platform decoder instead of the native
        // transcoder.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The app's requests name placeholder hosts; every URL is sent to the backend named by
     * server_backend_url, with its path and query unchanged.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return toBackendUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    /** The same path and query on the backend named by server_backend_url. */
    public String toBackendUrl(String url) {
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        String rewritten = getString(R.string.server_backend_url) + (pathStart < 0 ? "" : url.substring(pathStart));
        Log.d(TAG, "toBackendUrl: " + url + " -> " + rewritten);
        return rewritten;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static synchronized Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static void setProgressDialog(ProgressDialog progressDialog) {
        pDialog = progressDialog;
    }

    public static ProgressDialog getProgressDialog() {
        return pDialog;
    }

    /**
     * True only while the dialog last set is on screen.
     */
    public static boolean isProgressRunning() {
        return pDialog != null && pDialog.isShowing();
    }
}
