package com.tellefen.apoolv2.GLModelWrapper;

import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.v3d.Tuple3;

import edu.union.graphics.FixedPointUtils;

import javax.microedition.khronos.opengles.GL10;

public class CueGLModelDrawer extends GLModelWrapper {
	/** The ratio shot. */
	private float									ratioShot;
	
	/** The pool handler. */
	private final PoolHandler	poolHandler;

	/**
	 * Instantiates a new cue gl model drawer.
	 *
	 * @param poolHandler the pool handler
	 * @param cueModel the cue model
	 */
	public CueGLModelDrawer(PoolHandler poolHandler, IGLModel cueModel) {
		super(cueModel);
		this.poolHandler = poolHandler;
		clearRatioShot();
	}
	
	/**
	 * Apply cue animation.
	 *
	 * @param gl the gl
	 */
	public void applyCueAnimation(GL10 gl) {
		if (poolHandler != null) {
			if (poolHandler.getCue().isShotIndexAnimated()) {
				// The offset along Y is speed / 3 times cos(shotIndex in degrees). For speed 6 and
				// index 60 this gives 2 × 0.5 = 1.0.
				gl.glTranslatex(FixedPointUtils.toFixed(0.0f), FixedPointUtils.toFixed((poolHandler.getCue().getSpeed() / 3.0f) * (float) Math.cos(Math.toRadians(poolHandler.getCue()
						.getShotIndex()))), FixedPointUtils.toFixed(0.0f));
			} else {
				// A ratio of 0 or less, including the cleared value -1, uses a fixed offset of
				// 1.5. A ratio of 3 gives 1.0.
				if (this.ratioShot > 0) {
					gl.glTranslatex(FixedPointUtils.toFixed(0.0f), FixedPointUtils.toFixed(ratioShot / 3.0f), FixedPointUtils.toFixed(0.0f));
				} else {
					gl.glTranslatex(FixedPointUtils.toFixed(0.0f), FixedPointUtils.toFixed(1.5f), FixedPointUtils.toFixed(0.0f));
				}
			}
		}
	}

	/**
	 * Apply position.
	 *
	 * @param gl the gl
	 */
	@Override
	public void applyPosition(GL10 gl) {
		if (poolHandler != null && poolHandler.getCueBall() != null) {
			Tuple3 pos;
			// The previous position is preferred when it exists, and the current one is used
			// otherwise.
			if (poolHandler.getCueBall().bm.previousPosition != null) {
				pos = poolHandler.getCueBall().bm.previousPosition;
			} else {
				pos = poolHandler.getCueBall().bm.position;
			}

			if (pos != null) {
				gl.glTranslatex(FixedPointUtils.toFixed(pos.x), FixedPointUtils.toFixed(pos.y), FixedPointUtils.toFixed(pos.z));
			}
		}
	}

	/**
	 * Apply rotation.
	 *
	 * @param gl the gl
	 */
	@Override
	public void applyRotation(GL10 gl) {
		if (poolHandler != null) {
			// The translation in applyCueAnimation happens in this rotated frame, so the offset
			// moves the cue along its own axis.
			gl.glRotatex(FixedPointUtils.toFixed(poolHandler.poolCamera.getSpherical().y - 90), 0, 0, 1);

			/* Cue Animation, Translate after rotation */
			applyCueAnimation(gl);
		}
	}
	
	/**
	 * Clear ratio shot.
	 */
	public void clearRatioShot() {
		// -1 marks that no shot ratio is set.
		this.ratioShot = -1.0f;
	}	

	/**
	 * Gets the ratio shot.
	 *
	 * @return the ratio shot
	 */
	public float getRatioShot() {
		return ratioShot;
	}	

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled() {
		// The cue is hidden while a shot is in progress, and always when there is no handler.
		return poolHandler != null && !poolHandler.isShooting();
	}	

	/**
	 * Sets the ratio shot.
	 *
	 * @param ratioShot the new ratio shot
	 */
	public void setRatioShot(float ratioShot) {
		this.ratioShot = ratioShot;
	}	
}
