package com.tellefen.apoolv2.GLModelWrapper;

import android.util.Log;

import com.tellefen.Particule;
import com.tellefen.apoolv2.PoolRenderer;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.models.Particule3DSpriteModel;
import com.tellefen.pool.gameplay.challenge.BlastChallengeGamePlay;
import com.tellefen.v3d.Tuple3;

public class BlastParticule3DSpriteModel extends Particule3DSpriteModel {
	/** The pr. */
	private final PoolRenderer pr;

	/**
	 * Instantiates a new blast particule3 d sprite model.
	 *
	 * @param glModel the gl model
	 * @param pr the pr
	 * @param particule the particule
	 * @param androidTextureId the android texture id
	 */
	public BlastParticule3DSpriteModel(IGLModel glModel, PoolRenderer pr, Particule particule, int androidTextureId) {
		super(glModel, pr.getPh().poolCamera, particule, androidTextureId);
		this.pr = pr;
		// The sprite starts disabled until something enables it.
		setEnable(false);
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	@Override
	public Tuple3 getPosition() {
		Tuple3 pos = super.getPosition();

		// The particle follows the next ball only in a blast challenge. Otherwise the inherited
		// position is returned unchanged.
		if (pr.getPh().getGamePlay() != null && pr.getPh().getGamePlay() instanceof BlastChallengeGamePlay) {
			int idx = ((BlastChallengeGamePlay) pr.getPh().getGamePlay()).getNextBallNum();
			if (idx != -1) {
				Tuple3 initPos = pr.glBallArray[idx].getPosition();

				// Each call ages the particle, so calling getPosition more than once per frame
				// speeds it up.
				particule.incAge();

				// Scale grows with age: a percentage of 0.6 gives 0.1 + 0.2 = 0.3.
				setScale(0.1f + particule.getPercentageage() / 3.0f);
				particule.buildPosition(pos, initPos);
			} else {
				Log.w("BlastParticule3DSpriteModel", "getNextBallNum is empty: " + idx);
			}
		}
		return pos;
	}
}
