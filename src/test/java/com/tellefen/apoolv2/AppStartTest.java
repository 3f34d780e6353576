/*
 * Drives the app from its launcher screen to the main menu under Robolectric. startController
 * clears APool's static sound fields, runs Splash, advances the main looper and builds APool from
 * the intent that Splash started. Other tests reuse start and startController to reach the menu,
 * and startReachesTheMenu checks which menu controls are visible.
 */
package com.tellefen.apoolv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start: the launcher activity hands over to the main menu. Run alone, it prints what
 * the menu shows: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static APool start() {
        return startController().get();
    }

    static ActivityController<APool> startController() {
        // Every media file reports a 1000 ms duration and no preparation delay, so the shadow
        // players can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a fresh process: the sound pool and the players of an earlier test are gone
        for (String name : new String[] {"soundPool", "ambiance", "song"}) {
            try {
                java.lang.reflect.Field f = APool.class.getDeclaredField(name);
                f.setAccessible(true);
                // The fields are static, so null is passed as the target.
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Four seconds of main-looper time lets Splash run whatever it posts in that time; Splash
        // must then have started APool and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(APool.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        return Robolectric.buildActivity(APool.class, next).setup();
    }

    @Test
    public void startReachesTheMenu() {
        APool menu = start();
        StringBuilder shown = new StringBuilder("Menu:");
        for (int id : new int[] {R.id.ImageView01, R.id.ImageView02, R.id.ImageView03, R.id.ImageView04,
                R.id.ImageView00, R.id.ImageView05, R.id.sign_in_button, R.id.sign_out_button, R.id.ticker}) {
            TextView view = menu.findViewById(id);
            shown.append("\n  ").append(view.getText()).append(view.isShown() ? "" : " (hidden)");
            // The sign-out button is left out of the VISIBLE check because its bar is expected to
            // be GONE; isShown then marks it as hidden in the printout.
            if (id != R.id.sign_out_button) {
                assertEquals(View.VISIBLE, view.getVisibility());
            }
        }
        System.out.println(shown);
        assertEquals(View.GONE, menu.findViewById(R.id.sign_out_bar).getVisibility());
    }
}
