/*
 * Wraps one ball's BallMoteur with collision prediction and collision response for the simulation.
 * The updateTimeCollide_* methods fill the motor's event times: wall and pocket hits by solving
 * per-axis motion under constant acceleration, corners by treating each corner point as a
 * motionless ball, and ball pairs by a quadratic or quartic in time. Wall and corner prediction
 * cache the rebound direction and the corner position in fields that handleBallCollideWall and
 * handleBallCollideCorner read later, so a handle call must follow the update for the same state.
 * Each response sets changeDir, which makes addTrajectory open a new recorded segment instead of
 * extending the last one.
 */
package com.tellefen.pool.engine;

import android.util.Log;

import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.util.Utils2;
import com.tellefen.v3d.ImVector3d;
import com.tellefen.v3d.MathUtil;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

import java.util.ArrayList;

public class BallPhase {
	final public static float BALL_RAYON = 1.0f;
	final public static float BALL_RAYON_SQR = BALL_RAYON*BALL_RAYON;
	final public static float FOUR_BALL_RAYON_SQR = 4*BALL_RAYON_SQR;
	final public static float BALL_DIAMETER = 2*BALL_RAYON; 
	final public static float BALL_PERIMETER = BALL_RAYON *(float)(2*Math.PI);


	/**
	* x spot pour la position de la blanche au debut de la partie
	*/
	final public static float CUE_BALL_INIT_POSITION = -18.0f; 


	final public static byte NULL_TYPE = -1;
	final public static byte WHITE = 0;
	final public static byte SOLIDS = 1;
	final public static byte HEIGHT = 8;
	final public static byte STRIPS = 9;
	
	final public static float BALL_DIAMETER_DEG = 180;
	
	/**
	 * With a radius of 1 the perimeter is 2π, so one unit of travel corresponds to 360/2π ≈ 57.3
	 * degrees of rotation.
	 */
	final public static float BALL_PERIMETER_DEG = 360/BALL_PERIMETER;

	final public static  float BAND_ELASTICITY = 0.65f;
	
	
	// TMP - corner_pocket
	private BallMoteur cornerBallMoteur = new BallMoteur();
	// TMP
	private BallMoteur cornerBallMoteurTmp = new BallMoteur();
		
	private int trajectoryLevel;
	
	
	// TMP
	private Tuple3 wallCollPos = new Vector3f();
	/**
	 * Unit rebound direction found by findBallCollideWall and read by handleBallCollideWall; both
	 * cached vectors are cleared when no wall hit is built.
	 */
	private Tuple3 wallCollVit = new Vector3f();
	
	final private Vector3f diffP_BallCollideBall = new Vector3f();
	
	private final ArrayList<BallTrajectory> trajectoryList = new ArrayList<BallTrajectory>(); 
	
	// TMP
	private final static Vector3f diffP = new Vector3f();
	private final static Vector3f diffV = new Vector3f();
	private final static Vector3f diffA = new Vector3f();
	private static double[] t_x = new double[]{0.0, 0.0};
	private static double[] t_y = new double[]{0.0, 0.0};

	public final BallMoteur bm = new BallMoteur();

	public BallPhase() {
		setTrajectoryLevel(2);
	} 
	
	private final void addTrajectory(BallTrajectory traj) {
		trajectoryList.add(traj);
	}
	
	private boolean changeDir;

	/**
	* Si changement de direction alors ajout de vecteur, sinon alors addition de vecteur
	 */
	public final void addTrajectory(double time, int j) {
		// Balls at rest or off the table record nothing.
		if (!bm.isSpeedMotionLess() 
			&& bm.isOnTable()
			) {
			Vector3f deltaPosition = new Vector3f();
			bm.getDeltaPosition(time, deltaPosition);

			// A direction change or an empty list opens a segment at the current position;
			// otherwise the step is added to the last segment's delta, so a straight run stays one
			// segment.
			if (isChangeDir()
				|| getTrajectoryListSize() == 0
			) {
				BallTrajectory ballTrajectory = new BallTrajectory(bm.position, deltaPosition, getNum(), j);
				addTrajectory(ballTrajectory);
				setChangeDir(false);
			} else {
				BallTrajectory oldBallTrajectory = getTrajectoryLast();
				oldBallTrajectory.getDeltaPosition().add(deltaPosition);
			}
		}
	}
	
	public final boolean checkEndBlastTime() {
		// endBlastTime starts at -1, so this is false until setEndBlastTime stores a future time.
		return endBlastTime > System.currentTimeMillis();
	}

	public void clearAll() {
		clearTrajectoryList();
		bm.clearAll();
	}

	public void clearTrajectoryList() {
		trajectoryList.clear();
		setChangeDir(false);
	}
	
	private final double findBallCollideCorner() {
		double dtime_Final = 100000.0f;
		// Only x is reset; when no corner is selected, the distance check below measures to this
		// point.
		cornerBallMoteur.position.x = 100;
		// Quelle est la corner_pocket la plus proche pour un eventuel rebond ?
		if (bm.speedMotionLess==true ||
		bm.isOnTable()==false) return dtime_Final;
		
		for (int i = 0; i < BallWallHandler.corner_pocket.size(); i++) {
			Tuple3 corner_pocket_i = BallWallHandler.corner_pocket.get(i);

			cornerBallMoteurTmp.setPosition(corner_pocket_i);
			// Corners already within one diameter of the centre are skipped.
			if (cornerBallMoteurTmp.position.distance2D(bm.position)>BALL_DIAMETER) {
				
					// The corner is passed as a motionless ball, which enables the straight-line
					// miss test in the solver.
					double dtime_t = findBallCollision_francky_Old(cornerBallMoteurTmp, bm, true, bm.speedMotionLess, false);

					if (dtime_t < dtime_Final)  {
						dtime_Final = dtime_t;
						cornerBallMoteur.setPosition(cornerBallMoteurTmp.position);
					}
				}
			} 
		
		double dist_Temp = cornerBallMoteur.position.distance2D(bm.position);
		// A selected corner closer than one diameter is logged and its time discarded.
		if (dist_Temp < BALL_DIAMETER)  {
			Log.e("BallPhase", "findBallCollideCorner: distance impossible 222 !!!" + dist_Temp);
			dtime_Final = 100000.0f;
		}
		
		return dtime_Final;
	}
	
	
	/**
	* @return le temps avant la collision de la boule avec une bande
	*/
	private final double findBallCollideWall() {
		// Index 0 is used as the per-axis distance to travel, index 1 as the rebound direction and
		// index 2 as the contact point.
		final Tuple3[] wallCollPosVitAcc = BallWallHandler.buildWallCollisionArray(this);

		double time = 100000;
		if (wallCollPosVitAcc != null) {
			wallCollPos.set(wallCollPosVitAcc[2]);
			wallCollVit.set(wallCollPosVitAcc[1]);
			wallCollVit.normalize2D();
			
			// pas de rebond sur la bande si la boule est presque dans une poche
			if (BallWallHandler.isAlmostInPocket(wallCollPos) == -1) {
				// Each axis solves 0.5·a·t² + v·t − d = 0, and the smallest of the four values
				// written to t_x and t_y becomes the time.
				MathUtil.solvequad_2(0.5*bm.acceleration.x, bm.velocity.x, -wallCollPosVitAcc[0].x, t_x);
				MathUtil.solvequad_2(0.5*bm.acceleration.y, bm.velocity.y, -wallCollPosVitAcc[0].y, t_y);
				time = Math.min(Math.min(t_x[0], t_x[1]), Math.min(t_y[0], t_y[1]));
			}
		} else {wallCollPos.clear(); wallCollVit.clear();}
		return time;
	}
	
	private final double findBallCollidePocket() {
		final Tuple3[] wallCollPosVitAcc_ = BallWallHandler.buildWallCollisionArray_(this, 2.0f); // beware collision = 2 * radius

		double time = 100000;
		Tuple3 pocketCollPos_ = wallCollPosVitAcc_[0];
		if (pocketCollPos_ != null 
			&& BallWallHandler.isInPocket(pocketCollPos_) != -1) {
			// Displacement from the centre to the pocket contact point, solved per axis the same
			// way as the wall time.
			float dx = pocketCollPos_.x - bm.position.x;
			float dy = pocketCollPos_.y - bm.position.y;
			MathUtil.solvequad_2(0.5*bm.acceleration.x, bm.velocity.x, -dx, t_x);
			MathUtil.solvequad_2(0.5*bm.acceleration.y, bm.velocity.y, -dy, t_y);
			time = Math.min(Math.min(t_x[0], t_x[1]), Math.min(t_y[0], t_y[1]));
		}
		return time;
	}
	
		
	/** 
	* BEWARE :
	* Si 2 boules arretees : diffV_lengthSquared2D = 0 et multiplication (diffP_carre * ps_diffP_diffV) = 0 donc resolution quadratique = 0 !
	* 
	* Retourne le temps du premier contact entre les 2 centres de boules 
	* v^2.t^2+2(u.v)t+u^2-(rayon_i+rayon_j)^2 =0  rayon_i+rayon_j == distance entre les centre des boules

	+ v * t = vitesse_relative 
	+ a * (t^2 / 2) = acceleration_relative
	*/
	final private double findBallCollision_francky_Old(BallMoteur bmJ, BallMoteur bmI,						
						boolean bJsm,
						boolean bIsm, boolean debug) {
		
		final boolean francky = false;
		
		if (francky) {
			Log.d("BallPhase", "francky " + bJsm + ", " + bIsm);
			Log.d("BallPhase", "francky " + bmJ + ", " + bmI);
			Log.d("BallPhase", "francky " + bmJ.velocity+ bmI.velocity);
			Log.d("BallPhase", "francky " + bmJ.acceleration + bmI.acceleration);
		}
		
		diffP.x = bmJ.position.x - bmI.position.x;
		diffP.y = bmJ.position.y - bmI.position.y;
		diffV.x = bmJ.velocity.x - bmI.velocity.x;
		diffV.y = bmJ.velocity.y - bmI.velocity.y;
		double ps_diffP_diffV = diffP.x*diffV.x + diffP.y*diffV.y;
		double newtime = 100000.0f;
		// A non-negative dot product means the relative motion is not closing the gap, so the
		// sentinel is kept.
		if (ps_diffP_diffV >= 0) {
			if (francky) Log.d("BallPhase", "francky > 1" );
		} else {
			final double diffV_lengthSquared2D = diffV.lengthSquared2D();
			
			if (bIsm || bJsm) {
				// r is the 2D cross product of relative position and velocity, and the straight
				// relative path passes within two radii only if r² < 4·R²·|v|². Example: diffP
				// (5,1) and diffV (−1,0) give a dot product of −5 and r = 1; since 1 < 4, the
				// solver continues with a miss distance of 1.
				final double r = (-diffV.x * diffP.y + diffP.x * diffV.y);
				if (r*r >= FOUR_BALL_RAYON_SQR*diffV_lengthSquared2D) {
					if (francky) Log.d("BallPhase", "francky > 2 " + diffV_lengthSquared2D + ", " + r);
					return 100000.0f;
				}
			}
			// Doubling gives the linear coefficient 2(u·v) of the equation in the doc comment.
			ps_diffP_diffV += ps_diffP_diffV;
			final double diff_position_carre = diffP.lengthSquared2D();
			// With BALL_RAYON 1, the squared contact distance subtracted here is 4.
			final double diff_position_carre_minus_dist_collision_carre = diff_position_carre - FOUR_BALL_RAYON_SQR;
				
			// When the squared gap or the squared relative speed is at most 3, acceleration is
			// ignored and only the quadratic is solved.
			if ( diff_position_carre_minus_dist_collision_carre <= 3
			|| diffV_lengthSquared2D <= 3 ) {
				
				newtime = MathUtil.solvequad(diffV_lengthSquared2D, ps_diffP_diffV, diff_position_carre_minus_dist_collision_carre);	
			} else {
				
				// Boules possedent une acceleration qui peut modifier la trajectoire de ces essais de collision
				diffA.x = bmJ.acceleration.x - bmI.acceleration.x;
				diffA.y = bmJ.acceleration.y - bmI.acceleration.y;
						
				// Otherwise relative acceleration is included, which turns the gap into a quartic
				// in time.
				newtime = computeCollision_BallBall(diffP, diffV, diffA, ps_diffP_diffV, diff_position_carre_minus_dist_collision_carre, 
						diffV_lengthSquared2D);
			}
		}
		return newtime;
	}
	
	final static private double computeCollision_BallBall( final Vector3f diffP, final Vector3f diffV, final Vector3f diffA
			, final double two_by_ps_diffP_diffV, final double diff_position_carre_minus_dist_collision_carre, final double diffV_lengthSquared2D
			) {
		
		double d;
		// A gap at or below zero means the balls already touch or overlap, and a fixed 0.001 is
		// returned.
		if (diff_position_carre_minus_dist_collision_carre < 0.000000000000001) {
			d = 0.001;
		} else {
			// Expanding |p + v·t + a·t²/2|² − 4R² = 0 gives (|a|²/4)t⁴ + (a·v)t³ + (a·p + |v|²)t²
			// + 2(p·v)t + (|p|² − 4R²); multiplying each coefficient by 4/|a|² makes the leading
			// one equal 1 before ferrari is called.
			final double inv_a = 4.0 / (diffA.x * diffA.x + diffA.y * diffA.y);
			d = MathUtil.ferrari( 
					(diffA.x * diffV.x + diffA.y * diffV.y)
							* inv_a, 
					(diffA.x * diffP.x + diffA.y * diffP.y + diffV_lengthSquared2D)
							* inv_a, 
					two_by_ps_diffP_diffV
							* inv_a, 
					diff_position_carre_minus_dist_collision_carre
							* inv_a
			);
		}
		
		return d;
	}
	
	final public long getEndBlastTime() {	return endBlastTime; }
	final public BallTrajectory getTrajectoryLastLast() {
		final int size = trajectoryList.size();
		return size < 2 ? null : getTrajectoryL(size-2);
	}
	final public BallTrajectory getTrajectoryLast() {
		final int size = trajectoryList.size();
		return size == 0 ? null : getTrajectoryL(size-1);
	}
	final public int getNum() { return bm.getNum();	}
	
	final public BallTrajectory getTrajectoryL(int idx) {
		// Indexes past the end return null here, and negative ones return null through the caught
		// exception.
		if (idx >= trajectoryList.size()) return null;
		try {
			return trajectoryList.get(idx);
		} catch (Exception e) {
			return null;
		}
	}
	
	final public int getTrajectoryLevel() {	return trajectoryLevel;	}
	final public int getTrajectoryListSize() { return trajectoryList.size();}
	
	final public void handleBallStop() { bm.clearVitesse_Acceleration();}

	private long endBlastTime = -1;
	
	final public void handleBallCollideCorner() {
		// Unit normal from the ball toward the cached corner.
		Tuple3 norm = VectorUtil.sub2d(cornerBallMoteur.position, bm.position);
		norm.normalize2D();

		// A point one velocity step behind the ball gives computeReflection the incoming
		// direction; the result is then damped by BAND_ELASTICITY.
		Tuple3 ballPosition = VectorUtil.sub2d(bm.position, bm.velocity);
		final Tuple3 reflection = BallWallHandler.computeReflection(bm.position, ballPosition, norm);
		reflection.scale2d(BAND_ELASTICITY);
		bm.velocity.set(reflection);
		bm.updateAcceleration_AccordingToVitesse();
		setChangeDir(true);
	}
	
	final public void handleBallCollideBall(BallPhase bp) {
		handleBallCollideBall(bp.bm);
		bp.setChangeDir(true);
		setChangeDir(true);
	}
	
	
	/**
	* Rebond : echange des composantes normales des vitesses, conservation des composantes tangentielles
	*/
	final public void handleBallCollideBall(BallMoteur bmJ) {
		diffP_BallCollideBall.x = bm.position.x - bmJ.position.x;
		diffP_BallCollideBall.y = bm.position.y - bmJ.position.y;
		
		diffP_BallCollideBall.normalize2D();

		// These are references, so the assignments below change both motors' velocities in place.
		Tuple3 vitesseI = bm.velocity;
		Tuple3 vitesseJ = bmJ.velocity;
		final float ni_prim = vitesseI.x * diffP_BallCollideBall.x + vitesseI.y * diffP_BallCollideBall.y;
		final float ti_prim = vitesseI.x * diffP_BallCollideBall.y - vitesseI.y * diffP_BallCollideBall.x;
		final float nj_prim = vitesseJ.x * diffP_BallCollideBall.x + vitesseJ.y * diffP_BallCollideBall.y;
		final float tj_prim = vitesseJ.x * diffP_BallCollideBall.y - vitesseJ.y * diffP_BallCollideBall.x;

		vitesseI.x = nj_prim * diffP_BallCollideBall.x + ti_prim * diffP_BallCollideBall.y;
		vitesseI.y = nj_prim * diffP_BallCollideBall.y - ti_prim * diffP_BallCollideBall.x;
		
		vitesseJ.x = ni_prim * diffP_BallCollideBall.x + tj_prim * diffP_BallCollideBall.y;
		vitesseJ.y = ni_prim * diffP_BallCollideBall.y - tj_prim * diffP_BallCollideBall.x;

		bm.updateAcceleration_AccordingToVitesse();
		bmJ.updateAcceleration_AccordingToVitesse();
	}

	public void handlePoint(boolean isShooting, int pocketPoint) {
		
		handlePoint_();
	
		// clearAll also clears the motor's pocket target, so the target must be set after it;
		// setMoveToPocket then starts the three-step animation.
		clearAll();
		bm.setMoveToPocket(BallWallHandler.getPocketPlusBallRayonVector3f(pocketPoint));	
	}
	
	public void handlePoint_() {
		setOnTable(false);
		bm.clearAll();
	}

	final public void handleBallCollideWall() {
		// Keeps the incoming speed, takes only the direction cached by findBallCollideWall, then
		// keeps 65% of it: a speed of 10 leaves the wall at 6.5.
		final float s = bm.velocity.length2D();
		bm.velocity.set(wallCollVit);
		bm.velocity.scale2d(s);
		bm.velocity.scale2d(BAND_ELASTICITY);
		bm.updateAcceleration_AccordingToVitesse();
		setChangeDir(true);
	}
	
	final public boolean isWhite() { return bm.getNum() == WHITE; }
	final public boolean isHeight() { return bm.getNum() == HEIGHT; }
	final public boolean isCueBall() { return bm.getNum() == WHITE; }
	
	/**
	 * Returns -1 for a ball off the table, otherwise BallWallHandler's result for its position.
	 */
	final public int isInPocket() { return bm.isOnTable()?
			BallWallHandler.isInPocket(bm.position) :-1; }

	/**
	 * Numbers 1–7 are solids and numbers above 8 are strips.
	 */
	final public boolean isSolid() { return bm.getNum() < HEIGHT && isWhite() == false; }
	final public boolean isStrip() { return bm.getNum() > HEIGHT && isWhite() == false; }
	

	final public void savePreviousPosition() {
		// Saved together with the on-table flag, so rollbackPosition can restore both.
		bm.previousPosition = bm.position.copy();
		bm.setPreviousOnTable(bm.isOnTable());
	}

	final public void setEndBlastTime(long millis) {
		endBlastTime = millis;			
	}

	public void setOnTable(boolean b) {
		bm.setOnTable(b);
	}
	
	private final void setTrajectoryLevel(int trajectoryLevel) {
		this.trajectoryLevel = trajectoryLevel;
	} 
	
	
	/** 
	 * A ameliorer : pas de sauvegarde de 2 timeCollision entre 2 boules
	 * la vitesse et l'acceleration sont fonction du temps
	* @return si 2 boules en collision ou va j en collision
	*/
	final public boolean updateTimeCollide_Ball(int j, BallMoteur bmJ) {
		double time0;
		boolean ret = false;
		
		// Two resting balls cannot meet.
		if (bm.speedMotionLess && bmJ.speedMotionLess) {
			time0 = 100000.0f;
			bm.timeCollideBall[j] = time0;
		} else {
			if (bmJ.isOnTable()) {
				boolean debug = isWhite() && bmJ.getNum() == 1;
				// The solver uses the two motionless flags only through an OR, so passing them in
				// this order does not change the result.
				time0 = findBallCollision_francky_Old(bmJ, // velocity ne doit pas etre a null !!!
										bm,
										bm.speedMotionLess,
										bmJ.speedMotionLess, debug);
			
				bm.timeCollideBall[j] = time0;
				// True whenever a time other than the sentinel was stored.
				if (time0 != 100000.0f) ret = true;
			} else {
				bm.timeCollideBall[j] = 100000.0f;
			}
		}
		return ret;
	}
	
	final public void updateTimeCollide_Wall_Corner_Stop() {
		// Wall and corner prediction also refresh the cached direction and corner that the
		// matching handlers read.
		if (bm.speedMotionLess == false) {
			bm.timeCollideWall = findBallCollideWall();
			bm.timeCollidePocket = findBallCollidePocket();
			bm.timeCollideCorner = findBallCollideCorner();
			bm.timeBallStop = bm.findStop();
		} else {
			bm.timeCollideWall = 100000.0f;
			bm.timeCollidePocket = 100000.0f;
			bm.timeCollideCorner = 100000.0f;
			bm.timeBallStop = 100000.0f;
		}
	}


	public boolean isChangeDir() {
		return changeDir;
	}

	public void setChangeDir(boolean changeDir) {
		this.changeDir = changeDir;
	}

	static public final ImVector3d generateRandoPosition() {
		// The y factor works out to 180/12 = 15.
		return new ImVector3d((float)Utils2.random2() * 30.4f,
								  (float)Utils2.random2() * BALL_DIAMETER_DEG / 12f,
								  0);
	}

	public static final byte getBallType(int ballByNum) {
		byte ballType = BallPhase.NULL_TYPE;
		// Mapping: 0 is WHITE, 1–7 SOLIDS, 8 HEIGHT, above 8 STRIPS, and negative numbers
		// NULL_TYPE.
		if (ballByNum < HEIGHT && ballByNum> WHITE) {
			ballType = BallPhase.SOLIDS;
		} else if (ballByNum> HEIGHT) {
			ballType = BallPhase.STRIPS;
		} else if (ballByNum == HEIGHT) {
			ballType = BallPhase.HEIGHT;
		} else if (ballByNum == WHITE) {
			ballType = BallPhase.WHITE;
		}
		return ballType;
	}
	
	static public final ImVector3d getInitCueBallPosition() {
		return new ImVector3d(BallPhase.CUE_BALL_INIT_POSITION, AbstractGameManager.getRandomDeltaSpace(), 0);
	}
	static public final ImVector3d getInitCueBallPosition_Reference() {
		return new ImVector3d(BallPhase.CUE_BALL_INIT_POSITION, 0, 0);
	}
	
	final static public boolean verifyWhiteBallPosition(Tuple3 position) {
		// Accepts positions at or behind x = −18 and within 5 units of (−18, 0, 0).
		return !(position.x > BallPhase.CUE_BALL_INIT_POSITION)
			&& !(getInitCueBallPosition_Reference().distance(position) > 5); 
	}

}
