/*
 * Represents one recorded straight segment of a ball's path: the inherited x, y, z hold the start
 * position copied at construction, and deltaPosition holds the displacement.
 * BallPhase.addTrajectory grows that displacement in place for as long as the direction stays the
 * same.
 */
package com.tellefen.pool.engine;

import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;

public class BallTrajectory extends Vector3f {
	private    Tuple3  			deltaPosition;
	private    Tuple3  			deltaPositionPlusInitPosition = new Vector3f();
	final private int 				num;
	private int 	nextEvent_j; // beware 15 balles

	public BallTrajectory(final Tuple3 initPosition_i, Tuple3 deltaPosition, int num, int nextEvent_j) {
		set(initPosition_i);
		// Kept by reference, so additions made to it change this segment.
		this.deltaPosition = deltaPosition;
		this.num = num;
		this.nextEvent_j = nextEvent_j;
	}

	@Override
	public Tuple3 copy() {throw new UnsupportedOperationException();}
	public final Tuple3 getDeltaPosition() { return deltaPosition;}
	final public Tuple3 getDeltaPositionPlusInitPosition() { 
		// Returns the same reused vector on every call, with only x and y written; callers must
		// copy it to keep a value.
		deltaPositionPlusInitPosition.x = deltaPosition.x + x;
		deltaPositionPlusInitPosition.y = deltaPosition.y + y;
		return  deltaPositionPlusInitPosition;
	}
	final public int getNextEvent_j() {return nextEvent_j; }
	public final int getNum() {return num;}
	final public void setNextEvent_j(int nextEvent_j) {  this.nextEvent_j = nextEvent_j; }

	@Override
	final public String toString() {
		return "BTrajectory [num = " + num
			 + ", deltaPosition = " + deltaPosition
			 + "] " + super.toString();
	}
	
}
