package com.zendetro.jxgj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
