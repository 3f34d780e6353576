/*
 * Stand-in for net.java.joglutils.model (not served by any registry here), in the modified form
 * that the project's loaders call: a triangle's vertex, normal and texture coordinate indices.
 */
package net.java.joglutils.model.geometry;

public class Face {
    public int[] vertIndex = new int[3];
    public int[] normalIndex = new int[3];
    public int[] coordIndex = new int[3];
}
