/*
 * Queen challenge play that supplies its game type label and a message listing the balls that
 * entered, with the player's coin count.
 */
package com.tellefen.pool.gameplay.challenge;

import com.tellefen.pool.PoolResources;
import com.tellefen.util.ResourceBundle;
import com.tellefen.util.Utils2;

import java.util.List;

public class QueenGamePlay extends ChallengeGamePlay {

    public QueenGamePlay(byte gameType) {
		super(gameType);
	}

	public static final byte QUEEN = 7;

	@Override
	public String getGameTypeValue() {
		return ResourceBundle.getBundle(PoolResources.B_QUEEN);
	}
	
	@Override
	public String getBallEnteredMessage(List<String> ballEnteredList) {
		String s = (ResourceBundle.getBundle(PoolResources.B_BALL)+" "+Utils2.toString(ballEnteredList)+" "+ResourceBundle.getBundle(PoolResources.B_ENTERED));
		// The coin sentence is added only when the player's coin counter is positive.
		if(getCurrentPlayer().getCoinCounter() > 0) {
			s += ResourceBundle.getBundle(PoolResources.B_YOU_HAVE)+" "+getCurrentPlayer().getCoinCounter()+" "+ResourceBundle.getBundle(PoolResources.B_COIN);
		}
		return s;
	}
}
