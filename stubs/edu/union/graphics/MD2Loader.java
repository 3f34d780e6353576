/*
 * Stand-in for the edu.union.graphics library (not served by any registry here): reads a Quake 2
 * MD2 model. Frames named alike but for trailing digits ("run1", "run2") make one animation. Each
 * point's normal is the mean of its triangles' normals in that frame.
 */
package edu.union.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MD2Loader {
    private MeshFactory factory = IntMesh.factory();

    public void setFactory(MeshFactory factory) {
        this.factory = factory;
    }

    public Model load(InputStream in, float scale, String texture) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        if (b.remaining() < 68 || b.getInt(0) != 0x32504449 || b.getInt(4) != 8) {
            throw new IOException("not an MD2 model");
        }
        int skinWidth = b.getInt(8), skinHeight = b.getInt(12), frameSize = b.getInt(16);
        int numPoints = b.getInt(24), numCoords = b.getInt(28), numTriangles = b.getInt(32), numFrames = b.getInt(40);
        int coordsAt = b.getInt(48), trianglesAt = b.getInt(52), framesAt = b.getInt(56);

        float[][] coords = new float[numCoords][];
        for (int i = 0; i < numCoords; i++) {
            coords[i] = new float[] {(float) b.getShort(coordsAt + 4 * i) / skinWidth, (float) b.getShort(coordsAt + 4 * i + 2) / skinHeight};
        }
        int[][] faces = new int[numTriangles][3];
        int[][] faceCoords = new int[numTriangles][3];
        for (int i = 0; i < numTriangles; i++) {
            for (int k = 0; k < 3; k++) {
                faces[i][k] = b.getShort(trianglesAt + 12 * i + 2 * k) & 0xFFFF;
                faceCoords[i][k] = b.getShort(trianglesAt + 12 * i + 6 + 2 * k) & 0xFFFF;
            }
        }

        Model model = new Model();
        String animation = null;
        int animationStart = 0;
        for (int f = 0; f < numFrames; f++) {
            int at = framesAt + f * frameSize;
            float[] s = {b.getFloat(at), b.getFloat(at + 4), b.getFloat(at + 8)};
            float[] t = {b.getFloat(at + 12), b.getFloat(at + 16), b.getFloat(at + 20)};
            byte[] nameBytes = new byte[16];
            b.position(at + 24);
            b.get(nameBytes);
            String name = new String(nameBytes, java.nio.charset.StandardCharsets.US_ASCII).split("\0")[0];
            float[][] points = new float[numPoints][3];
            for (int i = 0; i < numPoints; i++) {
                for (int k = 0; k < 3; k++) {
                    points[i][k] = ((b.get(at + 40 + 4 * i + k) & 0xFF) * s[k] + t[k]) * scale;
                }
            }
            Mesh mesh = factory.create(points, normals(points, faces), coords, faces, faceCoords);
            mesh.setTextureFile(texture);
            model.addFrame(new Frame(name, mesh));

            String base = name.replaceAll("\\d+$", "");
            if (!base.equals(animation)) {
                if (animation != null) {
                    model.addAnimation(new Animation(animation, animationStart, f));
                }
                animation = base;
                animationStart = f;
            }
        }
        if (animation != null) {
            model.addAnimation(new Animation(animation, animationStart, numFrames));
        }
        return model;
    }

    private static float[][] normals(float[][] points, int[][] faces) {
        float[][] normals = new float[points.length][3];
        for (int[] face : faces) {
            float[] a = points[face[0]], p = points[face[1]], q = points[face[2]];
            float[] u = {p[0] - a[0], p[1] - a[1], p[2] - a[2]};
            float[] v = {q[0] - a[0], q[1] - a[1], q[2] - a[2]};
            float[] n = {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
            for (int k : face) {
                for (int c = 0; c < 3; c++) {
                    normals[k][c] += n[c];
                }
            }
        }
        for (float[] n : normals) {
            float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
            for (int c = 0; c < 3 && length > 0; c++) {
                n[c] /= length;
            }
        }
        return normals;
    }
}
