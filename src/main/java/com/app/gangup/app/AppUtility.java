/*
 * Static helpers that keep no state of their own beyond the constants below. The preference
 * setters write to the default SharedPreferences with apply, so a later read in the same process
 * sees the value at once while the disk write happens in the background. The dialog helpers show
 * or dismiss only when the dialog's current state calls for it. The Base64 helpers use UTF-8 in
 * both directions so text round-trips, and the date helpers use fixed US or English locales so
 * digits and month names do not depend on the device language.
 */
package com.app.gangup.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.app.gangup.R;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.app.gangup.utility.fontbinding.Bindings;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers: preferences, connectivity, dialogs, Base64 text and dates.
 */
public class AppUtility {

    private static final String TAG = AppUtility.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * This checks only the alphabet: one or more Base64 characters followed by at most two '='
     * padding characters. The length rule is checked separately in isBase64.
     */
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/]+={0,2}$");

    // ---- Preferences

    public static String getApplicationPreferences(Context context, String key, String defaultValue) {
        // The default comes back when the key was never set. A key stored under another type, for
        // example through putBoolean, makes getString throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setApplicationPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setApplicationPreferencesBooleanValue(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void clearSharedPreference(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // clear removes every key in the default preferences, including the boolean ones, not just
        // the keys written through setApplicationPreferences.
        preferences.edit().clear().apply();
    }

    // ---- Device

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so a missing manager counts as offline, and so does
        // having no active network.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // Only an established connection counts; a network that is still connecting gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isMarshMallowsOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // ---- Dialogs and messages

    /**
     * A progress dialog with the message; not shown yet.
     */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // A touch outside the dialog never cancels it; even when cancelable is true, only the back
        // key does.
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static void showDialog(Dialog dialog) {
        // An already showing dialog is left alone, so repeated calls are harmless.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Safe for null and for a dialog that is not showing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissSweetAlert(SweetAlertDialog sweetAlertDialog) {
        // SweetAlertDialog goes through the Dialog path, so it gets the same null and not-showing
        // guards.
        dismissDialog(sweetAlertDialog);
    }

    public static void showBuilder(AlertDialog.Builder builder) {
        builder.show();
    }

    public static void showPopupMenu(PopupMenu popupMenu) {
        popupMenu.show();
    }

    /**
     * The server's error message in a warning dialog with an OK button.
     */
    public static void showErrorSweetAlert(Context context, String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.alert_title))
                .setContentText(message)
                .setConfirmText(context.getString(R.string.button_ok));
        showDialog(sweetAlertDialog);
    }

    /**
     * The positive button has a null listener, so OK only closes the dialog.
     */
    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_title))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.button_ok), null)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers the location settings when no location is known.
     */
    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_title))
                .setMessage(context.getString(R.string.alert_enable_location))
                .setPositiveButton(context.getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(context.getString(R.string.button_cancel), null)
                .show();
    }

    /**
     * The text in the app's regular font, for dialog items and menu titles.
     */
    public static CharSequence getFontText(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text, 0 to length, and is exclusive at both ends, so text
        // inserted at either edge does not take on the font.
        spannableString.setSpan(new TypefaceSpan(Bindings.getTypeface(context, "opensansregular")), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The span changes only the typeface. It overrides the measure step as well as the draw step,
     * so text widths are computed with the same font that draws them.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            apply(textPaint);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            apply(textPaint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
        }
    }

    // ---- Text

    public static boolean isNullOrEmpty(String value) {
        // Whitespace-only text such as "  " also counts as empty.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Whether the text is well-formed Base64 (null and "" are not).
     */
    public static boolean isBase64(String value) {
        // The cheap checks run first: a length that is not a multiple of 4, such as "abc", or any
        // character outside the alphabet fails before any decoding happens.
        if (value == null || value.isEmpty() || value.length() % 4 != 0 || !BASE64.matcher(value).matches()) {
            return false;
        }
        try {
            // The decoded bytes are discarded; the only question is whether decoding throws.
            Base64.decode(value, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String encodeStringBase64(String value) {
        // NO_WRAP keeps the output on one line, whereas DEFAULT would insert line breaks into long
        // output.
        return Base64.encodeToString(value.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Never null: null gives "", text that is not Base64 comes back unchanged.
     */
    public static String decodeStringBase64(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Any text that happens to be valid Base64, such as "test", is decoded rather than
            // returned unchanged; only text that makes decode throw comes back as given.
            return new String(Base64.decode(value, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "decodeStringBase64: not Base64: " + value);
            return value;
        }
    }

    // ---- Dates

    /**
     * The moment whose local wall-clock reading equals the given moment's GMT reading.
     */
    public static Date localToGMTDate(Date date) {
        // The zone's offset at that instant is subtracted. At GMT+5:30 the offset is 19,800,000
        // ms, so 12:00 GMT becomes 06:30 GMT, which reads 12:00 locally. Daylight saving is
        // honoured because the offset is looked up for the given time.
        return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * A Graph date ("yyyy-MM-dd'T'HH:mm:ssZ", or "yyyy-MM-dd"); null when unreadable.
     */
    public static Date formatizeDateString(String dateString) {
        // A 'T' selects the full pattern, where Z reads a numeric offset such as +0000. A
        // date-only string has no zone and parses as midnight in the device's default zone.
        String pattern = dateString.contains("T") ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd";
        try {
            // Each call creates a new formatter, so no SimpleDateFormat instance is shared between
            // threads. parse reads from the start of the text and may ignore anything left over at
            // the end.
            return new SimpleDateFormat(pattern, Locale.US).parse(dateString);
        } catch (ParseException e) {
            Log.d(TAG, "formatizeDateString: cannot parse " + dateString);
            return null;
        }
    }

    /**
     * The month of a Graph date in capitals, e.g. "MARCH".
     */
    public static String getMonthName(String isoDate) {
        Date date = formatizeDateString(isoDate);
        // An unreadable date gives "" rather than null. The English locale makes month 03 always
        // come out as "MARCH", whatever the device language.
        return date == null ? "" : new SimpleDateFormat("MMMM", Locale.ENGLISH).format(date).toUpperCase(Locale.ENGLISH);
    }

    /**
     * The chat server's times are epoch milliseconds; 0 when the text is not a number.
     */
    public static long getDateInMillis(String time) {
        try {
            // trim lets " 1500 " parse as 1500. Decimal or exponent forms are not accepted and
            // give 0.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            Log.d(TAG, "getDateInMillis: not a time in millis: " + time);
            return 0;
        }
    }
}
