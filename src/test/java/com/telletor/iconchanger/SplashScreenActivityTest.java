/*
 * Uses Robolectric's main-looper clock to check that the splash screen stays until exactly seven
 * seconds have passed, then starts MainActivity and finishes.
 */
package com.telletor.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashHandsOverToMainActivityAfterSevenSeconds() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ShadowActivity shadow = shadowOf(splash);

        // Advancing the main looper by 6900 ms runs only tasks due by then, so nothing is started
        // and the splash is not finishing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertNull(shadow.getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms brings the total to 7000 ms, so the hand-off must happen by this point
        // and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
