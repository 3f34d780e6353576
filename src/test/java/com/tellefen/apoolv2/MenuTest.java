/*
 * Robolectric tests of the main menu activity, driven as a user would drive it. Each test starts
 * the activity through AppStartTest, taps views by id and then runs the main looper so that posted
 * work finishes. Results are read from three places: the shadow's queue of started activities, the
 * latest shown dialog, and private fields of the activity read by reflection. The @Before step
 * marks the first-launch help and welcome as already seen, so only the test that clears
 * preferences sees them. Sound is checked through the MediaPlayer and SoundPool objects held by
 * the activity.
 */
package com.tellefen.apoolv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.tellefen.android.GLThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main menu's jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private APool app;
    private ActivityController<APool> controller;

    /**
     * Keeps the controller so that later steps can pause, resume or recreate the same activity,
     * and keeps the activity it built in app.
     */
    private void start() {
        controller = AppStartTest.startController();
        app = controller.get();
    }

    /** Back from another screen. */
    private void comeBack() {
        // A pause followed by a resume runs the activity's resume path again, for example to pick
        // up changed preferences. Idling the looper then runs whatever that path posted.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Past the first launch's help and welcome. */
    @Before
    public void startAfterFirstLaunch() {
        // commit() writes the flags synchronously, so they are in place before any test starts the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showHelpEntering", false).putBoolean("isFirstTimeEntering", false).commit();
    }

    private void click(int id) {
        app.findViewById(id).performClick();
        // A click can post work to the main looper, such as dialogs or started activities. Idling
        // runs it so the test's checks see the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees a
        // later start, or null once the queue is empty.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Explicit intents give their target class name and implicit ones give their action, so a
        // single string comparison covers both kinds.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void firstLaunchShowsHelpThenWelcomeOnce() {
        // Clearing every preference undoes the @Before step, so this test sees a genuine first
        // launch.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().clear().commit();
        start();
        assertEquals(HelpActivity.class.getName(), nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        // back from help: the menu resumes and welcomes
        comeBack();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rateit), shadowOf(welcome).getMessage().toString());
        welcome.dismiss();
        // Resetting the shadow's dialog record makes the null check below prove that no new dialog
        // appears on the next return.
        ShadowDialog.reset();
        comeBack();
        // The second return starts nothing and shows nothing, so the help and the welcome each
        // appear only once.
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void playOpensTheGameScreenLoadsTheSceneAndSuggestsAChallenge() {
        start();
        click(R.id.ImageView01);
        assertNotNull(app.findViewById(R.id.glsurfaceview));
        assertNull(app.findViewById(R.id.ImageView05));
        // On the game screen the menu's ambiance player is not playing, while the player held in
        // song is playing.
        assertFalse(musicPlaying());
        assertTrue(((android.media.MediaPlayer) field("song", app)).isPlaying());
        assertNotNull(GLThread.renderer(app));
        // Starts the GL thread and draws three frames, so that the game view's first frames have
        // run before its overlay views are checked.
        GLThread.start(app);
        GLThread.frames(app, 3);
        assertEquals(View.VISIBLE, app.findViewById(R.id.ImageView06).getVisibility());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.ImageView16).getVisibility());
        // The conversation dialog is started from another thread, so the loop idles the main
        // looper and polls the queue for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        Intent dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ConversationDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(app.getString(R.string.trychrono), dialog.getStringExtra("texte"));
        // the thread that handed the dialog over ends
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getEnclosingClass() == PoolGLSurfaceView.class)) {
            assertTrue("the dialog's thread ended", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void settingsAndHelpOpenTheirScreens() {
        start();
        click(R.id.ImageView02);
        // A second tap happens without a return in between, and each start is popped off the queue
        // separately.
        assertEquals(Preferences.class.getName(), nextStarted());
        click(R.id.ImageView03);
        assertEquals(HelpActivity.class.getName(), nextStarted());
        comeBack();
        assertTrue(app.findViewById(R.id.ImageView01).isShown());
    }

    @Test
    public void quitAndBackAskBeforeFinishing() {
        start();
        click(R.id.ImageView05);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.wannaquit), shadowOf(quit).getTitle().toString());
        // The negative button closes the dialog and leaves the activity running.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(app.isFinishing());
        ShadowDialog.reset();
        // onKeyDown returns true, meaning the back key is consumed instead of finishing the
        // activity directly, and the same quit dialog is shown again.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing happens only after the looper has run, following the positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isFinishing());
    }

    @Test
    public void signInOpensAwardsAndScoresSignOutHidesThem() {
        start();
        click(R.id.ImageView04);
        // While signed out, the awards view shows an explanation dialog and starts nothing.
        assertEquals(app.getString(R.string.sign_in_why), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted());
        click(R.id.sign_in_button);
        assertEquals(View.VISIBLE, app.findViewById(R.id.sign_out_bar).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.sign_in_bar).getVisibility());
        click(R.id.ImageView04);
        // Once signed in, awards and scores are started for a result and are told apart by their
        // intent actions.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(app).getNextStartedActivityForResult().intent.getAction());
        click(R.id.ImageView00);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", shadowOf(app).getNextStartedActivityForResult().intent.getAction());
        click(R.id.sign_out_button);
        assertEquals(View.VISIBLE, app.findViewById(R.id.sign_in_bar).getVisibility());
        assertFalse(app.isSignedIn());
    }

    @Test
    public void soundAndMusicFollowTheirSettings() {
        start();
        click(R.id.ImageView02);
        // both on by default: the ambiance plays and a click plays the cue sound
        assertTrue(musicPlaying());
        // The count is cumulative: one cue after the first click and two after the click that
        // follows recreate. A count still at 2 after a third click shows that a click with sound
        // off plays no cue.
        assertEquals(1, playedCues());
        // a recreated menu, as after a rotation, keeps its sounds
        controller.recreate();
        app = controller.get();
        click(R.id.ImageView02);
        assertEquals(2, playedCues());
        // The preferences change while the activity is running. They take effect only through
        // comeBack's resume.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkboxSound", false)
                .putBoolean("checkboxMusic", false).commit();
        comeBack();
        assertFalse(musicPlaying());
        click(R.id.ImageView02);
        assertEquals(2, playedCues());
        // music back on: the stopped ambiance plays again
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkboxMusic", true).commit();
        comeBack();
        assertTrue(musicPlaying());
    }

    /**
     * Reads a private field of APool by name. Any reflection failure becomes an AssertionError, so
     * a renamed field fails the test instead of returning null.
     */
    static Object field(String name, APool app) {
        try {
            java.lang.reflect.Field f = APool.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private boolean musicPlaying() {
        android.media.MediaPlayer music = (android.media.MediaPlayer) field("ambiance", app);
        // A null player counts as not playing.
        return music != null && music.isPlaying();
    }

    private int playedCues() {
        // Counts the recorded playbacks of the cue resource on the activity's current SoundPool.
        return shadowOf((android.media.SoundPool) field("soundPool", app)).getResourcePlaybacks(R.raw.cue).size();
    }

    @Test
    public void tickerFadesInAndATapIsRecorded() {
        start();
        assertTrue(app.findViewById(R.id.ticker).isShown());
        // hasStarted shows that the fade-in animation held by the activity has begun.
        assertTrue("faded in", ((android.view.animation.Animation) field("mFadeInAnimation", app)).hasStarted());
        click(R.id.ticker);
        java.util.List<String> screens = GoogleAnalytics.getInstance(app).newTracker(R.xml.global_tracker).screens;
        // The tap records the "/Ticker" screen last on the tracker built from the global tracker
        // configuration.
        assertEquals("/Ticker", screens.get(screens.size() - 1));
    }
}
