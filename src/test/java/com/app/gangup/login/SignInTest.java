/*
 * Clicking the Facebook button on a fresh LoginActivity must start HomeActivity and finish the
 * login screen. The prefs must then hold app user id 5, Facebook id 1001 and a profile image URL
 * on the local server. A second LoginActivity, built with those prefs in place, starts
 * HomeActivity during its own setup.
 */
package com.app.gangup.login;

import android.content.Intent;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.activities.LoginActivity;
import com.app.gangup.app.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher signs a new user in (Facebook stand-in, then the backend) and opens HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServersPerClass {

    @Test
    public void newUserSignsInThenGoesStraightHome() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_fb_login).performClick();
        final ShadowActivity shadow = shadowOf(login);
        // peekNextStartedActivity leaves the recorded start in place, so getNextStartedActivity on
        // the next line still returns it.
        Servers.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("5", AppUtility.getApplicationPreferences(login, "LoginUserId", ""));
        assertEquals("1001", AppUtility.getApplicationPreferences(login, "fb_id", ""));
        assertTrue(AppUtility.getApplicationPreferences(login, "ProfileImageUrl", "").startsWith("http://127.0.0.1:18080/"));

        // The next started activity is read without any wait, so with the saved prefs the redirect
        // to HomeActivity happens during setup() itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
