/*
 * Camera-facing sprite that moves its material's animation on each time the material is applied,
 * then disables itself and notifies an optional listener once the material reports it should stop.
 */
package com.tellefen.gl.models;

import android.util.Log;

import com.tellefen.gl.ACamera;
import com.tellefen.gl.loader.IGLModel;

import javax.microedition.khronos.opengles.GL10;

public class Animated3DSpriteModel extends Sprite3DModel{

    private StopAnimationListener stopAnimationListener;
	
	public Animated3DSpriteModel( IGLModel glModel, ACamera camera ) {
		super( glModel, camera );
	}

	@Override
	public void applyMaterial(GL10 gl) {
		
		// Advances before applying, so the frame drawn is the new one; since draw() calls
		// applyMaterial() on every frame, the animation moves on once per draw.
		getGLMaterial().incAnimation(); //TODO to call one time not for each draw() from GLModelWrapper
		
		super.applyMaterial( gl );
		
		if( shouldStopAnim() ) {
			stopAnim(); //TODO to call one time not for each draw() from GLModelWrapper
		}
	}	
	
	public boolean shouldStopAnim() {
		return getGLMaterial().shouldStop();
	}

	public void startAnim() {
		Log.d("Animated3DSpriteModel", "start" );
		setEnable( true );
		getGLMaterial().start();
	}	
	
	public void stopAnim() {
		Log.d("Animated3DSpriteModel", "stop" );
		setEnable( false );
		getGLMaterial().stop();
        // The listener is optional and runs only after the model is disabled and the material
        // stopped.
        if( stopAnimationListener != null ) {
        	stopAnimationListener.finishedAnimation();
        }
	}

	public final StopAnimationListener getStopAnimationListener() {
		return stopAnimationListener;
	}

	public final void setStopAnimationListener( StopAnimationListener stopAnimationListener ) {
		this.stopAnimationListener = stopAnimationListener;
	}
}
