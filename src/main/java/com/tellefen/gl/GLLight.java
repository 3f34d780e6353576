/*
 * Holds one OpenGL ES 1.x light: its id, a positional w=1 homogeneous position kept both as a
 * vector and as a ready-to-send FloatBuffer, and ambient, diffuse, specular and emission colors.
 * initLight() uploads the colors and light-model settings once, apply() re-sends only the position
 * and turn() switches the light on or off. setPosition() keeps the vector and buffer in step.
 */
package com.tellefen.gl;

import android.util.Log;

import com.tellefen.v3d.BufferUtils;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLLight
{
    /**
     * Passed to glLightfv, glEnable and glDisable as is, so it needs to be a GL light constant for
     * those calls to work.
     */
    private final int lightId;
    public Tuple3 position;
    private Vector4f ambient, diffuse, emission, specular;
    private Tuple3 attenuation;
    private final FloatBuffer direction1;

    private final int model_two_side = GL10.GL_TRUE;

    {
        // Field initializers and this block run in source order before the constructor body, so
        // the constructor's setPosition() overwrites these starting positions.
        position = new Vector4f(0.0f, 0.0f, 15.0f, 1.0f);
        ambient = new Vector4f(1.0f, 1.0f, 1.0f, 1.0f);
        diffuse = new Vector4f(1.0f, 1.0f, 1.0f, 1.0f);
        emission = new Vector4f(1.0f, 0.0f, 0.0f, 1.0f);

        specular = new Vector4f(1.0f, 1.0f, 1.0f, 1.0f);
        attenuation = new Vector3f(1.0f, 0.2f, 0.08f); // constant, linear, quadratic

        direction1 = BufferUtils.toFloatBuffer(new Vector4f(-1, -1, -1, 1));
    }

    private FloatBuffer positionBuffer = BufferUtils.toFloatBuffer(new Vector4f(0, 0, 15, 1));

    public GLLight(int pLightId)
    {
        lightId = pLightId;

        setPosition(new Vector4f(0, 0, 25, 1));
    }

    public int getLightId()
    {
        return lightId;
    }

    public void apply(GL10 gl)
    {
        // OpenGL transforms GL_POSITION by the modelview matrix current at this call, so calling
        // it after the view is set fixes the light in world space rather than to the camera.
        gl.glLightfv(lightId, GL10.GL_POSITION, positionBuffer);
    }

    public void initLight(GL10 gl)
    {
        Log.d("GLLight", "initLight");

        // With an id of 0 no color or model state is sent at all.
        if (lightId == 0)
        {
            Log.d("GLLight", "initLight: Skipped light");
        }
        else
        {
            /*
             * Components: Ambient: degree of ambient reflection (r, g, b, a) Diffuse: degree of diffuse reflection (r, g, b, a) Specular: degree of
             * specular reflection (r, g, b, a)
             */
            gl.glLightfv(lightId, GL10.GL_AMBIENT, ambient.toFloatBuffer());
            gl.glLightfv(lightId, GL10.GL_DIFFUSE, diffuse.toFloatBuffer());
            gl.glLightfv(lightId, GL10.GL_SPECULAR, specular.toFloatBuffer());

            // Emission color
            gl.glLightfv(lightId, GL10.GL_EMISSION, emission.toFloatBuffer());

            /*
             * global ambient
             */
            gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, ambient.toFloatBuffer());

            // Two-sided lighting also lights back faces, using their reversed normals.
            gl.glLightModelx(GL10.GL_LIGHT_MODEL_TWO_SIDE, model_two_side);
        }
    }

    public void setAmbientColor(Vector4f color)
    {
        // The new vector is kept by reference and only reaches GL on the next initLight().
        ambient = color;
    }

    public void setConstant(float constant)
    {
        attenuation.x = constant;
    }

    public void setDiffuseColor(Vector4f color)
    {
        diffuse = color;
    }

    /*
     * Attenuation: loss of light intensity over a distance
     * GL_CONSTANT_ATTENUATION, GL_LINEAR_ATTENUATION, and GL_QUADRATIC_ATTENUATION
     */
    public void setLinear(float linear)
    {
        attenuation.y = linear;
    }

    public void setPosition(Vector4f newPosition)
    {
        this.position = newPosition;
        // Clear, put then flip leaves the buffer reading from index 0 with a limit of 4, which
        // glLightfv needs to read the full x, y, z, w position.
        positionBuffer.clear();
        positionBuffer.put(new float[] {newPosition.x, newPosition.y, newPosition.z, newPosition.w});
        positionBuffer.flip();
    }

    public void setQuadratic(float quad)
    {
        attenuation.z = quad;
    }

    /*
     * ENABLE/DISABLE LIGHT
     */

    public void turn(GL10 gl, boolean enabling)
    {
        if (enabling)
            gl.glEnable(lightId);
        else
            gl.glDisable(lightId);
    }


}
