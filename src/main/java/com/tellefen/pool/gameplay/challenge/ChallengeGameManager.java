/*
 * Classifies a finished challenge shot from its trace string and the labels of the pocketed balls.
 * It returns lost if the cue ball went in; otherwise scored, with the pocketed balls credited to
 * the player, or won once the player's pocket count equals getBallListSize. It returns missed when
 * nothing dropped and the first cue-ball event is BALL_DO_NOTHING, and STATE_AUTRE otherwise.
 * Subclasses change only the win count.
 */
package com.tellefen.pool.gameplay.challenge;

import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallCollisionManager;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.pool.gameplay.core.AbstractGamePlay;

import java.util.List;

public abstract class ChallengeGameManager extends AbstractGameManager {

	public ChallengeGameManager(AbstractPoolPlayer player1, PoolHandler ph) {
		super(player1, ph);
	}
	
	/**
	 * The order sets priority. A white ball entered loses even if other balls dropped, scoring is
	 * checked next, and a miss needs an empty entered list and no first collision.
	 */
	protected int computeState(String input, List<String> ballEnteredList) {
		int gameState = STATE_AUTRE;
        
		boolean has8 = containsBallNum(ballEnteredList, "8"); 
		// Parsed on every call, so a trace with fewer than three tokens throws even when the event
		// is not needed.
		int bfbcEvent = parseFirstWhiteBallCollisionEvent(input);
		boolean whiteEntered = AbstractGamePlay.isWhiteEntered(ballEnteredList);
		boolean lost = hasLost(has8, whiteEntered);
		
		if(lost) {
			gameState = STATE_GAME_LOST;
		} else if (!ballEnteredList.isEmpty()) {
			gameState = STATE_SCORED;
			// Crediting runs before hasWon so the balls from this shot count toward the win.
			handleBallEntered(ballEnteredList, input);
			if(hasWon())
				gameState = STATE_GAME_WON;
		} else if(bfbcEvent == BallCollisionManager.BALL_DO_NOTHING) {
			gameState = STATE_MISSED; 
		}
		
		return gameState;
	}
	
	public final void handleBallEntered(List<String> ballEnteredList, String input) {
		getCurrentPlayer().addPocketBallList(ballEnteredList);
		checkBandFirst(ballEnteredList, input);
	}
	
	public int getBallListSize() {
		return 8;
	}
	
	private boolean hasWon()  {
		return getCurrentPlayer().getPocketBallListSize() == getBallListSize();
	}

	private final static boolean HANDLE_HEIGHT = false;
	
	public boolean hasLost(boolean has8, boolean whiteEntered) {
		boolean lost;
		// HANDLE_HEIGHT is false, so only the cue ball loses the game; an entered eight ball is
		// credited like any other.
		if (HANDLE_HEIGHT)
			lost = (has8 || whiteEntered);
		else 
			lost = whiteEntered;
		return lost;
	}
}
