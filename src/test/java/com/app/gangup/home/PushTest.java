/*
 * Exercises push handling: GCMListenerService gets a message built with
 * GcmListenerService.messageIntent and may post notification 0, whose content intent is then used
 * to start HomeActivity as a tap would. openHomeAsPriya writes the prefs for app user 1 and builds
 * HomeActivity; the tests pause and stop it so the app counts as in the background before push()
 * runs. push() returns null when no notification was posted, which tells the foreground case
 * apart.
 */
package com.app.gangup.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.ChatThreadFragment;
import com.google.android.gms.gcm.GcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import co.mobiwise.library.GCMListenerService;

import static com.app.gangup.home.HomeShellTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the device token, and a message that arrives while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServersPerClass {

    /**
     * A chat payload for match 1 from sender 3, the match of the user that openHomeAsPriya signs
     * in. The name and age fields form the thread title "<name>, <age>"; matchname is passed as
     * given.
     */
    private static final String ROHAN_SAYS = "{\"matchid\":\"1\",\"senderid\":\"3\",\"name\":\"Rohan Mehta\",\"age\":\"36\","
            + "\"matchname\":\"SW5kb3JlIFRyZWtrZXJz\",\"senderimg\":\"http://127.0.0.1:18080/images/user1004.png\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test instance reads the notification manager once; notification 0 is the only one the
     * tests inspect.
     */
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /** Priya (app user 1), matched with Rohan (app user 3) in match 1. */
    private ActivityController<HomeActivity> openHomeAsPriya() {
        // The prefs are written before buildActivity, so setup() already runs as this user.
        AppUtility.setApplicationPreferences(context, "LoginUserId", "1");
        AppUtility.setApplicationPreferences(context, "fb_id", "1002");
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** The push stand-in delivers the message; the intent of notification 0, null without one. */
    private Intent push(String type, String message) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("message", message);
        // create() then startCommand(0, 1) delivers the message intent with flags 0 and start id
        // 1, as the system would.
        Robolectric.buildService(GCMListenerService.class,
                GcmListenerService.messageIntent(context, GCMListenerService.class, "gcm", data)).create().startCommand(0, 1);
        // The notification's PendingIntent is unwrapped through its shadow into the saved Intent,
        // the one a tap would fire.
        return shadowOf(notifications).getNotification(0) == null ? null
                : shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
    }

    @Test
    public void tokenIsStoredAndAChatMessageInTheBackgroundOpensItsThread() throws Exception {
        ActivityController<HomeActivity> running = openHomeAsPriya();
        // The device token is stored under GCMToken while the activity is in the foreground; the
        // prefix shows that it is the one the registration returned.
        Servers.waitFor(() -> pref("GCMToken").startsWith("standin-gcm-"));
        // pause().stop() puts the app in the background, and only then does a chat push post a
        // notification.
        running.pause().stop();

        Intent open = push("chat", ROHAN_SAYS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // Opening from the notification removes notification 0.
        assertNull(shadowOf(notifications).getNotification(0));
        // Three seconds of main-looper time let the delayed move to the chat thread run; page 2
        // then holds ChatThreadFragment, titled "<name>, <age>".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(home.pagerAdapter.getItem(2) instanceof ChatThreadFragment);
        assertEquals("Rohan Mehta, 36", home.toolbar_title.getText().toString());
    }

    @Test
    public void aChatMessageOpensItsThreadInANewProcessWithoutNetwork() throws Exception {
        ActivityController<HomeActivity> running = openHomeAsPriya();
        running.pause().stop();
        Intent open = push("chat", ROHAN_SAYS);
        // Restarting the servers and clearing the active network make the second launch start
        // without a connection.
        Servers.start(); // also drops the app's socket, as a new process has none
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(home.get().pagerAdapter.getItem(2) instanceof ChatThreadFragment);
        // Destroying the activity ends the test in the state the next notification's CLEAR_TOP
        // would leave.
        home.pause().stop().destroy(); // as the next notification's CLEAR_TOP does
    }

    @Test
    public void aMatchNotifiesOnlyInTheBackgroundAndOpensTheChatTab() {
        ActivityController<HomeActivity> running = openHomeAsPriya();
        // While the activity is resumed, a match push posts no notification, so push() returns
        // null.
        assertNull(push("match", ""));
        running.pause().stop();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push("match", "")).setup().get();
        // Once the app is stopped, the match notification opens the chat tab (page 2) with the
        // title "Chat".
        assertEquals(2, ((ViewPager) home.findViewById(R.id.tab_pager)).getCurrentItem());
        assertEquals("Chat", home.toolbar_title.getText().toString());
    }
}
