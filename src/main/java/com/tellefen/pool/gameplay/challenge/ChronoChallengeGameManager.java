/*
 * Chrono challenge manager with the inherited shot rules, won once seven balls are pocketed
 * instead of eight.
 */
package com.tellefen.pool.gameplay.challenge;

import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.PoolHandler;

public class ChronoChallengeGameManager extends ChallengeGameManager {

	public ChronoChallengeGameManager(AbstractPoolPlayer player1, PoolHandler ph) {
		super(player1, ph);
	}

	public final static int size = 7;

	public final int getBallListSize() {
		return size;
	}
}
