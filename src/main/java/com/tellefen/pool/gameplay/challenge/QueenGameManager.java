/*
 * Queen challenge manager keeping the inherited shot rules with the eight-ball win target,
 * restated by its override.
 */
package com.tellefen.pool.gameplay.challenge;

import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.PoolHandler;

public class QueenGameManager extends ChallengeGameManager {

	public QueenGameManager(AbstractPoolPlayer player1, PoolHandler ph) {
		super(player1, ph);
	}

	public int getBallListSize() {
		return 8;
	}

}
