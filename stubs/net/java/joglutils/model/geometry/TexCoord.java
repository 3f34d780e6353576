/*
 * Stand-in for net.java.joglutils.model (not served by any registry here): a texture coordinate.
 */
package net.java.joglutils.model.geometry;

public class TexCoord {
    public float u;
    public float v;

    public TexCoord(float u, float v) {
        this.u = u;
        this.v = v;
    }
}
