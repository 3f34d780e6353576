/*
 * Applies two-player eight-ball rules to the outcome of each shot. Player 1 lives in the
 * superclass and player2 here, and currentPlayerId picks which is the shooter and which the
 * opponent. computeState turns the cue ball's first contact and the list of pocketed balls into a
 * state code. handleBallEntered then gives out solids or strips on the first legal pocket and
 * credits each pocketed ball to the player who owns its group.
 */
package com.tellefen.pool.gameplay;

import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallCollisionManager;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.pool.gameplay.core.AbstractGamePlay;

import java.util.List;

public class MultiGameManager extends AbstractGameManager {

	/**
	 * A value of 1 selects the superclass player, and any other value selects player2 in
	 * getCurrentPlayer and getOpenentPlayer; getPlayer returns null for ids other than 1 and 2.
	 */
	private int currentPlayerId;

	private final AbstractPoolPlayer player2;

	public MultiGameManager(AbstractPoolPlayer player1, AbstractPoolPlayer player2, PoolHandler ph) {
		super(player1, ph);
		this.player2 = player2;
		// Starting with player 1 also sets both players' playing flags.
		setCurrentPlayerId(1);
	}

	/**
	 * Acts only while the table is open, that is while the shooter has NULL_TYPE. A pocket that
	 * mixes solids and strips leaves the table open.
	 */
	private void assignPlayerBallType(List<String> ballEnteredList) {
		if (getCurrentPlayer().getBallType() == BallPhase.NULL_TYPE) {
			int newBallType = getFirstValidBallType(ballEnteredList);
			if (newBallType != BallPhase.NULL_TYPE) {
				if (containsBothTypes(ballEnteredList)) {
					return;
				}
				getCurrentPlayer().setBallType(newBallType);
				// The opponent always gets the other type.
				getOpenentPlayer().setBallType(
						(newBallType == BallPhase.SOLIDS ? BallPhase.STRIPS : BallPhase.SOLIDS));
			}
		}
	}

	@Override
	public final void handleBallEntered(List<String> ballEnteredList, String input) {
		// An empty list leaves both players unchanged.
		if (!ballEnteredList.isEmpty()) {
			// The type must be assigned before assignBallsToPlayer runs, because that method
			// credits nothing while the shooter still has NULL_TYPE.
			List<Integer> stripTypeList = sortList(ballEnteredList, BallPhase.STRIPS); // from
																	// ballEnteredList
			List<Integer> solidTypeList = sortList(ballEnteredList, BallPhase.SOLIDS); // from
																	// ballEnteredList
			assignPlayerBallType(ballEnteredList); // assign designated player to
													// stripe or solid
			assignBallsToPlayer(stripTypeList, solidTypeList, input);
		}
	}

	/**
	 * Credits the shooter's group to the shooter and the other group to the opponent, then runs
	 * checkBandFirst on the shooter's own balls only; with an open table neither branch runs.
	 */
	public final void assignBallsToPlayer(List<Integer> stripTypeList, List<Integer> solidTypeList, String input) {
		if (getCurrentPlayer().getBallType() == BallPhase.SOLIDS) {
			getCurrentPlayer().addPocketBallList(solidTypeList);
			getOpenentPlayer().addPocketBallList(stripTypeList);
			checkBandFirst(solidTypeList, input);
		} else if (getCurrentPlayer().getBallType() == BallPhase.STRIPS) {
			getCurrentPlayer().addPocketBallList(stripTypeList);
			getOpenentPlayer().addPocketBallList(solidTypeList);
			checkBandFirst(stripTypeList, input);
		}
	}

	/**
	 * Returns SWITCH_BY_ENTERED_BOTH_TYPE exactly when assignPlayerBallType refuses to assign, so
	 * the state and the assignment agree.
	 */
	private int ballTypesubGameState(List<String> ballEnteredList) {
		// A result of -1 means no verdict, so computeState goes on to its later checks.
		int subGameState = -1;
		if (getCurrentPlayer().getBallType() == BallPhase.NULL_TYPE) {
			int newBallType = getFirstValidBallType(ballEnteredList);
			if (newBallType != BallPhase.NULL_TYPE) {
				if (containsBothTypes(ballEnteredList)) {
					subGameState = AbstractGamePlay.SWITCH_BY_ENTERED_BOTH_TYPE;
				}
			}
		}
		return subGameState;
	}

	/**
	 * Checks run in a fixed order. With nothing pocketed: cue ball in, wrong first contact, no
	 * contact, else SWITCH. With balls pocketed: the 8 first, then a mixed pocket on an open
	 * table, the cue ball, wrong first contact, and last which groups went in.
	 */
	@Override
	protected int computeState(String input, List<String> ballEnteredList) {

		int firstWhiteBallCollisionEvent = parseFirstWhiteBallCollisionEvent(input);
		boolean whiteEntered = AbstractGamePlay.isWhiteEntered(ballEnteredList);
		boolean enteredHeight = containsBallNum(ballEnteredList, "8");

		int subGameState;

		if (ballEnteredList.isEmpty()) {
			if (whiteEntered) {
				subGameState = AbstractGamePlay.SWITCH_BY_ENTERED_WHITE;
			} else {
				// Hitting the other type first is a foul unless the player's own group is
				// already full.
				if (firstWhiteBallCollisionEvent != BallCollisionManager.BALL_DO_NOTHING
						&& getCurrentPlayer().getBallType() != BallPhase.NULL_TYPE) {
					// Example: a SOLIDS player whose first contact is a strip fouls while solids
					// remain; with the solid group full, the shot falls through to SWITCH.
					if (getCurrentPlayer().getBallType() != BallPhase.getBallType(firstWhiteBallCollisionEvent)) {
						if (!getCurrentPlayer().isFullPocketBallList()) {
							return AbstractGamePlay.SWITCH_BY_FIRST_TOUCH_OPPENENT;
						}
					}
				} else if (firstWhiteBallCollisionEvent == BallCollisionManager.BALL_DO_NOTHING) {
					// No first contact is a missed ball.
					return AbstractGamePlay.SWITCH_BY_MISSED;
				}
				// A legal shot with nothing pocketed passes the turn without a penalty.
				subGameState = AbstractGamePlay.SWITCH;
			}
		} else {
			// The 8 wins only once the player's group is full. Otherwise it loses.
			if (enteredHeight) {
				// The 8 is judged before the cue ball or first contact, so pocketing the 8 with a
				// full group wins even if the cue ball also went in.
				if (getCurrentPlayer().isFullPocketBallList()) {
					subGameState = AbstractGamePlay.WON;
				} else {
					subGameState = AbstractGamePlay.LOST_BY_ENTERED_HEIGHT;
				}
			} else {
				// A mixed pocket on an open table takes precedence over the cue-ball and
				// first-contact checks.
				subGameState = ballTypesubGameState(ballEnteredList);
				if (subGameState == -1) {
					if (whiteEntered) {
						subGameState = AbstractGamePlay.SWITCH_BY_ENTERED_WHITE;
					} else {
						if (firstWhiteBallCollisionEvent != BallCollisionManager.BALL_DO_NOTHING
								&& getCurrentPlayer().getBallType() != BallPhase.NULL_TYPE) {
							if (getCurrentPlayer().getBallType() != BallPhase.getBallType(firstWhiteBallCollisionEvent)) {
								if (!getCurrentPlayer().isFullPocketBallList()) {
									subGameState = AbstractGamePlay.SWITCH_BY_FIRST_TOUCH_OPPENENT;
								}
							}
						}
					}
					// Reached only when no foul applied; the pocketed groups now decide between
					// scoring and a switch.
					if (subGameState == -1) {
						List<Integer> stripTypeList = sortList(ballEnteredList, BallPhase.STRIPS); // from
																				// ballEnteredList
						List<Integer> solidTypeList = sortList(ballEnteredList, BallPhase.SOLIDS); // from
																				// ballEnteredList
						if (getCurrentPlayer().getBallType() == BallPhase.SOLIDS) {
							// Any opponent ball pocketed switches, even alongside own balls.
							// Only own balls scores.
							if (!stripTypeList.isEmpty()) {
								subGameState = AbstractGamePlay.SWITCH_BY_ENTERED_OPONENT;
							} else {
								subGameState = AbstractGamePlay.SCORED;
							}
						} else if (getCurrentPlayer().getBallType() == BallPhase.STRIPS) {
							if (!solidTypeList.isEmpty()) {
								subGameState = AbstractGamePlay.SWITCH_BY_ENTERED_OPONENT;
							} else {
								subGameState = AbstractGamePlay.SCORED;
							}
						} else if (getCurrentPlayer().getBallType() == BallPhase.NULL_TYPE) {
							// On an open table a single group scores; for example solids 3 and 5
							// alone give SCORED.
							if (!solidTypeList.isEmpty() && !stripTypeList.isEmpty()) {
								subGameState = STATE_AUTRE;
							} else {
								subGameState = AbstractGamePlay.SCORED;
							}
						} else {
							subGameState = STATE_AUTRE;
						}
					}
				}
			}
		}
		return subGameState;
	}

	public AbstractPoolPlayer getCurrentPlayer() {
		return (currentPlayerId == 1 ? super.getCurrentPlayer() : player2);
	}

	public int getCurrentPlayerId() {
		return currentPlayerId;
	}

	public AbstractPoolPlayer getOpenentPlayer() {
		return (currentPlayerId == 1 ? player2 : super.getCurrentPlayer());
	}

	public AbstractPoolPlayer getPlayer(int id) {
		return (id == 1 ? super.getCurrentPlayer() : (id == 2 ? player2 : null));
	}

	public AbstractPoolPlayer getPlayer2() {
		return this.player2;
	}

	/**
	 * Turns should change through this method, since it also sets both players' playing flags to
	 * match the id.
	 */
	public void setCurrentPlayerId(int currentPlayerId) {
		this.currentPlayerId = currentPlayerId;
		getCurrentPlayer().setPlaying(true);
		getOpenentPlayer().setPlaying(false);
	}
}
