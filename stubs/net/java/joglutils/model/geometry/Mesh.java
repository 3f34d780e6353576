/*
 * Stand-in for net.java.joglutils.model (not served by any registry here), in the modified form
 * that the project's loaders call: one object of a model, its points as com.tellefen.v3d.Tuple3.
 */
package net.java.joglutils.model.geometry;

import com.tellefen.v3d.Tuple3;

public class Mesh {
    public String name;
    public int materialID = -1;
    public int numOfVerts;
    public int numOfFaces;
    public int numTexCoords;
    public boolean hasTexture;
    public Tuple3[] vertices = new Tuple3[0];
    public Tuple3[] normals = new Tuple3[0];
    public TexCoord[] texCoords = new TexCoord[0];
    public Face[] faces = new Face[0];

    @Override
    public String toString() {
        return "Mesh[" + name + ", verts=" + numOfVerts + ", faces=" + numOfFaces + ", material=" + materialID + "]";
    }
}
