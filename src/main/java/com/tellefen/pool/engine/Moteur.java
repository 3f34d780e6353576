/*
 * Moves a body under a deceleration of fixed magnitude G that opposes its velocity.
 * updatePosVitAcc first advances position by v·t + a·t²/2, then sets velocity to v + a·t, then
 * recomputes speedMotionLess and the acceleration from the new velocity. getPosition and
 * getVitesse predict the same values into caller buffers without changing state.
 */
package com.tellefen.pool.engine;

import com.tellefen.v3d.ImVector3d;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;

/**
 * Description: motor force for an item.<br>
 **/

public class Moteur {
	private final static float G = 8f;

	public Tuple3 previousPosition = null;
	public final Tuple3 updateDeltaPosition = new Vector3f();
	public final Tuple3 updateDeltaVitesse = new Vector3f();

	public Tuple3	position = new ImVector3d();
	public Tuple3	velocity = new Vector3f();
	public final Tuple3	acceleration = new Vector3f();

	public boolean	speedMotionLess	= true;

	public void clearAll() {
		clearVitesse_Acceleration();
	}

	public final void clearVitesse_Acceleration() {
		velocity.clear();
		acceleration.clear();
		speedMotionLess = true;
	}

	public final void computeSpeedMotionLess() {
		speedMotionLess = (velocity.x == 0 && velocity.y == 0);
	}

	/**
	 * Returns the time until the speed reaches zero, |v| / |a|. After
	 * updateAcceleration_AccordingToVitesse |a| equals G, so v (6, 8) gives 10 / 8 = 1.25.
	 */
	public final double findStop() {
		return Math.sqrt(velocity.lengthSquared2D() / acceleration.lengthSquared2D());
	}

	public final void getDeltaPosition(final double t, Tuple3 bufferDeltaPosition) {
		if (!speedMotionLess) {
			// Example: v (6, 8), a (-4.8, -6.4) and t 0.5 give halfT 0.25 and a delta of (2.4,
			// 3.2); getVitesse then gives (3.6, 4.8).
			final float halfT = (float) (0.5 * t);
			bufferDeltaPosition.x = (float) ((acceleration.x * halfT + velocity.x) * t);
			bufferDeltaPosition.y = (float) ((acceleration.y * halfT + velocity.y) * t);
		} else {
			bufferDeltaPosition.x = 0f;
			bufferDeltaPosition.y = 0f;
		}
	}

	public final void getPosition(final double t, Tuple3 bufferDeltaPosition) {
		getDeltaPosition(t, bufferDeltaPosition);
		bufferDeltaPosition.x += position.x;
		bufferDeltaPosition.y += position.y;
	}

	public final void getVitesse(final double t, Tuple3 bufferDeltaVitesse) {
		bufferDeltaVitesse.x = acceleration.x;
		bufferDeltaVitesse.y = acceleration.y;
		bufferDeltaVitesse.x = (float) (bufferDeltaVitesse.x * t);
		bufferDeltaVitesse.y = (float) (bufferDeltaVitesse.y * t);
		bufferDeltaVitesse.x += velocity.x;
		bufferDeltaVitesse.y += velocity.y;
	}

	public boolean isSpeedMotionLess() {
		return speedMotionLess;
	}

	/**
	 * Restores previousPosition once and clears it, so a second call does nothing until the field
	 * is set again.
	 */
	public void rollbackPosition() {
		if (previousPosition != null) {
			setPosition(previousPosition);
			previousPosition = null;
		}
	}

	public final void setPosition(final Tuple3 newPosition) {
		this.position.set(newPosition);
	}

	public void setSpeedMotionLess(boolean speedMotionLess) {
		this.speedMotionLess = speedMotionLess;
	}

	public final void setVitesse(final Tuple3 newVitesse) {
		this.velocity.set(newVitesse);
	}

	@Override
	public final String toString() {
		return "BallMoteur [pos = " + position + "]";
	}

	public static final void updateAcceleration_AccordingToVitesse(final Tuple3 vit, Tuple3 acc) {
		// -1 because the force is opposed to the vitesse direction
		final double coef_felt_rubber = -G / vit.length2D();
		acc.x = (float) (vit.x * coef_felt_rubber);
		acc.y = (float) (vit.y * coef_felt_rubber);
	}

	public final void updateAcceleration_AccordingToVitesse() {
		computeSpeedMotionLess();
		updateAcceleration_AccordingToVitesse(velocity, acceleration);
	}

	public void updatePosVitAcc(final double t) {
		if (!speedMotionLess) {
			// The delta uses the old velocity and acceleration, so it must be computed before
			// setVitesse.
			getDeltaPosition(t, updateDeltaPosition);
			position.x += updateDeltaPosition.x;
			position.y += updateDeltaPosition.y;
			getVitesse(t, updateDeltaVitesse);
			setVitesse(updateDeltaVitesse);
			updateAcceleration_AccordingToVitesse();
		}
	}

	public Tuple3 getPosition() {
		return position;
	}

}
