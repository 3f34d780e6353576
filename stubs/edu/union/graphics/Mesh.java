/*
 * Stand-in for the edu.union.graphics library (not served by any registry here): a triangle mesh
 * whose points, normals and texture coordinates are read in 16.16 fixed point. Normals are per
 * point, so a face's normal indices are its point indices.
 */
package edu.union.graphics;

public abstract class Mesh {
    private final int[][] faces;
    private final int[][] faceTextures;
    private String textureFile;

    protected Mesh(int[][] faces, int[][] faceTextures) {
        this.faces = faces;
        this.faceTextures = faceTextures;
    }

    public int getFaceCount() {
        return faces.length;
    }

    public int[] getFace(int i) {
        return faces[i];
    }

    public int[] getFaceNormals(int i) {
        return faces[i];
    }

    public int[] getFaceTextures(int i) {
        return faceTextures[i];
    }

    public abstract int[] getVertexx(int i);

    public abstract int[] getNormalx(int i);

    public abstract int[] getTextureCoordinatex(int i);

    public void setTextureFile(String textureFile) {
        this.textureFile = textureFile;
    }

    public String getTextureFile() {
        return textureFile;
    }
}
