/*
 * Checks HomeActivity's shell: the pager page, the toolbar title and the back, setting and search
 * buttons per tab, plus device back and the city taken from a location fix. assertBar checks all
 * five values in one call. pref reads an app pref with an empty default and is also used by
 * PushTest. PuneGeocoder is a Robolectric shadow, enabled by @Config, that makes every Geocoder
 * lookup answer one address in Pune; EventsTabTest uses it too.
 */
package com.app.gangup.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.EventDetailFragment;
import com.app.gangup.fragments.tabs.EventsTabFragment;
import com.app.gangup.models.event.MyEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shell and current city. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest extends ServersPerClass {

    /**
     * Unset keys read as "", so two prefs concatenate to "" only when both are empty.
     */
    public static String pref(String key) {
        return AppUtility.getApplicationPreferences(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void assertBar(HomeActivity home, String title, int page, int back, int setting, int search) {
        assertEquals(title, home.toolbar_title.getText().toString());
        assertEquals(page, ((ViewPager) home.findViewById(R.id.tab_pager)).getCurrentItem());
        assertEquals(back, home.findViewById(R.id.back).getVisibility());
        assertEquals(setting, home.findViewById(R.id.setting).getVisibility());
        assertEquals(search, home.findViewById(R.id.search).getVisibility());
    }

    private static List<String> eventNames(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (MyEvents event : home.pagerAdapter.eventsTabFragment.event) {
            names.add(event.getName());
        }
        return names;
    }

    @Test
    public void tabsSwitchAndTheBarFollowsThePageAndItsStack() throws Exception {
        Servers.signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Pages are 0 home, 1 events and 2 chat; the app opens on events, and the search button is
        // visible only there.
        assertBar(home, "Events", 1, View.GONE, View.GONE, View.VISIBLE);
        // name_age is filled once the profile has loaded, as the user's name followed by ", " and
        // the age; the home tab then uses it as its title.
        Servers.waitFor(() -> pref("name_age").startsWith("Alex, ") && eventNames(home).contains("Open Mic Night"));

        home.findViewById(R.id.home_tab).performClick();
        assertBar(home, pref("name_age"), 0, View.GONE, View.VISIBLE, View.GONE);
        home.findViewById(R.id.chat_tab).performClick();
        assertBar(home, "Chat", 2, View.GONE, View.GONE, View.GONE);
        home.findViewById(R.id.event_tab).performClick();
        // Idling lets the event list lay out, so the holder at position 1 (the first event) exists
        // when it is clicked.
        shadowOf(home.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) home.pagerAdapter.eventsTabFragment.getView().findViewById(R.id.eventListView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Opening an event replaces pager item 1 with EventDetailFragment; the title then comes
        // from the "Event Name" pref, and only back is shown.
        assertTrue(home.pagerAdapter.getItem(1) instanceof EventDetailFragment);
        assertBar(home, pref("Event Name"), 1, View.VISIBLE, View.GONE, View.GONE);

        home.findViewById(R.id.back).performClick();
        // Back restores EventsTabFragment as item 1 and brings the bar back to its events state.
        assertTrue(home.pagerAdapter.getItem(1) instanceof EventsTabFragment);
        assertBar(home, "Events", 1, View.GONE, View.GONE, View.VISIBLE);
    }

    @Test
    public void deviceBackAsksThenClearsTheSearchAndMovesTheTaskBack() {
        Context context = RuntimeEnvironment.getApplication();
        // The search prefs are seeded before the activity exists, so that back has something to
        // clear.
        AppUtility.setApplicationPreferences(context, "SEARCH_TEXT", "jazz");
        AppUtility.setApplicationPreferences(context, "SEARCH_SINCE_DATE", "2030-01-01");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back shows a confirm dialog; only after confirming are both search prefs emptied and the
        // task moved to the back.
        dialog.findViewById(R.id.sweet_confirm).performClick();
        assertEquals("", pref("SEARCH_TEXT") + pref("SEARCH_SINCE_DATE"));
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    /** The device's geocoder: every place is in Pune. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The arguments are ignored; the result is always a single address in the default
            // locale whose locality is Pune.
            Address address = new Address(Locale.getDefault());
            address.setLocality("Pune");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PuneGeocoder.class)
    public void locationFixSetsTheCityThatTheEventsTabSearches() throws Exception {
        Servers.signIn();
        // The fine-location permission is granted before setup, while the first load still lists
        // the city's events.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Servers.waitFor(() -> eventNames(home).contains("Open Mic Night"));

        Location fix = new Location("fused");
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        // The fix is passed straight to onLocationChanged, and CurrentCity is updated before the
        // call returns, since it is asserted right away.
        home.onLocationChanged(fix);
        assertEquals("Pune", pref("CurrentCity"));

        // Leaving the events tab and coming back reloads it for the new city; the wait lasts until
        // Pune's event is listed and the old city's event is gone.
        home.findViewById(R.id.home_tab).performClick();
        home.findViewById(R.id.event_tab).performClick();
        Servers.waitFor(() -> eventNames(home).contains("Pune Tech Meetup") && !eventNames(home).contains("Open Mic Night"));
    }
}
