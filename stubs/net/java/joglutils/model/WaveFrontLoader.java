/*
 * Stand-in for net.java.joglutils.model (not served by any registry here): reads a Wavefront .obj
 * file and the .mtl it names. Each object or group becomes a mesh; polygons are cut into
 * triangles; a face without normals gets its flat normal.
 */
package net.java.joglutils.model;

import com.tellefen.gl.GLMaterial;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

import net.java.joglutils.model.geometry.Face;
import net.java.joglutils.model.geometry.Mesh;
import net.java.joglutils.model.geometry.Model;
import net.java.joglutils.model.geometry.TexCoord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a Wavefront file in one pass, keeping vertex, normal and texture lists that grow across
 * the whole file, so each mesh that endMesh flushes (on o, g, usemtl or the end) copies every
 * entry read so far, and only the face buffer is cleared. Face indices go from one-based to
 * zero-based, and negative ones count back from the list end. Polygons become fans of triangles. A
 * mtllib line must precede a usemtl line for its material to be found, and instance state suits
 * one load only.
 */
final class WaveFrontLoader {
    private final List<Tuple3> vertices = new ArrayList<>();
    private final List<Tuple3> normals = new ArrayList<>();
    private final List<TexCoord> texCoords = new ArrayList<>();
    private final Model model = new Model();
    private String meshName = "default";
    private int materialID = -1;
    private final List<Face> faces = new ArrayList<>();

    Model load(String path) throws IOException {
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        for (String[] words : lines(path)) {
            switch (words[0]) {
                case "v": vertices.add(vector(words)); break;
                case "vn": normals.add(vector(words)); break;
                case "vt": texCoords.add(new TexCoord(Float.parseFloat(words[1]), Float.parseFloat(words[2]))); break;
                case "o": case "g": endMesh(); meshName = words.length > 1 ? words[1] : "default"; break;
                case "usemtl": endMesh(); materialID = model.indexOfGLMaterial(words[1]); break;
                case "mtllib": loadMaterials(folder + words[1]); break;
                case "f": addFaces(words); break;
                default: break;
            }
        }
        endMesh();
        return model;
    }

    private static List<String[]> lines(String path) throws IOException {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ResourceRetriever.getResourceAsInputStream(path), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line.split("\\s+"));
                }
            }
        }
        return lines;
    }

    private static Vector3f vector(String[] words) {
        return new Vector3f(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
    }

    private void loadMaterials(String path) throws IOException {
        GLMaterial material = null;
        for (String[] words : lines(path)) {
            if (words[0].equals("newmtl")) {
                material = new GLMaterial((String) null, words[1]);
                model.addGLMaterial(material);
            } else if (words[0].equals("map_Kd") && material != null) {
                material.setTextureFilename(words[words.length - 1]);
            }
        }
    }

    private void addFaces(String[] words) {
        int corners = words.length - 1;
        int[][] refs = new int[corners][];
        for (int i = 0; i < corners; i++) {
            String[] parts = words[i + 1].split("/", -1);
            refs[i] = new int[] {index(parts, 0, vertices.size()), index(parts, 1, texCoords.size()), index(parts, 2, normals.size())};
        }
        for (int i = 1; i + 1 < corners; i++) {
            Face face = new Face();
            int[][] triangle = {refs[0], refs[i], refs[i + 1]};
            for (int k = 0; k < 3; k++) {
                face.vertIndex[k] = triangle[k][0];
                face.coordIndex[k] = Math.max(triangle[k][1], 0);
                face.normalIndex[k] = triangle[k][2];
            }
            if (face.normalIndex[0] < 0) {
                normals.add(flatNormal(face));
                face.normalIndex = new int[] {normals.size() - 1, normals.size() - 1, normals.size() - 1};
            }
            faces.add(face);
        }
    }

    private static int index(String[] parts, int i, int count) {
        if (parts.length <= i || parts[i].isEmpty()) {
            return -1;
        }
        int index = Integer.parseInt(parts[i]);
        return index < 0 ? count + index : index - 1;
    }

    private Tuple3 flatNormal(Face face) {
        Tuple3 n = VectorUtil.calculateNormal(vertices.get(face.vertIndex[0]), vertices.get(face.vertIndex[1]),
                vertices.get(face.vertIndex[2]));
        n.normalize();
        return n;
    }

    private void endMesh() {
        if (faces.isEmpty()) {
            return;
        }
        Mesh mesh = new Mesh();
        mesh.name = meshName + (materialID >= 0 ? "_" + model.getGLMaterial(materialID).getName() : "");
        mesh.materialID = materialID;
        mesh.vertices = vertices.toArray(new Tuple3[0]);
        mesh.numOfVerts = mesh.vertices.length;
        mesh.normals = normals.toArray(new Tuple3[0]);
        mesh.texCoords = texCoords.toArray(new TexCoord[0]);
        mesh.numTexCoords = mesh.texCoords.length;
        mesh.hasTexture = mesh.numTexCoords > 0;
        mesh.faces = faces.toArray(new Face[0]);
        mesh.numOfFaces = mesh.faces.length;
        model.addMesh(mesh);
        faces.clear();
    }
}
