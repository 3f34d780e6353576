/*
 * Contract for a drawable OpenGL ES 1.0 model: the apply methods set up material, translation,
 * rotation and scale before drawing and applyEndDrawing() restores state afterwards,
 * getCloneableGLModel() exposes the geometry, and the other accessors carry name, texture,
 * transform, initialisation and enabled state. GLModelWrapper.draw() shows the order in which the
 * apply calls are made.
 */
package com.tellefen.gl.loader;

import com.tellefen.gl.GLMaterial;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector4f;

import javax.microedition.khronos.opengles.GL10;

public interface IGLModel {

	void applyMaterial(GL10 gl);

	void applyPosition(GL10 gl);

	void applyRotation( GL10 gl );
	
	void applyScale( GL10 gl );

	void applyEndDrawing(GL10 gl);

	void set2dOverlay( boolean overlay );

	boolean is2dOverlay();

	void draw(GL10 gl);

	CloneableGLModel getCloneableGLModel();

	int getFaceCount();

	GLMaterial getGLMaterial();

	String getName();

	Tuple3 getPosition();

	Vector4f getRotation();
	
	Tuple3 getScale();

	int getTextureId();

	void initIt(GL10 gl);

	void initTex(GL10 gl);

	boolean isEnabled();

	void setGLMaterial(GLMaterial material);

	void setModelName(String name );

	void setInternalName(String name );

	void setPosition(Tuple3 pos);

	void setRotation(Vector4f rotation);

	void setScale(Tuple3 scale);

	void setScale( float scale );

	void setTextureFilename(String string); 

	void setAndroidDrawableId(int androidDrawableId);

	boolean isInitialized();

	void setInitialized(boolean initialized);

	void setEnable(boolean enable);

}
