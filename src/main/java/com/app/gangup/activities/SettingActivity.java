/*
 * Runs the settings screen: it loads the signed-in user's discovery, gender, age-range and
 * notification preferences from the server, shows them in switches, checkboxes and a range bar,
 * and posts them back when the user saves. getUserSetting fills the string fields with the server
 * values. isChangesDone compares the controls against those fields, and getValuesOfSetting
 * collects the controls and calls updateSettingToServer only when something differs. The screen
 * also handles logout, app sharing, an app invite, the policy and tutorial screens, and keeps a
 * push-notification device token that is sent with every settings update.
 */
package com.app.gangup.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.mobiwise.library.GCMListener;
import co.mobiwise.library.GCMManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.appyvet.rangebar.RangeBar;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GCMListener only to receive a device token when none was stored before the screen
 * opened; the message and Play-services error callbacks do nothing.
 */
public class SettingActivity extends AppCompatActivity implements GCMListener {

    private static final String TAG = SettingActivity.class.getSimpleName();
    private TextView txtSettingRangeAges, setting_fb_invite;
    private ProgressBar progressBar;
    private SwitchCompat checkboxNewMatchNotification, checkboxNewMessageNotification, checkboxDiscovery;
    private CheckBox checkboxMale, checkboxFemale;
    /**
     * Server-side preference values kept as strings: discoverypref and the two notification flags
     * hold "1" or "0", and genderpref holds "0" for both, "1" for male or "2" for female. They
     * stay null until getUserSetting succeeds, which is how isChangesDone tells whether anything
     * was loaded.
     */
    private String agepreffrom, ageprefto, match_noti, msg_noti, genderpref, discoverypref, userId;
    private RangeBar rangebar;
    /**
     * Holds a single space, not an empty string, whenever no token is known, and that value is
     * what the settings update sends as device_token until onDeviceRegisted replaces it.
     */
    private String deviceToken = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", TAG + ">> onCreate()");
        // The layout is set through data binding, but the rest of onCreate still looks views up by
        // id from the activity.
        DataBindingUtil.setContentView(this, R.layout.activity_setting);
        ActionBar bar = getSupportActionBar();
        // All view wiring and the initial settings load happen inside this check, so none of it
        // runs when the activity has no support action bar.
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            // The custom action bar is inflated on its own with no parent, then attached below
            // with MATCH_PARENT params so it fills the whole bar.
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.custom_actionbar, null, false);
            View v = viewDataBinding.getRoot();
            progressBar = (ProgressBar) v.findViewById(R.id.app_data_loader);
            progressBar.setVisibility(View.INVISIBLE);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            try {
                bar.setCustomView(v, lp);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The custom view's parent is only a Toolbar once setCustomView has attached it, so
            // this must come after that call; zeroing the insets removes the default left gap.
            Toolbar parent = (Toolbar) v.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            // Colouring the status bar needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and both calls
            // exist only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarDark));
            }
            final ImageView imgEdit = (ImageView) v.findViewById(R.id.edit);
            final ImageView imgSwap = (ImageView) v.findViewById(R.id.swap);
            final ImageView imgDelete = (ImageView) v.findViewById(R.id.delete);
            final ImageView imgSetting = (ImageView) v.findViewById(R.id.setting);
            final ImageView back = (ImageView) v.findViewById(R.id.back);
            final ImageView search = (ImageView) v.findViewById(R.id.search);
            final TextView txtSave = (TextView) v.findViewById(R.id.txtSave);
            // The shared action-bar layout carries icons for several screens; here only back,
            // title and the Save text remain visible.
            imgSetting.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
            imgSwap.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            txtSave.setVisibility(View.VISIBLE);
            // An empty stored token means none has been received yet, so this activity registers
            // for the callback and falls back to a single space until onDeviceRegisted arrives.
            deviceToken = AppUtility.getApplicationPreferences(SettingActivity.this, "GCMToken", "");
            if (deviceToken.equals("")) {
                // Your app is not registered yet.
                GCMManager.getInstance(SettingActivity.this).registerListener(SettingActivity.this);
                deviceToken = " ";
            }
            txtSave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, ">> onClick()");
                    // Save sends an update only when a control differs from the loaded values;
                    // otherwise, including when the settings never loaded, it shows a "No change"
                    // warning.
                    if (isChangesDone()) {
                        getValuesOfSetting();
                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setConfirmText("Ok");
                        pDialog.setTitleText("Alert")
                                .setContentText("No change in settings.");
                        AppUtility.showDialog(pDialog);
                    }
                }
            });
            final TextView toolbar_title = (TextView) v.findViewById(R.id.toolbar_title);
            toolbar_title.setText(getString(R.string.settings_title));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, ">> onClick() back");
                    finish();
                }
            });

            //UI
            txtSettingRangeAges = (TextView) findViewById(R.id.setting_txt_rangeBarAges);
            setting_fb_invite = (TextView) findViewById(R.id.setting_fb_invite);
            setting_fb_invite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    faceBookInvite();
                }
            });
            TextView txtTermsCondition = (TextView) findViewById(R.id.setting_txtTermsCondition);
            TextView txtShareApp = (TextView) findViewById(R.id.setting_txtShareApp);
            TextView txtAppVersion = (TextView) findViewById(R.id.setting_txtAppVersion);

            // Shows the installed versionName after a localised label; if the package lookup
            // fails, the version text keeps whatever the layout set.
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                txtAppVersion.setText(getString(R.string.settings_app_version) + " " + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            TextView txtLogout = (TextView) findViewById(R.id.setting_txtLogout);
            TextView txtDeleteAccount = (TextView) findViewById(R.id.setting_txtDeleteAccount);


            checkboxMale = (CheckBox) findViewById(R.id.setting_discover_male);
            checkboxFemale = (CheckBox) findViewById(R.id.setting_discover_female);
            TextView tv_setting_contact_us = (TextView) findViewById(R.id.tv_setting_contact_us);
            TextView tv_setting_tutorial = (TextView) findViewById(R.id.tv_setting_tutorial);
            checkboxNewMessageNotification = (SwitchCompat) findViewById(R.id.setting_discover_check_message);
            checkboxNewMatchNotification = (SwitchCompat) findViewById(R.id.setting_discover_check_newMatch);

            checkboxDiscovery = (SwitchCompat) findViewById(R.id.setting_discover_check);

            // At least one gender must stay selected
            checkboxMale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Re-checking the box from inside its own listener fires the listener again
                    // with isChecked true, which matches no branch, so the revert cannot loop.
                    if (!isChecked && !checkboxFemale.isChecked()) {
                        buttonView.setChecked(true);
                    }
                }
            });

            checkboxFemale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (!isChecked && !checkboxMale.isChecked()) {
                        buttonView.setChecked(true);
                    }
                }
            });

            checkboxDiscovery.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                }
            });

            // Writes "false" to the edit_profile preference every time this screen is built.
            AppUtility.setApplicationPreferences(this, "edit_profile", "false");

            rangebar = (RangeBar) findViewById(R.id.rangebar1);

            // Keep the age range within 16..55 with a gap of at least 5 years
            rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

                @Override
                public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                  int rightPinIndex, String leftPinValue, String rightPinValue) {

                    Log.d(TAG, "setOnRangeBarChangeListener " + Integer.valueOf(leftPinValue) + " - " + Integer.valueOf(rightPinValue));
                    // Pin values arrive as strings and are parsed to ints. A non-numeric label
                    // would throw here, since nothing catches NumberFormatException.
                    int leftValue = Integer.valueOf(leftPinValue);
                    int rightValue = Integer.valueOf(rightPinValue);
                    boolean isMotionRequired = false;
                    if (leftValue < 16) {
                        leftValue = 16;
                        isMotionRequired = true;
                    }
                    if (rightValue > 55) {
                        rightValue = 55;
                        isMotionRequired = true;
                    }
                    // Keeps the right pin at least 21 so a 5-year gap fits above 16. Example: pins
                    // 14 and 18 first clamp the left to 16, then 18 - 5 = 13 < 16 forces 16 and
                    // 21.
                    if (rightValue - 5 < 16) {
                        leftValue = 16;
                        rightValue = 21;
                        isMotionRequired = true;
                    }
                    // Mirrors the check above at the top end. Example: pins 53 and 55 give 53 + 5
                    // = 58 > 55, so the range becomes 50 and 55.
                    if (leftValue + 5 > 55) {
                        leftValue = 50;
                        rightValue = 55;
                        isMotionRequired = true;
                    }
                    // Forces the 5-year gap by moving only the left pin. Example: 30 and 32 fail
                    // 30 > 27, so the left pin becomes 27 and the range is 27 to 32.
                    if (leftValue > rightValue - 5) {
                        leftValue = rightValue - 5;
                        isMotionRequired = true;
                    }

                    // The pins are moved only when a correction was made, so a drag that already
                    // meets the limits is left as it is.
                    if (isMotionRequired) {
                        rangeBar.setRangePinsByValue(leftValue, rightValue);
                    }
                    // 55 is the top of the range and is shown as "55 +", meaning that age or
                    // older, as in "(30 - 55 +)".
                    String rightAgeText = (rightValue >= 55) ? (String.valueOf(rightValue) + " +") : String.valueOf(rightValue);
                    txtSettingRangeAges.setText("(" + leftValue + " - " + rightAgeText + ")");
                }
            });

            //ON Clicks
            tv_setting_contact_us.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(TAG, ">> onClick() txtTermsCondition");
                    // Disabling the view for 600 ms stops a fast double tap from starting the
                    // screen twice; the same guard is used on the other action rows below.
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600L);
                    // Opens the policy screen titled "Terms & Conditions"; the title extra is the
                    // only thing that sets this launch apart from the one on the terms row.
                    Intent policyIntent = new Intent(SettingActivity.this, PolicyActivity.class);
                    policyIntent.putExtra("title", "Terms & Conditions");
                    startActivity(policyIntent);

                }
            });
            tv_setting_tutorial.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent videoPlayerIntent = new Intent(SettingActivity.this, VideoPlayerActivity.class);
                    startActivity(videoPlayerIntent);
                }
            });

            txtDeleteAccount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, ">> onClick() txtDeleteAccount");
                }


            });

            txtTermsCondition.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Log.d(TAG, ">> onClick() txtTermsCondition");
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600L);

                    Intent policyIntent = new Intent(SettingActivity.this, PolicyActivity.class);
                    policyIntent.putExtra("title", "Privacy Policy");
                    startActivity(policyIntent);

                }
            });
            txtLogout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Log.d(TAG, ">> onClick() txtLogout");
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600L);
                    // When the connectivity check returns false, the logout tap ends here with no
                    // dialog shown.
                    if (!AppUtility.isConnectingToInternet(SettingActivity.this))
                        return;
                    SweetAlertDialog alertDialog = new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.WARNING_TYPE);
                    // Logout runs only after the user confirms; the cancel button just closes the
                    // alert.
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            AppUtility.dismissSweetAlert(sweetAlertDialog);
                            logoutUser();
                        }
                    });
                    alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            AppUtility.dismissSweetAlert(sweetAlertDialog);
                        }
                    });
                    alertDialog.setTitleText(getString(R.string.alert_title))
                            .setContentText(getString(R.string.alert_logout));
                    alertDialog.setConfirmText(getString(R.string.button_yes));
                    alertDialog.setCancelText(getString(R.string.button_not_now));
                    AppUtility.showDialog(alertDialog);
                }
            });
            txtShareApp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(TAG, ">> onClick() txtShareApp");
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600L);
                    // Shares a fixed plain-text message with store links through the system
                    // ACTION_SEND chooser, using the app name as the subject.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this awesome app - \n\nFor Android - \nhttps://play.google.com/store/apps/details?id=com.app.gangup&hl=en \n\nFor iOS - \nhttps://itunes.apple.com/us/app/gangup-connect-over-events/id1137582396?ls=1&mt=8");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);

                }
            });
            // userId must be set before getUserSetting runs, because that request's getParams
            // reads the field when the request is sent.
            userId = AppUtility.getApplicationPreferences(SettingActivity.this, "LoginUserId", "");
            getUserSetting();
        }

    }

    /**
     * Posts the stored user id to the logout endpoint behind a non-cancelable progress dialog. On
     * success it wipes local preferences and returns to the login screen as a new task; on a
     * failure status it shows the server's msg, and on a network error it only closes the progress
     * dialog.
     */
    private void logoutUser() {
        final ProgressDialog progressDialog = AppUtility.createProgressDialog(this, getString(R.string.please_wait), false);
        AppUtility.showDialog(progressDialog);
        // Reads the id again with a null default rather than using the userId field, so the
        // request carries whatever the preference holds at the moment of logout.
        final String userid = AppUtility.getApplicationPreferences(SettingActivity.this, "LoginUserId", null);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.app.example/index.php/login/logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtility.dismissDialog(progressDialog);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a present status other than "1" counts as failure; a response
                        // without a status key takes the success path.
                        if (jsonObject.has("status") && !jsonObject.getString("status").equals("1")) {
                            AppUtility.showErrorSweetAlert(SettingActivity.this, jsonObject.getString("msg"));
                        } else {
                            // Device token no need to delete
                            String deviceToken = AppUtility.getApplicationPreferences(SettingActivity.this, "GCMToken", "");
                            // Reset saved search values
                            AppUtility.setApplicationPreferences(SettingActivity.this, "SEARCH_TEXT", "");
                            AppUtility.setApplicationPreferences(SettingActivity.this, "SEARCH_SINCE_DATE", "");
                            // Clearing every shared preference would also drop the push token, so
                            // the token is read first and written back after the clear, leaving it
                            // in place for the next login.
                            AppUtility.clearSharedPreference(SettingActivity.this);
                            // Again set device token
                            AppUtility.setApplicationPreferences(SettingActivity.this, "GCMToken", deviceToken);
                            // The Facebook session is closed only when a Facebook access token
                            // exists, as when the user signed in that way.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the current task,
                            // so Back from the login screen cannot return to a signed-in screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                AppUtility.dismissDialog(progressDialog);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userid);
                return params;
            }
        };
        // Sets an initial timeout of 300000 ms, that is five minutes, with Volley's default retry
        // count and backoff; the other two requests use the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports to AppController that an activity is in the foreground; onPause reports the
        // reverse.
        AppController.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
    }

    /**
     * Returns true only when the loaded values exist and at least one control differs from them.
     * Each control is encoded the same way getValuesOfSetting encodes it, so the comparison
     * matches what would be sent.
     */
    private boolean isChangesDone() {
        Log.d(TAG, ">> isChangesDone()");
        boolean isChanged = false;
        // If any of these is still null the settings never loaded, and the method returns false.
        // ageprefto is not tested, but it is assigned in the same success block as the others.
        if (!(discoverypref == null || genderpref == null || agepreffrom == null || msg_noti == null)) {
            String getNewMatch = (checkboxNewMatchNotification.isChecked()) ? "1" : "0";
            String getNewMessage = (checkboxNewMessageNotification.isChecked()) ? "1" : "0";
            // Pin indexes are turned into ages by adding 16, treating index 0 as age 16; for
            // example, left index 4 gives "20".
            String getAgeFrom = String.valueOf(rangebar.getLeftIndex() + 16);
            String getAgeTo = String.valueOf(rangebar.getRightIndex() + 16);
            boolean isDiscover = false, isGender = false, isAge = false, isNewMatch = false, isMessageNotification = false;

            String discover = (checkboxDiscovery.isChecked()) ? "1" : "0";
            isDiscover = discoverypref.equals(discover);
            // Gender is encoded as "0" for both boxes, "1" for male only and "2" otherwise. Since
            // the listeners keep one box checked, "otherwise" means female only.
            String getGender = (checkboxMale.isChecked() && checkboxFemale.isChecked()) ? "0" : (checkboxMale.isChecked()) ? "1" : "2";
            isGender = genderpref.equals(getGender);

            // Loading clamps agepreffrom and ageprefto before storing them, so a server age of 60
            // is compared here as "55".
            isAge = agepreffrom.equals(getAgeFrom) && ageprefto.equals(getAgeTo);
            isNewMatch = match_noti.equals(getNewMatch);
            isMessageNotification = msg_noti.equals(getNewMessage);
            if (isDiscover && isGender && isAge && isNewMatch && isMessageNotification) {
                isChanged = false;
            } else {
                isChanged = true;
            }
        }
        return isChanged;
    }

    /***
     * get user setting
     ***/
    private void getUserSetting() {
        Log.d(TAG, ">> getUserSetting()");
        // The tag is passed with the request to AppController's queue.
        String tag_json_obj = "json_obj_req";
        String url = "https://api.app.example/index.php/app/getUserProfile_v2";

        ProgressDialog pDialog = AppUtility.createProgressDialog(SettingActivity.this, "Loading settings...", true);
        // The dialog is handed to AppController and shown only if AppController reports no
        // progress dialog already running; both listeners later dismiss whatever AppController
        // holds, not this local reference.
        AppController.setProgressDialog(pDialog);
        if (!AppController.isProgressRunning()) {
            AppUtility.showDialog(pDialog);
        }
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    Log.d(TAG, "onResponse: response " + jobj);
                    // getString throws JSONException when status, msg or any data key is missing,
                    // and the catch below then shows the generic failure alert.
                    String status = jobj.getString("status");
                    String msg = jobj.getString("msg");
                    Log.d(TAG, "onResponse: status " + status);
                    if (status.equals("1")) {
                        discoverypref = jobj.getJSONObject("data").getString("discoverypref");
                        genderpref = jobj.getJSONObject("data").getString("genderpref");
                        agepreffrom = jobj.getJSONObject("data").getString("agepreffrom");
                        ageprefto = jobj.getJSONObject("data").getString("ageprefto");
                        match_noti = jobj.getJSONObject("data").getString("match_noti");
                        msg_noti = jobj.getJSONObject("data").getString("msg_noti");

                        Log.d("Setting", msg_noti + match_noti + genderpref);
                        // Ages below 16 are raised to 16 so the bar's lower limit holds. Example:
                        // a stored 14 is shown and kept as "16".
                        if (Integer.valueOf(agepreffrom) < 16) {
                            agepreffrom = "16";
                        }
                        String rightAgeText = ageprefto;
                        // Ages of 55 or more are stored as "55" but shown with a plus. Example: a
                        // stored 62 becomes "55" with the label "(… - 55 +)".
                        if (Integer.valueOf(ageprefto) >= 55) {
                            ageprefto = "55";
                            rightAgeText = ageprefto + " +";
                        }

                        txtSettingRangeAges.setText("" + "(" + agepreffrom + " - " + rightAgeText + ")");
                        try {
                            // Moving the pins can fire the range listener, which applies its own
                            // limits and rewrites the label; an exception here is only logged, so
                            // the label set above stays.
                            rangebar.setRangePinsByValue(Float.valueOf(agepreffrom), Float.valueOf(ageprefto));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (match_noti.equals("1")) {
                            checkboxNewMatchNotification.setChecked(true);
                        } else {
                            checkboxNewMatchNotification.setChecked(false);
                        }
                        if (msg_noti.equals("1")) {
                            checkboxNewMessageNotification.setChecked(true);
                        } else {
                            checkboxNewMessageNotification.setChecked(false);
                        }
                        if (discoverypref.equals("1")) {
                            checkboxDiscovery.setChecked(true);
                        } else {
                            checkboxDiscovery.setChecked(false);
                        }
                        // genderpref values follow the same encoding as getValuesOfSetting. Any
                        // other value tries to uncheck both boxes, which the gender listeners may
                        // undo.
                        switch (genderpref) {
                            case "1":
                                checkboxMale.setChecked(true);
                                break;
                            case "2":
                                checkboxFemale.setChecked(true);
                                break;
                            case "0":
                                checkboxFemale.setChecked(true);
                                checkboxMale.setChecked(true);
                                break;
                            default:
                                checkboxFemale.setChecked(false);
                                checkboxMale.setChecked(false);
                                break;
                        }
                    } else {
                        AppUtility.showErrorSweetAlert(SettingActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtility.showErrorSweetAlert(SettingActivity.this, getString(R.string.err_failure_try_after_some_time));
                }
                // The shared progress dialog is dismissed after both success and failure of
                // parsing, and the error listener does the same.
                if (AppController.isProgressRunning()) {
                    AppUtility.dismissDialog(AppController.getProgressDialog());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (AppController.isProgressRunning()) {
                    AppUtility.dismissDialog(AppController.getProgressDialog());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

    /**
     * Reads every control into the server's string encoding and hands the values straight to
     * updateSettingToServer; it is reached only after isChangesDone returned true.
     */
    private void getValuesOfSetting() {
        Log.d(TAG, ">> getValuesOfSetting()");
        // Both boxes checked keeps the default "0". Since the listeners never leave both
        // unchecked, the two branches below cover the remaining cases.
        String getGenderPref = "0"; // male & female
        //gender pref only male
        if (checkboxMale.isChecked() && !checkboxFemale.isChecked()) {
            getGenderPref = "1";
        }//Female
        else if (!checkboxMale.isChecked() && checkboxFemale.isChecked()) {
            getGenderPref = "2";
        }
        String getDiscoverPref = "0";
        if (checkboxDiscovery.isChecked()) {
            getDiscoverPref = "1";
        }
        String getNewMatch = (checkboxNewMatchNotification.isChecked()) ? "1" : "0";
        String getNewMessage = (checkboxNewMessageNotification.isChecked()) ? "1" : "0";
        // Same index-plus-16 conversion as isChangesDone, so the ages sent match the ages
        // compared.
        String getAgeFrom = String.valueOf(rangebar.getLeftIndex() + 16);
        String getAgeTo = String.valueOf(rangebar.getRightIndex() + 16);
        Log.d("Check", checkboxDiscovery.isChecked() + "" + checkboxNewMatchNotification.isChecked());
        updateSettingToServer(getGenderPref, getDiscoverPref, getNewMatch, getNewMessage, getAgeFrom, getAgeTo);
    }

    /**
     * Posts all preferences with the user id and device token behind a non-cancelable dialog. A
     * status of "1" or "2" shows the success alert; any other status shows the server's msg, and a
     * parse or network failure shows the generic error.
     */
    private void updateSettingToServer(final String getGenderPref, final String getDiscoverPref, final String getNewMatch, final String getNewMessage, final String getAgeFrom, final String getAgeTo) {
        Log.d(TAG, ">> updateSettingToServer()");
        String tag_json_obj = "json_obj_req";
        String url = "https://api.app.example/index.php/app/update_settings";
        final ProgressDialog pDialog = AppUtility.createProgressDialog(this, "Please Wait...", false);
        AppUtility.showDialog(pDialog);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtility.dismissDialog(pDialog);
                try {
                    JSONObject jobj = new JSONObject(response);
                    Log.d(TAG, "updateSettingToServer response : " + jobj.toString());
                    String status = jobj.getString("status");
                    // A status of "1" or "2" is treated as success in the same way.
                    switch (status) {
                        case "1":
                            updatedSuccessfully();
                            break;
                        case "2":
                            updatedSuccessfully();
                            break;
                        default:
                            AppUtility.showErrorSweetAlert(SettingActivity.this, jobj.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtility.showErrorSweetAlert(SettingActivity.this, getString(R.string.err_failure_try_after_some_time));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                AppUtility.dismissDialog(pDialog);
                AppUtility.showErrorSweetAlert(SettingActivity.this, getString(R.string.err_failure_try_after_some_time));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                params.put("discoverypref", getDiscoverPref);
                params.put("genderpref", getGenderPref);
                params.put("agepreffrom", getAgeFrom);
                params.put("ageprefto", getAgeTo);
                params.put("match_noti", getNewMatch);
                params.put("msg_noti", getNewMessage);
                // Sends whatever deviceToken holds when the request is built, including the
                // single-space placeholder if no token has arrived yet.
                params.put("device_token", deviceToken);
                Log.e(TAG, "Setting Params " + params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

    /**
     * Shows a success alert whose OK button closes both the alert and this screen, so the user
     * returns to the previous screen only after acknowledging.
     */
    private void updatedSuccessfully() {
        SweetAlertDialog pDialog = new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText(getString(R.string.alert_title))
                .setContentText(getString(R.string.alert_settings_updated))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        AppUtility.dismissDialog(sDialog);
                        finish();
                    }
                });
        AppUtility.showDialog(pDialog);

    }

    @Override
    public void onDeviceRegisted(String token) {
        // Keeps the new token both in the field used by later updates and in the GCMToken
        // preference that onCreate and logout read.
        deviceToken = token;
        AppUtility.setApplicationPreferences(SettingActivity.this, "GCMToken", deviceToken);
    }

    @Override
    public void onMessage(String s, Bundle bundle) {

    }

    @Override
    public void onPlayServiceError() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity with AppController when it starts and removes it in onDestroy,
        // so the two calls must stay paired.
        AppController.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().popActivity(this);
    }

    private void faceBookInvite() {
        // The invite dialog opens only when the Facebook SDK reports it can show; otherwise the
        // tap does nothing and gives no feedback.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl("http://api.app.example/images/gangup.jpg")
                    .build();
            AppInviteDialog.show(this, content);
        }
    }
}
