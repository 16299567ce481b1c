/*
 * Starts the policy pages and the tutorial with the intents SettingActivity uses and checks what
 * they load. The policy checks compare the WebView's last loaded address with paths under the
 * backend address from resources. The tutorial check reads the VideoView's address and then
 * fetches that address over HTTP from the server that ServersPerClass started, so the video has to
 * be served as well as named.
 */
package com.app.gangup.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.gangup.R;
import com.app.gangup.ServersPerClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Policy pages and tutorial, started as SettingActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class PolicyAndTutorialTest extends ServersPerClass {

    /**
     * The "title" extra chooses both the toolbar title and the page that is loaded; setup takes
     * the activity through create, start and resume.
     */
    private PolicyActivity openPolicy(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    @Test
    public void policyPagesLoadFromTheBackendSetting() {
        // The expected addresses are built from the same resource the app uses, so the test
        // follows whatever backend address is set.
        String backend = RuntimeEnvironment.getApplication().getString(R.string.server_backend_url);
        PolicyActivity privacy = openPolicy("Privacy Policy");
        assertEquals(backend + "/index.php/privacypolicy",
                shadowOf((WebView) privacy.findViewById(R.id.wvPage)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.toolbar_title)).getText().toString());

        PolicyActivity terms = openPolicy("Terms & Conditions");
        assertEquals(backend + "/index.php/terms",
                shadowOf((WebView) terms.findViewById(R.id.wvPage)).getLastLoadedUrl());
        assertEquals("Terms & Conditions", ((TextView) terms.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void tutorialPlaysTheTutorialVideoFromTheBackend() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.tutorial),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The video fragment sits directly in the activity's content view; it has no container of
        // its own.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The VideoView is found by its "tutorial" tag, not by an id.
        VideoView video = (VideoView) fragment.getView().findViewWithTag("tutorial");
        String address = shadowOf(video).getVideoURIString();
        assertEquals(activity.getString(R.string.server_backend_url) + "/videos/tutorial.mp4", address);
        // A real request to the local server: the status must be 200, the type video/mp4 and the
        // length above zero, so an address that is only well formed fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("video/mp4", connection.getContentType());
        assertTrue(connection.getContentLength() > 0);
    }
}
