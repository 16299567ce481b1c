package com.app.gangup;

import android.content.Intent;
import android.os.Looper;

import com.app.gangup.activities.HomeActivity;
import com.app.gangup.activities.LoginActivity;
import com.app.gangup.fragments.ChatThreadFragment;
import com.facebook.soloader.SoLoader;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a fresh stand-in server process (stubs/server) per test class, and waiting on the main looper. */
public final class Servers {

    private static Process process;

    private Servers() {
    }

    /** Starts the stand-in servers on the ports of res/values/servers.xml; call from @BeforeClass. */
    public static void start() throws Exception {
        SoLoader.setInTestMode();
        stop();
        String build = System.getProperty("build.dir", "target");
        String classPath = build + "/classes" + File.pathSeparator
                + new String(Files.readAllBytes(new File(build, "classpath.txt").toPath()), "UTF-8").trim();
        process = new ProcessBuilder("java", "-cp", classPath, "standin.server.StandInServer", "--watch-stdin")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null && !line.contains("StandInServer ready")) {
            System.out.println(line);
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the server's log is not needed
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** Stops the server; call from @AfterClass. */
    public static void stop() throws Exception {
        closeAppSocket();
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /** Signs Facebook user 1001 in through LoginActivity (the sign-in stand-in, then the backend's login: app user 5);
     * returns the intent with which LoginActivity opens HomeActivity. */
    public static Intent signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_fb_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** HomeActivity keeps its socket in a static field and nkzawa caches it per URL: each server gets a new one
     * (and no chat bar of an earlier test's activity), as in a fresh process. */
    private static void closeAppSocket() {
        ChatThreadFragment.actionbarView = null;
        Socket socket = HomeActivity.getSocket();
        if (socket != null) {
            socket.off();
            socket.close();
        }
        ReflectionHelpers.setStaticField(HomeActivity.class, "mSocket", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(IO.class, "managers")).clear();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
