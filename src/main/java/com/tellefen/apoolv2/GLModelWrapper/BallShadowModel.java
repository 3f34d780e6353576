package com.tellefen.apoolv2.GLModelWrapper;

import com.tellefen.apoolv2.R;
import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.loader.LoaderUtils;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;

import javax.microedition.khronos.opengles.GL10;

public class BallShadowModel extends GLModelWrapper {
	/**
	 * Instantiates a new ball shadow model.
	 *
	 * @param aModel the a model
	 */
	public BallShadowModel(IGLModel aModel) {
		super(aModel);
	}

	/**
	 * Apply end drawing.
	 *
	 * @param gl the gl
	 */
	@Override
	public void applyEndDrawing(final GL10 gl) {
		super.applyEndDrawing(gl);
		/*
		 * lighting and transparence toggle
		 */
		gl.glEnable(GL10.GL_LIGHTING);
		// The colour is reset to opaque white so any tint does not carry over to the next model.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Apply material.
	 *
	 * @param gl the gl
	 */
	@Override
	public void applyMaterial(final GL10 gl) {
		/*
		 * lighting and transparence toggle
		 */
		super.applyMaterial(gl);
		// The shadow is drawn unlit and blended. applyEndDrawing must undo exactly these changes
		// so that models drawn later keep lighting on and blending off.
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_BLEND);
	}

	/**
	 * Builds the ball shadow model.
	 *
	 * @return the ball shadow model
	 */
	public static BallShadowModel buildBallShadowModel() {
		// Only the first model loaded from the file is used, so an empty result list throws.
		IGLModel shadow_ = LoaderUtils.loadJOGLWaveFront("res/drawable/sprite.obj", new Vector3f(0.1f, 0.1f, 0.1f), new Vector4f(0.0f, 90.0f, 0.0f, 0.0f),
				new Vector3f(0.0f, 0.0f, -0.95f)).get(0);
		shadow_.setAndroidDrawableId(R.drawable.shadow);

		return new BallShadowModel(shadow_);
	}
}
