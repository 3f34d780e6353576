/*
 * Drives a coin that flies along a three-point linear spline from its own position, through the
 * camera's current center, to the camera eye, and then reappears at a pocket-based spot on the
 * table. startMove fills the spline from live camera state before the parent starts moving, and
 * stopMove picks the next spot. A hit counter is kept alongside, and the coin counter is read from
 * the current player.
 */
package com.tellefen.apoolv2.GLModelWrapper;

import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.models.RotationGLModelDrawer;
import com.tellefen.pool.engine.BallWallHandler;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.util.Utils2;
import com.tellefen.util.spline.CazaSpline;
import com.tellefen.util.spline.SplineType;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class CoinGLModelDrawer extends RotationGLModelDrawer {
	/**
	 * The Constant RAYON.
	 */
	public final static float	RAYON	= 1.5f;

	/** The hit. */
	private int								hit		= 0;

	/** The ph. */
	private PoolHandler				ph;

	public CoinGLModelDrawer(final IGLModel aModel, final PoolHandler ph) {
		super(aModel);
		this.ph = ph; // mandatory set ph!

		// The three points only size the list; startMove overwrites all three, indexing 0 to 2,
		// before each move.
		final List<Tuple3> controlPoints = new ArrayList<Tuple3>();
		final CazaSpline spline = new CazaSpline(SplineType.Linear, controlPoints, 0.5f, false);
		spline.setName("Coin");
		spline.setType(SplineType.Linear);
		spline.setKeepDisplayedAfterMoveAndNoCycle(true);
		spline.addControlPoint(new Vector3f(1, 2, 3));
		spline.addControlPoint(new Vector3f(2, 3, 4));
		spline.addControlPoint(new Vector3f(3, 4, 5));
		setSpline(spline);
	}

	/**
	 * Clear hit.
	 */
	public void clearHit() {
		hit = 0;
	}
	
	/**
	 * Gets the hit.
	 *
	 * @return the hit
	 */
	public int getHit() {
		return hit;
	}
	
	/**
	 * Inc hit.
	 */
	public void incHit() {
		hit++;
	}
	
	/**
	 * Start move.
	 */
	@Override
	public void startMove() {
		// The points must be set before super.startMove so the move follows the current camera,
		// not stale points.
		getSpline().getControlPoints().get(0).set(super.getPosition().copy());
		getSpline().getControlPoints().get(1).set(ph.poolCamera.getCurrentCenter().copy());
		getSpline().getControlPoints().get(2).set(ph.poolCamera.getEye().copy());
		super.startMove();
	}
	
	/**
	 * Stop move.
	 */
	@Override
	public void stopMove() {
		super.stopMove();
		// Once the move ends, the coin is placed again and re-enabled.
		generateNewPosition(ph);
	}

	/**
	 * Gets the coin counter.
	 *
	 * @return the coin counter
	 */
	public int getCoinCounter() {
		return ph.getCurrentPlayer().getCoinCounter();
	}
	
	/**
	 * Generate new position.
	 *
	 * @param ph the ph
	 */
	public void generateNewPosition(final PoolHandler ph) {
		final int random = Utils2.random(6);
		final Tuple3 newPosition = BallWallHandler.getPocketMinusBallRayonVector3f(random);
		// z is set on the copy, so the vector returned for the pocket keeps its value; the coin
		// then sits at height 1.2.
		final Tuple3 newPosition2 = newPosition.copy();
		newPosition2.z = 1.2f;
		setPosition(newPosition2);
		super.setScale(0.04f);
		setEnable(true);
	}
}
