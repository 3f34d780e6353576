package com.tellefen.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tellefen.apoolv2.PoolCamera;
import com.tellefen.apoolv2.PoolRenderer;
import com.tellefen.apoolv2.R;
import com.tellefen.gl.android.MyGLUtil;
import com.tellefen.gl.loader.GLModel1;
import com.tellefen.gl.loader.GLModel2;
import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.loader.LoaderUtils;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.util.spline.CazaSpline;
import com.tellefen.util.spline.SplineType;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;

import device.StandInGL;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import net.java.joglutils.model.geometry.Face;
import net.java.joglutils.model.geometry.Mesh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 3D layer on the GL stand-in: the scene as PoolRenderer loads it, splines and MD2 models. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    /**
     * Names of the methods called on the renderer's proxy client, in the order they were called.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void rendererLoadsAndDrawsTheWholeScene() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Debug collision is switched on so that the renderer loads the animated MD2 model checked
        // at the end.
        prefs.edit().putBoolean("checkboxDebugCollision", true).commit();
        ToClientPoolInteraction client = (ToClientPoolInteraction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ToClientPoolInteraction.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Boolean methods answer false so that unboxing does not fail. All other
                    // methods answer null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        PoolRenderer renderer = new PoolRenderer(RuntimeEnvironment.getApplication(), client);
        renderer.reloadPreferences(prefs);
        GL10 gl = StandInGL.create();
        // The loading scene is initialised before the surface is created and sized at 800 by 480.
        PoolRenderer.initLoadingScene();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        long end = System.currentTimeMillis() + 60000;
        // Loading is spread over frames, so frames are drawn until onAllSceneDone is recorded or
        // 60 seconds pass.
        while (!calls.contains("onAllSceneDone") && System.currentTimeMillis() < end) {
            renderer.onDrawFrame(gl);
        }
        assertTrue("scene done", calls.contains("onAllSceneDone"));
        // One more frame after loading, after which the trophy model is present.
        renderer.onDrawFrame(gl);
        assertNotNull(renderer.trophyModel);
        // the MD2 debug model was loaded with its frames
        assertTrue(findMd2(renderer).getModel().getFrameCount() >= 2);
    }

    private static GLModel1 findMd2(PoolRenderer renderer) throws Exception {
        java.lang.reflect.Field f = PoolRenderer.class.getDeclaredField("animatedMD2Model");
        f.setAccessible(true);
        // The MD2 model is a private renderer field, read by reflection.
        return (GLModel1) f.get(renderer);
    }

    @Test
    public void tableHasItsTwoMaterialsAndEveryModelLoads() {
        List<IGLModel> table = LoaderUtils.loadJOGLWaveFront("res/drawable/pool.obj", null, new Vector4f(0, 90, 0, 0), new Vector3f());
        List<String> materials = new ArrayList<>();
        for (IGLModel m : table) materials.add(m.getGLMaterial().getName());
        // The table splits into models whose material names include TapisMat and BandesMat.
        assertTrue(materials.toString(), materials.contains("TapisMat") && materials.contains("BandesMat"));
        for (String path : new String[] {"newball10.obj", "newcue10.obj", "rccoin.3DS", "walls.obj", "desko.obj",
                "sodamachineo.obj", "bencho.obj", "sprite.obj", "spriter.obj", "spriterr.obj"}) {
            assertFalse(path, LoaderUtils.loadJOGLWaveFront("res/drawable/" + path).isEmpty());
        }
        assertFalse(LoaderUtils.loadJOGLWaveFront("res/raw/canelounge.3ds").isEmpty());
        assertFalse(LoaderUtils.loadJOGLWaveFront("res/raw/trophy2.3ds").isEmpty());
        // A missing file yields an empty list instead of an exception.
        assertTrue(LoaderUtils.loadJOGLWaveFront("res/drawable/missing.obj").isEmpty());
        GLModel2 ball = (GLModel2) LoaderUtils.loadJOGLWaveFront("res/drawable/newball10.obj").get(0);
        assertTrue(ball.getFaceCount() > 0);
    }

    @Test
    public void splineCarriesModelToItsLastPointAndStopsIt() throws Exception {
        IGLModel model = LoaderUtils.loadJOGLWaveFront("res/drawable/sprite.obj").get(0);
        final boolean[] stopped = {false};
        GLModelWrapper wrapper = new GLModelWrapper(model) {
            // Records that the spline's end calls stopMove on the wrapper it moves, while still
            // running the normal stop.
            @Override
            public void stopMove() {
                super.stopMove();
                stopped[0] = true;
            }
        };
        List<Tuple3> points = new ArrayList<>();
        // A linear spline over two control points, from 0 to 10 on x.
        CazaSpline spline = new CazaSpline(SplineType.Linear, points, 0.2f, false);
        spline.addControlPoint(new Vector3f(0, 0, 0));
        spline.addControlPoint(new Vector3f(10, 0, 0));
        wrapper.setSpline(spline);
        wrapper.startMove();
        Tuple3 p = wrapper.getPosition();
        // Just after the start, the position is at or past 0 and not yet at 10.
        assertTrue(p.x >= 0 && p.x < 10);
        Thread.sleep(250);
        // After 250 ms the model sits on the last point.
        assertEquals(10f, wrapper.getPosition().x, 0.001f);
        assertTrue(spline.isEnabled());
        // Interpolating past the end returns null, disables the spline and stops the wrapper's
        // move.
        assertNull(spline.interpolatePosition(wrapper));
        assertFalse(spline.isEnabled());
        assertTrue(stopped[0]);
    }
    @Test
    public void meshWithAMissingNormalKeepsTheOthersOnTheirVertices() {
        Mesh mesh = new Mesh();
        mesh.name = "missingNormal";
        mesh.numOfFaces = 1;
        mesh.vertices = new Tuple3[] {new Vector3f(1, 0, 0), new Vector3f(0, 1, 0), new Vector3f(0, 0, 1)};
        mesh.normals = new Tuple3[] {new Vector3f(0, 0, 1)};
        Face face = new Face();
        face.vertIndex = new int[] {0, 1, 2};
        // Normal index 5 does not exist in the one-entry normals array. The first corner therefore
        // keeps three zeros in the buffer, while the other two corners each take normals[0].
        face.normalIndex = new int[] {5, 0, 0};
        mesh.faces = new Face[] {face};
        GLModel2 model = new GLModel2(null, mesh, -1, null);
        model.initIt(StandInGL.create());
        IntBuffer normals = model.getCloneableGLModel().normalBuffer;
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 65536, 0, 0, 65536},
                new int[] {normals.get(0), normals.get(1), normals.get(2), normals.get(3), normals.get(4), normals.get(5),
                    normals.get(6), normals.get(7), normals.get(8)});
        assertTrue(model.toString().startsWith("GLModel2["));
    }

    @Test
    public void md2LoadsAtItsScaleAndAnimatesInItsOwnAxisOrder() {
        // The GL utility's context is set to the application before the MD2 model is loaded from
        // resources.
        MyGLUtil.context = RuntimeEnvironment.getApplication();
        GLModel1 md2 = (GLModel1) LoaderUtils.loadMD2(R.raw.tris, "skin.jpg", R.drawable.skin, 2f, new Vector4f(0, 90, 0, 0), new Vector3f());
        assertEquals(2f, md2.getScale().x, 0);
        md2.invertTexCoord = true;
        md2.initIt(StandInGL.create());
        // two half steps: frame 1 exactly
        md2.interpolate();
        md2.interpolate();
        edu.union.graphics.Mesh frame = md2.getModel().getFrame(1).getMesh();
        IntBuffer vertices = md2.getCloneableGLModel().verticeBuffer;
        for (int i = 0, ct = 0; i < frame.getFaceCount(); i++) {
            for (int corner : frame.getFace(i)) {
                int[] v = frame.getVertexx(corner);
                // Every corner of every face of frame 1 appears in the vertex buffer with its
                // components reversed: v[2], v[1], v[0]. ct moves three entries per corner.
                assertArrayEquals(new int[] {v[2], v[1], v[0]}, new int[] {vertices.get(ct++), vertices.get(ct++), vertices.get(ct++)});
            }
        }
    }

    @Test
    public void lightSendsAFourFloatPositionAndTheCameraSlowsNearItsTarget() {
        FloatBuffer[] sent = new FloatBuffer[1];
        GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            // Captures the buffer passed as glLightfv's third argument, and every GL call returns
            // null.
            if (method.getName().equals("glLightfv")) sent[0] = (FloatBuffer) args[2];
            return null;
        });
        new GLLight(GL10.GL_LIGHT0).apply(gl);
        assertEquals(4, sent[0].remaining());
        // The position buffer holds four floats, and the fourth is 1.
        assertEquals(1f, sent[0].get(3), 0);
        PoolCamera camera = new PoolCamera(new Vector3f(65, 0, 45), new Vector3f(), new Vector3f(0, 0, 1));
        camera.setCenterTarget(new Vector3f(11, 0, 0));
        camera.decTransitionCenter();
        // One step moves the centre from 0 to 0.4 on x, out of a distance of 11 to the target.
        assertEquals(0.4f, camera.getCurrentCenter().x, 1e-6f);
    }
}
