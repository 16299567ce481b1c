/*
 * Signs a user in with Facebook and registers them with the app's backend through three
 * asynchronous steps. The button starts LoginManager, whose result comes back through
 * onActivityResult into the CallbackManager. On success the Graph profile is requested, and that
 * reply feeds a Volley POST whose answer stores the ids and opens HomeActivity. showLoading
 * disables the button for the whole chain, and each failure point turns it back on and shows a
 * message.
 */
package com.app.gangup.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.databinding.ActivityLoginBinding;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. A signed-in user (pref "LoginUserId") goes straight to HomeActivity. Otherwise
 * Facebook sign-in, the user's /me profile, then the backend's login/login, whose reply gives the
 * app user id and picture saved as "LoginUserId" and "ProfileImageUrl" (with "fb_id").
 */
public class LoginActivity extends AppCompatActivity {

    private String TAG = LoginActivity.class.getSimpleName();

    /**
     * Receives every result passed on by onActivityResult and routes it to the callback registered
     * in onCreate.
     */
    private CallbackManager callbackManager;
    /**
     * Left unset when onCreate goes straight to HomeActivity.
     */
    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ONCREATE", "LoginActivity>> onCreate()");
        // The SDK is initialised before super.onCreate and before any LoginManager or
        // CallbackManager use.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        String loginUserId = AppUtility.getApplicationPreferences(this, "LoginUserId", "");
        // A signed-in user skips the layout and the Facebook setup entirely, so binding and
        // callbackManager stay null.
        if (!AppUtility.isNullOrEmpty(loginUserId)) {
            openHome();
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a shared singleton; registering here routes its results to this
        // activity's CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "onSuccess: facebook user " + loginResult.getAccessToken().getUserId());
                getFacebookProfile(loginResult);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
                showLoading(false);
                AppUtility.showToast(LoginActivity.this, getString(R.string.login_cancelled));
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError: " + error.getMessage());
                showLoading(false);
                AppUtility.showErrorSweetAlert(LoginActivity.this, getString(R.string.login_failed));
            }
        });

        binding.btnFbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() btnFbLogin");
                // Checked before the spinner, so a tap while offline changes nothing on screen.
                if (!AppUtility.isConnectingToInternet(LoginActivity.this)) {
                    AppUtility.showToast(LoginActivity.this, getString(R.string.toast_msg_no_internet));
                    return;
                }
                showLoading(true);
                // Asks for these read permissions; the outcome arrives later in onSuccess,
                // onCancel or onError.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
                        Arrays.asList("public_profile", "email", "user_events", "user_photos"));
            }
        });
    }

    /**
     * Graph /me with the fields the backend's login needs.
     */
    private void getFacebookProfile(LoginResult loginResult) {
        Log.d(TAG, ">> getFacebookProfile()");
        GraphRequest meRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.d(TAG, "me response " + response);
                // A null object means the Graph call failed; its own error message is preferred
                // over the generic text.
                if (object == null) {
                    showLoading(false);
                    AppUtility.showErrorSweetAlert(LoginActivity.this, response.getError() != null
                            ? response.getError().getErrorMessage() : getString(R.string.login_failed));
                    return;
                }
                loginToServer(object);
            }
        });
        Bundle parameters = new Bundle();
        // Only these fields are requested; any the user did not share come back missing, and
        // optString later turns them into empty strings.
        parameters.putString("fields", "id,name,email,gender,birthday");
        meRequest.setParameters(parameters);
        meRequest.executeAsync();
    }

    /**
     * POST login/login: fb_id, name, email, gender, birthday (MM/dd/yyyy, as Graph gives it),
     * device_token.
     */
    private void loginToServer(final JSONObject me) {
        Log.d(TAG, ">> loginToServer()");
        // Read once, so the request parameters and the saved "fb_id" preference hold the same
        // value.
        final String fbId = me.optString("id");
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.app.example/index.php/login/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "login response " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status "1" is success; any other status shows the server's msg. A reply that
                    // is not JSON, or that lacks status, data or userid, ends in the catch below.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        AppUtility.setApplicationPreferences(LoginActivity.this, "LoginUserId", data.getString("userid"));
                        AppUtility.setApplicationPreferences(LoginActivity.this, "fb_id", fbId);
                        // optString saves an empty string when the reply has no url.
                        AppUtility.setApplicationPreferences(LoginActivity.this, "ProfileImageUrl", data.optString("url"));
                        openHome();
                    } else {
                        showLoading(false);
                        AppUtility.showErrorSweetAlert(LoginActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoading(false);
                    AppUtility.showErrorSweetAlert(LoginActivity.this, getString(R.string.err_failure_try_after_some_time));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showLoading(false);
                AppUtility.showErrorSweetAlert(LoginActivity.this, getString(R.string.err_failure_try_after_some_time));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fb_id", fbId);
                params.put("name", me.optString("name"));
                params.put("email", me.optString("email"));
                params.put("gender", me.optString("gender"));
                params.put("birthday", me.optString("birthday"));
                params.put("device_token", AppUtility.getApplicationPreferences(LoginActivity.this, "GCMToken", ""));
                return params;
            }
        };
        // A 30-second timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void showLoading(boolean loading) {
        binding.loginProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Disabling the button keeps a second tap from starting another login while one is in
        // flight.
        binding.btnFbLogin.setEnabled(!loading);
    }

    /**
     * finish removes the login screen, so Back from HomeActivity does not return here.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the Facebook login screen to the SDK, which then calls the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
    }
}
