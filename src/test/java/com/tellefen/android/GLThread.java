package com.tellefen.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellefen.gl.GLRenderer;

import device.StandInGL;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Plays the GL thread's part, which Robolectric does not run, on the game screen's renderer. */
public final class GLThread {
    private static final GL10 DEVICE = StandInGL.create();
    private static List<String> recorded;
    /** The GL calls from the surface's creation to the loaded scene. */
    public static List<String> started;
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GLThread.class.getClassLoader(),
            new Class<?>[] {GL11.class}, (proxy, method, args) -> {
                if (recorded != null) {
                    recorded.add(method.getName() + (args == null ? "" : " " + args[0]));
                }
                return method.invoke(DEVICE, args);
            });

    private GLThread() {
    }

    public static GLRenderer renderer(GLActivity activity) {
        return activity.glRenderer;
    }

    /** Surface set-up, then frames until the scene is loaded and initialised. */
    public static GLRenderer start(GLActivity activity) {
        GLRenderer renderer = activity.glRenderer;
        recorded = started = new ArrayList<>();
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 800, 480);
        long end = System.currentTimeMillis() + 60000;
        while (!renderer.isInitialized() && System.currentTimeMillis() < end) {
            frames(activity, 1);
        }
        recorded = null;
        assertTrue("scene loaded", renderer.isInitialized());
        return renderer;
    }

    /** The GL calls of the next frames, as "name firstArgument". */
    public static List<String> record(GLActivity activity, int count) {
        recorded = new ArrayList<>();
        frames(activity, count);
        List<String> calls = recorded;
        recorded = null;
        return calls;
    }

    public static void frames(GLActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            activity.glRenderer.onDrawFrame(GL);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
