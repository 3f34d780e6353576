/*
 * Declares the callbacks that game code uses to reach the client. They cover fetching the cue and
 * current shot, showing screens and info text, playing sounds, reporting points, awards and game
 * end, and setting integer flags. The remaining methods switch in-game mode, reload preferences,
 * start the menu and send tracking events.
 */
package com.tellefen.pool.engine.interfaces;

import com.tellefen.apoolv2.AchievmentAdapter;
import com.tellefen.pool.engine.AbstractCue;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.Shot;

public interface ToClientPoolInteraction
{
	public AbstractCue getCue();

	public Shot getShot();

	public void displayHelpScreen();

	public void displayMenuScreen();

	/**
	 * Receives the first cue-ball collision event code and a pair of event indices, the values
	 * from which the implementation decides the cue ball's transparency.
	 */
	public void handleCueBallTransparency(int firstWhite_Ball_CollisionEvent, int nextEvent_i, int nextEvent_j);

	public void handleEndThread();

	public void handlePoint(BallPhase ballPhase, int points);

	/**
	 * Pairs with setFlag; both take the same int flag values.
	 */
	public boolean isFlagSet(int flag);

	public void onAllSceneDone();

	public void onEndGame(int state);

	public void playBandImpact();

	public void playBoooo();

	public void playClap();

	public void playCoin();

	public void playCue();

	public void playExplosion();

	public void playImpact(int strength);

	public void playPocket();

	public void publishAward(AchievmentAdapter achievment);

	public void reloadPreferences();

	public void setFlag(int flag);

	public void setInGame(boolean inGame);

	public void setInfoStateText(String text);

	/**
	 * Overload of the one-argument form that also passes a duration.
	 */
	public void setInfoStateText(String text, int duration);

	public void setTextView(int viewId, String text);

	public void startMenu(boolean resume);

	public void trackEvent(String category, String action, String label, int value);

	public void trackPageView(String page);
}
