/*
 * Drives the Events tab of HomeActivity under Robolectric: nearby and joined events, text and date
 * search, groups, and a failed group request. Each test signs in through home(), which fetches a
 * Facebook token over HTTP and writes the fb_id and LoginUserId prefs before the activity is
 * built. Expected rows come from sections() and afterNextWeek(), which take their section headers
 * from EventSorting's date bounds, so the tests pass on any day of the month. The lists fill
 * asynchronously, so every check polls through Servers.waitFor. rows() reads the fragment's model
 * list, while row() waits for a laid-out ViewHolder.
 */
package com.app.gangup.events;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.EventDetailFragment;
import com.app.gangup.home.HomeShellTest;
import com.app.gangup.models.event.MyEvents;
import com.app.gangup.utility.EventSorting;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Nearby events, my events, search, groups: the Events tab of HomeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EventsTabTest extends ServersPerClass {

    /**
     * This event falls after next week, so afterNextWeek() files it under either the "LATER IN"
     * header or the "NEXT MONTH" header, depending on the calendar.
     */
    private static final String BOARD_GAMES = "Board Game Marathon";

    /** Signs the Facebook user in at the Graph stand-in, stores the app's prefs and opens HomeActivity on the Events tab. */
    private static HomeActivity home(String fbId, String userId) throws Exception {
        // The SDK is initialised before an AccessToken is built and made current below.
        Application app = RuntimeEnvironment.getApplication();
        FacebookSdk.sdkInitialize(app);
        // A POST with user_id=<fbId> to the oauth/access_token path of the Graph URL from
        // resources; the JSON reply carries the token under "access_token".
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.server_graph_url) + "/oauth/access_token").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("user_id=" + fbId).getBytes("UTF-8"));
        // The "\A" delimiter makes the Scanner return the whole response body as one token, which
        // is then parsed as JSON.
        String token = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("access_token");
        // The token and both prefs are all in place before buildActivity, so setup() creates,
        // starts and resumes an activity that already sees a signed-in user.
        AccessToken.setCurrentAccessToken(new AccessToken(token, fbId));
        AppUtility.setApplicationPreferences(app, "fb_id", fbId);
        AppUtility.setApplicationPreferences(app, "LoginUserId", userId);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Section headers and event names as the list holds them. */
    private static List<String> rows(HomeActivity home) {
        // The model list interleaves header entries with events, so the result reads like ["THIS
        // WEEK", "Open Mic Night", ...]: the headers occupy their own positions.
        List<String> rows = new ArrayList<>();
        for (MyEvents event : home.pagerAdapter.eventsTabFragment.event) {
            rows.add(event.getName());
        }
        return rows;
    }

    private static void assertRows(HomeActivity home, List<String> expected) throws Exception {
        // The wait polls until the model matches; if it ends in an AssertionError, assertEquals
        // fails again with a message showing both lists instead of a bare timeout.
        try {
            Servers.waitFor(() -> rows(home).equals(expected));
        } catch (AssertionError timedOut) {
            assertEquals(expected, rows(home));
        }
    }

    /** The seeded sections after next week: the board games (Tuesday after next week) are "LATER IN" only in the month next week ends in. */
    private static List<String> afterNextWeek() {
        // The month in which next week ends, upper-cased in English, e.g. "MARCH"; it names the
        // "LATER IN" section.
        String month = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(EventSorting.getLastDateOfNextWeek()).toUpperCase(Locale.ENGLISH);
        // If the later-this-month range spans more than one day (86400000 ms), that section
        // exists. For example, next week ending on the 10th of a 31-day month gives "LATER IN
        // <MONTH>", the board games, "NEXT MONTH", the festival. Otherwise the board games move
        // under "NEXT MONTH", ahead of the festival.
        return EventSorting.getLastDateOfLaterThisMonth().getTime() - EventSorting.getFirstDateOfLaterThisMonth().getTime() > 86400000L
                ? Arrays.asList("LATER IN " + month, BOARD_GAMES, "NEXT MONTH", "Monsoon Music Festival")
                : Arrays.asList("NEXT MONTH", BOARD_GAMES, "Monsoon Music Festival");
    }

    /**
     * The this-week rows are copied as given, so an empty list makes the result start at "NEXT
     * WEEK", as the date search expects.
     */
    private static List<String> sections(List<String> thisWeek, String... nextWeek) {
        List<String> rows = new ArrayList<>(thisWeek);
        rows.add("NEXT WEEK");
        rows.addAll(Arrays.asList(nextWeek));
        rows.addAll(afterNextWeek());
        return rows;
    }

    /** The view of the list's row at a position, once it is laid out. */
    private static View row(HomeActivity home, int listId, int position) throws Exception {
        // Position 1 is the first event under the header at 0; the wait lasts until the
        // RecyclerView has laid out a holder for that position.
        RecyclerView list = (RecyclerView) home.findViewById(listId);
        Servers.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForGroups(HomeActivity home, int count) throws Exception {
        // Only the adapter count is polled, so a later check of a row's text still needs row() to
        // wait for layout.
        RecyclerView groups = (RecyclerView) home.findViewById(R.id.recyclerGroup);
        Servers.waitFor(() -> groups.getAdapter().getItemCount() == count);
    }

    private static View openSearch(HomeActivity home) {
        // Tapping the search view shows a popup window, and its content view is read from the
        // latest popup that the shadow application recorded.
        home.getSearchView().performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void search(View popup, String text) {
        ((EditText) popup.findViewById(R.id.edt_popup_search)).setText(text);
        popup.findViewById(R.id.btn_popup_search).performClick();
    }

    /**
     * The three nearby this-week events; the joined-events list drops "Night Photo Walk", as the
     * switch test shows.
     */
    private static final List<String> NEARBY_THIS_WEEK = Arrays.asList("THIS WEEK", "Open Mic Night", "Rooftop Jazz Evening", "Night Photo Walk");

    @Test
    public void nearbyEventsOfTheCityInTheirSections() throws Exception {
        // An empty LoginUserId with Facebook id 1001; the city pref is filled without any location
        // fix.
        HomeActivity home = home("1001", "");
        assertRows(home, sections(NEARBY_THIS_WEEK, "Indore Food Walk", "Trek to Patalpani"));
        assertEquals("Indore", AppUtility.getApplicationPreferences(home, "CurrentCity", ""));
        // In nearby mode the first event row shows its RSVP control; the my-events test checks the
        // attendee view instead.
        assertEquals(View.VISIBLE, row(home, R.id.eventListView, 1).findViewById(R.id.event_rsvp).getVisibility());
    }

    /** A fix west of Greenwich and south of the equator is a fix too: the tab takes the geocoder's city. */
    @Test
    @Config(shadows = HomeShellTest.PuneGeocoder.class)
    public void locationFixInTheSouthWestGivesTheCity() throws Exception {
        // Both coordinates are negative, and the check is that such values still count as a fix.
        // PuneGeocoder answers "Pune" for any coordinates, so the city comes from the geocoder.
        HomeActivity.currentlatitude = -23.55;
        HomeActivity.currentlongitude = -46.63;
        // The coordinates are static fields, so the finally block puts them back to 0 for the
        // tests that run later in the same JVM.
        try {
            HomeActivity home = home("1001", "");
            assertEquals("Pune", AppUtility.getApplicationPreferences(home, "CurrentCity", ""));
            Servers.waitFor(() -> rows(home).contains("Pune Tech Meetup"));
        } finally {
            HomeActivity.currentlatitude = 0;
            HomeActivity.currentlongitude = 0;
        }
    }

    @Test
    public void myEventsThroughTheEventsSwitch() throws Exception {
        HomeActivity home = home("1001", "");
        assertRows(home, sections(NEARBY_THIS_WEEK, "Indore Food Walk", "Trek to Patalpani"));
        // Checking the switch swaps the list to the user's own events, which are re-sectioned with
        // one this-week event fewer.
        home.getSwitchEvent().setChecked(true);
        assertRows(home, sections(Arrays.asList("THIS WEEK", "Open Mic Night", "Rooftop Jazz Evening"), "Indore Food Walk", "Trek to Patalpani"));
        assertEquals(View.VISIBLE, row(home, R.id.eventListView, 1).findViewById(R.id.event_attendee).getVisibility());
    }

    @Test
    public void searchEventsByTextAndDateThenGroupsByText() throws Exception {
        HomeActivity home = home("1001", "");
        List<String> nearby = sections(NEARBY_THIS_WEEK, "Indore Food Walk", "Trek to Patalpani");
        assertRows(home, nearby);
        // A text search narrows the list to one section holding the single match.
        search(openSearch(home), "jazz");
        assertRows(home, Arrays.asList("THIS WEEK", "Rooftop Jazz Evening"));

        View popup = openSearch(home);
        // A reopened popup still holds the last search text.
        assertEquals("jazz", ((EditText) popup.findViewById(R.id.edt_popup_search)).getText().toString());
        // After clearing the text, the date field opens a DatePickerDialog, and idling the main
        // looper commits that fragment so it can be found by its tag.
        popup.findViewById(R.id.img_popup_clear).performClick();
        popup.findViewById(R.id.layout_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar day = Calendar.getInstance();
        day.setTime(EventSorting.getFirstDateOfNextWeek());
        // Selecting the first day of next week and confirming sets the search's since-date; the
        // empty-text search that follows then lists only events from next week onward.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The OK button's id is looked up by name at runtime in the app's package rather than
        // through R.
        picker.getView().findViewById(home.getResources().getIdentifier("mdtp_ok", "id", home.getPackageName())).performClick();
        search(popup, "");
        List<String> fromNextWeek = sections(new ArrayList<>(), "Indore Food Walk", "Trek to Patalpani");
        assertRows(home, fromNextWeek);

        // Back from one of them, the list repeats the search it showed: the city's events only (not Pune's).
        row(home, R.id.eventListView, 1).performClick();
        // The detail fragment replaces the tab's top fragment, and the action-bar back takes the
        // list back to its previous state.
        Servers.waitFor(() -> home.pagerAdapter.getTopFragmentFromEventFragmentsList() instanceof EventDetailFragment);
        home.actionBarBackClick();
        // Once noevent_found is hidden the list has been rebuilt, so the rows are compared once,
        // directly, instead of being polled.
        Servers.waitFor(() -> home.findViewById(R.id.noevent_found) != null
                && home.findViewById(R.id.noevent_found).getVisibility() == View.GONE);
        assertEquals(fromNextWeek, rows(home));

        popup = openSearch(home);
        // Reset followed by an empty search returns the full nearby list.
        popup.findViewById(R.id.tv_popup_reset).performClick();
        search(popup, "");
        assertRows(home, nearby);

        // Groups mode lists two nearby groups, and a text search in the same popup narrows them to
        // one.
        home.findViewById(R.id.btn_groups).performClick();
        waitForGroups(home, 2);
        search(openSearch(home), "photo");
        waitForGroups(home, 1);
        assertEquals("Indore Photography Club", text(row(home, R.id.recyclerGroup, 0), R.id.group_name));
    }

    @Test
    public void nearbyGroupsThenMyJoinedGroups() throws Exception {
        // Facebook id 1002 with app user 1, a user with one joined group.
        HomeActivity home = home("1002", "1");
        home.findViewById(R.id.btn_groups).performClick();
        waitForGroups(home, 2);
        View trekkers = row(home, R.id.recyclerGroup, 0);
        assertEquals("Indore Trekkers", text(trekkers, R.id.group_name));
        // The privacy field shows the words "open" and "closed".
        assertEquals("open", text(trekkers, R.id.tv_group_privacy));
        assertEquals("Weekend treks and hikes around Indore.", text(trekkers, R.id.tv_group_desc));
        assertEquals("closed", text(row(home, R.id.recyclerGroup, 1), R.id.tv_group_privacy));

        // With the group switch on, only the user's joined groups remain.
        home.getSwitchGroup().setChecked(true);
        waitForGroups(home, 1);
        assertEquals("Indore Trekkers", text(row(home, R.id.recyclerGroup, 0), R.id.group_name));
    }

    /** A group search the Graph refuses (an expired token) closes its loader and says so. */
    @Test
    public void failedGroupSearchClosesTheLoader() throws Exception {
        // User 1001 has no joined groups, so the list drops to 0 before the switch goes back.
        HomeActivity home = home("1001", "");
        home.findViewById(R.id.btn_groups).performClick();
        waitForGroups(home, 2);
        home.getSwitchGroup().setChecked(true);
        waitForGroups(home, 0);
        // Replacing the static token before unchecking the switch means the nearby-groups request
        // that follows is sent with it. The loader is showing right after the switch, must close,
        // and the failure toast text must appear.
        AppConstant.accessToken = new AccessToken("expired", "1001");
        home.getSwitchGroup().setChecked(false);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        Servers.waitFor(() -> !loader.isShowing());
        assertEquals(home.getString(R.string.err_failure_try_after_some_time), ShadowToast.getTextOfLatestToast());
    }

    /** An event with a cover but no place still shows its cover. */
    @Test
    public void aCoverWithoutAPlaceIsShown() throws Exception {
        HomeActivity home = home("1001", "");
        assertRows(home, sections(NEARBY_THIS_WEEK, "Indore Food Walk", "Trek to Patalpani"));
        // The private "place" field of the first event (index 1) is nulled by reflection, and
        // notifyItemChanged rebinds that row.
        ReflectionHelpers.setField(home.pagerAdapter.eventsTabFragment.event.get(1), "place", null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.eventListView);
        list.getAdapter().notifyItemChanged(1);
        // The wait lasts until the rebound holder exists and no layout pass is running, so the
        // views read next are the rebound ones.
        Servers.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null && !list.isComputingLayout());
        // The venue text is empty, yet the image view still has a controller, i.e. the cover is
        // still loaded.
        assertEquals("", text(row(home, R.id.eventListView, 1), R.id.event_venue));
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) row(home, R.id.eventListView, 1).findViewById(R.id.event_image)).getController());
    }
}
