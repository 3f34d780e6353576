/*
 * Stand-in for net.java.joglutils.model (not served by any registry here): reads a 3D Studio .3ds
 * file, its objects' points, triangles, texture coordinates and materials. The format has no
 * normals, so each point gets the mean of its triangles' normals.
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class MaxLoader {
    private static final int MAIN = 0x4D4D, EDITOR = 0x3D3D, OBJECT = 0x4000, TRIMESH = 0x4100,
            POINTS = 0x4110, FACES = 0x4120, FACE_MATERIAL = 0x4130, MAPPING = 0x4140,
            MATERIAL = 0xAFFF, MATERIAL_NAME = 0xA000, TEXTURE_MAP = 0xA200, MAP_FILE = 0xA300;

    private final Model model = new Model();
    private Mesh mesh;
    private GLMaterial material;

    Model load(String path) throws IOException {
        byte[] data;
        try (InputStream in = ResourceRetriever.getResourceAsInputStream(path)) {
            data = in.readAllBytes();
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.getShort(0) != MAIN) {
            throw new IOException("not a 3ds file: " + path);
        }
        chunks(buffer, 6, buffer.getInt(2));
        endMesh();
        return model;
    }

    private void chunks(ByteBuffer b, int from, int to) {
        for (int at = from; at + 6 <= to; ) {
            int id = b.getShort(at) & 0xFFFF;
            int end = Math.min(at + b.getInt(at + 2), to);
            if (end <= at) {
                return;
            }
            b.position(at + 6);
            switch (id) {
                case EDITOR: case TRIMESH: case TEXTURE_MAP: chunks(b, at + 6, end); break;
                case MATERIAL:
                    material = new GLMaterial((String) null, null);
                    chunks(b, at + 6, end);
                    model.addGLMaterial(material);
                    break;
                case MATERIAL_NAME: material.setName(string(b)); break;
                case MAP_FILE: material.setTextureFilename(string(b)); break;
                case OBJECT:
                    endMesh();
                    mesh = new Mesh();
                    mesh.name = string(b);
                    chunks(b, b.position(), end);
                    break;
                case POINTS:
                    mesh.numOfVerts = b.getShort() & 0xFFFF;
                    mesh.vertices = new Tuple3[mesh.numOfVerts];
                    for (int i = 0; i < mesh.numOfVerts; i++) {
                        mesh.vertices[i] = new Vector3f(b.getFloat(), b.getFloat(), b.getFloat());
                    }
                    break;
                case FACES:
                    mesh.numOfFaces = b.getShort() & 0xFFFF;
                    mesh.faces = new Face[mesh.numOfFaces];
                    for (int i = 0; i < mesh.numOfFaces; i++) {
                        Face face = mesh.faces[i] = new Face();
                        for (int k = 0; k < 3; k++) {
                            face.vertIndex[k] = face.normalIndex[k] = face.coordIndex[k] = b.getShort() & 0xFFFF;
                        }
                        b.getShort();
                    }
                    chunks(b, b.position(), end);
                    break;
                case FACE_MATERIAL: mesh.materialID = model.indexOfGLMaterial(string(b)); break;
                case MAPPING:
                    mesh.numTexCoords = b.getShort() & 0xFFFF;
                    mesh.texCoords = new TexCoord[mesh.numTexCoords];
                    for (int i = 0; i < mesh.numTexCoords; i++) {
                        mesh.texCoords[i] = new TexCoord(b.getFloat(), b.getFloat());
                    }
                    mesh.hasTexture = mesh.numTexCoords > 0;
                    break;
                default: break;
            }
            at = end;
        }
    }

    private static String string(ByteBuffer b) {
        StringBuilder s = new StringBuilder();
        for (byte c = b.get(); c != 0; c = b.get()) {
            s.append((char) c);
        }
        return s.toString();
    }

    private void endMesh() {
        if (mesh == null || mesh.numOfFaces == 0 || mesh.numOfVerts == 0) {
            return;
        }
        Vector3f[] normals = new Vector3f[mesh.numOfVerts];
        for (int i = 0; i < normals.length; i++) {
            normals[i] = new Vector3f();
        }
        for (Face face : mesh.faces) {
            Tuple3 n = VectorUtil.calculateNormal(mesh.vertices[face.vertIndex[0]], mesh.vertices[face.vertIndex[1]],
                    mesh.vertices[face.vertIndex[2]]);
            for (int k : face.vertIndex) {
                normals[k].add(n);
            }
        }
        for (Vector3f n : normals) {
            n.normalize();
        }
        mesh.normals = normals;
        model.addMesh(mesh);
        mesh = null;
    }
}
