/*
 * Billboard wrapper: replaces the model's rotation with one built from the camera's spherical
 * angles so the sprite faces the camera, and draws it blended without depth testing.
 */
package com.tellefen.gl.models;

import com.tellefen.gl.ACamera;
import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;

import edu.union.graphics.FixedPointUtils;

import javax.microedition.khronos.opengles.GL10;

public class Sprite3DModel extends GLModelWrapper{
    
    public Sprite3DModel( IGLModel glModel, ACamera camera ) {
    	super( glModel );
        this.camera = camera;
    }
    
    //TODO Variable camera = il faut changer a chaque fois qu'on ajoute une instance
    private ACamera camera;

	@Override
	public void applyEndDrawing(GL10 gl) {
		super.applyEndDrawing( gl );
		gl.glDisable( GL10.GL_BLEND );
        gl.glEnable( GL10.GL_DEPTH_TEST );
	}	
	
	@Override
	public void applyMaterial(GL10 gl) {
		super.applyMaterial( gl );
		// Blending on and depth test off hold only until applyEndDrawing(), which reverses both
		// after the geometry is drawn.
		gl.glEnable( GL10.GL_BLEND );
		gl.glDisable( GL10.GL_DEPTH_TEST );
	}	

	@Override
	public void applyRotation( GL10 gl ) {
		// Ignores the model's own rotation; the z turn comes before the x turn, and swapping them
		// would give a different orientation.
		gl.glRotatex( FixedPointUtils.toFixed( camera.getSpherical().y-90.0f ), 0, 0, 1);
		gl.glRotatex( FixedPointUtils.toFixed( 90.0f-camera.getSpherical().z ), 1, 0, 0);
	}

	public void setCamera( ACamera camera ) {
		this.camera = camera;
	}    
}
