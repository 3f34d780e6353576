/*
 * Applies the manager's state code to a two-player game. handleGameState records the pocketed
 * balls, applies foul penalties such as the free ball, counters, messages and a sound, and passes
 * the turn. Turn changes, wins and losses all go through tellMultiServer as SEPARATOR-joined
 * commands, which the class parses itself to set the current player or call the win or loss
 * handler. The game type byte only selects the displayed label.
 */
package com.tellefen.pool.gameplay;

import com.tellefen.pool.PoolResources;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.gameplay.core.AbstractGamePlay;
import com.tellefen.pool.gameplay.core.GameDico;
import com.tellefen.pool.gameplay.core.LocalGamePlay;
import com.tellefen.util.ResourceBundle;

import java.util.List;
import java.util.StringTokenizer;

public class MultiGamePlay extends LocalGamePlay {

	public static final byte COMPUTER_COMPUTER = 3;
	public static final byte PLAYER_COMPUTER = 2;
	public static final byte PLAYER_PLAYER = 1;

	public MultiGamePlay(byte gameType) {
		super(gameType);
	}

	@Override
	public String getGameTypeValue() {
		// Maps the game type byte to its label; any other value gives null.
		return (getGameType() == PLAYER_PLAYER ? ResourceBundle.getBundle(PoolResources.B_PLAYER_PLAYER) : (getGameType() == PLAYER_COMPUTER ? ResourceBundle
				.getBundle(PoolResources.B_PLAYER_COMPUTER) : (getGameType() == COMPUTER_COMPUTER ? ResourceBundle.getBundle(PoolResources.B_COMPUTER_COMPUTER)
				: null)));
	}

	public final MultiGameManager getMultiGameManager() {
		return (MultiGameManager) getAbstractGameManager();
	}

	/**
	 * Runs after handleBallEntered, so group types and pocket lists are current when counters and
	 * free balls change.
	 */
	private void applyStateSwitch(int gameState) {
		String freeShot = "! " + ResourceBundle.getBundle(PoolResources.B_FREE_SHOT);
		// Each foul gives the free ball to the opponent and takes it from the
		// shooter. While helping, the flags stay unchanged.
		if (gameState == SWITCH_BY_MISSED) {
			getCurrentPlayer().incMissedCounter();
			setFreeBall(getMultiGameManager().getOpenentPlayer(), true);
			setFreeBall(getCurrentPlayer(), false);
			setInfoStateText(ResourceBundle.getBundle(PoolResources.B_BALL) + " "
					+ ResourceBundle.getBundle(PoolResources.B_MISSED) + freeShot);
		} else if (gameState == SWITCH_BY_ENTERED_OPONENT) {
			getCurrentPlayer().incEnteredOtherTypeCounter();
			setFreeBall(getMultiGameManager().getOpenentPlayer(), true);
			setFreeBall(getCurrentPlayer(), false);
			getToClientPoolInteraction().playBoooo();
			setInfoStateText(ResourceBundle.getBundle(PoolResources.B_OPPONENT_BALL_ENTERED) + freeShot);
		} else if (gameState == SWITCH_BY_ENTERED_WHITE) {
			getCurrentPlayer().incEnteredWhiteCounter();
			setFreeBall(getMultiGameManager().getOpenentPlayer(), true);
			setFreeBall(getCurrentPlayer(), false);
			setInfoStateText(ResourceBundle.getBundle(PoolResources.B_WHITE_BALL_ENTERED) + freeShot);
		} else if (gameState == SWITCH_BY_ENTERED_BOTH_TYPE) {
			setFreeBall(getMultiGameManager().getOpenentPlayer(), true);
			setFreeBall(getCurrentPlayer(), false);
			setInfoStateText(ResourceBundle.getBundle(PoolResources.B_ENTERED_BOTH_TYPE) + freeShot);
		} else if (gameState == SWITCH_BY_FIRST_TOUCH_OPPENENT) {
			setFreeBall(getMultiGameManager().getOpenentPlayer(), true);
			setFreeBall(getCurrentPlayer(), false);
			setInfoStateText(ResourceBundle.getBundle(PoolResources.B_FIRST_TOUCH_OPPONENT_BALL) + freeShot);
		} else if (!getCurrentPlayer().hasType()) {
			setInfoStateText(ResourceBundle.getBundle(PoolResources.B_OPENED_TABLE));
		}

		// After a foul the shooter no longer holds the free ball, so the turn goes to the
		// opponent. A shooter who still holds it, as on a plain SWITCH, keeps the turn and,
		// outside helping mode, uses the free ball up.
		getCurrentPlayer().incTurnCounter();
		if (getCurrentPlayer().isFreeBall()) {
			if (!isHelping()) {
				setFreeBall(getCurrentPlayer(), false);
			}
			tellMultiServer(GameDico.TURN + GameDico.SEPARATOR + getMultiGameManager().getCurrentPlayer().getId());
		} else {
			tellMultiServer(GameDico.TURN + GameDico.SEPARATOR + getMultiGameManager().getOpenentPlayer().getId());
		}
	}

	/**
	 * In helping mode free-ball flags are never changed.
	 */
	private void setFreeBall(AbstractPoolPlayer abstractPoolPlayer, boolean freeBall) {
		if (!isHelping()) {
			abstractPoolPlayer.setFreeBall(freeBall);
		}
	}

	/**
	 * Expects a command token, followed by a player id token for TURN, WON and LOST. Missing
	 * tokens throw NoSuchElementException, an id that is not a number after cleanCarrageReturn
	 * throws NumberFormatException, and unknown commands are ignored.
	 */
	public void tellMultiServer(String input) {
		StringTokenizer st = new StringTokenizer(input, GameDico.SEPARATOR);
		String cmd = st.nextToken();

		if (cmd.equals(GameDico.TURN)) {
			String playingPlayerId = st.nextToken();
			int playerID = Integer.valueOf(cleanCarrageReturn(playingPlayerId));
			// For example "TURN", the separator and "2" makes player 2 the shooter, then shows
			// player 2's board text.
			getMultiGameManager().setCurrentPlayerId(playerID);
			setInfoStateText(getMultiGameManager().getPlayer(playerID).getBoardString());
		} else if (cmd.equals(GameDico.WON)) {
			String playingPlayerId = st.nextToken();
			handle_STATE_WON(playingPlayerId);
		} else if (cmd.equals(GameDico.LOST)) {
			String playingPlayerId = st.nextToken();
			handle_STATE_LOST(playingPlayerId);
		}
	}

	@Override
	protected final void handleGameState(int gameState, List<String> ballEnteredList, String rawData) {
		// Any switch, plain or by foul, records the pocketed balls before applyStateSwitch reads
		// group types and free-ball flags.
		if ((gameState == SWITCH)
				|| (getAbstractGameManager().isSwitchByError(gameState))) {
			handleBallEntered(ballEnteredList, rawData);
			applyStateSwitch(gameState);
		} else if (gameState == SCORED) {
			// Scoring keeps the turn with the shooter by sending TURN with the shooter's own id.
			super.handle_STATE_SCORED(ballEnteredList);
			handleBallEntered(ballEnteredList, rawData);
			tellMultiServer(GameDico.TURN + GameDico.SEPARATOR + getCurrentPlayer().getId());
		} else if (gameState == AbstractGamePlay.WON) {
			// WON and LOST messages both carry the shooter's id.
			tellMultiServer(GameDico.WON + GameDico.SEPARATOR + getCurrentPlayer().getId());
		} else if (gameState == LOST_BY_ERROR
				|| gameState == LOST_BY_ENTERED_HEIGHT) {
			if (gameState == LOST_BY_ENTERED_HEIGHT || gameState == LOST_BY_ERROR) {
				setInfoStateText(ResourceBundle.getBundle(PoolResources.B_HEIGHT_BALL_ENTERED));
			}
			// Both states end the game as a loss for the shooter.
			tellMultiServer(GameDico.LOST + GameDico.SEPARATOR + getCurrentPlayer().getId());
		}
	}
}
