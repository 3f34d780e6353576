package com.tellefen.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellefen.gl.GLRenderer;

import device.StandInGL;

import javax.microedition.khronos.opengles.GL10;

/** Plays the GL thread's part, which Robolectric does not run, on the game screen's renderer. */
public final class GLThread {
    private static final GL10 GL = StandInGL.create();

    private GLThread() {
    }

    public static GLRenderer renderer(GLActivity activity) {
        return activity.glRenderer;
    }

    /** Surface set-up, then frames until the scene is loaded and initialised. */
    public static GLRenderer start(GLActivity activity) {
        GLRenderer renderer = activity.glRenderer;
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 800, 480);
        long end = System.currentTimeMillis() + 60000;
        while (!renderer.isInitialized() && System.currentTimeMillis() < end) {
            frames(activity, 1);
        }
        assertTrue("scene loaded", renderer.isInitialized());
        return renderer;
    }

    public static void frames(GLActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            activity.glRenderer.onDrawFrame(GL);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
