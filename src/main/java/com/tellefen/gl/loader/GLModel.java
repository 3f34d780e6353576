package com.tellefen.gl.loader;

import android.util.Log;

import com.tellefen.Debug;
import com.tellefen.gl.GLMaterial;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;

import edu.union.graphics.FixedPointUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the per-instance transform and material over a CloneableGLModel that may be shared.
 */
public abstract class GLModel implements IGLModel {

  public boolean invertTexCoord = false;
  
  private boolean overlay;

  @Override
  public boolean is2dOverlay() {
    return overlay;
  }

  @Override
  public void set2dOverlay(boolean overlay) {
    this.overlay = overlay;
  }

  public boolean enable = true;

  public boolean initialized = false;

  public int textureMode = GL10.GL_MODULATE;
  private String internalName;

  private GLMaterial material;

  /** position (translation) */
  private Tuple3 position;

  /** rotation angles around the Y, X and Z axis */
  private Vector4f rotation;

  /** apply scaling */
  private Tuple3 scale;

  protected CloneableGLModel cloneableGLModel;

  public abstract void setBuffers();

  protected abstract String getModelName();

  /**
   * An androidDrawableId of -1 selects texturefilename as the source. With a "default" cache key
   * the material name ends in "null".
   */
  protected GLModel(CloneableGLModel cloneableGLModel, int androidDrawableId,
      String texturefilename) {
    GLMaterial mat = null;
    if (androidDrawableId != -1) {
      mat = new GLMaterial(androidDrawableId, "defaultFromGLModel_"
          + cloneableGLModel.getName());
    } else {
      mat = new GLMaterial(texturefilename, "defaultFromGLModel_" + cloneableGLModel.getName());
    }
    setGLMaterial(mat);
    this.cloneableGLModel = cloneableGLModel;
  }

  /**
   * Buffers are allocated once per shared CloneableGLModel, whichever model calls initIt first.
   */
  private final void allocateBuffers_aux() {
    if (!cloneableGLModel.isAllocated)
      cloneableGLModel.allocateBuffers();
  }

  /**
   * Turns off the color, texture and blend state that the material step may have enabled, so the
   * next model does not inherit it.
   */
  @Override
  public final void applyEndDrawing(GL10 gl) {
    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    gl.glDisable(GL10.GL_COLOR_MATERIAL);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisable(GL10.GL_BLEND);
    gl.glDisable(GL10.GL_TEXTURE_2D);
  }

  @Override
  public final void applyMaterial(GL10 gl) {

    GLMaterial mat = getGLMaterial();
    if (mat != null) {

      if (mat.isEnabled()) {
        // applyTexture returns true whenever texture coordinates are emitted. mat.apply therefore
        // runs only for models without texture coordinates.
        if (!applyTexture(gl, mat.getTextureId()))
          mat.apply(gl);
      }
    }

  }

  /**
   * map modelspace (0,0,0) to [position.x, position.y, position.z] in
   * worldspace<br>
   * typical usage : on nextFrame : <br/>
   * gl.glLoadIdentity() applyPosition (gl);<br/>
   * applyRotation(gl);<br/>
   * applyScale(gl);<br/>
   * applyMaterial(gl);<br/>
   * applyDraw(gl);<br/>
   * applyEndDrawing(gl);<br/>
   * 
   * @param gl
   */
  @Override
  public void applyPosition(GL10 gl) {
    Tuple3 pos = getPosition();
    if (pos != null) {
      gl.glTranslatex(FixedPointUtils.toFixed(pos.x),
          FixedPointUtils.toFixed(pos.y), FixedPointUtils.toFixed(pos.z));
    }
  }

  /**
   * 
   * @TODO Should use rotation as Quaternion instead.
   * @param gl
   */
  @Override
  public void applyRotation(GL10 gl) {
    // The fields do not match the axis letters: x rotates about Y, y about X and z about Z. Zero
    // angles are skipped. w is not used.
    if (rotation != null) {
      // rotate around Y
      if (rotation.x != 0)
        gl.glRotatex(FixedPointUtils.toFixed(rotation.x), 0, 1, 0);
      // rotate around X
      if (rotation.y != 0)
        gl.glRotatex(FixedPointUtils.toFixed(rotation.y), 1, 0, 0);
      // rotate around Z
      if (rotation.z != 0)
        gl.glRotatex(FixedPointUtils.toFixed(rotation.z), 0, 0, 1);
    }

  }

  @Override
  public final void applyScale(GL10 gl) {
    if (scale != null) {
      gl.glScalex(FixedPointUtils.toFixed(scale.x),
          FixedPointUtils.toFixed(scale.y), FixedPointUtils.toFixed(scale.z));
    }

  }

  private final boolean applyTexture(GL10 gl, int textureId) {
    boolean applied = false;
    // The flag lives in the shared CloneableGLModel, so the first initIt among sharing models
    // decides it for all of them.
    if (cloneableGLModel.mEmitTextureCoordinates) {
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      try {
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0,
            cloneableGLModel.texCoordBuffer);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, textureMode);
      } catch (Exception e) {
        Debug.printException(GLModel.class,
            "applyTexture for " + getName() + ", " + textureId + ", "
                + cloneableGLModel.texCoordBuffer.capacity(), e);
      }
      applied = true;
    } else {
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glDisable(GL10.GL_TEXTURE_2D);
    }
    return applied;
  }

  /**
   * Maybe redefined to allow tesselation per frame animation.
   * 
   * @param gl
   */
  public void applyDraw(GL10 gl) {
    cloneableGLModel.draw(gl);
  }

  /**
   * 
   * @param gl
   * 
   *          typical usage : on nextFrame : <br/>
   *          gl.glLoadIdentity() applyPosition (gl);<br/>
   *          applyRotation(gl);<br/>
   *          applyScale(gl);<br/>
   *          applyMaterial(gl);<br/>
   *          applyDraw(gl);<br/>
   *          applyEndDrawing(gl);<br/>
   */
  @Override
  public final void draw(GL10 gl) {
    // Translate, rotate and scale are multiplied onto the current matrix in this order. This
    // method does not reset or push the matrix, so the caller must do that.
    applyPosition(gl);
    applyRotation(gl);
    applyScale(gl);
    applyMaterial(gl);
    applyDraw(gl);
    applyEndDrawing(gl);

  }

  @Override
  public final CloneableGLModel getCloneableGLModel() {
    return cloneableGLModel;
  }

  @Override
  public final GLMaterial getGLMaterial() {
    return material;
  }

  @Override
  public final Tuple3 getPosition() {
    return position;
  }

  @Override
  public final Vector4f getRotation() {
    return rotation;
  }

  @Override
  public final Tuple3 getScale() {
    return scale;
  }

  public final String getTextureFilename() {
    GLMaterial mat = getGLMaterial();
    return mat != null ? mat.getTextureFilename() : null;
  }

  @Override
  public final int getTextureId() {
    GLMaterial mat = getGLMaterial();
    // -1 means no material, and also a texture not yet loaded in GL.
    return mat != null ? mat.getTextureId() : -1;
  }

  @Override
  public final void initIt(GL10 gl) {
    // This must run before allocateBuffers_aux, because allocation sizes the texture buffer from
    // this flag. A model whose texture id is -1 gets no texture coordinates; a shared mesh keeps
    // what its first model set, since its buffers are allocated once.
    if (!cloneableGLModel.isAllocated)
      cloneableGLModel.mEmitTextureCoordinates = getTextureId() != -1;
    allocateBuffers_aux();
    setBuffers_aux();
  }

  @Override
  public final void initTex(GL10 gl) {
    GLMaterial mat = getGLMaterial();
    if (mat != null) {
      mat.initTex(gl);
    }
  }

  @Override
  public boolean isInitialized() {
    return initialized;
  }

  @Override
  public void setInitialized(boolean b) {
    this.initialized = b;
  }

  @Override
  public final boolean isEnabled() {
    return enable;
  }

  @Override
  public final void setAndroidDrawableId(int androidDrawableId) {
    GLMaterial mat = getGLMaterial();
    if (mat != null) {
      mat.setAndroidTextureId(androidDrawableId);
    }
  }

  protected void cleanMemory() {
    Log.d("GLModel","cleanMemory for " + getName());
    this.cloneableGLModel.cleanMemory();

  }

  /**
   * it&apos;s called in initIt just after allocateBuffers_aux
   * 
   */
  private void setBuffers_aux() {

    // Runs only for the first model to fill a shared CloneableGLModel. initPositionBuffer sets
    // isSetBuffer.
    if (!cloneableGLModel.isSetBuffer) {
      setBuffers();
      cleanMemory();
    }

  }

  @Override
  public void setEnable(boolean b) {
    this.enable = b;
  }

  @Override
  public final void setGLMaterial(GLMaterial material) {
    this.material = material;
  }

  @Override
  public final void setPosition(Tuple3 position) {
    this.position = position;
  }

  @Override
  public final void setRotation(Vector4f rotation) {
    this.rotation = rotation;
  }

  @Override
  public final void setScale(Tuple3 scale) {
    this.scale = scale;
  }

  /**
   * apply same scale for all x, y, z axis
   * 
   */
  @Override
  public final void setScale(float scale_) {
    // Changes the existing Tuple3 in place, so any other holder of that object sees the new scale.
    if (scale != null) {
      scale.set(scale_, scale_, scale_);
    } else {
      scale = new Vector3f(scale_, scale_, scale_);
    }
  }

  /**
   * @param filename
   *          texture file name
   */
  @Override
  public void setTextureFilename(String filename) {
    GLMaterial mat = getGLMaterial();
    if (mat != null) {
      mat.setTextureFilename(filename);
      // en attente de initialiser en openGL
      mat.setTextureId(-1);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("GLModel[");
    sb.append(getName()).append(", material= ").append(material).append("]");
    return sb.toString();
  }

  @Override
  public void setInternalName(String internalName) {
    this.internalName = internalName;
  }

  private String getInternalName() {
    return internalName;
  }

  @Override
  public String getName() {
    // Produces "modelName_internalName". String.valueOf turns a null model name into "null".
    return new StringBuilder(String.valueOf(getModelName())).append("_")
        .append(getInternalName()).toString();
  }

  @Override
  public abstract void setModelName(String name);
  
}
