/*
 * Stand-in for the edu.union.graphics library (not served by any registry here): makes the meshes
 * that MD2Loader fills.
 */
package edu.union.graphics;

public interface MeshFactory {
    Mesh create(float[][] vertices, float[][] normals, float[][] textureCoordinates, int[][] faces, int[][] faceTextures);
}
