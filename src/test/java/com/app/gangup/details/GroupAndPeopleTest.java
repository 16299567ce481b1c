/*
 * Robolectric tests for groups and the people deck: joining a group and opening one of its events,
 * swiping through the people of an event or group, opening a profile from a card, the messages
 * shown when no card can be dealt, and buttons and loaders coming back after failed requests. The
 * people() and noCards() helpers push an EventAttendeesFragment straight onto the pager adapter's
 * events list and then click the events tab, so tests reach the deck without tapping through
 * detail screens. drag() feeds raw touch events to the top card, and card() reads its name text,
 * which the waits poll. Tests that stop Servers restart them in a finally block, so the servers
 * come back even when an assertion fails.
 */
package com.app.gangup.details;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.AttendeeProfileFragment;
import com.app.gangup.fragments.EventAttendeesFragment;
import com.app.gangup.fragments.EventDetailFragment;
import com.app.gangup.fragments.GroupDetailFragment;
import com.app.gangup.fragments.tabs.EventsTabFragment;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.facebook.AccessToken;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Group detail, people at an event or in a group, someone's profile from a card. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndPeopleTest extends ServersPerClass {

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View group(HomeActivity home) throws Exception {
        // Reads the view of whichever GroupDetailFragment is on top of the events tab; it fails if
        // another fragment is on top.
        return Home.top(home, GroupDetailFragment.class).getView();
    }

    private static View openGroupEvent(HomeActivity home, String name) throws Exception {
        // Opens one of the group's events by name from the detail's event list and returns the
        // event detail only after its attendee button shows, which is the test's sign that loading
        // finished.
        Home.row((RecyclerView) group(home).findViewById(R.id.recView_group_events), R.id.event_name, name).performClick();
        View detail = Home.top(home, EventDetailFragment.class).getView();
        Home.waitFor(() -> detail.findViewById(R.id.event_attendee).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Pushes the people of an event or a group on the events tab, as EventDetailFragment and GroupDetailFragment do. */
    private static SwipeFlingAdapterView people(HomeActivity home, String id, String name, boolean group) throws Exception {
        // The deck is built for the signed-in user's id stored under LoginUserId, empty if none;
        // the method returns only once a top card exists, so callers can read it directly.
        String userId = AppUtility.getApplicationPreferences(home, "LoginUserId", "");
        home.pagerAdapter.eventAttendeesFragment = EventAttendeesFragment.newInstance(id, name, userId, group);
        home.pagerAdapter.addFragmentToEventFragmentsList(home.pagerAdapter.eventAttendeesFragment);
        home.tabClick(true);
        SwipeFlingAdapterView deck = (SwipeFlingAdapterView) Home.top(home, EventAttendeesFragment.class).getView().findViewById(R.id.frame);
        Home.waitFor(() -> deck.getSelectedView() != null);
        return deck;
    }

    private static String card(SwipeFlingAdapterView deck) {
        // Returns an empty string when no card is on top, so waits can poll it without a null
        // check; tests match names with startsWith because more text follows the name.
        return deck.getSelectedView() == null ? "" : text(deck.getSelectedView(), R.id.tv_attendee_nameage);
    }

    /** A finger on the top card, moved by dx (0: a tap). */
    private static void drag(SwipeFlingAdapterView deck, float dx) {
        // All three events share the down time t and start at the card's centre, spaced 10 ms
        // apart; a dx of the deck's full width throws the card off to the right, while dx 0 makes
        // the sequence a tap.
        View card = deck.getSelectedView();
        long t = SystemClock.uptimeMillis();
        float x = card.getWidth() / 2f, y = card.getHeight() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void groupDetailJoinsAndOpensOneOfItsEvents() throws Exception {
        HomeActivity home = Home.signIn();
        // The second row's status is saved first, so the end of the test can check that an RSVP
        // set on a group event leaves the Events tab's list unchanged.
        String rowStatus = home.pagerAdapter.eventsTabFragment.event.get(1).getRsvp_status();
        home.findViewById(R.id.btn_groups).performClick();
        RecyclerView groups = (RecyclerView) home.findViewById(R.id.recyclerGroup);
        Home.waitFor(() -> groups.getAdapter().getItemCount() > 0);
        Home.row(groups, R.id.group_name, "Indore Trekkers").performClick();
        View detail = group(home);
        Button join = (Button) detail.findViewById(R.id.btn_add_to_my_group);
        // The join button stays disabled until the group's membership status has loaded; only then
        // are its label and the owner and privacy texts checked.
        Home.waitFor(join::isEnabled);
        assertEquals(home.getString(R.string.button_add_to_my_group), join.getText().toString());
        assertEquals("Owner : Rohan Mehta", text(detail, R.id.group_name));
        assertEquals("open", text(detail, R.id.group_privacy));
        join.performClick();
        Home.confirm();
        // After confirming, the button must be enabled again and show the remove label, meaning
        // the membership was stored.
        Home.waitFor(() -> join.isEnabled() && join.getText().toString().equals(home.getString(R.string.button_remove_from_group)));
        detail.findViewById(R.id.members_layout).performClick();
        Home.top(home, EventAttendeesFragment.class);
        home.actionBarBackClick();

        // The group's second event: a status set there is found again, and no row of the Events tab takes it.
        View event = openGroupEvent(home, "Board Game Marathon");
        assertEquals("Board Game Marathon", text(event, R.id.tv_eventdeatil_name));
        event.findViewById(R.id.maybe).performClick();
        Home.confirm();
        // The same attendees label colour used in the event tests marks the maybe RSVP as posted.
        Home.waitFor(() -> ((TextView) event.findViewById(R.id.attendeesTV)).getCurrentTextColor() == 0xFFC244FD);
        home.actionBarBackClick();
        View again = openGroupEvent(home, "Board Game Marathon");
        // A freshly opened detail fetches the status again and must select maybe.
        Home.waitFor(() -> again.findViewById(R.id.maybe).isSelected());
        assertEquals(rowStatus, home.pagerAdapter.eventsTabFragment.event.get(1).getRsvp_status());
    }

    @Test
    public void peopleAreLikedAndDislikedPageByPageAndAMutualLikeIsAMatch() throws Exception {
        HomeActivity home = Home.signIn();
        SwipeFlingAdapterView deck = people(home, "g3001", "Indore Trekkers", true);
        // Two cards come with the first page; liking Priya and disliking Rohan uses both up, so
        // Sara Kim's card appears only after the next page is fetched.
        assertEquals(2, deck.getAdapter().getCount());
        assertTrue(card(deck).startsWith("Priya Sharma"));
        drag(deck, deck.getWidth());
        Home.waitFor(() -> card(deck).startsWith("Rohan Mehta"));
        ((View) deck.getParent()).findViewById(R.id.iv_dislike).performClick();
        Home.waitFor(() -> card(deck).startsWith("Sara Kim"));

        // Priya liking back makes a match, which must show up as a chat row under the group's name
        // with Priya's name.
        home.findViewById(R.id.chat_tab).performClick();
        RecyclerView chats = (RecyclerView) home.findViewById(R.id.chatlist);
        Home.waitFor(() -> chats.getAdapter().getItemCount() > 0);
        assertTrue(text(Home.row(chats, R.id.chatuser_event, "Indore Trekkers"), R.id.chatuser_name).startsWith("Priya Sharma"));
    }

    @Test
    public void aCardOpensThatPersonsProfile() throws Exception {
        HomeActivity home = Home.signIn();
        SwipeFlingAdapterView deck = people(home, "e2001", "Open Mic Night", false);
        String name = card(deck);
        assertTrue(name.startsWith("Priya Sharma"));
        // A tap with no movement opens that person's profile instead of swiping the card away.
        drag(deck, 0);
        View profile = Home.top(home, AttendeeProfileFragment.class).getView();
        // The profile fills in asynchronously, so the about text being non-empty is awaited before
        // the name, about text and two pager pages are checked.
        Home.waitFor(() -> text(profile, R.id.edit_about_you).length() > 0);
        assertEquals(name, text(profile, R.id.txt_profile_name));
        assertEquals("Coffee, live music and long walks around Rajwada.", text(profile, R.id.edit_about_you));
        assertEquals(2, ((ViewPager) profile.findViewById(R.id.view_pager)).getAdapter().getCount());

        // Back from the profile: the same deck (its first page), from the same card.
        int cards = deck.getAdapter().getCount();
        // The card count is taken before going back so the test can show the deck kept its page
        // rather than being fetched again.
        home.actionBarBackClick();
        SwipeFlingAdapterView again = (SwipeFlingAdapterView) Home.top(home, EventAttendeesFragment.class).getView().findViewById(R.id.frame);
        Home.waitFor(() -> card(again).length() > 0);
        assertEquals(name, card(again));
        assertEquals(cards, again.getAdapter().getCount());
    }

    /** Pushes the people of the Lake Cleanup Drive as seen by the app user; returns the message of the dialog that comes
     * instead of cards, after its OK has gone back to the events. */
    private static String noCards(HomeActivity home, String userId) throws Exception {
        // Pushes the deck like people() does, but for a viewer id passed in, because which message
        // the server sends depends on who is looking; it waits for a showing SweetAlertDialog,
        // reads it, confirms it and requires the events tab fragment on top again.
        home.pagerAdapter.eventAttendeesFragment = EventAttendeesFragment.newInstance("e2006", "Lake Cleanup Drive", userId, false);
        home.pagerAdapter.addFragmentToEventFragmentsList(home.pagerAdapter.eventAttendeesFragment);
        home.tabClick(true);
        Home.top(home, EventAttendeesFragment.class);
        // The instanceof check ensures the dialog read is the alert about the deck and not an
        // earlier dialog of another type.
        Home.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String message = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sweet_content);
        Home.confirm();
        Home.top(home, EventsTabFragment.class);
        return message;
    }

    @Test
    public void noOtherAppUserOrNobodyLeftToSeeShowsTheServersMessageAndGoesBack() throws Exception {
        HomeActivity home = Home.signIn();
        // status 2: besides Alex (app user 5) only people who are not app users go
        assertEquals("No GangUp users here yet.", noCards(home, "5"));
        // status 3: Rohan (app user 3) looks for women only, and Alex is the only other app user there
        assertEquals("You have seen everyone here for now.", noCards(home, "3"));
    }

    /**
     * Returns the Indore Trekkers row without clicking it, so a test can change server state
     * between loading the list and opening the group.
     */
    private static View openTrekkers(HomeActivity home) throws Exception {
        home.findViewById(R.id.btn_groups).performClick();
        RecyclerView groups = (RecyclerView) home.findViewById(R.id.recyclerGroup);
        Home.waitFor(() -> groups.getAdapter().getItemCount() > 0);
        return Home.row(groups, R.id.group_name, "Indore Trekkers");
    }

    /** Offline, the group's status and then the join fail: each time the button can be tapped again. */
    @Test
    public void groupButtonComesBackAfterAFailedRequest() throws Exception {
        HomeActivity home = Home.signIn();
        View trekkers = openTrekkers(home);
        // The servers stop after the group list has loaded, so both the detail's status request
        // and the join fail; each time the button must end up enabled and clickable rather than
        // staying locked.
        Servers.stop();
        try {
            trekkers.performClick();
            Button join = (Button) group(home).findViewById(R.id.btn_add_to_my_group);
            Home.waitFor(() -> join.isEnabled() && join.isClickable());
            join.performClick();
            Home.confirm();
            Home.waitFor(() -> join.isEnabled() && join.isClickable());
        } finally {
            Servers.start();
        }
    }

    @Test
    public void peopleThatCannotBeFetchedShowAMessageAndGoBack() throws Exception {
        HomeActivity home = Home.signIn();
        Servers.stop();
        try {
            // When the people cannot be fetched at all, the dialog shows the app's generic failure
            // string instead of a server message.
            assertEquals(home.getString(R.string.err_failure_try_after_some_time), noCards(home, "5"));
        } finally {
            Servers.start();
        }
    }

    /** The RSVP lookup of a group's event fails (an expired Facebook token): the loader goes away. */
    @Test
    public void aFailedRsvpLookupOfAGroupEventHidesTheLoader() throws Exception {
        HomeActivity home = Home.signIn();
        openTrekkers(home).performClick();
        View detail = group(home);
        Home.waitFor(((Button) detail.findViewById(R.id.btn_add_to_my_group))::isEnabled);
        // The shared access token is replaced by one built from "expired" once the group detail
        // has loaded, so only the row's RSVP lookup meets it and fails; the test passes once the
        // loader is hidden.
        AppConstant.accessToken = new AccessToken("expired", "1001");
        Home.row((RecyclerView) detail.findViewById(R.id.recView_group_events), R.id.event_name, "Board Game Marathon")
                .findViewById(R.id.event_rsvp).performClick();
        Home.waitFor(() -> home.progressBarDataLoader.getVisibility() != View.VISIBLE);
    }
}
