/*
 * Describes a surface: color buffers for OpenGL, a shininess value, an on/off flag and an optional
 * texture source given either as an Android resource id or as a file name. Every instance starts
 * from setDefaults() through the instance initializer, and the color setters allocate each
 * FloatBuffer on first use and refill it afterwards. initTex() resolves the texture to a GL id:
 * with no source, a tiny bitmap of the diffuse color is uploaded instead, so untextured materials
 * can still be drawn as textured. start(), stop(), incAnimation() and shouldStop() are do-nothing
 * hooks here that animated subclasses override.
 */
package com.tellefen.gl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.tellefen.gl.android.MyGLUtil;
import com.tellefen.v3d.BufferUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLMaterial
{
    public static final float[]
            //
            colorYellow = {1, 1, 0, 1}, //
            colorRed = {0.4f, 0, 0, 1}, //
            colorGreen = {0, 0.5f, 0.25f, 1}, //
            colorOrange = {0.1f, 0.4f, 0, 1}, //
            colorBlue = {0, 0, 1, 1}, //
            colorGray = {0.7f, 0.7f, 0.7f, 1}, //
            colorLightGray = {0.8f, 0.3f, 0.8f, 1}, //
            colorWhite = {1, 1, 1, 1}, //
            colorCyan = {1F / 2f, 0.1f, 0.7f, 1};
    /**
     * Shininess setters map a [0, 1] input linearly onto this [1, 128] range.
     */
    public final static float minShine = 1, maxShine = 128;
    private static final int cullFace = GL10.GL_FRONT_AND_BACK;
    /**
     * Holds the array last passed to setDiffuse() by reference; buildBitmap() reads its RGBA
     * values.
     */
    public float[] diffusOrig;
    /**
     * -1 means no Android resource and, for textureId, no GL texture yet.
     */
    private int androidTextureId = -1, textureId = -1;
    private String textureFilename;
    private String name;
    private FloatBuffer ambient;
    private FloatBuffer diffuse;
    private FloatBuffer specular;
    private FloatBuffer emission;
    private float shininess;
    private FloatBuffer shininess2;
    private FloatBuffer transparency;
    private boolean enabled = true;

    {
        // Runs once before any constructor body, so every color buffer is non-null by the time a
        // constructor finishes.
        setDefaults();
    }

    public GLMaterial(int pAndroidTextureId, String pName)
    {
        // Chaining with a null file name means a material built from a resource id has only that
        // id as its texture source.
        this(null, pName);
        androidTextureId = pAndroidTextureId;
    }

    public GLMaterial(String pTextureFileName, String pName)
    {
        textureFilename = pTextureFileName;
        name = pName;
    }

    /**
     * Sets diffuse as the current color, which every vertex of the model then takes.
     */
    public final void apply(GL10 gl)
    {
        // Absolute get(i) reads ignore the buffer's position, so earlier relative reads cannot
        // shift the color.
        gl.glColor4f(diffuse.get(0), diffuse.get(1), diffuse.get(2), diffuse.get(3));
    }

    public void clear(GL10 gl)
    {

        // Also sets enabled back to true.
        setDefaults();
    }

    public GLMaterial cloneIt()
    {
        if (this.androidTextureId != -1)
            Log.d("GLMaterial", "cloneIt " + name + ", " + textureFilename + ", " + androidTextureId);
        // The copy keeps name, texture source and enabled state but gets default colors and a
        // textureId of -1, so it needs its own initTex() before drawing.
        GLMaterial mat = new GLMaterial(this.androidTextureId, this.name);
        mat.setTextureFilename(this.textureFilename);
        mat.setEnabled(this.isEnabled());
        return mat;
    }

    public FloatBuffer getAmbient()
    {
        return ambient;
    }

    public FloatBuffer getDiffuse()
    {
        return diffuse;
    }

    public FloatBuffer getEmission()
    {
        return emission;
    }

    public float getShininess()
    {
        return shininess;
    }

    public FloatBuffer getSpecular()
    {
        return specular;
    }

    public int getTextureId()
    {
        return textureId;
    }

    public void incAnimation()
    {
    }

    /**
     * With the default colorRed {0.4, 0, 0, 1} this yields argb(255, 102, 0, 0), since each
     * channel is scaled by 255 and truncated.
     */
    public Bitmap buildBitmap()
    {
        /*
         * bitmap filled with the diffuse color
         */
        int color = Color.argb((int) (255 * diffusOrig[3]),
                (int) (255 * diffusOrig[0]),
                (int) (255 * diffusOrig[1]),
                (int) (255 * diffusOrig[2]));
        return buildBitmap(true, color);
    }

    private Bitmap buildBitmap(boolean mFullColor, int color)
    {
        // 2x2 bitmap filled with a single color
        int length = 2;
        Bitmap bmp = Bitmap.createBitmap(length, length, mFullColor ? Bitmap.Config.ARGB_8888 : Bitmap
                .Config.ALPHA_8);
        bmp.eraseColor(color);
        return bmp;
    }

    public void initTex(GL10 gl)
    {
        if (this.hasNoTexture())
        {
            // No resource id and no file name, so a solid-color texture stands in for one.
            setTextureId(MyGLUtil.loadTexture(gl, buildBitmap()));
        }
        else
        {
            setTextureId(MyGLUtil.loadBitmapId(gl, androidTextureId, textureFilename));
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setAmbient(float[] pAmbient)
    {
        if (ambient == null)
            ambient = BufferUtils.allocFloats(pAmbient);
        else
            BufferUtils.allocFloats(ambient, pAmbient);
    }

    public void setDefaults()
    {
        setDiffuse(colorRed);
        setAmbient(colorCyan);
        setSpecular(colorRed);
        setEmission(colorOrange);

        // 0.65 maps to 1 + 127 × 0.65 = 83.55.
        setShininess(0.65f);
        setEnabled(true);
    }

    public void setDiffuse(float[] pDiffuse)
    {
        this.diffusOrig = pDiffuse;
        if (diffuse == null)
            diffuse = BufferUtils.allocFloats(pDiffuse);
        else
            BufferUtils.allocFloats(diffuse, pDiffuse);
    }

    public void setEmission(float[] pEmission)
    {
        if (emission == null)
            emission = BufferUtils.allocFloats(pEmission);
        else
            BufferUtils.allocFloats(emission, pEmission);
    }

    public void setEnabled(boolean pEnabled)
    {
        enabled = pEnabled;
    }

    /*
     * Sets a gray specular color of the given level and the shininess.
     */
    public void setReflection(float grayLevel, float highlightLevel)
    {
        float[] value = {grayLevel, grayLevel, grayLevel, 1F};

        setSpecular(value);

        setShininess(highlightLevel);
    }

    public void setShininess(float howShiny)
    {
        /*
         * maps howShiny from [0, 1] to [minShine, maxShine]
         */
        howShiny = minShine + ((maxShine - minShine) * howShiny);

        // Inputs outside [0, 1] land outside [1, 128] and leave the current value unchanged.
        if (howShiny >= minShine && howShiny <= maxShine)
            this.shininess = howShiny;
    }

    public void setShininess2(float howShiny)
    {
        /*
         * maps howShiny from [0, 1] to [minShine, maxShine]
         */
        howShiny = minShine + ((maxShine - minShine) * howShiny);

        if (howShiny >= minShine && howShiny <= maxShine)
        {
            float[] value = {howShiny, 0F, 0F, 0F};


            if (this.shininess2 == null)
                this.shininess2 = BufferUtils.allocFloats(value);
            else
                BufferUtils.allocFloats(shininess2, value);
        }
    }

    public void setSpecular(float[] pSpecular)
    {
        if (specular == null)
            specular = BufferUtils.allocFloats(pSpecular);
        else
            BufferUtils.allocFloats(specular, pSpecular);
    }

    public void setTextureId(int id)
    {
        this.textureId = id;
    }

    public void setTransparency(float howTransparency)
    {
        // The raw value is compared against the shininess range with no mapping, so only values
        // from 1 to 128 are stored.
        if (howTransparency >= minShine && howTransparency <= maxShine)
        {
            float[] value = {howTransparency, 0F, 0F, 0F};


            if (this.transparency == null)
                this.transparency = BufferUtils.allocFloats(value);
            else
                BufferUtils.allocFloats(transparency, value);
        }
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    public boolean shouldStop()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "GLMaterial[name=" + name + ", textureFileName=" + textureFilename + ", androidTextureId=" + androidTextureId + ", textureId=" + textureId + "]";
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getTextureFilename()
    {
        return textureFilename;
    }

    public void setTextureFilename(String textureFileName)
    {
        this.textureFilename = textureFileName;
    }

    public boolean hasNoTexture()
    {
        // Both sources must be absent; either one alone makes initTex() load a bitmap instead of
        // building a color.
        return this.getAndroidTextureId() == -1 && this.getTextureFilename() == null;
    }

    public int getAndroidTextureId()
    {
        return androidTextureId;
    }

    public void setAndroidTextureId(int androidTextureId)
    {
        this.androidTextureId = androidTextureId;
    }
}
