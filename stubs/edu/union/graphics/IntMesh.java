/*
 * Stand-in for the edu.union.graphics library (not served by any registry here): a mesh that keeps
 * its values in 16.16 fixed point.
 */
package edu.union.graphics;

public class IntMesh extends Mesh {
    private final int[][] vertices;
    private final int[][] normals;
    private final int[][] textureCoordinates;

    public IntMesh(float[][] vertices, float[][] normals, float[][] textureCoordinates, int[][] faces, int[][] faceTextures) {
        super(faces, faceTextures);
        this.vertices = toFixed(vertices);
        this.normals = toFixed(normals);
        this.textureCoordinates = toFixed(textureCoordinates);
    }

    public static MeshFactory factory() {
        return IntMesh::new;
    }

    private static int[][] toFixed(float[][] values) {
        int[][] fixed = new int[values.length][];
        for (int i = 0; i < values.length; i++) {
            fixed[i] = new int[values[i].length];
            for (int k = 0; k < values[i].length; k++) {
                fixed[i][k] = FixedPointUtils.toFixed(values[i][k]);
            }
        }
        return fixed;
    }

    @Override
    public int[] getVertexx(int i) {
        return vertices[i];
    }

    @Override
    public int[] getNormalx(int i) {
        return normals[i];
    }

    @Override
    public int[] getTextureCoordinatex(int i) {
        return textureCoordinates[i];
    }
}
