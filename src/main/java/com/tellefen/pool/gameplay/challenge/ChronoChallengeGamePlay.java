/*
 * Chrono challenge play that inherits the counting-up clock and state handling and supplies only
 * its localized game type label.
 */
package com.tellefen.pool.gameplay.challenge;

import com.tellefen.pool.PoolResources;
import com.tellefen.util.ResourceBundle;

public class ChronoChallengeGamePlay extends ChallengeGamePlay {
	
    public static final byte SCORE_MODE = 0;
    public static final byte CHALLENGE_CHRONO = 4;

	public ChronoChallengeGamePlay(byte gameType) {
		super(gameType);
	}

	@Override
	public String getGameTypeValue() {
		return ResourceBundle.getBundle(PoolResources.B_CHRONO);
	}
}
