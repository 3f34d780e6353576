/*
 * Holds a fixed square floor at z = -1, spanning ±20 on x and y, and builds a planar shadow
 * projection matrix for it. The floor's plane equation is derived once from three of its corners.
 * initIt combines that plane with the reverted light position into a 4x4 matrix, converts it into
 * a fixed-point IntBuffer for GL_FIXED use, and logs it. toMesh turns the same quad into a
 * two-triangle mesh.
 */
package com.tellefen.gl;

import android.util.Log;

import com.tellefen.v3d.M4;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;
import com.tellefen.v3d.VectorUtil;

import edu.union.graphics.FixedPointUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.java.joglutils.model.geometry.Bounds;
import net.java.joglutils.model.geometry.Face;
import net.java.joglutils.model.geometry.Mesh;
import net.java.joglutils.model.geometry.TexCoord;

public class GLShadowPlane {

    /**
     * Null until initIt has run; each initIt replaces it with a new buffer.
     */
    public IntBuffer shadowBuffer;
    public static final int SIZE_INT = 4;
    /**
     * SIZE and Z_PLANE must stay declared before floorQuad, whose static initializer reads them.
     */
    private static float SIZE = 20;
    private static float Z_PLANE = -1;

    /**
     * Pairs a normal with a position for one corner of the floor quad.
     */
    public static class Vertex {

	public Tuple3 n;
	public Tuple3 p;

	public Vertex(final Tuple3 n, final Tuple3 p) {
	    super();
	    this.n = n;
	    this.p = p;
	}
    }

    /**
     * The vertex data for a square
     */
    private static Vertex[] floorQuad = new Vertex[] {
    new Vertex(
	  new Vector3f(0, 0, 1),// (0,0,1)
	    new Vector3f(-SIZE, -SIZE, Z_PLANE)),
	    new Vertex(
		  new Vector3f(0, 0, 1),// (0,0,1)
		    new Vector3f(-SIZE, SIZE, Z_PLANE)),
	    new Vertex(
		  new Vector3f(0, 0, 1),// (0,0,1)
		    new Vector3f(SIZE, SIZE, Z_PLANE)),
	    new Vertex(
		  new Vector3f(0, 0, 1),// (0,0,1)
		    new Vector3f(SIZE, -SIZE, Z_PLANE)) };
    /**
     * the shadow plane
     */
    private static Vector4f shadowPlane = VectorUtil.findPlane(floorQuad[0].p,
	  floorQuad[1].p, floorQuad[2].p);

    public static void dumpMatrix(final float[] shadowMatrix) {
	// Prints indices 0, 4, 8 and 12 as the first row, treating the array as column-major in the
	// OpenGL manner.
	Log.d("GLShadowPlane","[" + shadowMatrix[0] + ", " + shadowMatrix[4] + ", " + shadowMatrix[8] + ", " + shadowMatrix[12] + "]");
	Log.d("GLShadowPlane","[" + shadowMatrix[1] + ", " + shadowMatrix[5] + ", " + shadowMatrix[9] + ", " + shadowMatrix[13] + "]");
	Log.d("GLShadowPlane","[" + shadowMatrix[2] + ", " + shadowMatrix[6] + ", " + shadowMatrix[10] + ", " + shadowMatrix[14] + "]");
	Log.d("GLShadowPlane","[" + shadowMatrix[3] + ", " + shadowMatrix[7] + ", " + shadowMatrix[11] + ", " + shadowMatrix[15] + "]");
    }

    /**
     * The quad face uses vertex and normal indices 0 to 3 and is split by fromQuadToTriangles. Its
     * texture coordinates map the corners onto the unit square, and the mesh counts come from
     * floorQuad's length.
     */
    public static Mesh toMesh() {
	// create jogl mesh
	final Face[] faces = new Face[2];
	faces[0] = new Face();
	faces[1] = new Face();
	final Tuple3[] normals = new Tuple3[] { floorQuad[0].n, floorQuad[1].n,
	      floorQuad[2].n, floorQuad[3].n }; // 4
	final Tuple3[] vertices = new Tuple3[] { floorQuad[0].p,
	      floorQuad[1].p, floorQuad[2].p, floorQuad[3].p };
	final TexCoord[] texCoords = new TexCoord[] { new TexCoord(0, 0),
	      new TexCoord(1, 0), new TexCoord(1, 1), new TexCoord(0, 1) }; // 4
	final Face quadFace = new Face(4);
	quadFace.vertIndex[0] = 0;
	quadFace.vertIndex[1] = 1;
	quadFace.vertIndex[2] = 2;
	quadFace.vertIndex[3] = 3;
	quadFace.normalIndex[0] = 0;
	quadFace.normalIndex[1] = 1;
	quadFace.normalIndex[2] = 2;
	quadFace.normalIndex[3] = 3;
	final Face[] faces1 = quadFace.fromQuadToTriangles();
	final Mesh mesh = new Mesh(floorQuad.length, floorQuad.length,
	      faces1.length, floorQuad.length,  0, false, "floor", vertices, normals, texCoords,
	      faces1, new Bounds());
	mesh.name = "floor";
	return mesh;
    }

    private final float[] shadowMatrix = new float[16];
    private final M4 shadowMatrixM4 = new M4(); 
    public boolean useStencil = true;
    
    /**
     * Build the shadow projection matrix for rendering the shadow
     * 
     * @param fLightPos
     *            the position of the light
     */
    public void buildShadowMatrix_old(final Vector4f fLightPos) {
	// dotp is the 4D dot product of plane and light. Each diagonal entry is dotp minus
	// light_i·plane_i, and each other entry is -light_i·plane_j. For example, plane (0,0,1,1) and
	// light (0,0,10,1) give dotp 11, entry 10 = 1 and entry 14 = -1.
	final float dotp = VectorUtil.ps4d(shadowPlane, fLightPos);
	shadowMatrix[0] = dotp - fLightPos.x * shadowPlane.x;
	shadowMatrix[1] = -fLightPos.x * shadowPlane.y;
	shadowMatrix[2] = -fLightPos.x * shadowPlane.z;
	shadowMatrix[3] = -fLightPos.x * shadowPlane.w;
	shadowMatrix[4] = -fLightPos.y * shadowPlane.x;
	shadowMatrix[5] = dotp - fLightPos.y * shadowPlane.y;
	shadowMatrix[6] = -fLightPos.y * shadowPlane.z;
	shadowMatrix[7] = -fLightPos.y * shadowPlane.w;
	shadowMatrix[8] = -fLightPos.z * shadowPlane.x;
	shadowMatrix[9] = -fLightPos.z * shadowPlane.y;
	shadowMatrix[10] = dotp - fLightPos.z * shadowPlane.z;
	shadowMatrix[11] = -fLightPos.z * shadowPlane.w;
	shadowMatrix[12] = -fLightPos.w * shadowPlane.x;
	shadowMatrix[13] = -fLightPos.w * shadowPlane.y;
	shadowMatrix[14] = -fLightPos.w * shadowPlane.z;
	shadowMatrix[15] = dotp - fLightPos.w * shadowPlane.w;
    }

    public void initIt(final GL10 gl, final GLLight glLight) {
	// glLight.position must be a Vector4f at runtime, or the cast throws ClassCastException.
	buildShadowMatrix_old(((Vector4f)glLight.position).copy().revert());
	toBuffer();
	dumpMatrix(shadowMatrix);
    }

    /**
     * Allocates 16 × 4 = 64 bytes, direct and in native order as GL needs. The position is rewound
     * so GL reads from the first element.
     */
    private void toBuffer() {
	final ByteBuffer bb = ByteBuffer.allocateDirect(shadowMatrix.length
	      * SIZE_INT);
	bb.order(ByteOrder.nativeOrder());
	shadowBuffer = bb.asIntBuffer();
	for (final float element : shadowMatrix) {
	    shadowBuffer.put(FixedPointUtils.toFixed(element));
	}
	shadowBuffer.position(0);
    }

}
