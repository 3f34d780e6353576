package com.tellefen.gl.models;

import com.tellefen.gl.loader.IGLModel;

import javax.microedition.khronos.opengles.GL10;

/**
 * Permet de jouer l'animation du sprite
 */
public class AnimatedSpriteModel extends SpriteModel {

	public AnimatedSpriteModel( IGLModel glModel ) {
		super( glModel );
	}

	/**
	 * Steps the animation once per draw and stops it when the material asks. Requires a wrapped
	 * model that has a material.
	 */
	@Override
	public void applyMaterial(GL10 gl) {
		
		getGLMaterial().incAnimation(); //TODO to call one time not for each draw() from GLModelWrapper
		
		super.applyMaterial( gl );
		
		if( shouldStopAnim() ) {
			stopAnim(); //TODO to call one time not for each draw() from GLModelWrapper
		}
	}	
	
	public final boolean shouldStopAnim() {
		return getGLMaterial().shouldStop();
	}
	
	public final void startAnim() {
		setEnable( true );
		getGLMaterial().start();
	}	

	public final void stopAnim() {
		setEnable( false );
		getGLMaterial().stop();
	}
}
