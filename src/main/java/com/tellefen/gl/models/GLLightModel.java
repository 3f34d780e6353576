/*
 * Wrapper that ties a light to a model: the model's name gets the light id appended, and each
 * position set through this object is copied into the light.
 */
package com.tellefen.gl.models;

import com.tellefen.gl.GLLight;
import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector4f;

public class GLLightModel extends GLModelWrapper{

	private GLLight glLight;	
	
    public GLLightModel( IGLModel glModel, GLLight glLight ) {
    	super( glModel );
    	this.glLight = glLight;
    }

    public GLLight getGLLight() {
		return glLight;
	}	
	
    @Override
    public String getName() {

        // glLight must be non-null even when the wrapped model is absent.
        return ( glModel != null ) ? glModel.getName() + "_" + glLight.getLightId() : "unknown: " + glLight.getLightId(); 
    }

    public void setGLLight( GLLight glLight ) {
		this.glLight = glLight;
	}

	@Override
	public void setPosition( Tuple3 position ) {
		
		super.setPosition( position );

		//Ajout de la position dans la lumiere
		glLight.setPosition( new Vector4f( position.x, position.y, position.z, 1.0f ));
	}
}
