/*
 * Base OpenGL ES 1.x renderer for a GLSurfaceView. onSurfaceCreated sets up GL state and the main
 * light, initializes the static loading models, and starts a background thread that runs initScene
 * and init2DSprites and then raises finishLoading. Until that flag is set, onDrawFrame draws only
 * the loading models. On the first frame after it, the GL thread initializes the models in
 * aModels, calls onAllSceneDone, and from then on draws the scene between beforeDraw and afterDraw
 * each frame. Frames are throttled to a minimum gap, and static builders load Wavefront sprite
 * meshes, disabled and carrying an Android texture id.
 */
package com.tellefen.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import com.tellefen.gl.android.MyGLUtil;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.loader.LoaderUtils;
import com.tellefen.gl.models.AnimatedSpriteModel;
import com.tellefen.gl.models.Sprite3DModel;
import com.tellefen.gl.models.SpriteModel;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class GLRenderer implements GLSurfaceView.Renderer {
    /**
     * Minimum gap in milliseconds between frame starts: 25 ms caps drawing at 40 frames per second.
     */
    private static final int MIN_FRAME_GAP_MS = 25;
    /**
     * Vertical field of view in degrees passed to GLU.gluPerspective.
     */
    public static final float FOVY = 45;
    /** This is constant that expresses how sharply we weight the new FPS measurement */
    private static final float SAMPLE_FACTOR = 0.1f;
    /** Number of frames to render before taking another fps measurement */
    private static final int SAMPLE_PERIOD_FRAMES = 10;
    /**
     * Static, so it is shared by every renderer instance; its models get GL-initialized in
     * onSurfaceCreated and are drawn while the loader thread is still building the scene.
     */
    public static final List<IGLModel> loadingGLModels = new ArrayList<IGLModel>();
    private final Context context;
    /** Count of frames since the last FPS measurement */
    private int mFrames;
    /**
     * Wall-clock milliseconds at the start of the current measurement period; 0 means no period
     * has started yet.
     */
    private long mStartTime;
    /**
     * Viewport size in pixels, set by onSurfaceChanged or the setters; it feeds the perspective
     * aspect ratio and the pixel-space projection used for 2D overlays.
     */
    public int mWidth;
    public int mHeight;
    /** Average number of ms per frame over the last measurement period */
    private int mMsPerFrame;
    /**
     * Created lazily by setLight as GL_LIGHT0 when the surface is created.
     */
    private GLLight mainGLLight;
    /**
     * Filled by subclasses, typically from the loader thread, and iterated on the GL thread.
     */
    protected final List<IGLModel> aModels;

    private boolean showFPS = false;
    private boolean useLight = true;

    private boolean isInitialized = false;
    /**
     * Volatile because the loader thread writes it and the GL thread reads it in onDrawFrame.
     */
    private volatile boolean finishLoading = false;
    /**
     * When true, the light is re-applied every frame after the camera is set, rather than only at
     * setup.
     */
    public boolean useDynamicLight = false;
    public boolean DEBUG_RENDERING = false;
    private final boolean blackBackground = false;
    /**
     * -1 means no frame has been drawn yet, so the first frame skips throttling.
     */
    private long lastDraw;

    public GLRenderer(Context context, ACamera aCamera) {
	this.aCamera = aCamera;
	aModels = new CopyOnWriteArrayList<IGLModel>(); // the loader thread adds while the GL thread runs initIt
	lastDraw = -1;
	this.context = context;
	// static link
	MyGLUtil.context = this.context;
    }

    public final Tuple3 padEvent = new Vector3f();
    public final Tuple3 lastPadEvent = new Vector3f();

    public final Tuple3 downTouch = new Vector3f();

    public final Tuple3 diffTouch = new Vector3f();

    /**
     * True when either dimension exceeds 900 pixels; for example 1080x1920 is large and 800x480 is
     * not.
     */
    public boolean isLarge() {
	return mWidth > 900 || mHeight > 900;
    }

    /**
     * Reports only that at least one model has been added, not that any model is GL-initialized.
     */
    public boolean modelsLoaded() {
	return !aModels.isEmpty();
    }

    public void onTouchDown(final Tuple3 _pasEvent) {
    }

    public void onTouchUp(final Tuple3 _pasEvent) {
    }

    public void onTouchMove(final Tuple3 _pasEvent) {
    }

    public abstract void doPause();

    public abstract void doResume();

    /**
     * Called after a frame is drawn
     * 
     * @param gl the openGL context to work with
     */
    public void afterDraw(final GL10 gl) {
	// Runs after every drawScene; drawMsPF then gets a value that is refreshed only once per
	// sample period.
	computeMsPF();
	if (isShowFPS()) {
	    drawMsPF(gl);
	}
    }

    public abstract void reloadPreferences(final SharedPreferences prefs);

    /**
     * Push and pop keep any matrix changes made by glLight.apply from leaking into the models
     * drawn afterwards.
     */
    protected final void applyLight(final GL10 gl) {
	final GLLight glLight = getMainGLLight();
	if (glLight != null) {
	    gl.glPushMatrix();
	    glLight.apply(gl);
	    gl.glPopMatrix();
	}
    }

    private final void drawLoading(final GL10 gl) {
	if (useDynamicLight && useLight) {
	    applyLight(gl);
	}
	drawGLModels(gl, loadingGLModels);
    }

    /**
     * The post-increment test fires on every eleventh call: the counter goes from 0 up to 10 and
     * is then reset. The elapsed time is scaled by 0.1, so 275 ms since the period start gives 27
     * ms per frame.
     */
    private void computeMsPF() {
	if (mStartTime == 0) {
	    mStartTime = System.currentTimeMillis();
	}
	if (mFrames++ == SAMPLE_PERIOD_FRAMES) {
	    final long time = System.currentTimeMillis();
	    mFrames = 0;
	    mMsPerFrame = (int) (SAMPLE_FACTOR * (time - mStartTime));
	    mStartTime = time;
	}
    }

    /**
     * Override this to output custom rendering parameters
     */
    protected void drawMsPF(final GL10 gl) {
    }

    /**
     * Disabled models are skipped. 3D models are drawn in the current modelview, which the camera
     * has already set, inside a push/pop. 2D overlays get a temporary pixel-space projection and
     * an identity modelview; both matrices are saved and restored, and the matrix mode ends back
     * on MODELVIEW.
     */
    protected void drawGLModels(final GL10 gl, final List<IGLModel> _aModels) {
	for (final IGLModel model : _aModels) {
	    if (!model.isEnabled()) {
		continue;
	    }
	    if (!model.is2dOverlay()) {
		gl.glPushMatrix();
		model.draw(gl);
		gl.glPopMatrix();
	    } else {
		// 2D overlay: draw with an orthographic projection in screen pixels
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// One unit equals one pixel, with the origin at the bottom-left. The ±10000 depth range
		// keeps overlay z values from being clipped.
		gl.glOrthof(0, mWidth, 0, mHeight, -10000, 10000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		model.draw(gl);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Lighting is restored from useLight, not from whatever state was in effect before the
		// overlay.
		enableLight(gl, useLight);
	    }
	}
    }

    /**
     * Override this to draw the rest of your scene.
     */
    protected void drawScene(final GL10 gl) {
	// Order per frame: optional light re-apply, the subclass beforeDraw hook, the models, then
	// afterDraw for frame timing.
	if (useDynamicLight && useLight) {
	    applyLight(gl);
	}
	beforeDraw(gl);
	drawGLModels(gl, aModels);
	afterDraw(gl);
    }

    protected abstract void beforeDraw(final GL10 gl);

    protected final void enableLight(final GL10 gl, final boolean on) {
	if (on) {
	    gl.glEnable(GL10.GL_LIGHTING);
	} else {
	    gl.glDisable(GL10.GL_LIGHTING);
	}
    }

    /**
     * 
     * @return the x/y ratio of the current sprites to display in sprite mode
     */
    protected final float get2DSpritesRatio() {
	// Width over height, for example 1080/1920 = 0.5625. Before onSurfaceChanged sets mHeight, the
	// float division by zero gives Infinity or NaN.
	return (float) mWidth / mHeight;
    }

    protected abstract void init2DSprites();

    protected abstract void initScene();

    public final int getMsPerFrame() {
	return mMsPerFrame;
    }

    public final GLLight getMainGLLight() {
	return mainGLLight;
    }

    /**
     * Called each frame right after the modelview is reset to identity, so the camera transform
     * sits under every model.
     */
    protected void handleCamera(final GL10 gl) {
	aCamera.gluLookAt(gl);
    }

    /**
     * Applies useLight both to GL_LIGHTING and to the main light's own switch.
     */
    protected final void handleLightMode(final GL10 gl) {
	enableLight(gl, useLight);
	final GLLight glLight = getMainGLLight();
	if (glLight != null) {
	    glLight.turn(gl, useLight);
	}
    }

    /**
     * Models that are already initialized are skipped, so the repeated calls from onSurfaceChanged
     * and the first loaded frame only set up new models. Textures are set up before geometry.
     * Shared GL state and lighting are then reset, and a garbage collection is requested.
     */
    protected void initIt(final GL10 gl, final List<IGLModel> _aModels) {
	for (final IGLModel model : _aModels) {
	    if (!model.isInitialized()) {
		model.initTex(gl);
		model.initIt(gl);
	    }
	}
	restoreBasicMode(gl);
	handleLightMode(gl);
	Runtime.getRuntime().gc();
    }

    protected void initIt(final GL10 gl) {
	Log.d("GLRenderer", " >>>> InitIt models : " + aModels.size());
	initIt(gl, aModels);
    }

    /**
     * The light must exist before initLight, so one is created on first use.
     */
    protected final void setLight(final GL10 gl) {
	if (getMainGLLight() == null) {
	    setMainGLLight(new GLLight(GL10.GL_LIGHT0));
	}
	getMainGLLight().initLight(gl);
    }

    /**
     * True only after loading has finished and the GL thread has initialized the scene models.
     */
    public boolean isPauseHandled() {
	return isFinishLoading() && isInitialized();
    }

    public final boolean isFinishLoading() {
	return finishLoading;
    }

    public final boolean isInitialized() {
	return isInitialized;
    }

    public final boolean isShowFPS() {
	return showFPS;
    }

    public final boolean isUseLight() {
	return useLight;
    }

    @Override
    public final void onDrawFrame(final GL10 gl) {
	// If less than 25 ms has passed since the previous frame start, the thread sleeps for the
	// remainder; for example, 10 ms elapsed gives a 15 ms sleep.
	if (lastDraw > -1) {
	    final long diff = System.currentTimeMillis() - lastDraw;
	    if (diff < MIN_FRAME_GAP_MS) {
		try {
		    Thread.sleep(MIN_FRAME_GAP_MS - diff);
		} catch (final InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	}
	lastDraw = System.currentTimeMillis();
	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	// State is reset every frame because overlays, lights and drawLine change lighting and client
	// state.
	restoreBasicMode(gl);
	gl.glMatrixMode(GL10.GL_MODELVIEW);
	gl.glLoadIdentity();
	handleCamera(gl);
	if (!isFinishLoading()) {
	    drawLoading(gl);
	} else {
	    if (!isInitialized) {
		Log.d("GLRenderer", "onDrawFrame: NOT isInitialized, will initialize all models");
		initIt(gl);
		// Set after initIt, so scene initialization runs once until reset() clears the flag.
		isInitialized = true;
		onAllSceneDone();
	    }
	    drawScene(gl);
	}
    }

    /**
     * The size is stored before gluPerspective because the aspect ratio reads mWidth and mHeight.
     * initIt here only reaches models already present in aModels, which can be before the loader
     * thread finishes.
     */
    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width,
	    final int height) {
	Log.d("GLRenderer", "onSurfaceChanged");
	mWidth = width;
	mHeight = height;
	gl.glViewport(0, 0, mWidth, mHeight);
	gluPerspective(gl);
	initIt(gl);
	Log.d("GLRenderer", " onSurfaceChanged > done");
    }

    public void gluPerspective(final GL10 gl) {
	// Near plane 0.15, far plane 1000.
	gluPerspective(gl, 0.15f, 1000f);
    }

    /**
     * Leaves the matrix mode on PROJECTION; onDrawFrame switches back to MODELVIEW every frame.
     */
    public void gluPerspective(final GL10 gl, final float near, final float far) {
	// New projection matrix
	gl.glMatrixMode(GL10.GL_PROJECTION);
	gl.glLoadIdentity();
	GLU.gluPerspective(gl, FOVY, get2DSpritesRatio(),
	      near, far);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
	Log.d("GLRenderer", " onSurfaceCreated " + gl.glGetString(GL10.GL_VERSION));
	if (gl.glGetString(GL10.GL_EXTENSIONS)
	      .contains("vertex_buffer_object")) {
	    Log.d("GLRenderer", " onSurfaceCreated supports vertex_buffer_object");
	}
	if (gl instanceof GL11) {
	    Log.d("GLRenderer", " onSurfaceCreated is GL11");
	}
	gl.glDisable(GL10.GL_DITHER);
	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	setLight(gl);
	initIt(gl, loadingGLModels);
	if (!isFinishLoading()) {
	    new Thread() {
		@Override
		public void run() {
		    initScene();
		    init2DSprites();
		    finishLoading = true;
		}
	    }.start();
	}
	Log.d("GLRenderer", " onSurfaceCreated > done");
    }

    public abstract void handlePause();

    /**
     * Makes the next frame re-run initIt and onAllSceneDone, once loading has finished.
     */
    public final void reset() {
	isInitialized = false;
    }

    /**
     * Sets up back-face culling with counter-clockwise front faces and depth testing with LEQUAL.
     * Blending is switched off, but the standard alpha blend function is preset, so enabling
     * GL_BLEND alone gives alpha blending.
     */
    protected void restoreBasicMode(final GL10 gl) {
	gl.glEnable(GL10.GL_CULL_FACE);
	gl.glFrontFace(GL10.GL_CCW);
	gl.glCullFace(GL10.GL_BACK);
	gl.glEnable(GL10.GL_NORMALIZE);
	gl.glEnable(GL10.GL_RESCALE_NORMAL);
	gl.glEnable(GL10.GL_DEPTH_TEST);
	gl.glDepthFunc(GL10.GL_LEQUAL);
	gl.glDisable(GL10.GL_STENCIL_TEST);
	gl.glClearDepthf(1.0f);
	gl.glShadeModel(GL10.GL_SMOOTH);
	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glDisable(GL10.GL_BLEND);
	gl.glEnable(GL10.GL_DEPTH_TEST);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public final void setHeight(final int height) {
	mHeight = height;
    }

    private final void setMainGLLight(final GLLight mainGLLight) {
	this.mainGLLight = mainGLLight;
    }

    public final void setShowFPS(final boolean showFPS) {
	this.showFPS = showFPS;
    }

    public final void setUseLight() {
	// Toggles the current setting.
	setUseLight(!useLight);
    }

    public final void setUseLight(final boolean useLight) {
	// Only the write is synchronized; the getters and draw paths read the field without locking.
	synchronized (this) {
	    this.useLight = useLight;
	}
    }

    /**
     * The window centre is (topLeftX + insetPxX, topLeftY + insetPxX + 2·jailSpritePx), with
     * half-size jailSpritePx. For top-left (100,200), inset 10 and size 32, the centre is
     * (110,274) and hits need 78<x<142 and 242<y<306.
     */
    public final boolean isInSprite(final float topLeftX,
	    final float topLeftY, final float insetPxX, final float jailSpritePx,
	    final float pxX, final float pxY) {
	return isInWindow(topLeftX + insetPxX, topLeftY + insetPxX
	      + jailSpritePx * 2, jailSpritePx, pxX, pxY);
    }

    /**
     * Strict comparisons, so points exactly on the square's edges do not count as inside.
     */
    public final boolean isInWindow(final float centerPxX,
	    final float centerPxY, final float windowSizePx, final float pxX,
	    final float pxY) {
	return (pxX > centerPxX - windowSizePx && pxX < centerPxX
	      + windowSizePx)
	      && (pxY > centerPxY - windowSizePx && pxY < centerPxY
		    + windowSizePx);
    }

    public final void setWidth(final int width) {
	mWidth = width;
    }

    /**
     * Builds a fresh 24-byte native-order buffer on every call: two vertices of three GL_FIXED
     * ints each, drawn as a 3-pixel white line. It leaves the vertex array disabled and the colour
     * set to white until restoreBasicMode runs on the next frame.
     */
    protected void drawLine(final GL10 gl, final Tuple3 p1, final Tuple3 p2) {
	// two vertices of three fixed-point coordinates each
	final ByteBuffer bb = ByteBuffer.allocateDirect(6 * 4);
	bb.order(ByteOrder.nativeOrder());
	final IntBuffer verticeBuffer = bb.asIntBuffer();
	verticeBuffer.put(p1.toFixedPoint());
	verticeBuffer.put(p2.toFixedPoint());
	verticeBuffer.position(0);
	gl.glPushMatrix();
	gl.glColor4f(1, 1, 1, 1);
	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glVertexPointer(3, GL10.GL_FIXED, 0, verticeBuffer);
	gl.glLineWidth(3);
	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
	gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glPopMatrix();
    }

    /**
     * The sprite builders differ only in the mesh file they load.
     */
    public static final SpriteModel build2DSpriter(final int androidId,
	  final float x,
	    final float y, final String name) {
	return build2DSprite("res/drawable/spriter.obj", androidId, x, y, name);
    }

    public static final SpriteModel build2DSpriterr(final int androidId,
	  final float x,
	    final float y, final String name) {
	return build2DSprite("res/drawable/spriterr.obj", androidId, x, y, name);
    }

    public static final SpriteModel build2DSprite(final int androidId,
	  final float x,
	    final float y, final String name) {
	return build2DSprite("res/drawable/sprite.obj", androidId, x, y, name);
    }

    private static final SpriteModel build2DSprite(final String model,
	  final int androidId, final float x, final float y, final String name) {
	return new SpriteModel(build2DSpriteModel(model, androidId, x, y, name));
    }

    public static final AnimatedSpriteModel build2DAnimatedSprite(final int androidId,
	    final float x, final float y, final String name) {
	return new AnimatedSpriteModel(build2DSpriteModel("res/drawable/sprite.obj", androidId, x, y, name));
    }

    /**
     * Only the first loaded mesh is used. It is given no scale, a rotation of (0,90,0,0) and the
     * position (x,y,0). It comes back disabled, and the caller must enable it once it is ready.
     */
    private static final IGLModel build2DSpriteModel(final String model,
	  final int androidId, final float x, final float y, final String name) {
	final List<IGLModel> models = LoaderUtils.loadJOGLWaveFront(
	      model, null, new Vector4f(0, 90, 0, 0), new Vector3f(x, y, 0));
	final IGLModel sprite = models.get(0);
	sprite.setInternalName(name);
	sprite.setEnable(false);// not ready yet, enable when ok
	sprite.getGLMaterial().setAndroidTextureId(androidId);
	return sprite;
    }

    /**
     * Unlike the 2D builders, this one scales the mesh to 0.1, rotates it by (0,90,180,0) and ties
     * it to the given camera.
     */
    public static final Sprite3DModel build3DSprite(
	  final String model, final int androidId, final Tuple3 pos,
	  final ACamera camera, final String name) {
	final List<IGLModel> models = LoaderUtils.loadJOGLWaveFront(
	      model,
	      new Vector3f(0.1f, 0.1f, 0.1f),
	      new Vector4f(0, 90, 180, 0), pos);
	final IGLModel sprite = models.get(0);
	sprite.setEnable(false);// not ready yet, enable when ok
	sprite.getGLMaterial().setAndroidTextureId(androidId);
	sprite.setInternalName(name);
	return new Sprite3DModel(sprite, camera);
    }

    public Context getContext() {
	return context;
    }

    public abstract void onAllSceneDone();

    public abstract void initStartGame();

    /**
     * Set by the constructor or setACamera and used by handleCamera every frame.
     */
    private ACamera aCamera;

    public ACamera getACamera() {
	return aCamera;
    }

    public abstract boolean inPause();

    public void setACamera(final ACamera aCamera) {
	this.aCamera = aCamera;
    }

    public abstract boolean inGameEnabled();
}
