/*
 * Holds the fixed-point vertex, normal and texture-coordinate buffers and a short index buffer for
 * one mesh. A static cache keyed by name lets models built with the same key share one instance
 * and its buffers. A GLModel first calls allocateBuffers, then fills the buffers and calls
 * initPositionBuffer, after which draw hands them to GL10 as client arrays. The isAllocated and
 * isSetBuffer flags record those steps so that sharing models do each step only once.
 */
package com.tellefen.gl.loader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class CloneableGLModel {
  public boolean mEmitTextureCoordinates = true;
  public static final int SIZE_INT = 4;
  public boolean isAllocated = false;
  public boolean isSetBuffer = false;
  /**
   * Static and unsynchronized, and entries are never removed, so a cached instance lives as long
   * as the class.
   */
  private static Map<String, CloneableGLModel> cacheCloneableGLModel = new HashMap<String, CloneableGLModel>();

  /**
   * engendre un <code>CloneableGLModel</code> à partir d'un objet spécifique
   * (Model, Mesh, ...)
   * 
   * @param verticesCount
   *          nombre de vertices (buffer en fixed-point)
   * @param theModel
   *          contient les données brutes 3D
   * @param internalKey
   *          clef d'indexation dans le cache
   * @return une instance de <code>CloneableGLModel</code>
   */
  public static final CloneableGLModel buildCloneableGLModel(int verticesCount,
      Object theModel, final String internalKey) {
    // "default" becomes a null key, and a null key is never stored, so get finds nothing; each
    // such call builds a fresh uncached instance, as an empty key also does.
    final String realInternalKey = "default".equals(internalKey) ? null
        : internalKey;
    CloneableGLModel obj = cacheCloneableGLModel.get(realInternalKey);
    if (obj == null) {
      obj = new CloneableGLModel(verticesCount, theModel, realInternalKey);
      if (realInternalKey != null && realInternalKey.length() > 0)
        cacheCloneableGLModel.put(realInternalKey, obj);
    }
    return obj;
  }

  public void cleanMemory() {
    System.gc();
  }

  public final void allocateBuffers() {
    // Per corner this is 3 ints for position, 3 for the normal and 2 for texture; e.g.
    // verticesCount 36 gives 108 ints (432 bytes) each for vertices and normals and 72 ints for
    // texture coordinates.
    final int vc = verticesCount * 3;
    final int nc = verticesCount * 3;
    final int tc = verticesCount * 2;
    final int ic = verticesCount;
    ByteBuffer bb = ByteBuffer.allocateDirect(vc * SIZE_INT);
    bb.order(ByteOrder.nativeOrder());
    verticeBuffer = bb.asIntBuffer();
    bb = ByteBuffer.allocateDirect(nc * SIZE_INT);
    bb.order(ByteOrder.nativeOrder());
    normalBuffer = bb.asIntBuffer();
    // When the flag is false, texCoordBuffer stays null, so any later use must test the same flag,
    // as initPositionBuffer does.
    if (mEmitTextureCoordinates) {
      bb = ByteBuffer.allocateDirect(tc * SIZE_INT);
      bb.order(ByteOrder.nativeOrder());
      texCoordBuffer = bb.asIntBuffer();
    }
    // index
    bb = ByteBuffer.allocateDirect(ic * 2);
    bb.order(ByteOrder.nativeOrder());
    indices = bb.asShortBuffer();
    isAllocated = true;
  }

  public final void draw(GL10 gl) {
    gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
    gl.glNormalPointer(GL10.GL_FIXED, 0, normalBuffer);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(3, GL10.GL_FIXED, 0, verticeBuffer);
    // Reads verticesCount indices as separate triangles; the texture array and texture state are
    // set beforehand by GLModel.applyMaterial.
    gl.glDrawElements(GL10.GL_TRIANGLES, verticesCount, GL10.GL_UNSIGNED_SHORT,
        indices);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
  }

  private String name;

  private Object theModel;

  public IntBuffer verticeBuffer;
  public IntBuffer normalBuffer;
  public IntBuffer texCoordBuffer;
  public ShortBuffer indices;

  private final int verticesCount;

  private CloneableGLModel(int verticesCount, Object theModel, String name) {
    this.verticesCount = verticesCount;
    this.theModel = theModel;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Object getTheModel() {
    return theModel;
  }

  public void initPositionBuffer() {
    // Rewinds each buffer to element 0, because the sequential puts that filled it leave the
    // position at the end and GL reads from the current position.
    verticeBuffer.position(0);
    normalBuffer.position(0);
    if (mEmitTextureCoordinates)
      texCoordBuffer.position(0);
    indices.position(0);
    isSetBuffer = true;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTheModel(Object theModel) {
    this.theModel = theModel;
  }

  @Override
  public String toString() {
    return "CloneableGLModel[]";
  }

}
