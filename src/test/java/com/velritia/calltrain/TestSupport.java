/*
 * waitFor polls for work done on real threads, idleSeconds moves the main looper's clock so
 * delayed tasks run, and tap makes a click that the throttle accepts.
 */
package com.velritia.calltrain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's own threads (HTTP, downloads) work. */
final class TestSupport {

    static void waitFor(BooleanSupplier condition) {
        // Fails after ten seconds of real time; each round runs the looper's pending tasks, then
        // sleeps 10 ms so the background threads can progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idleSeconds(int seconds) {
        // Runs every task due within the given span; 0 runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A tap taken as a new one: TouchEffects ignores taps that come within 500 ms of the last. */
    static void tap(View view) {
        try {
            // 510 ms leaves 10 ms of margin past the throttle interval.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // True only means a click listener ran, not that the listener acted on the click.
        assertTrue(view.performClick());
    }
}
