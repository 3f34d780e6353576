package com.tellefen.pool.gameplay;

import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.pool.gameplay.core.AbstractGamePlay;

import java.util.List;

/**
 * Two-player manager. Player 1 comes from the superclass and player 2 is held here.
 * currentPlayerId picks who shoots.
 */
public class MultiGameManager extends AbstractGameManager {

	private int currentPlayerId;

	private final AbstractPoolPlayer player2;

	public MultiGameManager(AbstractPoolPlayer player1, AbstractPoolPlayer player2, PoolHandler ph) {
		super(player1, ph);
		this.player2 = player2;
		// Player 1 always starts. Setting the id also updates both players' playing flags.
		setCurrentPlayerId(1);
	}

	private void assignPlayerBallType(List<String> ballEnteredList) {
		if (getCurrentPlayer().getBallType() == -1) {
			int newBallType = getFirstValidBallType(ballEnteredList);
			if (newBallType != -1) {
				// Pocketing both types on the deciding shot leaves the table open, and no type is
				// assigned.
				if (containsBothTypes(ballEnteredList)) {
					return;
				}
				getCurrentPlayer().setBallType(newBallType);
				// Types are 1 (solid) and 9 (stripe), and the opponent always gets the other one.
				getOpenentPlayer().setBallType(
						(newBallType == 1 ? 9 : 1));
			}
		}
	}

	@Override
	public final void handleBallEntered(List<String> ballEnteredList, String input) {
		if (!ballEnteredList.isEmpty()) {
			List<Integer> stripTypeList = sortList(ballEnteredList, 9); // from
																	// ballEnteredList
			List<Integer> solidTypeList = sortList(ballEnteredList, 1); // from
																	// ballEnteredList
			assignPlayerBallType(ballEnteredList); // assign designated player to
													// stripe or solid
			assignBallsToPlayer(stripTypeList, solidTypeList, input);
		}
	}

	/**
	 * While the current player has no type (-1), no balls are credited to either player.
	 */
	public final void assignBallsToPlayer(List<Integer> stripTypeList, List<Integer> solidTypeList, String input) {
		if (getCurrentPlayer().getBallType() == 1) {
			getCurrentPlayer().addPocketBallList(solidTypeList);
			getOpenentPlayer().addPocketBallList(stripTypeList);
			checkBandFirst(solidTypeList, input);
		} else if (getCurrentPlayer().getBallType() == 9) {
			getCurrentPlayer().addPocketBallList(stripTypeList);
			getOpenentPlayer().addPocketBallList(solidTypeList);
			checkBandFirst(stripTypeList, input);
		}
	}

	/**
	 * Returns 10 exactly when assignPlayerBallType refuses to assign, so the state and the
	 * assignment agree.
	 */
	private int ballTypesubGameState(List<String> ballEnteredList) {
		int subGameState = -1;
		if (getCurrentPlayer().getBallType() == -1) {
			int newBallType = getFirstValidBallType(ballEnteredList);
			if (newBallType != -1) {
				if (containsBothTypes(ballEnteredList)) {
					subGameState = 10;
				}
			}
		}
		return subGameState;
	}

	@Override
	protected int computeState(String input, List<String> ballEnteredList) {

		int firstWhiteBallCollisionEvent = parseFirstWhiteBallCollisionEvent(input);
		boolean whiteEntered = AbstractGamePlay.isWhiteEntered(ballEnteredList);
		boolean enteredHeight = containsBallNum(ballEnteredList, "8");

		int subGameState;

		if (ballEnteredList.isEmpty()) {
			if (whiteEntered) {
				subGameState = 7;
			} else {
				// Hitting the other type first is a foul (11) unless the player's own group is
				// already full.
				if (firstWhiteBallCollisionEvent != -4
						&& getCurrentPlayer().getBallType() != -1) {
					if (getCurrentPlayer().getBallType() != BallPhase.getBallType(firstWhiteBallCollisionEvent)) {
						if (!getCurrentPlayer().isFullPocketBallList()) {
							return 11;
						}
					}
				} else if (firstWhiteBallCollisionEvent == -4) {
					// -4 as first contact gives 5, which is reported as a missed ball.
					return 5;
				}
				subGameState = 4;
			}
		} else {
			// The 8 wins (2) only once the player's group is full. Otherwise the state is 8, which
			// is reported as lost.
			if (enteredHeight) {
				if (getCurrentPlayer().isFullPocketBallList()) {
					subGameState = 2;
				} else {
					subGameState = 8;
				}
			} else {
				subGameState = ballTypesubGameState(ballEnteredList);
				if (subGameState == -1) {
					if (whiteEntered) {
						subGameState = 7;
					} else {
						if (firstWhiteBallCollisionEvent != -4
								&& getCurrentPlayer().getBallType() != -1) {
							if (getCurrentPlayer().getBallType() != BallPhase.getBallType(firstWhiteBallCollisionEvent)) {
								if (!getCurrentPlayer().isFullPocketBallList()) {
									subGameState = 11;
								}
							}
						}
					}
					if (subGameState == -1) {
						List<Integer> stripTypeList = sortList(ballEnteredList, 9); // from
																				// ballEnteredList
						List<Integer> solidTypeList = sortList(ballEnteredList, 1); // from
																				// ballEnteredList
						if (getCurrentPlayer().getBallType() == 1) {
							// Any opponent ball pocketed gives 9, even alongside own balls. Only
							// own balls gives 6.
							if (!stripTypeList.isEmpty()) {
								subGameState = 9;
							} else {
								subGameState = 6;
							}
						} else if (getCurrentPlayer().getBallType() == 9) {
							if (!solidTypeList.isEmpty()) {
								subGameState = 9;
							} else {
								subGameState = 6;
							}
						} else if (getCurrentPlayer().getBallType() == -1) {
							if (!solidTypeList.isEmpty() && !stripTypeList.isEmpty()) {
								subGameState = 1;
							} else {
								subGameState = 6;
							}
						} else {
							subGameState = 1;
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
	 * Any id other than 1 selects player 2.
	 */
	public void setCurrentPlayerId(int currentPlayerId) {
		this.currentPlayerId = currentPlayerId;
		getCurrentPlayer().setPlaying(true);
		getOpenentPlayer().setPlaying(false);
	}
}
