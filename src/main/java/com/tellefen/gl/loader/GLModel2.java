/*
 * Builds GL buffers for one mesh of a geometry model, one unshared corner per face vertex,
 * converting float normals, texture coordinates and positions to fixed point. Models share one
 * CloneableGLModel per mesh name, with the mesh as its stored model. The material is taken from
 * the owning model when one is found for the mesh.
 */
package com.tellefen.gl.loader;

import android.util.Log;

import com.tellefen.gl.GLMaterial;

import edu.union.graphics.FixedPointUtils;

import net.java.joglutils.model.geometry.Face;
import net.java.joglutils.model.geometry.Mesh;
import net.java.joglutils.model.geometry.Model;
import net.java.joglutils.model.geometry.TexCoord;

public class GLModel2 extends GLModel {
  private final Mesh mesh;

  private final Model theModel;

  private GLModel2(Model theModel, Mesh mesh, CloneableGLModel cloneableGLModel, int androidDrawableId, String texturefilename) {
    super(cloneableGLModel, androidDrawableId, texturefilename);
    this.mesh = mesh;
    this.theModel = theModel;
    if (theModel != null) {
      // A clone of the model's material for this mesh replaces the default material the superclass
      // made, so changes stay local to this instance.
      GLMaterial material = theModel.getGLMaterial(mesh.materialID);
      if (material != null) {
        setGLMaterial(material.cloneIt());
      }
    }
  }

  public GLModel2(Model theModel, Mesh mesh, int androidDrawableId, String texturefilename) {
    // Sized at 3 corners per face, e.g. 10 faces give 30 vertices and 30 indices.
    this(theModel, mesh, CloneableGLModel.buildCloneableGLModel(mesh.numOfFaces*3, mesh, mesh.name), androidDrawableId, texturefilename);
  }

  @Override
  public int getFaceCount() {
    return mesh.numOfFaces;
  }

  @Override
  protected String getModelName() {
    return mesh.name;
  }

  protected int getVertsCount() {
    return mesh.numOfFaces * 3;
  }

  @Override
  public void setBuffers() {
    // Counts corners written, so the index buffer holds 0, 1, 2, … in step with the vertex buffer.
    int idx = 0;
    for (int j = 0; j < mesh.numOfFaces; j++) // go through the face list
    {
      Face face = mesh.faces[j];
      int[] vertIndex = face.vertIndex;
      for (int normalIndex : face.normalIndex) {
        try {
          // A missing normal is logged and left as zero, so the following normals stay on their
          // own vertices.
          if (mesh.normals != null && normalIndex >= 0 && normalIndex < this.mesh.normals.length) {
            cloneableGLModel.normalBuffer.put(FixedPointUtils.toFixed(mesh.normals[normalIndex].x));
            cloneableGLModel.normalBuffer.put(FixedPointUtils.toFixed(mesh.normals[normalIndex].y));
            cloneableGLModel.normalBuffer.put(FixedPointUtils.toFixed(mesh.normals[normalIndex].z));
          } else {
            Log.d("GLModel2", "normalIndex skipped !!!! for " + this.getName() + " on normalIndex " + normalIndex);
            // Skips 3 ints, leaving zeros from the freshly allocated direct buffer, so later
            // normals stay on their own corners.
            cloneableGLModel.normalBuffer.position(cloneableGLModel.normalBuffer.position() + 3);
          }
        } catch (RuntimeException ex) {
          Log.d("GLModel2","normalIndex = " + normalIndex);
          Log.d("GLModel2","mesh = " + mesh);
          Log.d("GLModel2","mesh.normals = " + mesh.normals);
          Log.d("GLModel2","mesh.normals.length = " + mesh.normals.length);
          Log.d("GLModel2","mesh.normals[normalIndex] = " + mesh.normals[normalIndex]);
          ex.printStackTrace();
        }
      }

      // Writes texture coordinates only when texCoordBuffer exists and the mesh has some;
      // otherwise that buffer stays zero.
      if (cloneableGLModel.mEmitTextureCoordinates && mesh.hasTexture && mesh.numTexCoords > 0) {
        for (int textureIndex : face.coordIndex) {
          TexCoord tc = mesh.texCoords[textureIndex];
          cloneableGLModel.texCoordBuffer.put(FixedPointUtils.toFixed(tc.u));
          cloneableGLModel.texCoordBuffer.put(FixedPointUtils.toFixed(tc.v));
        }
      }

      for (int vertexIndex : vertIndex) {
        // indexes copied to indice buffer
        cloneableGLModel.indices.put((short) idx++);

        // the actual geometry for the model
        if (vertexIndex < mesh.vertices.length) {
          cloneableGLModel.verticeBuffer.put(FixedPointUtils.toFixed(mesh.vertices[vertexIndex].x));
          cloneableGLModel.verticeBuffer.put(FixedPointUtils.toFixed(mesh.vertices[vertexIndex].y));
          cloneableGLModel.verticeBuffer.put(FixedPointUtils.toFixed(mesh.vertices[vertexIndex].z));
        } else {
          Log.d("GLModel2", "vertexIndex skipped !!!! for " + this.getName() + " on vertexIndex " + vertexIndex);
          // As with normals, an out-of-range vertex stays at zero and takes up its 3 slots.
          cloneableGLModel.verticeBuffer.position(cloneableGLModel.verticeBuffer.position() + 3);
        }
      }
    }
    this.cloneableGLModel.initPositionBuffer();
  }

  @Override
  public void setModelName(String name) {
    // Changes getName and the mesh, but the cache key chosen at construction stays the same.
    this.mesh.name = name;
  }

  public Model getTheModel() {
    return theModel;
  }

  @Override
  public String toString() {
    // Bounds and center are added only when an owning model exists.
    return "GLModel2[" + super.toString() + (getTheModel() == null ? "" : "[ " + "bounds= " + getTheModel().bounds
        + ", center: " + getTheModel().centerPoint) + "]";
  }
}
