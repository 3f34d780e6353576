/*
 * Stand-in for net.java.joglutils.model (not served by any registry here), in the modified form
 * that the project's loaders call: the meshes of a file and its materials as
 * com.tellefen.gl.GLMaterial.
 */
package net.java.joglutils.model.geometry;

import com.tellefen.gl.GLMaterial;
import com.tellefen.v3d.Bounds;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class Model {
    public Bounds bounds = new Bounds();
    public Tuple3 centerPoint;
    private final List<Mesh> meshes = new ArrayList<>();
    private final List<GLMaterial> materials = new ArrayList<>();

    public void addMesh(Mesh mesh) {
        meshes.add(mesh);
        for (int i = 0; i < mesh.numOfVerts; i++) {
            bounds.add(mesh.vertices[i]);
        }
        Tuple3 lower = bounds.getLower(), upper = bounds.getUpper();
        centerPoint = new Vector3f((lower.x + upper.x) / 2, (lower.y + upper.y) / 2, (lower.z + upper.z) / 2);
    }

    public int addGLMaterial(GLMaterial material) {
        materials.add(material);
        return materials.size() - 1;
    }

    public int getNumberOfMeshes() {
        return meshes.size();
    }

    public Mesh getMesh(int i) {
        return meshes.get(i);
    }

    public int getNumberOfGLMaterials() {
        return materials.size();
    }

    /** The material at index i, or null for an index that names none. */
    public GLMaterial getGLMaterial(int i) {
        return i >= 0 && i < materials.size() ? materials.get(i) : null;
    }

    public int indexOfGLMaterial(String name) {
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
