/*
 * Concrete wrapper that adds nothing, drawing through GLModelWrapper's default pipeline.
 */
package com.tellefen.gl.models;

import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;

public class DefaultGLModelDrawer extends GLModelWrapper{
    
	public DefaultGLModelDrawer( IGLModel aModel ) {
		super( aModel );
	}
}
