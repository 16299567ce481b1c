package com.app.gangup.details;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the detail tests: Facebook user 1001 signed in through LoginActivity, HomeActivity on the nearby events. */
final class Home {

    private Home() {
    }

    static HomeActivity signIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Servers.signIn()).setup().get();
        Servers.waitFor(() -> home.pagerAdapter.eventsTabFragment.event.size() > 0);
        return home;
    }

    /** Like Servers.waitFor, but lets the main looper's clock run too (animations, delayed posts). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        Servers.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    /** The row (laid out) of a list whose TextView id shows the text. */
    static View row(RecyclerView list, int id, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : (TextView) holder.itemView.findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The fragment on top of the events tab, once its view is up. */
    static <T extends Fragment> T top(HomeActivity home, Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(home.pagerAdapter.getTopFragmentFromEventFragmentsList())
                && home.pagerAdapter.getTopFragmentFromEventFragmentsList().getView() != null);
        return type.cast(home.pagerAdapter.getTopFragmentFromEventFragmentsList());
    }

    /** Taps the confirm button of the dialog on top. */
    static void confirm() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sweet_confirm).performClick();
    }
}
