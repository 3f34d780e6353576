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

/** The game's jobs from the app's start, with the test playing the GL thread's part. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    APool app;
    PoolRenderer renderer;
    PoolHandler ph;
    PoolGLSurfaceView view;

    @Before
    public void openGameScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showHelpEntering", false).putBoolean("isFirstTimeEntering", false).commit();
        app = AppStartTest.start();
        app.findViewById(R.id.sign_in_button).performClick();
        app.findViewById(R.id.ImageView01).performClick();
        renderer = (PoolRenderer) GLThread.start(app);
        ph = renderer.getPh();
        view = app.findViewById(R.id.glsurfaceview);
        frames(3);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the "did you try" suggestion
        }
    }

    void frames(int count) {
        GLThread.frames(app, count);
    }

    void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            frames(1);
        }
    }

    void click(int id) {
        app.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A menu button, then the opening camera move. */
    void startGame(int button) {
        click(button);
        until("the opening camera move", () -> !ph.isInTransition() && ph.isCameraEnabled());
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }

    /** A drag from the shot button down to y; the turn ends when the balls stop. */
    void shoot(float y) {
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping());
        touch(MotionEvent.ACTION_DOWN, 768, 240);
        touch(MotionEvent.ACTION_MOVE, 768, y);
        touch(MotionEvent.ACTION_UP, 768, y);
        until("the shot", () -> ph.isShooting());
        until("the end of the turn", () -> !ph.isShooting() && !ph.isAiPlayingOrWaiting());
    }

    /** Only the given balls stay on the table, at the given places. */
    void place(float[][] balls) {
        for (BallPhase ball : ph.ballArray) {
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
        ph.getPoolCamera().getSpherical().y = (float) Math.toDegrees(Math.atan2(-dy, -dx));
        frames(2);
    }

    String lastMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The game-over dialog, closed by its button: its result reaches the game. */
    String closeGameOver() {
        until("the game-over dialog", () -> shadowOf(app).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(ConversationDialogActivity.class.getName(), started.getComponent().getClassName());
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

    @Test
    public void twoPlayersKeepTheTurnOnAPotPassItOnAMissAndFinish() {
        startGame(R.id.ImageView07);
        // a solid on the lip of the top right pocket, the white on the same line
        place(new float[][] {{0, 16.9f, 1.5f}, {3, 28.9f, 13.5f}, {8, -20, -10}, {12, -20, 10}});
        aim(1, 1);
        shoot(360);
        assertFalse(ph.ballArray[3].bm.isOnTable());
        assertEquals(1, ph.getCurrentPlayer().getId());
        assertEquals(1, ph.getCurrentPlayer().getBallType());
        // away from every ball: the turn passes
        aim(0, 1);
        shoot(300);
        assertEquals(2, ph.getCurrentPlayer().getId());
        // player two, stripes, pots its last stripe... then the 8
        ph.getCurrentPlayer().addPocketBallList(java.util.Arrays.asList("9", "10", "11", "13", "14", "15", "12"));
        place(new float[][] {{0, 16.9f, 1.5f}, {8, 28.9f, 13.5f}});
        aim(1, 1);
        shoot(360);
        String result = closeGameOver();
        assertTrue(result, result.startsWith("PLAYER 2 " + app.getString(R.string.won)));
        assertEquals(1, stat("multiwonfriend"));
        assertTrue(app.mHelper.getApiClient().unlockedAchievements.contains("ACHIEVEMENT_ID_06"));
        assertEquals(View.VISIBLE, app.findViewById(R.id.ImageView06).getVisibility());
    }
}
