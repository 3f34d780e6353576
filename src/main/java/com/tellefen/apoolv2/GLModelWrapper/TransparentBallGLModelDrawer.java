/*
 * Draws a model see-through. applyMaterial turns blending on and depth testing off, and
 * applyEndDrawing reverses both, so the model neither hides nor is hidden by other geometry. The
 * constructors can also set a position and a scale.
 */
package com.tellefen.apoolv2.GLModelWrapper;

import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.v3d.Tuple3;

import javax.microedition.khronos.opengles.GL10;

public class TransparentBallGLModelDrawer extends GLModelWrapper {

	
	public TransparentBallGLModelDrawer(IGLModel aModel) {
		super(aModel);
	}

	public TransparentBallGLModelDrawer(IGLModel aModel, Tuple3 position) {
		super(aModel);
		setPosition(position);	
	}
	
	public TransparentBallGLModelDrawer(IGLModel aModel, Tuple3 position, float scale) {
		super(aModel);
		// The scale is set on the shared model itself, before the position is set.
		aModel.setScale(scale);
		setPosition(position);	
	}


	public void setWhiteTransparentColor() {
	}	
	
	public void setRedTransparentColor() {		
	}

	@Override
	public void applyEndDrawing(GL10 gl) {
		super.applyEndDrawing(gl);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}	
	
	@Override
	public void applyMaterial(GL10 gl) {
		super.applyMaterial(gl);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}	

}
