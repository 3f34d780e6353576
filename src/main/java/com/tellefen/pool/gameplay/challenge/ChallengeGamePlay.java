/*
 * Keeps a challenge clock and turns a classified shot into player counters and on-screen text.
 * initGameStart stamps gameStart, and getGameDiffTime measures from it. pauseTime saves the
 * current value, and resumeTime restarts the stamp from now, shifted by the saved value in the
 * direction chosen by isShooting. handleGameState dispatches on the AbstractGameManager state
 * codes; a code outside those it tests changes nothing.
 */
package com.tellefen.pool.gameplay.challenge;

import android.text.format.DateUtils;
import android.util.Log;

import com.tellefen.pool.PoolResources;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.pool.gameplay.core.LocalGamePlay;
import com.tellefen.util.ResourceBundle;

import java.util.List;

public abstract class ChallengeGamePlay extends LocalGamePlay {
	
	private long gameStart;
	private long timeSpentInGame;

    public ChallengeGamePlay(byte gameType) {
        super(gameType);
    }
    
	@Override
	public void initGameStart() {
		Log.d("ChallengeGamePlay", "initGameStart");
		setGameStart();
		super.initGameStart();
	}

	public void pauseTime() {
		timeSpentInGame = getGameDiffTime();
		Log.d("ChallengeGamePlay", "pauseTime: "+timeSpentInGame);
	}
	
	public long resumeTime(boolean isShooting) {
		Log.d("ChallengeGamePlay", "resumeTime: "+isShooting+", "+timeSpentInGame+", "+gameStart);

		long t = timeSpentInGame;

		setGameStart();
		
		// After a pause at 30000 ms, not shooting sets gameStart to now minus 30000 so elapsed
		// time reads 30000 again; shooting sets it to now plus 30000, so elapsed time reads -30000
		// and reaches zero after 30 s.
		if(!isShooting) 
			gameStart -= timeSpentInGame;
		else gameStart += timeSpentInGame;
		
		Log.d("ChallengeGamePlay", "resumeTime now is: "+getGameDiffTime()+", "+gameStart);
		
		return t;
	}
	
	public final void setGameStart() {
		gameStart = System.currentTimeMillis(); 
	}

	public long getGameDiffTime() {
		return System.currentTimeMillis() - gameStart; 
	}

	protected final String getLostString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ResourceBundle.getBundle(PoolResources.B_PLAYER));
		buffer.append(" ");
		buffer.append(ResourceBundle.getBundle(PoolResources.B_LOST));
		return buffer.toString();
	}

	private final String getPlayerStateText(long diffTime) {
		// minutes is always 0, so the text is the seconds alone, formatted by
		// DateUtils.formatElapsedTime; 125000 ms gives 125 s, shown as 02:05.
		int seconds = (int) (diffTime / 1000);
		long minutes = 0;
		return DateUtils.formatElapsedTime(minutes * 60 + seconds);
	}
	
	public final String getPlayerStateText() {
		return getPlayerStateText(getGameDiffTime());
	}

	protected final void handleGameState(int gameState, List<String> ballEnteredList, String inputTrace) {
		if(gameState == AbstractGameManager.STATE_SCORED) {
			handle_STATE_SCORED(ballEnteredList);
		} else if(gameState == AbstractGameManager.STATE_GAME_WON) {
			String playerNumberStr = ""+getCurrentPlayer().getId(); 
			handle_STATE_WON(playerNumberStr);
		} else if(gameState == AbstractGameManager.STATE_GAME_LOST) {
			
			String playerNumberStr = ""+getCurrentPlayer().getId(); 

			handle_STATE_LOST(playerNumberStr);
		} else if(gameState == AbstractGameManager.STATE_MISSED) { 
			getCurrentPlayer().incMissedCounter();
			
			StringBuffer buffer = new StringBuffer();
			buffer.append(ResourceBundle.getBundle(PoolResources.B_BALL));
			buffer.append(" ");
			buffer.append(ResourceBundle.getBundle(PoolResources.B_MISSED));

			setInfoStateText(buffer.toString());
		} else if(gameState == AbstractGameManager.STATE_WHITEBALL) { 
			getCurrentPlayer().incEnteredWhiteCounter();
			getToClientPoolInteraction().playBoooo();
			setInfoStateText(ResourceBundle.getBundle(PoolResources.B_WHITE_BALL_ENTERED));
		} else if(gameState == AbstractGameManager.STATE_AUTRE) { // nothing entered
			setInfoStateText(getCurrentPlayer().getBoardString());
		}
	}
}
