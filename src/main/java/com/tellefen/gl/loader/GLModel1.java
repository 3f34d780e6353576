/*
 * Turns an animated frame model into flat per-corner GL buffers and, while an animation is set,
 * rewrites positions and normals each draw by blending two frames in fixed point. The shared
 * CloneableGLModel is keyed by the name of frame 0, so models with that name reuse one buffer set.
 * setBuffers fills it once, and interpolate then overwrites it in place through absolute puts. The
 * fields current, next and mix form the frame cursor that incMix advances and setAnimation resets.
 */
package com.tellefen.gl.loader;

import android.util.Log;

import edu.union.graphics.Animation;
import edu.union.graphics.FixedPointUtils;
import edu.union.graphics.Frame;
import edu.union.graphics.Mesh;
import edu.union.graphics.Model;

import javax.microedition.khronos.opengles.GL10;

public class GLModel1 extends GLModel {

  private Animation cAnim;
  // frame index must be updated with animation
  // 0 is the base frame with no animation
  private int current = 0;
  private int next = 1;
  private int mix = 0; // interpolation
  private int anim_ix = -1; // animation index (none)

  // if true, animations are done in a row
  public boolean loopAllAnim = false;

  public GLModel1(CloneableGLModel cloneableGLModel, int androidDrawableId,
      String texturefilename) {
    super(cloneableGLModel, androidDrawableId, texturefilename);
    Log.d("GLModel1", "<" + androidDrawableId + ">" + toString());
  }

  public GLModel1(Model model, int androidDrawableId, String texturefilename) {
    // Every face gives 3 unshared corners, so 12 faces in frame 0 give 36 buffer vertices.
    this(CloneableGLModel.buildCloneableGLModel(
        model.getFrame(0).getMesh().getFaceCount() * 3, model, model
            .getFrame(0).getName()), androidDrawableId, texturefilename);
  }

  public Model getModel() {
    return (Model) this.cloneableGLModel.getTheModel();
  }

  public Frame getFrame() {
    // Frame 0 fixes the name, the face count and the buffer layout whatever frame is animating.
    return getModel().getFrame(0); // base frame for animated model
  }

  public Mesh getMesh() {
    return getFrame().getMesh();
  }

  @Override
  public int getFaceCount() {
    return getMesh().getFaceCount();
  }

  @Override
  protected String getModelName() {
    return getFrame().getName();
  }

  @Override
  public void setBuffers() {
    Log.d("GLModel1", "setBuffers: frame count = "
        + this.getModel().getFrameCount() + " for " + this.getName());
    Mesh mesh = this.getMesh();
    // Corners are written in order, so the index buffer is simply 0, 1, 2, … with one entry per
    // corner.
    short ct = 0; // vertex offset
    final int fc = mesh.getFaceCount();
    int minTest = Integer.MAX_VALUE;
    int maxTest = 0;
    Log.d("GLModel1", "setBuffers: face count = " + fc + " for "
        + this.getName());
    for (int i = 0; i < fc; i++) {
      final int[] face = mesh.getFace(i);
      final int[] face_n = mesh.getFaceNormals(i);
      final int[] face_tx = mesh.getFaceTextures(i);
      for (int j = 0; j < 3; j++) {
        // normal fixed-point
        final int[] n = mesh.getNormalx(face_n[j]);
        int[] v = mesh.getVertexx(face[j]);
        // Both the position and the normal are written as z, y, x when this is set; interpolate
        // keeps the same order so its writes land on the same slots.
        if (this.invertTexCoord) {
          for (int k = 2; k >= 0; k--) {
            this.cloneableGLModel.verticeBuffer.put(v[k]);
            if (v[k] < minTest)
              minTest = v[k];
            if (v[k] > maxTest)
              maxTest = v[k];
            this.cloneableGLModel.normalBuffer.put(n[k]);
          }
        } else {
          for (int k = 0; k < 3; k++) {
            this.cloneableGLModel.verticeBuffer.put(v[k]);
            if (v[k] < minTest)
              minTest = v[k];
            if (v[k] > maxTest)
              maxTest = v[k];
            this.cloneableGLModel.normalBuffer.put(n[k]);
          }
        }
        // Tests the shared flag set in initIt, so it matches whether allocateBuffers created
        // texCoordBuffer.
        if (this.cloneableGLModel.mEmitTextureCoordinates) {
          final int[] tx = mesh.getTextureCoordinatex(face_tx[j]);
          this.cloneableGLModel.texCoordBuffer.put(tx[0]);
          this.cloneableGLModel.texCoordBuffer.put(tx[1]);
        }
        this.cloneableGLModel.indices.put(ct++);
      }
    }
    Log.d("GLModel1", "setBuffers: min = " + minTest + ", max = " + maxTest
        + " for " + this.getName());
    // Also sets isSetBuffer, which makes GLModel skip this fill for every other model sharing the
    // buffers.
    this.cloneableGLModel.initPositionBuffer();
  }

  @Override
  public void applyDraw(GL10 gl) {
    if (cAnim != null) {
      interpolate();
    }
    super.applyDraw(gl);

  }

  @Override
  protected void cleanMemory() {
    // Skips the collection request when the model has any animation.
    if (this.getModel().getAnimationCount() <= 0)
      super.cleanMemory();

  }

  /**
   * interpolate two frames
   * 
   */
  public void interpolate() {
    incMix();
    final Mesh m1 = this.getModel().getFrame(current).getMesh();
    final Mesh m2 = this.getModel().getFrame(next).getMesh();
    // Counts int components, 3 per corner, in the same order setBuffers used; absolute puts leave
    // the buffer positions at 0 for draw.
    int ct = 0; // attribute index
    final int m1FaceCount = m1.getFaceCount();
    for (int i = 0; i < m1FaceCount; i++) {
      final int[] face = m1.getFace(i);
      final int[] face_n = m1.getFaceNormals(i);
      for (int j = 0; j < 3; j++) {

        // m1 start frame
        final int[] n1 = m1.getNormalx(face_n[j]);
        int[] v1 = m1.getVertexx(face[j]);
        // m2 end frame
        final int[] n2 = m2.getNormalx(face_n[j]);
        // The end frame is read through the start frame's face indices, so both frames must share
        // one face layout; texture coordinates are left as they are.
        int[] v2 = m2.getVertexx(face[j]);
        // interpolate vertex and normal
        for (int k0 = 0; k0 < 3; k0++) {
          // Same component order as setBuffers: z, y, x when invertTexCoord is set.
          final int k = this.invertTexCoord ? 2 - k0 : k0;
          // Blend in 16.16 fixed point, e.g. v1 = 65536 (1.0), v2 = 196608 (3.0), mix = 32768
          // gives 65536 + 65536 = 131072 (2.0).
          this.cloneableGLModel.verticeBuffer.put(ct, v1[k]
              + FixedPointUtils.multiply(v2[k] - v1[k], mix));

          this.cloneableGLModel.normalBuffer.put(ct, n1[k]
              + FixedPointUtils.multiply(n2[k] - n1[k], mix));

          // increase data index
          ct++;
        }
      }
    }
  }

  /**
   * Each call adds half a step. From current 0, next 1: the first call gives mix 32768, drawn
   * halfway between frames 0 and 1; the second reaches 65536, so current becomes 1, next 2 and mix
   * 0, and frame 1 is drawn exactly.
   */
  private void incMix() {
    // increase interpolation by one half (fixed-point)
    mix += 32768;
    // if interpolation complete (1.0 in fixed-point), shift to new frame
    if (mix >= 65536) {
      // update indexes
      this.current = this.next;
      this.next++;

      // check if animation ends now
      if (this.cAnim != null) {
        // current stays on the last frame, so the next step blends from it back to the start
        // frame.
        if (this.next >= this.cAnim.getEndFrame()) {
          // go back to animation start frame
          this.next = this.cAnim.getStartFrame();
          // if configured, next animation is played
          if (this.loopAllAnim) {
            this.nextAnimation();
          }
        }
      } else if (this.next >= this.getModel().getFrameCount()) {
        // no animation
        this.next = 0;
      }
      // reset interpolation
      this.mix = 0;
    }
  }

  public void setAnimation(int anim_ix) {
    this.anim_ix = anim_ix;
    // A negative index, or a model with no animations, clears the animation and leaves the frame
    // cursor where it was.
    if ((this.anim_ix > -1) && (this.getModel().getAnimationCount() > 0)) {
      this.cAnim = this.getModel().getAnimation(this.anim_ix);
      this.current = this.cAnim.getStartFrame();
      this.next = this.current + 1;
    } else {
      Log.d("GLModel1", "nextAnimation: no animation");
      this.cAnim = null;
      this.anim_ix = -1;
    }

  }

  public void stopAnimation() {
    setAnimation(-1);
  }

  public void nextAnimation() {
    Log.d("GLModel1", "nextAnimation: " + this.anim_ix);
    // Wraps around, e.g. with 3 animations index 2 goes back to 0; the first call after -1 gives
    // 0.
    this.anim_ix = (this.anim_ix + 1)
        % this.getModel().getAnimationCount();
    setAnimation(this.anim_ix);
  }

  @Override
  public void setModelName(String name) {
    // The name is read from frame 0 and cannot be changed here.
    Log.d("GLModel1","setName can't be called");
  }

  @Override
  public void setTextureFilename(String filename) {
    // Keeps the mesh's texture file in step; the super call then sets the material's texture id to
    // -1 so it loads again.
    getMesh().setTextureFile(filename);
    super.setTextureFilename(filename);
  }

  @Override
  public String toString() {
    return "GLModel1[" + "FrameCount = " + this.getModel().getFrameCount()
        + ", AnimationCount = " + this.getModel().getAnimationCount()
        + super.toString() + "]";
  }

}
