package com.tellefen.pool.engine.interfaces;

import com.tellefen.apoolv2.AchievmentAdapter;
import com.tellefen.pool.engine.AbstractCue;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.Shot;

/**
 * Callbacks from the game logic to the client: sounds, on-screen text, screens, flags, awards and
 * tracking.
 */
public abstract interface ToClientPoolInteraction
{
	public abstract AbstractCue getCue();

	public abstract Shot getShot();

	public abstract void displayHelpScreen();

	public abstract void displayMenuScreen();

	public abstract void handleCueBallTransparency(int x, int y, int alpha);

	public abstract void handleEndThread();

	public abstract void handlePoint(BallPhase ballPhase, int points);

	/**
	 * Flags are plain int values, set with setFlag and queried here.
	 */
	public abstract boolean isFlagSet(int flag);

	public abstract void onAllSceneDone();

	public abstract void onEndGame(int state);

	public abstract void playBandImpact();

	public abstract void playBoooo();

	public abstract void playClap();

	public abstract void playCoin();

	public abstract void playCue();

	public abstract void playExplosion();

	public abstract void playImpact(int strength);

	public abstract void playPocket();

	public abstract void publishAward(AchievmentAdapter achievment);

	public abstract void reloadPreferences();

	public abstract void setFlag(int flag);

	public abstract void setInGame(boolean inGame);

	public abstract void setInfoStateText(String text);

	/**
	 * Overload that also takes a display duration.
	 */
	public abstract void setInfoStateText(String text, int duration);

	public abstract void setTextView(int viewId, String text);

	public abstract void startMenu(boolean resume);

	public abstract void trackEvent(String category, String action, String label, int value);

	public abstract void trackPageView(String page);
}
