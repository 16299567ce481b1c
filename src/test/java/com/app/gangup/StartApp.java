/*
 * Runs the app from sign-in to the home screen against the local servers and prints the page, the
 * toolbar title and the text of each shown event row, as a smoke run. The servers start once for
 * the class through ServersPerClass.
 */
package com.app.gangup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.gangup.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Starts the app from its launcher under Robolectric, the host's part only: the stand-in servers, LoginActivity,
 * the sign-in stand-in's answer, then what HomeActivity shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServersPerClass {

    @Test
    public void start() throws Exception {
        // Servers.signIn returns the intent LoginActivity would start, so HomeActivity gets the
        // extras a real sign-in gives it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Servers.signIn()).setup().get();
        RecyclerView events = (RecyclerView) home.findViewById(R.id.eventListView);
        // The events come from network replies on other threads; waitFor keeps running the main
        // looper until the adapter holds at least one item.
        Servers.waitFor(() -> events.getAdapter() != null && events.getAdapter().getItemCount() > 0);
        System.out.println("HomeActivity: " + home.CURRENT_PAGE + " - "
                + ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title)).getText());
        // Only rows laid out as child views are printed, not every adapter item.
        for (int i = 0; i < events.getChildCount(); i++) {
            System.out.println("  " + texts(events.getChildAt(i)));
        }
    }

    /**
     * Gathers the text of every TextView under a view, depth first, each followed by a space.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        // Squeezes runs of whitespace, line breaks included, into one space, so each row prints on
        // one line, e.g. "Open\n  Mic " gives "Open Mic ".
        return out.toString().replaceAll("\\s+", " ");
    }
}
