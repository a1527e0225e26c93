/*
 * Shared helpers for tests that talk to the StubServer over HTTP. startServer publishes the
 * server's base URL in the jx.api.url system property, so it must run before the app reads that
 * property. settle and settleUntil alternate real sleeps with main-looper idling, so network
 * threads can finish and their posted callbacks run.
 */
package com.zendetro.jxgj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Test support: the stand-in server for the app's requests, and waiting for their answers.
 */
public class JxTestSupport {

    /** Starts the stand-in server and points the app at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start();
        System.setProperty("jx.api.url", server.baseUrl());
        return server;
    }

    /** Lets background requests answer and runs what they post to the main looper. */
    public static void settle() {
        // Ten rounds of a 30 ms sleep give about 300 ms of wall-clock time, and idling after each
        // sleep runs whatever the network threads posted in the meantime.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Settles until the condition holds (a first request in a fresh VM can be slow), at most 10 s. */
    public static void settleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Runs settle at least once even if the condition already holds. It stops when the
        // condition holds or the 10 s deadline passes, and it never fails itself, so the caller's
        // next assertion reports a timeout.
        do {
            settle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
