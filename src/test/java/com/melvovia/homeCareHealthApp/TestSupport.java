package com.melvovia.homeCareHealthApp;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** Shared by the tests: the backend stand-in, started once with fresh seed data, and waiting for replies. */
public class TestSupport {

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static BackendServer backend() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.shadowMainLooper().idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
