/*
 * Robolectric tests that sign in, then drive the Events tab's list of nearby events. They open an
 * event's detail screen and change an RSVP from that detail or from a row's dialog, open a cover
 * image in its own activity, and check that the loader is hidden when an RSVP lookup cannot run.
 * Each test starts from Home.signIn(), and its assertions compare the screens against the MyEvents
 * models that the home activity's eventsTabFragment holds. The event() helper looks those models
 * up by id, so expected values come from the same data the list was built from rather than being
 * copied into the test.
 */
package com.app.gangup.details;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.activities.ImageActivity;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.EventAttendeesFragment;
import com.app.gangup.fragments.EventDetailFragment;
import com.app.gangup.models.event.MyEvents;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event detail and RSVP, RSVP from a list row, a cover full size; from the Events tab's nearby events. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest extends ServersPerClass {

    /**
     * Clicks the list row whose event_name text equals name, then returns the view of the
     * EventDetailFragment that must be on top of the events tab afterwards; callers wait on some
     * view state before asserting on what the detail loaded.
     */
    private static View open(HomeActivity home, String name) throws Exception {
        Home.row((RecyclerView) home.findViewById(R.id.eventListView), R.id.event_name, name).performClick();
        return Home.top(home, EventDetailFragment.class).getView();
    }

    /**
     * Linear search of the tab's loaded events by id. An absent id throws an AssertionError
     * carrying that id, so a missing fixture fails under its own name instead of as a later
     * NullPointerException.
     */
    private static MyEvents event(HomeActivity home, String id) {
        for (MyEvents e : home.pagerAdapter.eventsTabFragment.event) {
            if (id.equals(e.getId())) {
                return e;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailFindsTheRsvpAndAGoingUserSeesThePeople() throws Exception {
        HomeActivity home = Home.signIn();
        MyEvents jazz = event(home, "e2002");
        View detail = open(home, "Rooftop Jazz Evening");
        // The join view being selected is the sign that the user's RSVP for this event was looked
        // up as going; by then the join_init button must be gone.
        Home.waitFor(() -> detail.findViewById(R.id.join).isSelected());
        assertEquals(View.GONE, detail.findViewById(R.id.join_init).getVisibility());
        assertEquals("Rooftop Jazz Evening", text(detail, R.id.tv_eventdeatil_name));
        assertEquals("Skyline Terrace, AB Road", text(detail, R.id.event_venue));
        // The expected time range is rebuilt exactly as shown: parse both ends in the graph format
        // with its numeric zone offset, then format as abbreviated month, day and 12-hour time
        // with AM/PM in the device locale, joined by " - ".
        SimpleDateFormat graph = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        SimpleDateFormat shown = new SimpleDateFormat("MMM dd hh:mm a", Locale.getDefault());
        assertEquals(shown.format(graph.parse(jazz.getStart_time())) + " - " + shown.format(graph.parse(jazz.getEnd_time())),
                text(detail, R.id.event_time));
        // Going back pops the detail so the next open starts from the list again.
        home.actionBarBackClick();

        View mic = open(home, "Open Mic Night");
        // The attendee button showing marks this detail as loaded; with no RSVP for this event,
        // none of the three options is selected.
        Home.waitFor(() -> mic.findViewById(R.id.event_attendee).getVisibility() == View.VISIBLE);
        assertFalse(mic.findViewById(R.id.join).isSelected() || mic.findViewById(R.id.maybe).isSelected()
                || mic.findViewById(R.id.cantgo).isSelected());
        // Without an RSVP, the attendees are refused with a dialog, and after it is confirmed the
        // detail is still the top fragment.
        mic.findViewById(R.id.event_attendee).performClick();
        assertEquals(home.getString(R.string.please_join_event_to_see_attendees),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content)).getText().toString());
        Home.confirm();
        assertTrue(home.pagerAdapter.getTopFragmentFromEventFragmentsList() instanceof EventDetailFragment);

        // Joining through join_init asks for confirmation; the attendees label taking this colour
        // is what the test treats as the RSVP having been posted, after which join is selected and
        // the attendees list opens.
        mic.findViewById(R.id.join_init).performClick();
        Home.confirm();
        Home.waitFor(() -> ((TextView) mic.findViewById(R.id.attendeesTV)).getCurrentTextColor() == 0xFFC244FD);
        assertTrue(mic.findViewById(R.id.join).isSelected());
        mic.findViewById(R.id.event_attendee).performClick();
        Home.top(home, EventAttendeesFragment.class);
    }

    @Test
    public void rowRsvpDialogPostsAChangeAndPreselectsIt() throws Exception {
        HomeActivity home = Home.signIn();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.eventListView);
        Home.row(list, R.id.event_name, "Night Photo Walk").findViewById(R.id.event_rsvp).performClick();
        // The dialog appears asynchronously after the tap, so the test waits until one is showing
        // before reading its options.
        Home.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.iv_join).isSelected() || dialog.findViewById(R.id.iv_maybe).isSelected()
                || dialog.findViewById(R.id.iv_notgoing).isSelected());
        // Picking maybe and confirming posts the change; the model for e2011 then holds "unsure"
        // as its status.
        dialog.findViewById(R.id.ll_maybe).performClick();
        dialog.findViewById(R.id.confirm_button).performClick();
        Home.waitFor(() -> "unsure".equals(event(home, "e2011").getRsvp_status()));

        Home.row(list, R.id.event_name, "Night Photo Walk").findViewById(R.id.event_rsvp).performClick();
        // The reopened dialog must be a new instance, not the one already used, and it starts with
        // maybe preselected from the stored status.
        Home.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_maybe).isSelected());
    }

    @Test
    public void coverOpensFullSize() throws Exception {
        HomeActivity home = Home.signIn();
        open(home, "Open Mic Night").findViewById(R.id.event_image).performClick();
        // The cover tap starts an activity whose IMAGE extra must equal the cover source of e2001,
        // the event behind the Open Mic Night row.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(event(home, "e2001").getCover().getSource(), intent.getStringExtra("IMAGE"));
        // The captured intent is used to build an actual ImageActivity, which must show the event
        // name and give the drawee view a controller.
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        assertEquals("Open Mic Night", text(image.getWindow().getDecorView(), R.id.image_title));
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) image.findViewById(R.id.full_image)).getController());
    }

    /** A row's RSVP lookup cannot start (no Facebook id) or fails (an expired Facebook token): the loader goes away. */
    @Test
    public void aFailedRsvpLookupHidesTheLoader() throws Exception {
        HomeActivity home = Home.signIn();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.eventListView);
        String fbId = AppUtility.getApplicationPreferences(home, "fb_id", null);
        // With no fb_id stored the lookup cannot start, so the loader is checked at once without
        // waiting; the id is put back before the second case needs it.
        AppUtility.setApplicationPreferences(home, "fb_id", null);
        Home.row(list, R.id.event_name, "Night Photo Walk").findViewById(R.id.event_rsvp).performClick();
        assertTrue(home.progressBarDataLoader.getVisibility() != View.VISIBLE);
        AppUtility.setApplicationPreferences(home, "fb_id", fbId);

        // The shared access token is replaced by one built from "expired", so this lookup starts
        // but fails; the test ends once the loader is no longer visible.
        AppConstant.accessToken = new AccessToken("expired", fbId);
        Home.row(list, R.id.event_name, "Night Photo Walk").findViewById(R.id.event_rsvp).performClick();
        Home.waitFor(() -> home.progressBarDataLoader.getVisibility() != View.VISIBLE);
    }
}
