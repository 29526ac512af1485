/*
 * Starts the test backend once per JVM on the ports given by the insurance.host and juhe.host
 * properties, and resets it before every test. It also drives Robolectric's main looper while
 * polling a test's condition.
 */
package com.raldazo.insurance;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The host's part for the tests: the backend stand-in on the ports of the host settings, and waiting for replies. */
final class Host {
    /**
     * Static, and set even when start throws, so later calls in this JVM only reset.
     */
    private static boolean started;

    static void backend() {
        if (!started) {
            try {
                StubServer.start(port("insurance.host"));
                StubServer.startHttp(port("juhe.host"));
            } catch (IllegalStateException alreadyServing) {
                // another sandbox of this JVM serves the port already
            }
            started = true;
        }
        StubServer.reset();
    }

    private static int port(String setting) {
        String host = System.getProperty(setting);
        // Takes what follows the first colon, so "localhost:8443" gives 8443; a setting with no
        // colon is parsed whole.
        return Integer.parseInt(host.substring(host.indexOf(':') + 1));
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before each check so that callbacks posted by replies have run.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
