/*
 * Robolectric tests of logging out from SettingActivity, run against the servers that
 * ServersPerClass provides. The first test signs in, stores a push token, then logs out through
 * the confirm dialog. It checks that LoginActivity starts as a fresh task, that the user's
 * preferences and Facebook token are gone while the push token stays, and that the login screen
 * does not move on by itself. The second test sets a user id the server rejects and checks that
 * logout then fails with the server's message, leaves the activity in place and keeps the stored
 * id.
 */
package com.app.gangup.settings;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.LoginActivity;
import com.app.gangup.activities.SettingActivity;
import com.app.gangup.app.AppUtility;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.app.gangup.home.HomeShellTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log out. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServersPerClass {

    @Test
    public void logoutKeepsOnlyThePushTokenAndReturnsToSignIn() throws Exception {
        // Signing in first gives logout something to clear; the assertions after the logout check
        // that those keys and the Facebook token are empty.
        Servers.signIn();
        // The push token is stored by hand so the test can show that logout spares this one key.
        AppUtility.setApplicationPreferences(RuntimeEnvironment.getApplication(), "GCMToken", "push-token");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.setting_txtLogout).performClick();
        // Logout takes two steps: the text view only opens a confirm dialog, and the dialog's
        // confirm button starts the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        // Logout finishes asynchronously, so the test waits until an activity start is queued;
        // peek leaves that start in place for getNextStartedActivity below.
        Servers.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // With NEW_TASK and CLEAR_TASK the old task is cleared, so going back cannot return to the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The sum equals "" only if each of the three values is the empty string.
        assertEquals("", pref("LoginUserId") + pref("fb_id") + pref("ProfileImageUrl"));
        assertEquals("push-token", pref("GCMToken"));
        assertNull(AccessToken.getCurrentAccessToken());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Starting nothing shows the login screen stays put for a logged-out user instead of
        // forwarding at once.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The latest dialog's message, once it shows one. */
    private static String dialogTextOtherThan(Dialog earlier) throws Exception {
        // A null argument matches any first dialog, but the wait still holds while no dialog
        // exists, because a null latest dialog equals null.
        Servers.waitFor(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content)).getText().toString();
    }

    @Test
    public void aUserTheServerDoesNotKnowSeesItsMessageAndStaysSignedIn() throws Exception {
        // The id is written directly, without Servers.signIn, so the server does not recognise
        // this user.
        AppUtility.setApplicationPreferences(RuntimeEnvironment.getApplication(), "LoginUserId", "99");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Loading the settings fails before any click, and the failure appears as a dialog.
        assertEquals("Unknown user.", dialogTextOtherThan(null));
        Dialog loadError = ShadowDialog.getLatestDialog();
        // The load error is dismissed so that the logout confirm dialog becomes the latest one.
        loadError.findViewById(R.id.sweet_confirm).performClick();

        settings.findViewById(R.id.setting_txtLogout).performClick();
        // The confirm dialog is kept so the wait below skips it and waits for the next one.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.sweet_confirm).performClick();
        assertEquals("Unknown user.", dialogTextOtherThan(ask));
        // A failed logout starts no activity and leaves the stored user id as it was.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("99", pref("LoginUserId"));
    }
}
