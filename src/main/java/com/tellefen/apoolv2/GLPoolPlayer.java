/*
 * Extends the engine's pool player with an Android image resource id, which is -1 until the
 * constructor sets it.
 */
package com.tellefen.apoolv2;

import com.tellefen.pool.engine.AbstractPoolPlayer;

public class GLPoolPlayer extends AbstractPoolPlayer {

	private int imageId = -1;
	 
	public GLPoolPlayer(int imageId, String name, int jerseyId,boolean ai) {
		super(name, jerseyId,ai);
		this.imageId = imageId;
	}

	public final int getImageId() {
		return imageId;
	}

}
