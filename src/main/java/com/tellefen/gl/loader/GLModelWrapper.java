/*
 * Decorates another IGLModel by forwarding calls to it, so subclasses override only the steps they
 * change. Most forwarding methods do nothing or return a default (false, 0, -1, null or "unknown")
 * when the wrapped model is null. draw() copies this wrapper's position into the wrapped model,
 * runs the apply steps through this object's own overridable methods, draws the wrapped model's
 * geometry and ends with applyEndDrawing(). An optional spline, started by startMove(), replaces
 * the stored position with an interpolated one while it is enabled.
 */
package com.tellefen.gl.loader;

import com.tellefen.gl.GLMaterial;
import com.tellefen.util.spline.CazaSpline;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector4f;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLModelWrapper implements IGLModel{
        
	/**
	 * Public and reassignable; the methods read it on every call, so setting it to null turns
	 * draw() into a no-op.
	 */
	public IGLModel glModel;
	/**
	 * Null until setSpline(); startMove() and stopMove() dereference it, so a spline must be set
	 * before either is called.
	 */
	protected CazaSpline spline;
	
	public GLModelWrapper( IGLModel aModel ){
		glModel = aModel;
	}
	
	@Override
	public void applyEndDrawing( GL10 gl ) {
		if( glModel != null ) {
			glModel.applyEndDrawing( gl );
		}
	}

	@Override
	public void set2dOverlay( boolean overlay ) {
		if( glModel != null ) {
			glModel.set2dOverlay( overlay );
		}	
	}

	@Override
	public boolean is2dOverlay() {
		return ( glModel != null ) ? glModel.is2dOverlay() : false;
	}
	@Override
	public void applyMaterial( GL10 gl ) {
		
		if( glModel != null ) {
			glModel.applyMaterial( gl );
		}
	}
	
	@Override
	public void applyPosition( GL10 gl ) {
		
		if( glModel != null ) {
			glModel.applyPosition( gl );
		}
	}
	@Override
	public void applyRotation( GL10 gl ) {
		
		if( glModel != null ) {
			glModel.applyRotation( gl );
		}		
	}
	
	@Override
	public void applyScale(GL10 gl) {

		if( glModel != null ) {
			glModel.applyScale( gl );
		}
	}
	
	@Override
	public void draw( GL10 gl ) {
		// The check uses the wrapped model's isEnabled(), not this object's, so a subclass
		// overriding isEnabled() does not stop drawing here.
		if( glModel != null && glModel.isEnabled() ) {
			
        	// Pushes the possibly spline-interpolated position into the wrapped model first, so
        	// applyPosition() translates to this frame's point.
        	glModel.setPosition( getPosition() );
        	
            //Translation et rotation (avec interpolation si active sinon utilisation des donnees d'origine)
			applyPosition( gl );
			applyRotation( gl );
			applyScale( gl );
			applyMaterial( gl );
			// Draws the geometry from getCloneableGLModel() instead of calling glModel.draw(), so
			// the transforms used are the ones issued by this wrapper's apply steps.
			glModel.getCloneableGLModel().draw( gl );
			// Comes after the geometry so subclasses can restore GL state that their
			// applyMaterial() changed.
			applyEndDrawing( gl );
		}
	}
	
	@Override
	public CloneableGLModel getCloneableGLModel() {
		return ( glModel != null ) ? glModel.getCloneableGLModel() : null;
	}
	
	@Override
	public int getFaceCount(){
		return ( glModel != null ) ? glModel.getFaceCount() : 0;
	}
	
	@Override
	public GLMaterial getGLMaterial(){
		return ( glModel != null ) ? glModel.getGLMaterial() : null;
	}
	
	@Override
	public String getName(){
		return ( glModel != null ) ? glModel.getName() : "unknown";
	}

	public void startMove() {

        // The length is computed before enabling, so interpolation starts on a measured path.
        getSpline().computeTotalLentgh();
        getSpline().setEnabled( true );
	}	
	
	public void stopMove() {
		
        getSpline().setEnabled( false );
	}	

	@Override
	public Tuple3 getPosition() {
		
        if( glModel != null ) {
            if( hasSplineEnabled() ) {
    			// The spline computes the point from this wrapper; a null result falls back to the
    			// stored position below.
    			Tuple3 point = getSpline().interpolatePosition( this );
    			if( point != null ) {
    				return point;
    			}
                return glModel.getPosition();
            }else{
                return glModel.getPosition();
            }
        }
        return null; 
	}
	@Override
	public Vector4f getRotation() {
		
		return glModel.getRotation();
	}
	
	@Override
	public Tuple3 getScale() {
		
		return glModel.getScale();
	}	
	
	@Override
	public int getTextureId() {
		return ( glModel != null ) ? glModel.getTextureId() : -1;
	}

	@Override
	public void initIt( GL10 gl ) {
		if( glModel != null ) {
			glModel.initIt( gl );
		}		
	}

	@Override
	public void initTex( GL10 gl ) {
		if( glModel != null ) {
			glModel.initTex( gl );
		}
		
	}
	
	@Override
	public boolean isEnabled() {
		return ( glModel != null ) ? glModel.isEnabled() : false;
	}
	
	@Override
	public void setAndroidDrawableId( int androidDrawableId ) {
		if( glModel != null ) {
			glModel.setAndroidDrawableId(androidDrawableId); 
		}		
	}	
	

	@Override
	public boolean isInitialized() {
		return ( glModel != null ) ? glModel.isInitialized() : false;
	}
	
	@Override
	public void setInitialized( boolean initialized ) {
		if( glModel != null ) {
			glModel.setInitialized( initialized ); 
		}		
	}	
	
	@Override
	public void setEnable( boolean enable ) {
		if( glModel != null ) {
			glModel.setEnable( enable ); 
		}		
	}
	

	@Override
	public void setGLMaterial(GLMaterial glMaterial) {
		if( glModel != null ) {
			glModel.setGLMaterial( glMaterial ); 
		}		
	}	
	

	@Override
	public void setModelName(String modelName) {
		if( glModel != null ) {
			glModel.setModelName( modelName ); 
		}		
	}
	
	@Override
	public void setInternalName(String internalName) {
		if( glModel != null ) {
			glModel.setInternalName( internalName ); 
		}		
	}
	
	@Override
	public void setPosition( Tuple3 pos ) {
		if( glModel != null ) {
			glModel.setPosition( pos ); 
		}		
	}
	@Override
	public void setRotation( Vector4f rotation ) {
		if( glModel != null ) {
			glModel.setRotation( rotation ); 
		}		
	}
	
	@Override
	public void setScale(Tuple3 scale) {
		if( glModel != null ) {
			glModel.setScale( scale ); 
		}		
	}

	@Override
	public void setScale( float scale ) {
		if( glModel != null ) {
			glModel.setScale( scale ); 
		}	
	}
	
	@Override
	public void setTextureFilename( String textureFileName ) {
		if( glModel != null ) {
			glModel.setTextureFilename(textureFileName);  
		}				
	}	
	
	/**
	 * False when no spline is set, which keeps getPosition() on the stored position.
	 */
	public boolean hasSplineEnabled() {
		return spline != null && spline.isEnabled();
	}
	
	public boolean hasSplineKeepEnable() {
		return spline != null && spline.isKeepDisplayedAfterMoveAndNoCycle();
	}
	
	public CazaSpline getSpline() {
		return spline;
	}

	public void setSpline( CazaSpline spline ) {
		this.spline = spline;
	}

	
}
