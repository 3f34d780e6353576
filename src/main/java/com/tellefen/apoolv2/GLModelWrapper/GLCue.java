/*
 * Pairs an engine cue with its OpenGL model, so that enabling or disabling the cue also shows or
 * hides the model.
 */
package com.tellefen.apoolv2.GLModelWrapper;

import com.tellefen.gl.loader.IGLModel;
import com.tellefen.pool.engine.AbstractCue;

public class GLCue extends AbstractCue {

	private IGLModel cueModel;

	public GLCue(IGLModel model) {
		cueModel = model;
	}

	public IGLModel getCueModel() {
		return cueModel;
	}

	public void setCueModel(IGLModel cueModel) {
		this.cueModel = cueModel;
	}

	/** 
	 * Also sets the opengl model visible or hidden
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		// The model is updated before the engine state.
		cueModel.setEnable(enabled);
		super.setEnabled(enabled);
	}

}
