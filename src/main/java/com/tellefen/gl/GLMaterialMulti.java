/*
 * Cuts one drawable into a grid of equal cells, uploads each cell as its own GL texture, then
 * cycles through them as frames. A fractional counter advanced by incAnimation() picks the frame
 * returned by getTextureId(), wrapping past the last one. shouldStop() ends a non-looping
 * animation once the counter passes endIteration. start() and stop() reset the counter and toggle
 * the inherited enabled flag.
 */
package com.tellefen.gl;

import android.graphics.Bitmap;
import android.util.Log;

import com.tellefen.gl.android.MyGLUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * Material animated over a grid of sub-images taken from one drawable.
 */
public class GLMaterialMulti extends GLMaterial
{
    private final int[] textureIds;
    private final int subBmpX, subBmpY, subBmpCount, endIteration;
    /**
     * Counts frames, not calls: at 0.3 per incAnimation(), each frame stays for about three or
     * four calls.
     */
    private float internalCounter, delataInc = 0.3f;

    public GLMaterialMulti(int pAndroidDrawableId, int pSubBmpX, int pSubBmpY, int pEndIteration)
    {
        super(pAndroidDrawableId, "defaultMulti");

        this.subBmpX = pSubBmpX;
        this.subBmpY = pSubBmpY;

        subBmpCount = subBmpX * subBmpY;

        this.endIteration = pEndIteration;
        this.textureIds = new int[subBmpCount];
    }

    @Override
    public int getTextureId()
    {
        // The cast binds before %, so a counter of 2.7 picks frame 2, and with 4 frames 4.2 wraps
        // back to frame 0.
        return textureIds[(int) internalCounter % subBmpCount];
    }

    @Override
    public boolean shouldStop()
    {
        // An endIteration of -1 loops forever; an endIteration of 8 at the default step stops
        // after 27 calls, once the counter reaches about 8.1.
        return endIteration != -1 && internalCounter >= endIteration;
    }

    @Override
    public void incAnimation()
    {
        internalCounter += delataInc;
    }

    @Override
    public void initTex(GL10 gl)
    {
        if (this.subBmpCount == 1)
            textureIds[0] = MyGLUtil.loadBitmapId(gl, this.getAndroidTextureId(), null);
        else
        {
            Bitmap bmp = MyGLUtil.mainLoadBitmap(gl, this.getAndroidTextureId(), null);
            // Integer division drops any leftover pixels on the right and bottom edges.
            int subBitmapWidth = bmp.getWidth() / subBmpX;
            int subBitmapHeight = bmp.getHeight() / subBmpY;

            int crtFrameIndex = 0;

            for (int yy = 0; yy < this.subBmpY; ++yy)
            {
                // Rows go top to bottom and columns right to left, so a 2x2 grid puts the
                // top-right cell at frame 0 and the top-left at frame 1.
                for (int xx = this.subBmpX - 1; xx >= 0; --xx)
                {
                    Bitmap sbmp =
                            Bitmap.createBitmap(bmp, subBitmapWidth * xx, subBitmapHeight * yy, subBitmapWidth, subBitmapHeight, MyGLUtil
                                    .Y_FLIP_MATRIX, false);
                    this.textureIds[crtFrameIndex] = MyGLUtil.loadTexture(gl, sbmp);

                    crtFrameIndex++;
                }

            }

            Log.d("GLMaterialMulti", "initTex on " + crtFrameIndex);

        }
    }

    @Override
    public void start()
    {
        internalCounter = 0;
        this.setEnabled(true);
    }

    @Override
    public void stop()
    {
        internalCounter = 0;
        this.setEnabled(false);
    }

    public final float getDelataInc()
    {
        return delataInc;
    }

    public final void setDelataInc(float deltaInc)
    {
        this.delataInc = deltaInc;
    }

}
