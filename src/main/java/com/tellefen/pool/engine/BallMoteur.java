/*
 * Extends the motion state inherited from Moteur with per-ball bookkeeping for an event-driven
 * pool simulation. It tracks the predicted times until the next wall, pocket, corner, stop and
 * ball-to-ball events, whether the ball is on the table, and a short countdown animation toward a
 * pocket. All event times use 100000 as "no event" and are reset together by clearAll. The
 * previous on-table flag is saved alongside the previous position, so rollbackPosition can restore
 * both and leave the ball at rest.
 */
package com.tellefen.pool.engine;

import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.VectorUtil;

final public class BallMoteur extends Moteur {

	private int ballNumber;
	private int pocketAnimIdx = 0;

	public double timeCollideWall = 100000;
	public double timeCollidePocket = 100000;
	public double timeBallStop = 100000;
	public double timeCollideCorner = 100000;

	/**
	 * Indexed by the other ball's j as written by BallPhase.updateTimeCollide_Ball, and scanned by
	 * updateBallCollideBallFlag.
	 */
	public double[] timeCollideBall = newTimeCollideBall();

	// one entry per ball, 100000 meaning "no collision expected"
	final private static double[] newTimeCollideBall() {
		return new double[]{100000, 100000, 100000, 100000, 100000, 100000, 100000, 100000,
				100000, 100000, 100000, 100000, 100000, 100000, 100000, 100000};
	}

	public boolean ballCollideBallFlag;
	public BallMoteur() {
		speedMotionLess = true; 
		ballCollideBallFlag = false;
		
		onTable = true;
		previousOnTable = true;
		
		moveToPocket = null;
	}

	public final static float	TRANS_TO_POCKET = 3f;

	
	public void setNum(int num) {ballNumber = num;
	}
	
	final public int getNum() { return ballNumber;
	}
	
	public boolean intersectionCercle(Tuple3 posCercle, float rayon) { // distance entre droite et centre cercle.
		return VectorUtil.intersectionDroiteCercle(position, velocity, posCercle, rayon);
	}
	
	public double[] intersectionCercle_(Tuple3 posCercle, float rayon) { // distance entre droite et centre cercle.
		return VectorUtil.intersectionDroiteCercle_(position, velocity, posCercle, rayon);
	}

	@Override
	final public void clearAll() {
		resetTime();
		super.clearAll();
		moveToPocket = null;
	}
	
	private boolean onTable;

	public boolean isOnTable() {
		return onTable;
	}

	/**
	 * A ball already removed from the table is still drawn while its pocket countdown runs.
	 */
	public boolean doDrawBall() {
		return isOnTable() || isMoveToPocket();
	}

	private boolean previousOnTable;

	public boolean isPreviousOnTable() {
		return previousOnTable;
	}

	private final void resetTime() {
		timeCollidePocket = 100000;
		timeCollideWall = 100000;
		timeCollideCorner = 100000;
		timeBallStop = 100000;
		timeCollideBall = newTimeCollideBall();
		ballCollideBallFlag = false;
	}

	@Override
	final public void rollbackPosition() {
		super.rollbackPosition();
		setOnTable(isPreviousOnTable());
		clearVitesse_Acceleration();
	}

	final public void setOnTable(boolean b) {
		onTable = b;
	}

	public void setPreviousOnTable(boolean b) {
		previousOnTable = b;
	}

	final public void updateBallCollideBallFlag() {
		try {
			int i = timeCollideBall.length-1;
			// Scans down from the last slot to the first entry that is not the sentinel; if every
			// slot holds 100000, i reaches -1 and the caught exception sets the flag to false.
			while (timeCollideBall[i] == 100000.0) {
				i--;
			}
			ballCollideBallFlag = true;
		} catch (IndexOutOfBoundsException e) {
			ballCollideBallFlag = false;
		}
	}

	@Override
	final public void updatePosVitAcc(double t) {
		// Off-table balls are not integrated, so a pocketed ball keeps its last position.
		if (isOnTable()) super.updatePosVitAcc(t);
	}
	
	private Tuple3 moveToPocket;
	
	public boolean isMoveToPocket() {
		// Both a target and a positive countdown are required, because setMoveToPocket(null) at
		// the end of the countdown sets the index back to 3.
		return moveToPocket != null && hasPocketAnimIdx();
	}
	
	public Tuple3 getMoveToPocket() {
		return moveToPocket;
	}
	
	public void setMoveToPocket(Tuple3 pocketVector) {
		moveToPocket = pocketVector;
		// Every new target, including null, starts a three-step countdown that decPocketAnimIdx
		// consumes.
		setPocketAnimIdx(3);
	}
	public int getPocketAnimIdx() {
		return pocketAnimIdx;
	}
	public void setPocketAnimIdx(int pocketAnimIdx) {
		this.pocketAnimIdx = pocketAnimIdx;
	}
	public void decPocketAnimIdx() {
		pocketAnimIdx--;
		if (!hasPocketAnimIdx()) {
			setMoveToPocket(null);
		}
	}
	public boolean hasPocketAnimIdx() {
		return pocketAnimIdx > 0;
	}

}
