/*
 * Robolectric tests of the two preference screens and of what each setting changes in the running
 * game. The screen tests toggle check boxes and pick list values, then confirm that each change is
 * copied into the separate custom preferences file. The game tests use the helpers inherited from
 * GameScreen to open the game with edited preferences. They then inspect the renderer's model
 * list, read by reflection, as well as the recorded GL calls, the camera's spherical coordinates
 * and the engine's state. The pad helpers measure how much a drag turns the camera by comparing
 * coordinates before and after it.
 */
package com.tellefen.apoolv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;

import com.tellefen.android.GLThread;
import com.tellefen.gl.GLMaterial;
import com.tellefen.gl.loader.GLModel2;
import com.tellefen.gl.loader.IGLModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two settings screens, and what each setting changes in the game. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GameScreen {

    /**
     * The ten keys that the full preferences screen must hold. The quick screen is checked against
     * four of them.
     */
    private static final String[] KEYS = {"checkboxLight", "checkboxFastPad", "checkboxFPS", "checkboxDynaLight",
        "checkboxHelp", "checkboxSound", "checkboxInvert", "checkboxRack", "checkboxDebugCollision", "checkboxMusic"};

    private static SharedPreferences custom() {
        // The separate preferences file that the change helper checks for copies of each edit.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myCustomSharedPrefs", Context.MODE_PRIVATE);
    }

    /** A tap on a check box and a choice in a list, as the screen handles them. */
    private static void change(PreferenceActivity screen, String checkbox, String list, String value) {
        CheckBoxPreference box = (CheckBoxPreference) screen.findPreference(checkbox);
        boolean was = box.isChecked();
        box.performClick(screen.getPreferenceScreen());
        assertEquals(!was, box.isChecked());
        // The default passed here is the old value, so a change that is not copied into the custom
        // file returns the old value and fails the comparison with the new one.
        assertEquals(box.isChecked(), custom().getBoolean(checkbox, was));
        ListPreference choice = (ListPreference) screen.findPreference(list);
        // Calls the list's change listener as the screen would before a value is stored. It must
        // return true to accept the value, and only then is the value set on the preference.
        assertTrue(choice.getOnPreferenceChangeListener().onPreferenceChange(choice, value));
        choice.setValue(value);
        // A null default makes a list value missing from the custom file fail this check.
        assertEquals(value, custom().getString(list, null));
    }

    @Test
    public void preferencesScreenHasEveryKeyAndCopiesChanges() {
        app = AppStartTest.start();
        app.findViewById(R.id.ImageView02).performClick();
        // Builds the settings screen from the very intent that the menu's settings view started.
        Preferences screen = Robolectric.buildActivity(Preferences.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (String key : KEYS) {
            assertNotNull(key, screen.findPreference(key));
        }
        change(screen, "checkboxFPS", "carpet_color_list_preference", "Orange");
        change(screen, "checkboxRack", "scene_list_preference", app.getString(R.string.scene_english_club));
        // The screen's own preferences also hold the toggled value. The default of true makes an
        // absent key fail.
        assertFalse(screen.getPreferenceManager().getSharedPreferences().getBoolean("checkboxRack", true));
    }

    @Test
    public void quickPreferencesScreenHasItsKeysAndCopiesChanges() {
        QuickPreferences screen = Robolectric.buildActivity(QuickPreferences.class).setup().get();
        for (String key : new String[] {"checkboxHelp", "checkboxSound", "checkboxInvert", "checkboxMusic"}) {
            assertNotNull(key, screen.findPreference(key));
        }
        change(screen, "checkboxInvert", "camera_config_list_preference", "Top view");
    }

    private List<String> modelNames() {
        List<String> names = new ArrayList<>();
        for (IGLModel model : models()) names.add(model.getName());
        return names;
    }

    @SuppressWarnings("unchecked")
    private List<IGLModel> models() {
        try {
            java.lang.reflect.Field f = com.tellefen.gl.GLRenderer.class.getDeclaredField("aModels");
            f.setAccessible(true);
            // Reads the renderer's private model list from the renderer field inherited from
            // GameScreen.
            return (List<IGLModel>) f.get(renderer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private GLMaterial material(String name) {
        for (IGLModel model : models()) {
            // Returns the material of the first GLModel2 with that material name, and fails with
            // the name when none matches.
            if (model instanceof GLModel2 && name.equals(model.getGLMaterial().getName())) return model.getGLMaterial();
        }
        throw new AssertionError(name);
    }

    @Test
    public void carpetColourChangesTheFeltAndTheCushions() {
        openGameScreen(settings -> settings.putString("carpet_color_list_preference", "Blue"));
        // The blue carpet selects the blue felt texture on TapisMat and the blue colour as the
        // original diffuse colour of BandesMat.
        assertEquals(R.drawable.tapisblue, material("TapisMat").getAndroidTextureId());
        assertEquals(GLMaterial.colorBlue, material("BandesMat").diffusOrig);
    }

    @Test
    public void sceneChoosesTheClubOrTheRoom() {
        openGameScreen(settings -> { });
        // With no scene set, models named desk_ are loaded. After the club scene is chosen,
        // lounge_ models are loaded in their place.
        assertTrue(modelNames().toString(), modelNames().stream().anyMatch(n -> n.startsWith("desk_")));
        openGameScreen(settings -> settings.putString("scene_list_preference", RuntimeEnvironment.getApplication().getString(R.string.scene_english_club)));
        assertTrue(modelNames().toString(), modelNames().stream().anyMatch(n -> n.startsWith("lounge_")));
        assertFalse(modelNames().stream().anyMatch(n -> n.startsWith("desk_")));
    }

    @Test
    public void cameraFollowsTheChosenViewAfterAShot() {
        openGameScreen(settings -> settings.putString("camera_config_list_preference", "Top view"));
        startGame(R.id.ImageView07);
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping());
        // A 200-pixel drag down at x 768 starts a shot. The transition state then follows the
        // chosen top view.
        touch(MotionEvent.ACTION_DOWN, 768, 240);
        touch(MotionEvent.ACTION_UP, 768, 440);
        until("the shot", () -> ph.isShooting());
        assertEquals(com.tellefen.pool.engine.PoolHandler.TRANSITION_TOP_VIEW, ph.transitionState);
    }

    @Test
    public void lightsOffAndStillLightFollowTheirSettings() {
        openGameScreen(settings -> settings.putBoolean("checkboxLight", false));
        // the light, GL_LIGHT0, stays off
        assertTrue(GLThread.started.contains("glDisable 16384"));
        assertFalse(GLThread.started.contains("glEnable 16384"));
        openGameScreen(settings -> settings.putBoolean("checkboxLight", true).putBoolean("checkboxDynaLight", false));
        assertTrue(GLThread.started.contains("glEnable 16384"));
        // record(app, 2) collects the GL calls of two frames. With dynamic light off no glLightfv
        // call is made in them, and with it on one is.
        assertFalse(GLThread.record(app, 2).stream().anyMatch(call -> call.startsWith("glLightfv")));
        openGameScreen(settings -> settings.putBoolean("checkboxDynaLight", true));
        assertTrue(GLThread.record(app, 2).stream().anyMatch(call -> call.startsWith("glLightfv")));
    }

    @Test
    public void framesPerSecondShowInGame() {
        openGameScreen(settings -> settings.putBoolean("checkboxFPS", true));
        startGame(R.id.ImageView07);
        frames(3);
        assertEquals(View.VISIBLE, visibility(R.id.mfps));
        // The FPS view is shown and reads "FPS: " followed by digits.
        assertTrue(text(R.id.mfps), text(R.id.mfps).matches("FPS: \\d+"));
    }

    private float padTurn(float x) {
        // The y component of a 50-pixel sideways drag, which is the sideways turn.
        return padDrag(x, 50, 0).y;
    }

    /** A drag on the pad: how far the camera turned, sideways in y and up or down in z. */
    private com.tellefen.v3d.Tuple3 padDrag(float x, float dx, float dy) {
        // at rest first: the pause menu and an earlier drag leave the camera turning for a while
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping() && !ph.getPoolCamera().hasVelocity());
        // The spherical coordinates are copied before and after the drag, and the difference is
        // returned. For example, a drag that turns only sideways gives a non-zero y and a z of 0.
        com.tellefen.v3d.Tuple3 before = ph.getPoolCamera().getSpherical().copy();
        touch(MotionEvent.ACTION_DOWN, x, 416);
        touch(MotionEvent.ACTION_MOVE, x + dx, 416 + dy);
        // Two frames are drawn while the finger is still down on the pad.
        frames(2);
        touch(MotionEvent.ACTION_UP, x + dx, 416 + dy);
        com.tellefen.v3d.Tuple3 turn = ph.getPoolCamera().getSpherical().copy();
        turn.sub(before);
        return turn;
    }

    @Test
    public void invertTurnsThePitchTheOtherWay() {
        openGameScreen(settings -> { });
        startGame(R.id.ImageView07);
        float yaw = padTurn(664);
        float pitch = padDrag(664, 0, 30).z;
        // The new setting is read on the pause and resume that follow. ImageView12 is then tapped
        // before the pad is used again.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkboxInvert", true).commit();
        controller.pause().resume();
        click(R.id.ImageView12);
        float invertedYaw = padTurn(664);
        // A positive product means both turns are non-zero with the same sign, so inversion leaves
        // the sideways turn unchanged. The negative product below means the pitch turned the other
        // way.
        assertTrue(yaw + " " + invertedYaw, yaw * invertedYaw > 0);
        float inverted = padDrag(664, 0, 30).z;
        assertTrue(pitch + " " + inverted, pitch * inverted < 0);
    }

    @Test
    public void helpOffShowsNoGhostBall() {
        openGameScreen(settings -> settings.putBoolean("checkboxHelp", false));
        startGame(R.id.ImageView07);
        padTurn(664);
        frames(20);
        // After a turn and twenty frames, no ghost ball is shown and the cue ball holds no
        // trajectory points.
        assertFalse(ghostBallShown());
        assertEquals(0, ph.getCueBall().getTrajectoryListSize());
    }

    @Test
    public void fastPadAddsASecondPad() {
        openGameScreen(settings -> settings.putBoolean("checkboxFastPad", true));
        assertTrue(modelNames().contains("sprite_padInFastSprite"));
        startGame(R.id.ImageView07);
        // A sideways drag starting at x 136 turns the camera through the fast pad.
        assertTrue(padTurn(136) != 0);
        // a drag far past the fast pad's rim: the knob stops at the rim
        until("the player's turn", () -> ph.isCameraEnabled() && !ph.isHelping());
        touch(MotionEvent.ACTION_DOWN, 136, 416);
        touch(MotionEvent.ACTION_MOVE, 436, 416);
        IGLModel knob = models().stream().filter(m -> "sprite_padInFastSprite".equals(m.getName())).findFirst().get();
        // The expected x is 136 + 800 * 3 / 64 / 4 = 136 + 9.375 = 145.375, even though the drag
        // moved 300 pixels.
        assertEquals(136 + 800 * 3f / 64 / 4, knob.getPosition().x, 0.01f);
        touch(MotionEvent.ACTION_UP, 436, 416);
        openGameScreen(settings -> settings.putBoolean("checkboxFastPad", false));
        assertFalse(modelNames().contains("sprite_padInFastSprite"));
    }

    @Test
    public void rackOffSendsPocketedBallsToTheirSprites() {
        openGameScreen(settings -> settings.putBoolean("checkboxRack", false));
        startGame(R.id.ImageView07);
        // The first value of each row is the ball number, matching ball 3, which is checked below.
        // The same placement, aim and shot are repeated with the rack on.
        place(new float[][] {{0, 16.9f, 1.5f}, {3, 28.9f, 13.5f}, {12, -20, 10}});
        aim(1, 1);
        shoot(360);
        // With the rack off, ball 3 is not a 2D overlay and its sprite's spline keeps it displayed
        // after the move. With the rack on, it is a 2D overlay.
        assertFalse(renderer.glBallArray[3].is2dOverlay());
        assertTrue(renderer.glBallArray[3].getSprite2d().getSpline().isKeepDisplayedAfterMoveAndNoCycle());
        openGameScreen(settings -> settings.putBoolean("checkboxRack", true));
        startGame(R.id.ImageView07);
        place(new float[][] {{0, 16.9f, 1.5f}, {3, 28.9f, 13.5f}, {12, -20, 10}});
        aim(1, 1);
        shoot(360);
        assertTrue(renderer.glBallArray[3].is2dOverlay());
    }

    @Test
    public void debugCollisionLoadsTheModelAndDrawsTheMarkers() {
        openGameScreen(settings -> settings.putBoolean("checkboxDebugCollision", true));
        assertTrue(modelNames().toString(), modelNames().stream().anyMatch(n -> n.startsWith("stand1_")));
        List<String> frame = GLThread.record(app, 1);
        // The first recorded frame draws a line strip at a line width of 3.
        assertTrue(frame.contains("glDrawArrays " + javax.microedition.khronos.opengles.GL10.GL_LINE_STRIP));
        assertTrue(frame.contains("glLineWidth 3.0"));
        // untextured models take their colour as the current colour, not as a one-entry array
        assertFalse(frame.stream().anyMatch(call -> call.startsWith("glColorPointer")));
    }
}
