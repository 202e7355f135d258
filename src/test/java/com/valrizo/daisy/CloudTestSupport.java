package com.valrizo.daisy;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: start() runs the cloud stand-in (stubs.cloud.CloudServer) on a free port with
 * stubs/cloud/seed.json and points the app's cloud URL (daisy.cloud.url) and internet probe
 * (daisy.probe) at it; call it before the app or CloudService starts, and stop() the server after.
 * waitFor() runs the main looper, where the app's subscribers get cloud answers, until a
 * condition holds.
 */
public final class CloudTestSupport {

    public static CloudServer start() throws IOException {
        return start("stubs/cloud/seed.json");
    }

    public static CloudServer start(String seed) throws IOException {
        CloudServer server = CloudServer.start(0, seed);
        System.setProperty("daisy.cloud.url", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("daisy.probe", "127.0.0.1:" + server.port());
        return server;
    }

    /** Fails when the condition doesn't hold within 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10);
    }

    /** Fails when the condition doesn't hold within the seconds given. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The looper's clock moves with the time waited, so delayed posts run as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
