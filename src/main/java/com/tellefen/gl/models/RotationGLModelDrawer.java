/*
 * Wrapper that spins the model about z by speedRotation degrees on each draw, after tilting it
 * about x by the y value of its rotation.
 */
package com.tellefen.gl.models;

import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;

import edu.union.graphics.FixedPointUtils;

import javax.microedition.khronos.opengles.GL10;

public class RotationGLModelDrawer extends GLModelWrapper{

	private int rotAnim = 0;
	private int speedRotation = 25;
	private boolean infinit = true; 
	
	public RotationGLModelDrawer( IGLModel aModel ) {
		super( aModel );
	}
	
	public RotationGLModelDrawer( IGLModel aModel, int speed ) {
		this( aModel );
		speedRotation = speed;
	}	
	
	@Override
	public void applyRotation( GL10 gl ) {
		
		// With the default speed 25, the fifteenth draw reaches 375 and is drawn at 15 degrees.
		rotAnim += speedRotation;
		gl.glRotatex( FixedPointUtils.toFixed( getRotation().y ), 1, 0, 0 );
		gl.glRotatex( FixedPointUtils.toFixed( rotAnim%360 ), 0, 0, 1 );
		
		// A finite rotation stops the model after two full turns
		if( !infinit ) {
			// Finite mode never wraps the counter, so at speed 25 the model is disabled on the
			// 29th draw (725 > 720).
			if( rotAnim > 720 ) {
				setEnable( false );
			}
		}
		if( infinit ){
			// Keeps the counter in 0..359 so an endless spin cannot overflow the int.
			rotAnim = rotAnim%360;
		}
	}
	
	public boolean isInfinit() {
		return infinit;
	}
	
	public void setInfinit(boolean infinit) {
		this.infinit = infinit;
	}

	public final int getSpeedRotation() {
		return speedRotation;
	}

	public final void setSpeedRotation( int speedRotation ) {
		this.speedRotation = speedRotation;
	}
}
