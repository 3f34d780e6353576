package com.tellefen.gl.models;

import com.tellefen.Particule;
import com.tellefen.gl.ACamera;
import com.tellefen.gl.GLMaterial;
import com.tellefen.gl.loader.IGLModel;

import javax.microedition.khronos.opengles.GL10;

/**
 * Calcul la transparence en fonction de la particule avec son temps de vie
 */
public class Particule3DSpriteModel extends Sprite3DModel{

	protected Particule particule;
	
	/**
	 * Replaces the wrapped model's material with a new one for this texture, and enables the model
	 * at once.
	 */
	public Particule3DSpriteModel( IGLModel glModel, ACamera camera, Particule particule, int androidTextureId ) {
		super( glModel, camera );
        setGLMaterial( new GLMaterial( androidTextureId, "particule" ) );		
		setEnable( true );
		this.particule = particule;
	}

	//TODO il faut rendre light sur les light qui sont register avec les modele
	@Override
	public void applyEndDrawing(GL10 gl) {
		
		super.applyEndDrawing( gl );
		
	    // Lighting and opaque white are restored so models drawn next are not faded.
	    gl.glEnable( GL10.GL_LIGHTING );
	    gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}	
	
	/**
	 * Drawn only while both the model and its particle are enabled.
	 */
	@Override
	public boolean isEnabled() {
		
		return super.isEnabled() && particule.isEnabled();
	}	
	
	@Override
	public void applyMaterial(GL10 gl) {
		
		// Lighting is turned off so the current color, with the particle's alpha, sets the
		// sprite's tint and transparency.
		gl.glDisable( GL10.GL_LIGHTING );
		gl.glColor4f( 1.0f, 1.0f, 1.0f, particule.getAlpha() );
		
		super.applyMaterial( gl );
	}	
	
	public void start() {
		
		setEnable( true );
		particule.start();
	}
	

	public final Particule getParticule() {
		return particule;
	}	
}
