/*
 * Contract for a GL ES 1.x renderer: surface and size callbacks, model initialization and
 * per-frame drawing, plus toggles for light and shadow, size setters, and an EGL config spec.
 */
package com.tellefen.gl;

import javax.microedition.khronos.opengles.GL10;

public interface IRenderer {

    public abstract void surfaceCreated(final GL10 gl);

    public abstract void sizeChanged(final GL10 gl, final int width,
	    final int height);

    /**Instantiate models **/ 
    public abstract void initIt(final GL10 gl);

    public abstract void drawFrame(final GL10 gl);

    public abstract int[] getConfigSpec(int szMap);

    public abstract void setUseLight();

    public abstract void setUseShadow();

    public abstract void setWidth(final int width);

    public abstract void setHeight(final int height);

}
