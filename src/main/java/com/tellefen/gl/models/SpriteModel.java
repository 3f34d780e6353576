/*
 * 2D overlay sprite that always reports itself as an overlay and draws with blending on and depth
 * testing off, restoring both in applyEndDrawing().
 */
package com.tellefen.gl.models;

import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;

import javax.microedition.khronos.opengles.GL10;

public class SpriteModel extends GLModelWrapper{
    
    public SpriteModel( IGLModel glModel ) {
    	super( glModel );
    }
    
    //TODO ce n'est pas le bon endroit je laisse
	@Override
	public boolean is2dOverlay() {
		// Ignores set2dOverlay(), which still forwards to the wrapped model.
		return true;
	}
    
	@Override
	public void applyEndDrawing(GL10 gl) {
		super.applyEndDrawing( gl );
		gl.glDisable( GL10.GL_BLEND );
        gl.glEnable( GL10.GL_DEPTH_TEST );
	}	
	
	@Override
	public void applyMaterial(GL10 gl) {
		super.applyMaterial( gl );
		gl.glEnable( GL10.GL_BLEND );
		gl.glDisable( GL10.GL_DEPTH_TEST );
	}	
}
