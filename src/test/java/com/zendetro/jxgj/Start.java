/*
 * Walks the app from its launcher activity the way a user sees it on start. Each started activity
 * is built and set up, then the main looper runs for a while so delayed navigation fires, and the
 * next started intent becomes the next hop. The final screen's visible text is gathered by a
 * recursive view walk and printed. The server is stopped in finally even if a hop throws.
 */
package com.zendetro.jxgj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * The app's start (README "Start"): `mvn -B test -Dtest=Start`. Runs the stand-in server on a free
 * port, points jx.api.url at it, launches the manifest's launcher activity under Robolectric, lets
 * the looper run (opening the screens the app itself starts) and prints the screen reached.
 * Not part of the normal suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("jx.api.url", server.baseUrl());
        System.out.println("server: " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // At most five hops, so activities that keep starting each other cannot loop forever.
            // The loop ends early when an activity starts nothing.
            for (int hops = 0; next != null && hops < 5; hops++) {
                System.out.println("open: " + next.getComponent().getClassName());
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                runLooper(3000);
                // Takes the first intent started since the last call. Any later intents stay
                // queued and are not followed.
                next = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("screen: " + screen.getClass().getName());
            List<String> texts = new ArrayList<>();
            visibleTexts(screen.getWindow().getDecorView(), texts);
            for (String text : texts) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for the given time, giving background requests time to answer. */
    static void runLooper(long millis) throws InterruptedException {
        // Advances the looper clock 100 ms per step but sleeps only 20 ms of real time. So 3000 ms
        // means 30 steps: 3 s of posted delays in about 0.6 s of wall time, with short real pauses
        // for network threads.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void visibleTexts(View view, List<String> out) {
        // A view that is hidden, by itself or through an ancestor, or that has no on-screen area
        // is skipped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are dropped and newlines are flattened, so each text prints on one
            // indented line.
            if (text.length() > 0) {
                out.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }
}
