/*
 * Plays whole games through the shared game screen. Each test starts a mode from the menu, sets
 * the table with place and the pocketed lists, aims and shoots with real touches, then checks what
 * follows, such as the game-over message, the saved counters, submitted scores, unlocked
 * achievements and in-game messages. Because the pocketed lists and counters are set directly, a
 * single shot can end a game. The last test drives the in-game buttons and Back.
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

/** The game's jobs from the app's start, with the test playing the GL thread's part. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends GameScreen {

    /**
     * This overload has the same name as the inherited helper but takes no argument, and JUnit
     * runs it before every test with no extra settings.
     */
    @Before
    public void openGameScreen() {
        openGameScreen(settings -> { });
    }

    @Test
    public void twoPlayersKeepTheTurnOnAPotPassItOnAMissAndFinish() {
        startGame(R.id.ImageView07);
        // a solid on the lip of the top right pocket, the white on the same line
        place(new float[][] {{0, 16.9f, 1.5f}, {3, 28.9f, 13.5f}, {8, -20, -10}, {12, -20, 10}});
        // aim(1, 1) sends the cue along the diagonal from the white toward ball 3, which lies 12
        // units further on both x and y.
        aim(1, 1);
        shoot(360);
        assertFalse(ph.ballArray[3].bm.isOnTable());
        assertTrue(messages().toString(), messages().contains(app.getString(R.string.ball) + " 3 " + app.getString(R.string.entered)));
        // After a pot the same player, id 1, keeps the turn and takes ball type 1.
        assertEquals(1, ph.getCurrentPlayer().getId());
        assertEquals(1, ph.getCurrentPlayer().getBallType());
        // away from every ball: the turn passes
        aim(0, 1);
        shoot(300);
        assertEquals(2, ph.getCurrentPlayer().getId());
        // player two, stripes, pots its last stripe... then the 8, for a tenth win
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("multiwonfriend", 9).commit();
        // All seven stripes are listed as pocketed, so the 8 on the pocket's line is the only ball
        // left for this player.
        ph.getCurrentPlayer().addPocketBallList(java.util.Arrays.asList("9", "10", "11", "13", "14", "15", "12"));
        place(new float[][] {{0, 16.9f, 1.5f}, {8, 28.9f, 13.5f}});
        aim(1, 1);
        shoot(360);
        // The dialog's text must start with the winner; closing the dialog returns its result to
        // the game before the counters and achievements are checked.
        String result = closeGameOver();
        assertTrue(result, result.startsWith("PLAYER 2 " + app.getString(R.string.won)));
        assertEquals(10, stat("multiwonfriend"));
        assertTrue(app.mHelper.getApiClient().unlockedAchievements.containsAll(java.util.Arrays.asList("ACHIEVEMENT_ID_06", "ACHIEVEMENT_ID_07")));
        // The menu's ImageView06 is visible again once the game is over.
        assertEquals(View.VISIBLE, app.findViewById(R.id.ImageView06).getVisibility());
    }

    @Test
    public void touchesAimZoomSwitchBallAndShoot() {
        startGame(R.id.ImageView07);
        // the rack: ball 1 at the apex, the 8 in the middle of the third row
        assertEquals(16f, ph.ballArray[1].bm.getPosition().x, 0.001f);
        assertEquals(0f, ph.ballArray[8].bm.getPosition().y, 0.001f);
        assertTrue(ph.ballArray[8].bm.getPosition().x > 18);
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping());
        float pitch = ph.getPoolCamera().getSpherical().y;
        // A 56-pixel drag to the right near the bottom must change the camera's spherical y within
        // three frames.
        touch(MotionEvent.ACTION_DOWN, 664, 416);
        touch(MotionEvent.ACTION_MOVE, 720, 416);
        frames(3);
        assertNotEquals(pitch, ph.getPoolCamera().getSpherical().y, 0.01f);
        touch(MotionEvent.ACTION_UP, 720, 416);
        // The test waits for the ghost ball after that release before it starts the next gesture.
        until("the ghost ball", this::ghostBallShown);
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping());
        float focal = ph.getPoolCamera().getFocale();
        // A 60-pixel vertical drag at the left edge must change the focal length, and the change
        // is checked before the release.
        touch(MotionEvent.ACTION_DOWN, 20, 240);
        touch(MotionEvent.ACTION_MOVE, 20, 300);
        assertNotEquals(focal, ph.getPoolCamera().getFocale(), 0.01f);
        touch(MotionEvent.ACTION_UP, 20, 300);
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping());
        pitch = ph.getPoolCamera().getSpherical().y;
        // A tap at 280, 448 with no move must still turn the camera.
        touch(MotionEvent.ACTION_DOWN, 280, 448);
        touch(MotionEvent.ACTION_UP, 280, 448);
        assertNotEquals(pitch, ph.getPoolCamera().getSpherical().y, 0.01f);
        Vector3f white = new Vector3f(ph.getCueBall().bm.getPosition());
        shoot(440);
        assertTrue(ph.getCueBall().bm.getPosition().distance(white) > 1);
    }

    @Test
    public void vsComputerThePlayerMissesAndTheComputerPotsTheEight() {
        startGame(R.id.ImageView06);
        // With ball types 1 and 9 and all seven stripes pocketed for the computer, the computer
        // has only the 8 left to pot after the player's miss.
        ph.getCurrentPlayer().setBallType(1);
        ph.getOpenentPlayer().setBallType(9);
        ph.getOpenentPlayer().addPocketBallList(java.util.Arrays.asList("9", "10", "11", "12", "13", "14", "15"));
        // The white is 6 units short of the 8 on both axes, so aim(-1, -1) points the cue away
        // from it.
        place(new float[][] {{0, 22.9f, 7.5f}, {8, 28.9f, 13.5f}});
        // a soft shot back along the pocket's line touches nothing
        aim(-1, -1);
        shoot(262);
        String result = closeGameOver();
        assertTrue(result, result.startsWith(app.getString(R.string.you) + " " + app.getString(R.string.lost)));
        assertEquals(1, stat("multilostdroid"));
        assertTrue(messages().toString(), messages().contains(app.getString(R.string.player) + "2 " + app.getString(R.string.won)
                + " " + app.getString(R.string.in) + " 1 " + app.getString(R.string.shots)));
    }

    @Test
    public void chronoShowsTheTimeAndAWinSubmitsIt() {
        startGame(R.id.ImageView10);
        frames(2);
        assertEquals(View.VISIBLE, visibility(R.id.mchronostr));
        // The timer text must read minutes, a colon and two-digit seconds, such as 1:05.
        assertTrue(text(R.id.mchronostr), text(R.id.mchronostr).matches("\\d+:\\d\\d"));
        // Balls 1 to 6 are counted as pocketed and ball 7 is placed on the lip, so one pot ends
        // the game.
        ph.getCurrentPlayer().addPocketBallList(java.util.Arrays.asList("1", "2", "3", "4", "5", "6"));
        place(new float[][] {{0, 16.9f, 1.5f}, {7, 28.9f, 13.5f}});
        aim(1, 1);
        shoot(360);
        String result = closeGameOver();
        assertTrue(result, result.startsWith(app.getString(R.string.youcompleted)));
        assertTrue(scores().containsKey(app.getString(R.string.leaderboard_chrono)));
        assertTrue(app.mHelper.getApiClient().unlockedAchievements.contains("ACHIEVEMENT_ID_01"));
        assertEquals(1, stat("multiwonchrono"));
        // An event in category GamePlay, action onEndGame, labelled onScoreSubmit with value 1
        // must be among the tracker's hits.
        assertTrue(com.google.android.gms.analytics.GoogleAnalytics.getInstance(app).newTracker(R.xml.global_tracker).hits.contains(
                new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("GamePlay").setAction("onEndGame")
                        .setLabel("onScoreSubmit").setValue(1).build()));
    }

    @Test
    public void blastCountsDownAndAWinSubmitsTheScore() {
        // This ends the same way as the chrono test, but the score must go to the blast
        // leaderboard and the win must count under multiwonblast.
        startGame(R.id.ImageView14);
        frames(2);
        assertTrue(text(R.id.mchronostr), text(R.id.mchronostr).matches("\\d+:\\d\\d"));
        ph.getCurrentPlayer().addPocketBallList(java.util.Arrays.asList("1", "2", "3", "4", "5", "6"));
        place(new float[][] {{0, 16.9f, 1.5f}, {7, 28.9f, 13.5f}});
        aim(1, 1);
        shoot(360);
        closeGameOver();
        assertTrue(scores().containsKey(app.getString(R.string.leaderboard_blast)));
        assertEquals(1, stat("multiwonblast"));
    }

    @Test
    public void blastExplodesWhenTimeRunsOutAndTheMenuComesBack() {
        startGame(R.id.ImageView14);
        frames(2);
        int next = ((com.tellefen.pool.gameplay.challenge.BlastChallengeGamePlay) ph.getGamePlay()).getNextBallNum();
        // Setting the next ball's end time to now lets its timer run out on the coming frames.
        ph.ballArray[next].setEndBlastTime(System.currentTimeMillis());
        until("the explosion", () -> renderer.explosionModel.isEnabled());
        assertTrue(messages().contains(app.getString(R.string.timesup)));
        // After the explosion the game is no longer in play, and the test waits until the menu's
        // button is visible again.
        assertFalse(ph.inGameEnabled());
        until("the menu", () -> visibility(R.id.ImageView14) == View.VISIBLE);
    }

    @Test
    public void queenCountsACoinHitBeforeAPotAndEnds() {
        // signed out: the awards are not published, and the game still ends
        app.mHelper.signOut();
        startGame(R.id.ImageView15);
        frames(2);
        // This mode shows a coin count instead of a time, starting at zero.
        assertEquals("Coins: 0", text(R.id.mchronostr));
        ph.getCurrentPlayer().addPocketBallList(java.util.Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        place(new float[][] {{0, 16.9f, 1.5f}, {8, 28.9f, 13.5f}});
        // The coin sits 5 units along both x and y from the white, on the line to the 8, which is
        // 12 units away, so the shot passes through the coin before the pot.
        renderer.coinGLModel.setPosition(new Vector3f(21.9f, 6.5f, 1.2f));
        aim(1, 1);
        shoot(360);
        assertEquals(1, ph.getCurrentPlayer().getCoinCounter());
        String result = closeGameOver();
        assertTrue(result, result.contains(app.getString(R.string.youcollected) + " 1 " + app.getString(R.string.coins)));
        assertEquals(1, stat("multiwonqueen"));
        // The game still records its awards, but none reach the signed-out client.
        assertFalse(ph.achievmentsDone.isEmpty());
        assertTrue(app.mHelper.getApiClient().unlockedAchievements.isEmpty());
    }

    @Test
    public void inGameControlsPauseResumeShowHelpSettingsViewsAndAbort() {
        startGame(R.id.ImageView07);
        // back to the app during a game: the game waits paused, with its own song
        controller.pause().resume();
        assertTrue(renderer.inPause());
        assertTrue(((android.media.MediaPlayer) MenuTest.field("song", app)).isPlaying());
        assertFalse(((android.media.MediaPlayer) MenuTest.field("ambiance", app)).isPlaying());
        // Clicking ImageView12 leaves the pause before the view button is used.
        click(R.id.ImageView12);
        int viewMode = ph.getPoolCamera().getViewMode();
        // Each click of ImageView18 changes the view mode; the second click from here reaches
        // OPPOSIT_VIEW.
        click(R.id.ImageView18);
        assertNotEquals(viewMode, ph.getPoolCamera().getViewMode());
        // the opposite view looks from the far side at once
        click(R.id.ImageView18);
        PoolCamera camera = ph.getPoolCamera();
        assertEquals(PoolCamera.OPPOSIT_VIEW, camera.getViewMode());
        // The expected eye is the camera's spherical position turned 180 degrees in y, converted
        // to cartesian and moved to the current centre; it must lie within 0.01 of the eye.
        Vector3f turned = new Vector3f(camera.getSpherical().x, camera.getSpherical().y + 180, camera.getSpherical().z), eye = new Vector3f();
        com.tellefen.v3d.VectorUtil.sphericalToCartesianZ(turned, eye);
        eye.add(camera.getCurrentCenter());
        assertTrue(eye + " " + camera.getEye(), eye.distance(camera.getEye()) < 0.01);
        click(R.id.ImageView17);
        assertEquals(QuickPreferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // ImageView16 pauses the game and shows ImageView12; ImageView12 resumes it and shows
        // ImageView16 again; ImageView13 pauses it and opens HelpActivity.
        click(R.id.ImageView16);
        assertTrue(renderer.inPause());
        assertEquals(View.VISIBLE, visibility(R.id.ImageView12));
        click(R.id.ImageView12);
        assertFalse(renderer.inPause());
        assertEquals(View.VISIBLE, visibility(R.id.ImageView16));
        click(R.id.ImageView13);
        assertTrue(renderer.inPause());
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(R.id.ImageView12);
        // Back pauses a running game, then leaves it for the main menu
        app.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.inPause());
        assertEquals(View.VISIBLE, visibility(R.id.ImageView09));
        // The first Back showed ImageView09 while paused; this second one counts one quit under
        // multiquitfriend, and the menu's ImageView05 is then present.
        app.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stat("multiquitfriend"));
        assertNotNull(app.findViewById(R.id.ImageView05));
    }
}
