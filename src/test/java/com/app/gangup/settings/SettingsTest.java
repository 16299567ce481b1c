/*
 * Robolectric tests of SettingActivity for seed users, each opened through open(), which waits
 * until the profile load has ticked the discover box. One test changes the genders, the new-match
 * notice and the age range, saves, and reopens to check that the values come back. Other tests
 * check the five-year minimum gap the age range enforces, the share intent and the Facebook
 * invite, and that a men-only choice survives a save. Save is reached through the action bar's
 * custom view, and results are read back by opening a fresh activity for the same id.
 */
package com.app.gangup.settings;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.SettingActivity;
import com.app.gangup.app.AppUtility;
import com.appyvet.rangebar.RangeBar;
import com.facebook.share.widget.AppInviteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, share and invite. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServersPerClass {

    /** SettingActivity for a seed user, once getUserProfile_v2 has filled it. */
    private static SettingActivity open(String userId) throws Exception {
        AppUtility.setApplicationPreferences(RuntimeEnvironment.getApplication(), "LoginUserId", userId);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The ticked discover box is the signal that the profile has been applied; if a seed user
        // had it off, this wait would never end.
        Servers.waitFor(() -> ((CompoundButton) settings.findViewById(R.id.setting_discover_check)).isChecked());
        return settings;
    }

    private static boolean checked(SettingActivity settings, int id) {
        return ((CompoundButton) settings.findViewById(id)).isChecked();
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** The latest SweetAlertDialog's message ("" while a progress dialog is the latest). */
    private static String dialogText() {
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content);
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void settingsLoadAndAChangeIsSavedAndLoadedAgain() throws Exception {
        SettingActivity settings = open("3");
        // The save button is part of the action bar's custom view, not the activity layout.
        View save = settings.getSupportActionBar().getCustomView().findViewById(R.id.txtSave);
        assertFalse(checked(settings, R.id.setting_discover_male));
        assertTrue(checked(settings, R.id.setting_discover_female));
        assertFalse(checked(settings, R.id.setting_discover_check_newMatch));
        assertTrue(checked(settings, R.id.setting_discover_check_message));
        assertEquals("(18 - 35)", text(settings, R.id.setting_txt_rangeBarAges));

        save.performClick();
        // Saving with no changes shows its message at once, with no server round trip, so no wait
        // is needed.
        assertEquals("No change in settings.", dialogText());

        settings.findViewById(R.id.setting_discover_male).performClick();
        settings.findViewById(R.id.setting_discover_check_newMatch).performClick();
        ((RangeBar) settings.findViewById(R.id.rangebar1)).setRangePinsByValue(25, 55);
        save.performClick();
        // A real save goes to the server; the test waits until the latest dialog shows the
        // "settings updated" text.
        Servers.waitFor(() -> settings.getString(R.string.alert_settings_updated).equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        // Confirming the success dialog finishes the activity.
        assertTrue(settings.isFinishing());

        SettingActivity again = open("3");
        assertTrue(checked(again, R.id.setting_discover_male));
        assertTrue(checked(again, R.id.setting_discover_female));
        assertTrue(checked(again, R.id.setting_discover_check_newMatch));
        // The top age is shown as open-ended, so 25 to 55 reads "(25 - 55 +)".
        assertEquals("(25 - 55 +)", text(again, R.id.setting_txt_rangeBarAges));
        RangeBar range = (RangeBar) again.findViewById(R.id.rangebar1);
        // Index equals age minus 16: 25 gives 9 and 55 gives 39, which shows the saved values were
        // restored to the pins as well as to the label.
        assertEquals(25 - 16, range.getLeftIndex());
        assertEquals(55 - 16, range.getRightIndex());
    }

    @Test
    public void ageRangeKeepsAGapOfFiveYears() throws Exception {
        SettingActivity settings = open("2");
        RangeBar range = (RangeBar) settings.findViewById(R.id.rangebar1);
        range.setRangePinsByValue(30, 32);
        // A gap of 2 is below the five-year minimum, so the left pin is pulled down to 32 - 5 =
        // 27.
        assertEquals("(27 - 32)", text(settings, R.id.setting_txt_rangeBarAges));
        range.setRangePinsByValue(16, 18);
        // The left pin cannot go below 16, so the right pin is pushed up to 16 + 5 = 21 instead.
        assertEquals("(16 - 21)", text(settings, R.id.setting_txt_rangeBarAges));
        range.setRangePinsByValue(53, 55);
        assertEquals("(50 - 55 +)", text(settings, R.id.setting_txt_rangeBarAges));
        // Index 34 shows the left pin itself moved to 50, not just the label.
        assertEquals(50 - 16, range.getLeftIndex());
    }

    @Test
    public void shareSendsTheStoreLinksAndInviteShowsTheFacebookDialog() throws Exception {
        SettingActivity settings = open("2");
        settings.findViewById(R.id.setting_txtShareApp).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries both store links.
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.app.gangup"));
        assertTrue(text.contains("https://itunes.apple.com/us/app/gangup-connect-over-events/id1137582396"));

        // The field is static, so it is cleared to keep a value left by an earlier test from
        // passing the check.
        AppInviteDialog.lastShownContent = null;
        settings.findViewById(R.id.setting_fb_invite).performClick();
        // The invite is checked through the app link URL of the content handed to the dialog.
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", AppInviteDialog.lastShownContent.getApplinkUrl());
    }

    @Test
    public void oneGenderBoxStaysTickedAndMenOnlyIsSavedAsOne() throws Exception {
        SettingActivity settings = open("4");
        settings.findViewById(R.id.setting_discover_female).performClick();
        // Female is clicked off first and male on second; the assertions expect male alone to be
        // ticked.
        settings.findViewById(R.id.setting_discover_male).performClick();
        assertTrue(checked(settings, R.id.setting_discover_male));
        assertFalse(checked(settings, R.id.setting_discover_female));
        settings.getSupportActionBar().getCustomView().findViewById(R.id.txtSave).performClick();
        Servers.waitFor(() -> settings.getString(R.string.alert_settings_updated).equals(dialogText()));

        // Reopening shows that the men-only choice was saved and reloaded.
        SettingActivity again = open("4");
        assertTrue(checked(again, R.id.setting_discover_male));
        assertFalse(checked(again, R.id.setting_discover_female));
    }
}
