// Stand-in for com.facebook.GraphRequest (Facebook Android SDK 4.x). A request goes to
// {server_graph_url}{graphPath} over HttpURLConnection: GET with the parameters as a query string,
// POST with them as a form body, plus access_token. The reply body is the Graph JSON; HTTP >= 400
// carries {"error":{"message":...}}. executeAsync runs on a background thread and calls back on
// the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {
    private static final String TAG = GraphRequest.class.getSimpleName();

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, null, callback);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * This returns nothing and starts a new thread on each call, while the SDK's executeAsync
     * returns a GraphRequestAsyncTask that the caller can keep.
     */
    public void executeAsync() {
        final String graphUrl = FacebookSdk.getGraphUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait(graphUrl);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        runCallback(response);
                    }
                });
            }
        }, "GraphRequest").start();
    }

    void runCallback(GraphResponse response) {
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    /**
     * Sends the request on the calling thread. Network and parse failures come back as a response
     * with an error and no JSON object.
     */
    GraphResponse executeAndWait(String graphUrl) {
        // Unlike the SDK's public, argument-free executeAndWait(), this one is package-private and
        // needs the Graph address passed in.
        String query = encodeParameters();
        String address = graphUrl + (graphPath.startsWith("/") ? "" : "/") + graphPath;
        HttpURLConnection connection = null;
        int code = 0;
        try {
            if (httpMethod == HttpMethod.GET && query.length() > 0) {
                address += "?" + query;
            }
            Log.d(TAG, httpMethod + " " + address);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(httpMethod.name());
            if (httpMethod == HttpMethod.POST) {
                byte[] body = query.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String raw = in != null ? readAll(in) : "";
            if (code >= 400) {
                String message = "HTTP " + code;
                try {
                    message = new JSONObject(raw).getJSONObject("error").getString("message");
                } catch (JSONException e) {
                    Log.e(TAG, "executeAndWait: error reply without a message " + raw);
                }
                return new GraphResponse(code, raw, null, new FacebookRequestError(code, message));
            }
            return new GraphResponse(code, raw, new JSONObject(raw), null);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "executeAndWait: " + address, e);
            return new GraphResponse(code, null, null, new FacebookRequestError(code, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String encodeParameters() {
        StringBuilder builder = new StringBuilder();
        try {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                if (value == null) {
                    continue;
                }
                appendParameter(builder, key, String.valueOf(value));
            }
            if (accessToken != null) {
                appendParameter(builder, "access_token", accessToken.getToken());
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static void appendParameter(StringBuilder builder, String key, String value)
            throws UnsupportedEncodingException {
        if (builder.length() > 0) {
            builder.append('&');
        }
        builder.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Override
    public String toString() {
        return "{Request:  graphPath: " + graphPath + ", httpMethod: " + httpMethod + ", parameters: " + parameters + "}";
    }
}
