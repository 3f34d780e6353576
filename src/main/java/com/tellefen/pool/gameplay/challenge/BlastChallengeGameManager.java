/*
 * Finds which of balls 1 to 7 still on the table has the earliest blast end time, and reports
 * whether that ball's timer has run out. updateBlastBallList stores that ball's number in
 * nextBallNum, which checkEndBlastTime and getLostString then read, so before the first scan they
 * see -1. Shot rules are inherited unchanged; only the win target changes, to seven pocketed
 * balls.
 */
package com.tellefen.pool.gameplay.challenge;

import android.util.Log;

import com.tellefen.pool.PoolResources;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.util.ResourceBundle;

import java.util.List;

public class BlastChallengeGameManager extends ChallengeGameManager {
	
	private double smallestEndBlastTime;
	private int nextBallNum = -1;

	public BlastChallengeGameManager(AbstractPoolPlayer player1,
			PoolHandler ph) {
		super(player1, ph);
	}
	
	public final static int size = 7;

	public final int getBallListSize() {
		return size;
	}

	public int getNextBallNum() {
		return nextBallNum;
	}
	
	public boolean checkEndBlastTime() {
		boolean b = false;
		if(nextBallNum != -1 && ph.getBall(nextBallNum) != null)
			b = ph.getBall(nextBallNum).checkEndBlastTime();
		else 
			Log.d("BlastChallengeGameManager", "checkEndBlastTime !!!!!!!!!!!!!!!!!!!!!!!!!!");
		return b;
	}

	public int updateBlastBallList() {
		// Reset to 100000 seconds on each scan, so a ball whose end time lies further ahead than
		// that is never chosen.
		smallestEndBlastTime = 100000;
		boolean foundOne = false;
		int retval;
		long currTime = System.currentTimeMillis();
		for(int i=1; i<=getBallListSize(); i++) {
			BallPhase ball = ph.getBall(i);
			// Seconds left, negative once the end time has passed; an end time 2500 ms ahead gives
			// 2.5.
			double diffTime = (ball.getEndBlastTime() - currTime) * 0.001;
			// Strict less-than keeps the lower-numbered ball on a tie; a scan that finds no ball
			// leaves nextBallNum as it was but returns -1.
			if(ball.bm .isOnTable() && diffTime < smallestEndBlastTime) {
				smallestEndBlastTime = diffTime;
				nextBallNum = ball.bm .getNum();
				foundOne = true;
			}
		}
		if(foundOne)
			retval = nextBallNum;
		else 
			retval = -1;
		return retval;
	}

	@Override
	protected final int computeState(String traceInput, List<String> ballEnteredList) {
		return super.computeState(traceInput, ballEnteredList);
	}

	protected StringBuffer getLostString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ResourceBundle.getBundle(PoolResources.B_BALL));
		buffer.append(" ");
		buffer.append(nextBallNum);
		buffer.append(" ");
		buffer.append(ResourceBundle.getBundle(PoolResources.B_EXPLODED));
		buffer.append(" ");
		buffer.append(ResourceBundle.getBundle(PoolResources.B_YOU));
		buffer.append(" ");
		buffer.append(ResourceBundle.getBundle(PoolResources.B_LOST));
		return buffer;
	}
}
