package com.app.gangup;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the test classes that share one stand-in server process (Servers) for all their tests. */
public abstract class ServersPerClass {

    /** Before Robolectric creates the Application (Fresco needs SoLoader's test mode). */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        Servers.stop();
    }
}
