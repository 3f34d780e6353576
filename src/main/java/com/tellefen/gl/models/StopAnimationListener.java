package com.tellefen.gl.models;

/**
 * Called from Animated3DSpriteModel.stopAnim. When draw triggers the stop, the callback runs
 * inside that draw call.
 */
public interface StopAnimationListener{

	/**
	 * Invoked when we stop an animation
	 */
	public void finishedAnimation();
}
