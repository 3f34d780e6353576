/*
 * Blast challenge play that forwards ball tracking to its manager, which must be a
 * BlastChallengeGameManager or each forwarding call throws ClassCastException. Its clock counts
 * down instead of up.
 */
package com.tellefen.pool.gameplay.challenge;

import com.tellefen.pool.PoolResources;
import com.tellefen.util.ResourceBundle;

public class BlastChallengeGamePlay extends ChallengeGamePlay {
	
    public static final byte SCORE_MODE = 1;
    public static final byte CHALLENGE_BLAST = 5;
    public static final int EXPLO_BALL_IN_SECOND = 50;

	public BlastChallengeGamePlay(byte gameType) {
		super(gameType);
	}

	@Override
	public String getGameTypeValue() {
		return ResourceBundle.getBundle(PoolResources.B_BLAST);
	}

	@Override
	public long getGameDiffTime() {
		long diff;
		// Milliseconds until the tracked ball's end time, or 0 when no ball is tracked; the
		// inherited pauseTime and getPlayerStateText use this value.
		int nextBallToExplode = getNextBallNum();
		if(nextBallToExplode != -1)
			diff = getAbstractGameManager().getPoolHandler().getBall(nextBallToExplode).getEndBlastTime() - System.currentTimeMillis();
		else diff = 0;
		return diff;
	}
	
	public boolean checkEndBlastTime() {
		return ((BlastChallengeGameManager)getAbstractGameManager()).checkEndBlastTime();
	}
	
	//////////////////////////////// process /////////////////////////////////////////

	public int getNextBallNum() {
		return ((BlastChallengeGameManager)getAbstractGameManager()).getNextBallNum();
	}

	public int updateBlastBallList() {
		return ((BlastChallengeGameManager)getAbstractGameManager()).updateBlastBallList();
	}
}
