/*
 * Holds one pool player's game state: the assigned ball group and the numbers of the balls
 * pocketed for them. It also keeps counters for turns, shots, misses, fouls and coins, plus flags
 * for multi-ball and first-shot pockets. init clears all of that per-game state and is run by the
 * constructor; id, accuracy, maxSpeed, the ranks and the AI and playing flags survive it. The rule
 * queries read the pocketed list: seven or more balls make it full, a full list lifts the
 * wrong-group checks, and won needs a full list that also contains ball 8.
 */
package com.tellefen.pool.engine;

import com.tellefen.pool.AbstractPlayer;

import java.util.ArrayList;
import java.util.List;

public class AbstractPoolPlayer extends AbstractPlayer 
{
	/**
	 * NULL_TYPE means no group has been assigned yet; hasType, sameType and the wrong-shot checks
	 * all depend on it.
	 */
	private int ballType = BallPhase.NULL_TYPE;
	private boolean freeBall;

	/**
	 * Liste des billes entrées pour le joueur
	 */
	private final List<Integer> pocketBallList = new ArrayList<Integer>();
	private int coinCounter;
	private int turnCounter;

	private int enteredOtherTypeCounter;
	private int enteredWhiteCounter;

	private int touchOtherTypeCounter;
	private int shotCounter;
	private int missedCounter;

	// Information supplémentaire
	public boolean entered2ballesInARow;
	public boolean entered3ballesInARow;
	public boolean onebandBeforeScoring;
	public boolean entered1balleFirstShot;
	
	private int id; 
	private float accuracy;
	private float maxSpeed;
	
	private boolean isAi;
	private boolean isPlaying;
	
	private int rankAccuracy;
	private int rankSpeed;
	
	public AbstractPoolPlayer(final String name,final int id
			,final boolean isAi)
	{
		super(name);
		
		this.id = id;
		
		// Starts at the cue's maximum speed, 121.
		maxSpeed=AbstractCue.SPEED_MAX;
		accuracy = 0f;
		rankSpeed=0;
		rankAccuracy=0;
		isPlaying=false;
		this.isAi=isAi;
		
		init();
	}

	/**
	 * Elements may be Strings, which are parsed with Integer.valueOf, or Integers. Anything else
	 * fails the cast, and a non-numeric string throws NumberFormatException. The flags judge the
	 * size of this one call's list: two balls in one call set entered2ballesInARow, while four set
	 * neither flag.
	 */
	public final void addPocketBallList(final List ballIdList)
	{
		int size = ballIdList.size();
		for (int i = 0; i < size; i++)
		{
            Object object=ballIdList.get(i);
            if (object instanceof String)
            {
                pocketBallList.add(Integer.valueOf((String)object));
            }
            else
            {
                pocketBallList.add((Integer)object);
            }

		}
		
		// Information supplémentaire
		if (ballIdList.size() == 2)
		{
			entered2ballesInARow = true;
		}
		
		if (ballIdList.size() == 3)
		{
			entered3ballesInARow = true;
		}
		
		// incShotCounter must already have run for this shot, because the flag is set only when
		// the counter reads exactly 1.
		if (!ballIdList.isEmpty() && getShotCounter()==1)
		{
			entered1balleFirstShot = true;
		}
	}

	public final boolean containsHeight()
	{
		for (final Integer pocketBallId : pocketBallList)
		{
			// The Integer is unboxed, so this compares values, not references.
			if (pocketBallId == 8)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the list reads 1, 2, 3, ... in order from index 0. [1, 2, 4] fails at index 2, and
	 * an empty list passes.
	 */
	public final boolean isPocketBallListOrdered()
	{
		for (int i = 0; i < pocketBallList.size(); i++)
		{
			if (pocketBallList.get(i) != (i + 1))
			{
				return false;
			}
		}
		return true;
	}

	public final float getAccuracy()
	{
		return accuracy;
	}
	
	public final int getBallType()
	{
		return ballType;
	}
	
	public String getBoardString()
	{
		return "";
	}

	public final int getEnteredOtherTypeCounter()
	{
		return enteredOtherTypeCounter;
	}

	public final int getEnteredWhiteCounter()
	{
		return enteredWhiteCounter;
	}

	public final int getId()
	{
		return id;
	}

	public final float getMaxSpeed()
	{
		return maxSpeed;
	}

	public final int getMissedCounter()
	{
		return missedCounter;
	}

	public final int getRankAccuracy() {
		return rankAccuracy;
	}

	public final int getRankSpeed() {
		return rankSpeed;
	}

	@Override
	public final String getScoreStatistics()
	{
		// Example: 5 shots and 2 misses give S=5:M=2.
		return "S=" + getShotCounter()
				+ ":M=" + getMissedCounter();
	}
	
	public final int getShotCounter()
	{
		return shotCounter;
	}
	
	public final int getTouchOtherTypeCounter()
	{
		return touchOtherTypeCounter;
	}
	
	public final int getTurnCounter()
	{
		return turnCounter;
	}
	
	public final boolean hasBallEntered()
	{
		return !pocketBallList.isEmpty();
	}
	
	public final int getPocketBallListSize()
	{
		return pocketBallList.size();
	}
	
	public final boolean hasType()
	{
		return ballType != BallPhase.NULL_TYPE;
	}

	public final void incEnteredOtherTypeCounter()
	{
		enteredOtherTypeCounter++;
	}

	public final void incEnteredWhiteCounter()
	{
		enteredWhiteCounter++;
	}

	public final void incMissedCounter()
	{
		missedCounter++;		
	}
	
	public final void incShotCounter()
	{
		shotCounter++;
	}
	
	public final void incTouchOtherTypeCounter()
	{
		touchOtherTypeCounter++;
	}
	
	public final void incTurnCounter()
	{
		turnCounter++;
	}

	public final void incCoinCounter()
	{
		coinCounter++;
	}
	public final int getCoinCounter()
	{
		return coinCounter; 
	}
	
	@Override
	public void init()
	{
		turnCounter = 0;
		shotCounter = 0;
		missedCounter = 0;

		coinCounter=0;
		
		enteredWhiteCounter = 0;
		enteredOtherTypeCounter = 0;
		touchOtherTypeCounter = 0;

		freeBall = false;
		ballType = BallPhase.NULL_TYPE;
		pocketBallList.clear();
		
		entered1balleFirstShot=false;
		entered2ballesInARow = false;
		entered3ballesInARow = false;
		onebandBeforeScoring = false;
	}

	public boolean isAi() 
	{
		return isAi;
	}

	public boolean isFreeBall() 
	{
		return freeBall;
	}
	
	/**
	 * Seven balls is the threshold used by won and by both wrong-shot checks.
	 */
	public final boolean isFullPocketBallList()
	{
		return getPocketBallListSize() >= 7;
	}
	
	public final boolean isPlaying() 
	{
		return isPlaying;
	}
	
	private final boolean isSolid()
	{
		return ballType == BallPhase.SOLIDS;
	}
	
	private final boolean isStrip()
	{
		return ballType == BallPhase.STRIPS;
	}

	/**
	 * A ball is wrong only if a group is assigned, the ball belongs to another group, and fewer
	 * than seven balls are pocketed. With no group, or with a full list, every ball is allowed.
	 */
	public final boolean isWrongShotBall(final int ballPosition)
	{
		return hasType() && getBallType() != BallPhase.getBallType(ballPosition)
				&& !isFullPocketBallList();
	}
	
	/**
	 * Applies the same rule as isWrongShotBall, with the group given directly.
	 */
	public final boolean isWrongShotType(final int _ballType)
	{
		return hasType() && getBallType() != _ballType 
				&& !isFullPocketBallList();
	}
	
	/**
	 * A player with no group never matches, since each side of the or needs the player's own
	 * group.
	 */
	public final boolean sameType(final BallPhase ball)
	{
		return (isSolid() && ball.isSolid()) || (isStrip() && ball.isStrip());
	}

	public final void setAccuracy(final float accuracy) 
	{
		this.accuracy = accuracy;
	}
	
	public void setAi(final boolean isAi) 
	{
		this.isAi = isAi;
	}

	public final void setBallType(final int ballType)
	{
		this.ballType = ballType;
	}
	

	public void setFreeBall(
			final boolean freeBall)
	{
		this.freeBall = freeBall;
	}

	public final void setId(final int id)
	{
		this.id = id; 
	}

	public final void setMaxSpeed(final float maxSpeed) 
	{
		this.maxSpeed = maxSpeed;
	}
	
	public void setPlaying(final boolean isPlaying) 
	{
		this.isPlaying = isPlaying;
	}

	public final void setRankAccuracy(final int rankAccuracy) {
		this.rankAccuracy = rankAccuracy;
	}

	public final void setRankSpeed(final int rankSpeed) {
		this.rankSpeed = rankSpeed;
	}

	@Override
	public final String toString()
	{
		return "AbstractPoolPlayer[" + super.toString() + ", id = " + id + "]";
	}

	/**
	 * Seven pocketed balls alone do not win; ball 8 must be among them.
	 */
	public final boolean won()
	{
		return isFullPocketBallList() && containsHeight();
	}
}
