/*
 * Holds the fixed table geometry as static points and segments, and answers wall and pocket
 * questions for a ball. Wall hits go from buildWallCollisionArray through buildWallCollisionArray_
 * into buildWallCollisionArray_NEW. That method asks each segment of one rectangle for a hit along
 * the ball's position and velocity, then reflects off the selected segment with computeReflection.
 * Pocket tests compare a ball position with pocket points by 2D distance or, in isInPocket_aux,
 * with band and ring thresholds. setBallPocketVector3fList rewrites the shared ballToPockets
 * vectors in place, so every caller sees the result for the last ball passed in.
 */
package com.tellefen.pool.engine;

import com.tellefen.v3d.Segment;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

import java.util.ArrayList;
import java.util.List;

public class BallWallHandler {
	/**
	 * abscisse Des bords ayant un Ball_Rayon <br>
	 * <br>
	 */
	public static final float BORD_X1_MINUS_1X_BALL_RAYON = 30.4f;
	/**
	 * On each side the MINUS_1X, PLUS_1X and PLUS_3X values step outward by 2 units. The X2 side
	 * sits 0.4 further from the centre than X1 (-30.8 against 30.4), so the x borders are not
	 * symmetric.
	 */
	public static final float BORD_X1_PLUS_1X_BALL_RAYON = 32.4f;
	public static final float BORD_X1_PLUS_3X_BALL_RAYON = 34.4f;

	public static final float BORD_X2_MINUS_1X_BALL_RAYON = -30.800001f;
	public static final float BORD_X2_PLUS_1X_BALL_RAYON = -32.800003f;
	public static final float BORD_X2_PLUS_3X_BALL_RAYON = -34.800003f;

	/**
	 * ordonnée Des bords ayant un Ball_Rayon <br>
	 * <br>
	 */
	public static final float BORD_Y1_MINUS_1X_BALL_RAYON = 15f;
	/**
	 * The y borders are symmetric: ±15, ±17 and ±19.
	 */
	public static final float BORD_Y1_PLUS_1X_BALL_RAYON = 17f;
	public static final float BORD_Y1_PLUS_3X_BALL_RAYON = 19f;

	public static final float BORD_Y2_MINUS_1X_BALL_RAYON = -15f;
	public static final float BORD_Y2_PLUS_1X_BALL_RAYON = -17f;
	public static final float BORD_Y2_PLUS_3X_BALL_RAYON = -19f;

	/**
	 * POCKETS
	 */
	public static final Tuple3 POCKET_1_MINUS_BALL_RAYON = new Vector3f(0f, BORD_Y1_MINUS_1X_BALL_RAYON, 0);
	/**
	 * Pockets 1 to 6 match indexes 0 to 5 in the getters below. Pockets 1 and 4 sit at x = 0 on
	 * the y borders, 2 and 3 on the X1 side, and 5 and 6 on the X2 side.
	 */
	public static final Tuple3 POCKET_2_MINUS_BALL_RAYON = new Vector3f(BORD_X1_MINUS_1X_BALL_RAYON, BORD_Y1_MINUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_3_MINUS_BALL_RAYON = new Vector3f(BORD_X1_MINUS_1X_BALL_RAYON, BORD_Y2_MINUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_4_MINUS_BALL_RAYON = new Vector3f(0f, BORD_Y2_MINUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_5_MINUS_BALL_RAYON = new Vector3f(BORD_X2_MINUS_1X_BALL_RAYON, BORD_Y2_MINUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_6_MINUS_BALL_RAYON = new Vector3f(BORD_X2_MINUS_1X_BALL_RAYON, BORD_Y1_MINUS_1X_BALL_RAYON, 0);

	public static final Tuple3 POCKET_1_PLUS_BALL_RAYON = new Vector3f(0f, BORD_Y1_PLUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_2_PLUS_BALL_RAYON = new Vector3f(BORD_X1_PLUS_1X_BALL_RAYON, BORD_Y1_PLUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_3_PLUS_BALL_RAYON = new Vector3f(BORD_X1_PLUS_1X_BALL_RAYON, BORD_Y2_PLUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_4_PLUS_BALL_RAYON = new Vector3f(0f, BORD_Y2_PLUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_5_PLUS_BALL_RAYON = new Vector3f(BORD_X2_PLUS_1X_BALL_RAYON, BORD_Y2_PLUS_1X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_6_PLUS_BALL_RAYON = new Vector3f(BORD_X2_PLUS_1X_BALL_RAYON, BORD_Y1_PLUS_1X_BALL_RAYON, 0);

	/**
	 * Only the side pockets have a 2x variant, and its y of ±17.9 is a literal, not derived from
	 * the border constants; isInPocket uses these two points.
	 */
	public static final Tuple3 POCKET_1_PLUS_2X_BALL_RAYON = new Vector3f(0f, 17.9f, 0);
	public static final Tuple3 POCKET_4_PLUS_2X_BALL_RAYON = new Vector3f(0f, -17.9f, 0);

	public static final Tuple3 POCKET_1_PLUS_3X_BALL_RAYON = new Vector3f(0f, BORD_Y1_PLUS_3X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_2_PLUS_3X_BALL_RAYON = new Vector3f(BORD_X1_PLUS_3X_BALL_RAYON, BORD_Y1_PLUS_3X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_3_PLUS_3X_BALL_RAYON = new Vector3f(BORD_X1_PLUS_3X_BALL_RAYON, BORD_Y2_PLUS_3X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_4_PLUS_3X_BALL_RAYON = new Vector3f(0f, BORD_Y2_PLUS_3X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_5_PLUS_3X_BALL_RAYON = new Vector3f(BORD_X2_PLUS_3X_BALL_RAYON, BORD_Y2_PLUS_3X_BALL_RAYON, 0);
	public static final Tuple3 POCKET_6_PLUS_3X_BALL_RAYON = new Vector3f(BORD_X2_PLUS_3X_BALL_RAYON, BORD_Y1_PLUS_3X_BALL_RAYON, 0);

	/**
	 * Pocket centres lie between the MINUS and PLUS_1X points, e.g. POCKET_2 (30.9, 15.5) lies
	 * between (30.4, 15) and (32.4, 17).
	 */
	public static final Vector3f POCKET_1 = new Vector3f(0f, 16f, 0);
	public static final Vector3f POCKET_2 = new Vector3f(30.9f, 15.5f, 0);
	public static final Vector3f POCKET_3 = new Vector3f(30.9f, -15.5f, 0);
	public static final Vector3f POCKET_4 = new Vector3f(0f, -16f, 0);
	public static final Vector3f POCKET_5 = new Vector3f(-31.300001f, -15.5f, 0);
	public static final Vector3f POCKET_6 = new Vector3f(-31.300001f, 15.5f, 0);

	/**
	 * BORDS
	 */
	private static final float GAP_COTE = 2.84f;
	private static final float GAP_CORNER = 3.82f;
	/**
	 * Twelve jaw points at z = 1 sit two per pocket on the PLUS_1X border lines. The side pair
	 * lies at x = ±GAP_COTE around pocket 1. Each corner pair has one point on each adjoining
	 * edge, e.g. (28.58, 17) and (32.4, 13.18) for pocket 2.
	 */
	public static final Tuple3 CORNER_0_0 = new Vector3f(-GAP_COTE, BORD_Y1_PLUS_1X_BALL_RAYON, 1f);
	public static final Tuple3 CORNER_0_1 = new Vector3f(GAP_COTE, BORD_Y1_PLUS_1X_BALL_RAYON, 1f);

	public static final Tuple3 CORNER_1_0 = new Vector3f(28.580002f, BORD_Y1_PLUS_1X_BALL_RAYON, 1f);
	public static final Tuple3 CORNER_1_1 = new Vector3f(BORD_X1_PLUS_1X_BALL_RAYON, 13.18f, 1f);

	public static final Tuple3 CORNER_2_0 = new Vector3f(BORD_X1_PLUS_1X_BALL_RAYON, -13.18f, 1f);
	public static final Tuple3 CORNER_2_1 = new Vector3f(28.580002f, -BORD_Y1_PLUS_1X_BALL_RAYON, 1f);

	public static final Tuple3 CORNER_3_0 = new Vector3f(GAP_COTE, -BORD_Y1_PLUS_1X_BALL_RAYON, 1f);
	public static final Tuple3 CORNER_3_1 = new Vector3f(-GAP_COTE, -BORD_Y1_PLUS_1X_BALL_RAYON, 1f);

	public static final Tuple3 CORNER_4_0 = new Vector3f(-28.980003f, -BORD_Y1_PLUS_1X_BALL_RAYON, 1f);
	public static final Tuple3 CORNER_4_1 = new Vector3f(BORD_X2_PLUS_1X_BALL_RAYON, -13.18f, 1f);

	public static final Tuple3 CORNER_5_0 = new Vector3f(BORD_X2_PLUS_1X_BALL_RAYON, 13.18f, 1f);
	public static final Tuple3 CORNER_5_1 = new Vector3f(-28.980003f, BORD_Y1_PLUS_1X_BALL_RAYON, 1f);

	/**
	 * POCKETS
	 */
	private static final Segment bande_pocket_in_s0 = new Segment(POCKET_2_MINUS_BALL_RAYON, POCKET_3_MINUS_BALL_RAYON, true);
	private static final Segment bande_pocket_in_s1 = new Segment(POCKET_3_MINUS_BALL_RAYON, POCKET_5_MINUS_BALL_RAYON, true);
	private static final Segment bande_pocket_in_s2 = new Segment(POCKET_5_MINUS_BALL_RAYON, POCKET_6_MINUS_BALL_RAYON, true);
	private static final Segment bande_pocket_in_s3 = new Segment(POCKET_6_MINUS_BALL_RAYON, POCKET_2_MINUS_BALL_RAYON, true);
	/**
	 * Filled in the static block below in segment order s0 to s3.
	 */
	public static final List<Segment> bande_pocket_in_gap = new ArrayList<>();

	private static final Segment bande_out_s0 = new Segment(POCKET_2_PLUS_BALL_RAYON, POCKET_3_PLUS_BALL_RAYON, true);
	private static final Segment bande_out_s1 = new Segment(POCKET_3_PLUS_BALL_RAYON, POCKET_5_PLUS_BALL_RAYON, true);
	private static final Segment bande_out_s2 = new Segment(POCKET_5_PLUS_BALL_RAYON, POCKET_6_PLUS_BALL_RAYON, true);
	private static final Segment bande_out_s3 = new Segment(POCKET_6_PLUS_BALL_RAYON, POCKET_2_PLUS_BALL_RAYON, true);
	public static final List<Segment> bande_pocket = new ArrayList<>();

	/**
	 * Holds the twelve CORNER points in pocket order, filled in the static block below.
	 */
	public static final List<Tuple3> corner_pocket = new ArrayList<>();

	static {
		bande_pocket_in_gap.add(bande_pocket_in_s0);
		bande_pocket_in_gap.add(bande_pocket_in_s1);
		bande_pocket_in_gap.add(bande_pocket_in_s2);
		bande_pocket_in_gap.add(bande_pocket_in_s3);

		bande_pocket.add(bande_out_s0);
		bande_pocket.add(bande_out_s1);
		bande_pocket.add(bande_out_s2);
		bande_pocket.add(bande_out_s3);

		corner_pocket.add(CORNER_0_0);
		corner_pocket.add(CORNER_0_1);
		corner_pocket.add(CORNER_1_0);
		corner_pocket.add(CORNER_1_1);
		corner_pocket.add(CORNER_2_0);
		corner_pocket.add(CORNER_2_1);
		corner_pocket.add(CORNER_3_0);
		corner_pocket.add(CORNER_3_1);
		corner_pocket.add(CORNER_4_0);
		corner_pocket.add(CORNER_4_1);
		corner_pocket.add(CORNER_5_0);
		corner_pocket.add(CORNER_5_1);
	}

	/**
	 * List<Vector3f> of vectors between ball position and each pocket position.
	 */
	private static final Vector3f POCKET_1_POS = new Vector3f();
	private static final Vector3f POCKET_2_POS = new Vector3f();
	private static final Vector3f POCKET_3_POS = new Vector3f();
	private static final Vector3f POCKET_4_POS = new Vector3f();
	private static final Vector3f POCKET_5_POS = new Vector3f();
	private static final Vector3f POCKET_6_POS = new Vector3f();
	/**
	 * Six scratch vectors in pocket order, rewritten by setBallPocketVector3fList; the list and
	 * its elements are shared by all callers.
	 */
	public static final List<Tuple3> ballToPockets = new ArrayList<>(6);
	static {
		ballToPockets.add(POCKET_1_POS);
		ballToPockets.add(POCKET_2_POS);
		ballToPockets.add(POCKET_3_POS);
		ballToPockets.add(POCKET_4_POS);
		ballToPockets.add(POCKET_5_POS);
		ballToPockets.add(POCKET_6_POS);
	}

	/**
	 * return Tuple3[] { point collision, reflection }<br>
	 */
	private static final Tuple3[] buildWallCollisionArray_NEW(final BallPhase ballPhase, final List<Segment> segments) {
		// When no segment reports a hit, the reflection stays null and so is the point returned.
		final Tuple3 collisionPoint = new Vector3f();
		Tuple3 reflection = null;
		Tuple3 collisionPointTmp;
		// The selection compares the squared 2D length of each returned point itself, and the
		// strict test keeps the first of equal values. Example: returned points (30.4, 2) and (5,
		// -15) give 928.16 and 250, so the second is kept.
		float dist = Float.MAX_VALUE;

		for (Segment seg : segments) {
			collisionPointTmp = seg.getCollisionTuple3(ballPhase.bm.position, ballPhase.bm.velocity);
			if (collisionPointTmp != null) {
				float lengthSquared = collisionPointTmp.lengthSquared2D();
				if (lengthSquared < dist) {
					dist = lengthSquared;
					// collisionPoint is a single buffer overwritten by each better hit, so the
					// reflection is recomputed from it straight away.
					collisionPoint.set2d(collisionPointTmp);
					reflection = computeReflection(collisionPoint, ballPhase.bm.position, seg.getNorm());
				}
			}
		}

		return new Tuple3[] { reflection == null ? null : collisionPoint, reflection };
	}

	/**
	 * based on the formula: <br>
	 * Vo = Vi - 2.( Vi . N ) . N <br>
	 * 
	 * @return a Tuple3, representing the reflected vector.
	 */
	public static Tuple3 computeReflection(Tuple3 collisionPoint, Tuple3 ballPosition, Tuple3 norm) {
		// Vi = collisionPoint - ballPosition
		// Vo = Vi - 2.( Vi . N ) . N
		Tuple3 reflection;
		// Vi runs from the ball to the hit point rather than along the velocity, so the result's
		// length is the distance to the wall. Example: ball (28.4, 3), hit (30.4, 5), N (1, 0)
		// gives Vi (2, 2), dot 2 and 2·dot·N (4, 0), so the result is (-2, 2). The formula mirrors
		// exactly only when N has unit length.
		reflection = collisionPoint.copy();
		reflection.sub2d(ballPosition);
		final float dot = reflection.dot2d(norm);
		final Tuple3 newNorm = norm.copy();
		newNorm.scale2d(2f * dot);
		reflection.sub2d(newNorm);
		return reflection;
	}

	/**
	 * A gapOutside of exactly 0 picks the inner MINUS_1X rectangle. Any other value, negatives
	 * included, picks the outer PLUS_1X one; the value is not used otherwise.
	 */
	public static final Tuple3[] buildWallCollisionArray_(final BallPhase ballPhase, float gapOutside) {
		return buildWallCollisionArray_NEW(ballPhase, (gapOutside == 0) ? bande_pocket_in_gap : bande_pocket);
	}

	public static final Tuple3[] buildWallCollisionArray(final BallPhase ballPhase) {
		// Always tests the inner rectangle. The result is null when no segment was hit; otherwise
		// it is {offset from ball to hit point, vector holding the reflection, hit point}.
		Tuple3[] pointReflection = buildWallCollisionArray_(ballPhase, 0);

		final Tuple3 point3d = pointReflection[0];
		final Tuple3 reflection = pointReflection[1];

		if (point3d != null) {
			Tuple3 wallCollPos = VectorUtil.sub2d(point3d, ballPhase.bm.position);
			Tuple3 wallCollVit;
			wallCollVit = ballPhase.bm.velocity.copy();
			wallCollVit.set(reflection);

			return new Tuple3[] { wallCollPos, wallCollVit, point3d };
		}
		return null;
	}

	/**
	 * Each entry ends as the unit 2D direction from ballPosition to the matching pocket centre,
	 * e.g. ball (0, 0) turns entry 0 into (0, 1). The entries are reset from POCKET_n on each call
	 * because sub2d and normalize2D change them in place.
	 */
	public static final void setBallPocketVector3fList(final Tuple3 ballPosition) {
		POCKET_1_POS.set2d(POCKET_1);
		POCKET_2_POS.set2d(POCKET_2);
		POCKET_3_POS.set2d(POCKET_3);
		POCKET_4_POS.set2d(POCKET_4);
		POCKET_5_POS.set2d(POCKET_5);
		POCKET_6_POS.set2d(POCKET_6);
		for (Tuple3 ballPocket : ballToPockets) {
			ballPocket.sub2d(ballPosition);
			ballPocket.normalize2D();
		}
	}

	/**
	 * Indexes 0 to 5 map to POCKET_1 to POCKET_6 and return the shared static objects. Any other
	 * index gets a new Vector3f() instead of an error; the two getters below follow the same rule.
	 */
	public static final Tuple3 getPocketVector3f(final int pocketIndex) {
		switch (pocketIndex) {
			case 0:
				return POCKET_1;
			case 1:
				return POCKET_2;
			case 2:
				return POCKET_3;
			case 3:
				return POCKET_4;
			case 4:
				return POCKET_5;
			case 5:
				return POCKET_6;
		}
		return new Vector3f();
	}

	public static final Tuple3 getPocketMinusBallRayonVector3f(final int pocketIndex) {
		switch (pocketIndex) {
			case 0:
				return POCKET_1_MINUS_BALL_RAYON;
			case 1:
				return POCKET_2_MINUS_BALL_RAYON;
			case 2:
				return POCKET_3_MINUS_BALL_RAYON;
			case 3:
				return POCKET_4_MINUS_BALL_RAYON;
			case 4:
				return POCKET_5_MINUS_BALL_RAYON;
			case 5:
				return POCKET_6_MINUS_BALL_RAYON;
		}
		return new Vector3f();
	}

	/**
	 * Returns the PLUS_3X points, two border steps out, e.g. index 1 gives (34.4, 19).
	 */
	public static final Tuple3 getPocketPlusBallRayonVector3f(final int pocketIndex) {
		switch (pocketIndex) {
			case 0:
				return POCKET_1_PLUS_3X_BALL_RAYON;
			case 1:
				return POCKET_2_PLUS_3X_BALL_RAYON;
			case 2:
				return POCKET_3_PLUS_3X_BALL_RAYON;
			case 3:
				return POCKET_4_PLUS_3X_BALL_RAYON;
			case 4:
				return POCKET_5_PLUS_3X_BALL_RAYON;
			case 5:
				return POCKET_6_PLUS_3X_BALL_RAYON;
		}
		return new Vector3f();
	}

	/**
	 * This variant uses a side band of |x| ≤ 1.8, side limits 2 inside BORD_Y1 and BORD_Y2, and a
	 * corner ring of ±0.8 around CORNER_POCKET_LENGHT. isInPocket_ uses |x| ≤ 1.6, limits 1.3
	 * inside, and a ring of ±0.8 centred 1.2 further out.
	 */
	public static final int isAlmostInPocket_(final Tuple3 ballPosition) {
		return isInPocket_aux(ballPosition, 0.8f, 0.8f, -2f, 0f);
	}

	public static final int isInPocket_(final Tuple3 ballPosition) {
		return isInPocket_aux(ballPosition, 0.6f, 0.8f, -1.3f, 1.2f);
	}

	/**
	 * Tests the pockets in index order and returns the first whose PLUS_1X point lies within the
	 * radius: 2.9 for sides and 3.4 for corners. Example: ball (30, 15) is about 3.12 from (32.4,
	 * 17), under 3.4, so the result is 1.
	 */
	public static final int isAlmostInPocket(final Tuple3 ballPosition) {
		return isInPocket_aux2(ballPosition, POCKET_1_PLUS_BALL_RAYON, 2.9f) ? 0
				: isInPocket_aux2(ballPosition, POCKET_2_PLUS_BALL_RAYON, 3.4f) ? 1
						: isInPocket_aux2(ballPosition, POCKET_3_PLUS_BALL_RAYON, 3.4f) ? 2
								: isInPocket_aux2(ballPosition, POCKET_4_PLUS_BALL_RAYON, 2.9f) ? 3
										: isInPocket_aux2(ballPosition, POCKET_5_PLUS_BALL_RAYON, 3.4f) ? 4
												: isInPocket_aux2(ballPosition, POCKET_6_PLUS_BALL_RAYON, 3.4f) ? 5 : -1;
	}

	/**
	 * Uses the same order with radius 2.2, but the sides use the ±17.9 points. Example: ball (0,
	 * 16.5) is 1.4 from (0, 17.9), so the result is 0.
	 */
	public static final int isInPocket(final Tuple3 ballPosition) {
		return isInPocket_aux2(ballPosition, POCKET_1_PLUS_2X_BALL_RAYON, 2.2f) ? 0
				: isInPocket_aux2(ballPosition, POCKET_2_PLUS_BALL_RAYON, 2.2f) ? 1
						: isInPocket_aux2(ballPosition, POCKET_3_PLUS_BALL_RAYON, 2.2f) ? 2
								: isInPocket_aux2(ballPosition, POCKET_4_PLUS_2X_BALL_RAYON, 2.2f) ? 3
										: isInPocket_aux2(ballPosition, POCKET_5_PLUS_BALL_RAYON, 2.2f) ? 4
												: isInPocket_aux2(ballPosition, POCKET_6_PLUS_BALL_RAYON, 2.2f) ? 5 : -1;
	}

	/**
	 * The test is strictly less than, so a ball exactly at the radius counts as outside.
	 */
	private static final boolean isInPocket_aux2(final Tuple3 ballPosition, final Tuple3 pocketPosition, final float rayon) {
		return ballPosition.distance2D(pocketPosition) < rayon;
	}

	/**
	 * @return the pocket index, or -1 when not in a pocket: <br>
	 *         5 0 1 <br>
	 *         4 3 2 <br>
	 */
	private static final int isInPocket_aux(final Tuple3 ballPosition, final float gapCote, final float gapCorner, final float widerGapCote,
			final float widerGapCorner) {
		// A ball inside the side band that passes neither y test returns -1 without trying the
		// corner test.
		if (Math.abs(ballPosition.x) <= 1 + gapCote) {
			if (ballPosition.y >= PoolParameters.BORD_Y1 + widerGapCote) {
				return 0;
			}
			if (ballPosition.y <= PoolParameters.BORD_Y2 - widerGapCote) {
				return 3;
			}
		} else {
			// length2D is the distance from the table origin, so this test is a ring around the
			// centre rather than around each pocket; the signs of x and y then pick the corner. A
			// y of exactly 0 falls to the lower pair (2 or 4), and an x of 0 to the left pair.
			if (Math.abs(ballPosition.length2D() - (PoolParameters.CORNER_POCKET_LENGHT + widerGapCorner)) <= gapCorner) {
				if (ballPosition.y > 0) {
					return ballPosition.x > 0 ? 1 : 5;
				} else {
					return ballPosition.x > 0 ? 2 : 4;
				}
			}
		}
		return -1;
	}
}
