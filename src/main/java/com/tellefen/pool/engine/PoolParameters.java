/*
 * Holds shared table constants. BALL_LIST_SIZE sets the ball array length and loop bounds, and
 * CORNER_POCKET_LENGHT is the square root of its squared value.
 */
package com.tellefen.pool.engine;

public interface PoolParameters {

	public final static int BALL_LIST_SIZE				= 16;
	public final static float TABLE_WIDTH               = 31.6f;
		
	public final static float BORD_X1                   = 31.4f;
	public final static float BORD_X2                   = -31.800001f;	
	public final static float BORD_Y1                   = 16.0f;
	public final static float BORD_Y2                   = -BORD_Y1;	
	public final static float CORNER_POCKET_LENGHT_SQUARED= 1241.96f;
	public final static float CORNER_POCKET_LENGHT     = (float) Math.sqrt(CORNER_POCKET_LENGHT_SQUARED);
	
	public final static int BALL_LIST_SIZE_MINUS_ONE = BALL_LIST_SIZE - 1;
}
