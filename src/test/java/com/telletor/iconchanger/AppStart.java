/*
 * Smoke run of the app that prints what appears on screen rather than asserting anything.
 */
package com.telletor.iconchanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app, with Robolectric as the device, and prints what it shows: the splash, then
 * MainActivity's two tabs. The device reports two apps beside this one. The test command leaves
 * this class out; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Both fake apps are registered before any activity starts, so the Applications grid finds
        // them on its first load.
        MainActivityTest.installApp("Camera", "com.example.camera");
        MainActivityTest.installApp("Clock", "com.example.clock");
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // The splash shows the app name as the first child of its mainLayout.
        TextView name = (TextView) splash.mainLayout.getChildAt(0);
        System.out.println("Splash: " + name.getText());

        // Advancing the main looper's clock by 7 s runs the splash's delayed work, after which its
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's intent and awaited until its grid shows apps.
        MainActivity main = MainActivityTest.awaitApps(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        System.out.println("After 7 s: " + main.getClass().getSimpleName());
        System.out.println("Applications: " + MainActivityTest.labels((GridView) main.findViewById(R.id.gdAppList), R.id.tvNewName));
        System.out.println("Shortcuts: " + MainActivityTest.labels((ListView) main.findViewById(R.id.lvShortcutList), R.id.tvlistAppName));
    }
}
