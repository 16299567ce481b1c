/*
 * Checks the chat list and holds the helpers the chat tests share. Each test gets its own server
 * process, so matches and messages never carry over between tests. A test signs in, opens
 * HomeActivity on its chat tab, makes matches by posting to the backend, and acts as the other
 * user through a second socket.io client whose received messages gather in inbox. The helpers are
 * static and package visible, so ChatThreadTest reuses them.
 */
package com.app.gangup.chat;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.activities.HomeActivity;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat list; also the helpers of the chat tests (a fresh server, the signed-in app, the other user). */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /** Messages the other user's socket received. */
    static final List<JSONObject> inbox = new CopyOnWriteArrayList<>();
    /**
     * Socket of the other user; set by connectPriya and closed after each test.
     */
    static Socket other;

    /**
     * Must run before Robolectric creates the Application, whose startup loads native libraries
     * otherwise.
     */
    @BeforeClass
    public static void noNativeLibraries() {
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    /**
     * The servers are started per test, not per class as in ServersPerClass, so each test begins
     * with fresh server state.
     */
    @Before
    public void startServers() throws Exception {
        Servers.start();
    }

    @After
    public void stopServers() throws Exception {
        // The other user's socket is closed before the servers stop, so it does not try to
        // reconnect to a server that is gone.
        if (other != null) {
            other.close();
        }
        Servers.stop();
    }

    /** Signs Facebook user 1001 in through LoginActivity (app user 5); returns the intent that opens HomeActivity. */
    static Intent signIn() throws Exception {
        // Granted before sign-in, so the permission holds for every activity the test starts
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Servers.signIn();
    }

    /** Opens HomeActivity on its chat tab, once the list has loaded. */
    static HomeActivity openChat(Intent intent) throws Exception {
        // Each call builds a new HomeActivity from the same intent; the test relies on this to
        // create the activity a second time.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.chat_tab).performClick();
        // The list counts as loaded once the loading progress bar is no longer visible.
        Servers.waitFor(() -> home.progressBarDataLoader.getVisibility() != View.VISIBLE);
        return home;
    }

    /** POSTs a backend call; params are name, value pairs. */
    static String post(String call, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments go in name, value pairs; an odd count makes params[i + 1] throw. For example
        // ("userid", "5", "name", "a b") gives the body "userid=5&name=a+b", since URLEncoder
        // writes a space as "+".
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The backend's calls all live under index.php/app on port 18080 of the local host.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/index.php/app/" + call).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The delimiter "\\A" matches only at the start of input, so next() returns the whole
        // reply body; an empty body makes next() throw.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** App user 5 likes app user 1 (Priya) or 2 (Maya), who already liked them: a match; returns its id. */
    static String matchWith(String appuserid) throws Exception {
        // The event name goes base64 encoded in call_name, as the app sends it; the reply is JSON
        // that carries the new match's id.
        return new JSONObject(post("like_dislike_v2", "userid", "5", "appuserid", appuserid, "like_dislike_flag", "1",
                "call_id", "e2001", "call_name", b64("Open Mic Night"), "call_type", "event")).getString("matchid");
    }

    /** The other user's own socket.io client, signed on as app user 1. */
    static void connectPriya() throws Exception {
        inbox.clear();
        IO.Options options = new IO.Options();
        // forceNew gives this client a manager of its own, apart from the app's socket, which the
        // library would otherwise share for the same address.
        options.forceNew = true;
        other = IO.socket("http://127.0.0.1:18081", options);
        // The listener is set before connect, so no message sent right after sign-on is missed.
        other.on("message", args -> inbox.add((JSONObject) args[0]));
        // The sign-on message (Type 1, user 1) is sent each time the socket connects, so a
        // reconnect signs on again.
        other.on(Socket.EVENT_CONNECT, args -> other.emit("message", json("Type", 1, "userid", "1")));
        other.connect();
        // Blocks until the server has sent this socket a first message, so texts sent afterwards
        // follow the sign-on.
        Servers.waitFor(() -> !inbox.isEmpty());
    }

    /** The other user sends a text in the match. */
    static void priyaSays(String matchid, String text) throws Exception {
        // A text goes base64 encoded, with the field names as the server reads them, recieverid
        // included.
        other.emit("message", json("Type", 2, "userid", "1", "matchid", matchid, "recieverid", "5", "message", b64(text)));
    }

    /**
     * Builds a JSONObject from name, value pairs; the checked JSONException is wrapped, so the
     * helper also works inside the socket listener lambdas.
     */
    static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o;
    }

    /**
     * NO_WRAP leaves out line breaks, so the value compares equal to the message field the app and
     * server send.
     */
    static String b64(String text) throws Exception {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsNewMatchOnRefreshAndFollowsMessagesLive() throws Exception {
        Intent intent = signIn();
        HomeActivity home = openChat(intent);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.chatlist);
        // No match exists yet for user 5, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        String matchid = matchWith("1");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Servers.waitFor(() -> !swipe.isRefreshing() && list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(text(list.getChildAt(0), R.id.chatuser_name).startsWith("Priya Sharma, "));
        assertEquals("Open Mic Night", text(list.getChildAt(0), R.id.chatuser_event));
        // The match has no unread message yet, so the unread badge stays hidden.
        assertEquals(View.GONE, home.badge.getVisibility());

        connectPriya();
        priyaSays(matchid, "Hi Alex!");
        Servers.waitFor(() -> text(list.getChildAt(0), R.id.chatuser_lastchat).equals("Hi Alex!"));
        // One live message from the other user makes the unread count 1.
        assertEquals(View.VISIBLE, home.badge.getVisibility());
        assertEquals("1", home.badge.getText().toString());

        list.getChildAt(0).performClick();
        priyaSays(matchid, "Are you coming tonight?");
        // The list keeps the message as received, base64 encoded, so it is compared with b64 of
        // the text.
        Servers.waitFor(() -> home.pagerAdapter.chatTabFragment.chatList.get(0).getMessage().equals(b64("Are you coming tonight?")));

        // HomeActivity created again (as a notification opens it): the new one hears the socket.
        HomeActivity again = openChat(intent);
        RecyclerView againList = (RecyclerView) again.findViewById(R.id.chatlist);
        Servers.waitFor(() -> againList.getChildCount() == 1);
        priyaSays(matchid, "See you there");
        Servers.waitFor(() -> text(againList.getChildAt(0), R.id.chatuser_lastchat).equals("See you there"));
    }
}
