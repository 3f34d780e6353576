/*
 * Shared set-up and helpers for the game tests: openGameScreen writes the settings, starts the app
 * through AppStartTest, clicks sign-in and Play, and lets GLThread load the scene, filling the
 * fields the helpers use. Frames only advance when the test runs them, so every wait goes through
 * until, which draws one frame at a time for up to a minute. Shots go through real touch events on
 * the surface view, while place, aim and the reflective reads set or inspect the game state
 * directly.
 */
package com.tellefen.apoolv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tellefen.android.GLThread;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.v3d.Vector3f;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The game screen from the app's start, with the test playing the GL thread's part. */
abstract class GameScreen {

    APool app;
    org.robolectric.android.controller.ActivityController<APool> controller;
    PoolRenderer renderer;
    PoolHandler ph;
    PoolGLSurfaceView view;

    /** Past the first launch, with the given settings, Play from the menu. */
    void openGameScreen(java.util.function.Consumer<android.content.SharedPreferences.Editor> settings) {
        // Both flags are written before the caller's own settings, so a caller can still set them
        // back, and commit stores everything before the app is started.
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showHelpEntering", false).putBoolean("isFirstTimeEntering", false);
        settings.accept(editor);
        editor.commit();
        controller = AppStartTest.startController();
        app = controller.get();
        app.findViewById(R.id.sign_in_button).performClick();
        app.findViewById(R.id.ImageView01).performClick();
        renderer = (PoolRenderer) GLThread.start(app);
        ph = renderer.getPh();
        view = app.findViewById(R.id.glsurfaceview);
        frames(3);
        // Takes every queued started activity, so later checks of the next started activity see
        // only what the game starts afterwards.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the "did you try" suggestion
        }
    }

    void frames(int count) {
        GLThread.frames(app, count);
    }

    void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        // The deadline is checked only between frames, and a condition that is already true
        // returns without drawing a frame.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            frames(1);
        }
    }

    void click(int id) {
        app.findViewById(id).performClick();
        // Idling the looper runs whatever the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A menu button, then the opening camera move. */
    void startGame(int button) {
        click(button);
        until("the opening camera move", () -> !ph.isInTransition() && ph.isCameraEnabled());
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the trailing 0 is the meta state.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }

    /** A drag from the shot button down to y; the turn ends when the balls stop. */
    void shoot(float y) {
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping());
        touch(MotionEvent.ACTION_DOWN, 768, 240);
        touch(MotionEvent.ACTION_MOVE, 768, y);
        touch(MotionEvent.ACTION_UP, 768, y);
        // Waiting for the shot to start before waiting for it to end keeps a turn that has not
        // begun from passing the second check at once.
        until("the shot", () -> ph.isShooting());
        until("the end of the turn", () -> !ph.isShooting() && !ph.isAiPlayingOrWaiting());
    }

    /** Only the given balls stay on the table, at the given places. */
    void place(float[][] balls) {
        for (BallPhase ball : ph.ballArray) {
            // Every ball leaves the table first, so any ball not listed is out of play; each entry
            // is {ball index, x, y}, and z is set to 0.
            ball.setOnTable(false);
        }
        for (float[] b : balls) {
            BallPhase ball = ph.ballArray[(int) b[0]];
            ball.setOnTable(true);
            ball.bm.setPosition(new Vector3f(b[1], b[2], 0));
        }
        ph.forceCameraToWhiteBall();
    }

    /** Aims the cue along the table's x and y. */
    void aim(float dx, float dy) {
        // The angle comes from atan2 of the negated direction, in degrees; for aim(1, 1) it is
        // atan2(-1, -1), which is -135 degrees.
        ph.getPoolCamera().getSpherical().y = (float) Math.toDegrees(Math.atan2(-dy, -dx));
        frames(2);
    }

    /** The in-game messages shown so far. */
    java.util.List<String> messages() {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Each shown toast must carry a view with a message TextView; the texts are collected in
        // the order the toasts were shown.
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        }
        return texts;
    }

    String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return app.findViewById(id).getVisibility();
    }

    boolean ghostBallShown() {
        try {
            // transparentBall is private in PoolRenderer, so it is read by reflection.
            java.lang.reflect.Field f = PoolRenderer.class.getDeclaredField("transparentBall");
            f.setAccessible(true);
            return ((com.tellefen.gl.loader.IGLModel) f.get(renderer)).isEnabled();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    java.util.Map<String, Long> scores() {
        shadowOf(Looper.getMainLooper()).idle();
        return app.mHelper.getApiClient().submittedScores;
    }

    /** The game-over dialog, closed by its button: its result reaches the game. */
    String closeGameOver() {
        // Peeking leaves the request queued, so the next line can take it.
        until("the game-over dialog", () -> shadowOf(app).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(ConversationDialogActivity.class.getName(), started.getComponent().getClassName());
        // The dialog's root layout holds the close button as its third child; clicking it finishes
        // the dialog, and the dialog's result is then delivered to the game as a returned result.
        Activity dialog = Robolectric.buildActivity(ConversationDialogActivity.class, started).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(2).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(app).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        frames(2);
        return started.getStringExtra("texte");
    }

    int stat(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(key, 0);
    }
}
