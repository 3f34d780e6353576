/*
 * Stand-in for the edu.union.graphics library (not served by any registry here): one named
 * key frame of a model.
 */
package edu.union.graphics;

public class Frame {
    private final String name;
    private final Mesh mesh;

    public Frame(String name, Mesh mesh) {
        this.name = name;
        this.mesh = mesh;
    }

    public String getName() {
        return name;
    }

    public Mesh getMesh() {
        return mesh;
    }
}
