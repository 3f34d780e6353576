/*
 * Runs the ball physics as an event-driven loop on its own thread. While running is set, each pass
 * refreshes every on-table ball's times to its next wall, corner, pocket, stop and ball contact,
 * and picks the earliest. During a shot it sleeps until that moment in real time. It then advances
 * all balls by that time and applies the event, calling back the client for sounds and scoring.
 * The pass ends when no event is left or, in help mode for a human player, when the cue-ball
 * trajectory reaches its level. Cleanup then clears running and notifies the client. setGamePlay
 * must come before setRunning(true), and setShot gives the cue ball its starting velocity.
 */
package com.tellefen.pool.engine;

import android.util.Log;

import com.tellefen.Debug;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.pool.gameplay.core.LocalGamePlay;

public final class BallCollisionManager extends Thread
{
	/**
	 * In nextEvent_j, negative codes name non-ball events, while a value of 0 or more is the index
	 * of the other ball. BALL_DO_NOTHING means no event.
	 */
	public final static byte BALL_DO_NOTHING = -4;
	public final static byte BALL_HIT_CORNER = -5;
	public final static byte BALL_HIT_WALL = -1;
	public final static byte BALL_POCKET = -3;
	
	private final static byte BALL_STOP = -2;
	
    private double eventTime;
	
	/**
	 * Holds the nextEvent_j of the first event found after init, then stays fixed.
	 */
	private int firstWhite_Ball_CollisionEvent;
    
    private LocalGamePlay gamePlay;

    private boolean compute_firstWhite_Ball_CollisionEvent = false;

    /**
     * Volatile, so a write made on another thread, such as through setRunning, is seen by the
     * loop.
     */
    private volatile boolean interrupt;
    
    /**
     * Wall-clock milliseconds of the last applied event; nextEventsTime adds the pending event's
     * delay to it.
     */
    private long lastEventsTime;
    
    private long nextEventsTime;
    
    private volatile boolean running;
	
    private final PoolHandler poolHandler;

    private final ToClientPoolInteraction poolInteraction;

    private int nbEvent;

	private int nextEvent_i;

	private int nextEvent_j;

	
	private final boolean handleTrajectories = true;


	public BallCollisionManager(final PoolHandler _poolHandler, final ToClientPoolInteraction _poolInteraction)
	{
		super();
		this.poolHandler = _poolHandler;
		this.poolInteraction = _poolInteraction;
	}

	// Records the current event in the trajectory of every ball
	private final void addBallTrajectories()
	{
		// Called before the event is applied, so each ball stores the time and kind of the
		// upcoming event.
		for (int i = PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i >= 0; i--)
		{
			final BallPhase ball = poolHandler.getBall(i);
			ball.addTrajectory(eventTime, nextEvent_j);
		}
	}

	/**
	 * Clearing running sends the outer loop in run back to its 100 ms polling.
	 */
	public void clearEndThread()
	{
		eventTime = 0;
		lastEventsTime=System.currentTimeMillis();
		nextEventsTime=lastEventsTime;
		setRunning(false);
	}

    //  Find the smallest time event between BallHitWall, BallHitCorner,
	//    BallPocket, BallStop and BallCollideBall.
	//  Set this event type and time to nextEvent_i, nextEvent_j and eventTime
	private final void computeNext_EventType_LowestTime()
	{
		// Starts at no event; if nothing beats the sentinel below, both indexes stay
		// BALL_DO_NOTHING.
		nextEvent_i = BALL_DO_NOTHING;
		nextEvent_j = BALL_DO_NOTHING;

		// A sentinel far beyond any real event time. Only strictly smaller times replace it, so on
		// a tie the first time checked wins.
		double eventTimeFinal = 100000.0;
		double timeForEvent;
		BallPhase ballI;
		BallMoteur ballMoteur;
		
		for (int i = PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i >= 0; i--)
		{
			ballI=poolHandler.getBall(i);
			ballMoteur=ballI.bm;
			if (ballMoteur.isOnTable())
			{
				// A ball at rest has no wall, corner, pocket or stop event of its own. It still
				// checks contacts below, since the time for pair (i, j) is stored only on the
				// lower index.
				if (!ballMoteur.isSpeedMotionLess())
				{
					// Hit Wall
					timeForEvent=ballMoteur.timeCollideWall;
					if (timeForEvent < eventTimeFinal)
					{
						eventTimeFinal = timeForEvent;
						nextEvent_i = i;
						nextEvent_j = BALL_HIT_WALL;
					}
					
					// Hit Corner
					timeForEvent =ballMoteur.timeCollideCorner;
					if (timeForEvent < eventTimeFinal)
					{
						eventTimeFinal = timeForEvent;
						nextEvent_i = i;
						nextEvent_j = BALL_HIT_CORNER;
					}
					
					// Ball entre en pocket
					timeForEvent = ballMoteur.timeCollidePocket;
					if (timeForEvent < eventTimeFinal)
					{
						eventTimeFinal = timeForEvent;
						nextEvent_i = i;
						nextEvent_j = BALL_POCKET;
					}
	
					// Ball stop
					timeForEvent = ballMoteur.timeBallStop;
					if (timeForEvent < eventTimeFinal)
					{
						eventTimeFinal = timeForEvent;
						nextEvent_i = i;
						nextEvent_j = BALL_STOP;
					}
					
				}

				// Ball_Ball_Collision
				//
				// Teste les collision entre i et tt les billes d'indice > i
				if (ballMoteur.ballCollideBallFlag)
				{
					for (int j = i + 1; j < PoolParameters.BALL_LIST_SIZE; j++)
					{
							timeForEvent = ballMoteur.timeCollideBall[j];
							if (timeForEvent < eventTimeFinal)
							{
								eventTimeFinal = timeForEvent;
								nextEvent_i = i;
								nextEvent_j = j;
							}
					}
					
				}
				
				// The loop runs downward, so at i == 0 the minimum already covers every ball. This
				// records the kind of the earliest event, whichever ball it belongs to.
				if (compute_firstWhite_Ball_CollisionEvent && i == 0)
				{
					firstWhite_Ball_CollisionEvent = nextEvent_j;
				}
				
			}
		}
		
		// When no event is found, a time of 0 makes run end the pass.
		if (eventTimeFinal == 100000d)
		{
			eventTimeFinal = 0d;
		}
		eventTime = eventTimeFinal;
		
		// Converts seconds to milliseconds: an event 0.25 s away lands 250 ms after the last
		// event.
		nextEventsTime=(long) (lastEventsTime + 1000*eventTime);
		// Stops recording once a value other than BALL_DO_NOTHING has been captured.
		compute_firstWhite_Ball_CollisionEvent = firstWhite_Ball_CollisionEvent == BALL_DO_NOTHING;
	}

	private final long doNotInterrupted()
	{
		// Motion is advanced before the event is applied, so the response uses positions and
		// speeds at the event instant. The returned stamp becomes the base for the next sleep.
		lastEventsTime=System.currentTimeMillis();
		final long t1=lastEventsTime;
		update_BallMoteur(eventTime);
		update_BallMoteurOnEvent();
		return t1;
	}
	
	public final float getDiffT()
	{
		// Seconds since the last event: 150 ms gives 0.15. After init the base is Long.MAX_VALUE,
		// so the result is a large negative number until a pass begins.
		return (System.currentTimeMillis()-lastEventsTime)* .001f; 
	}

	public final int getFirstWhite_Ball_CollisionEvent()
	{
		return firstWhite_Ball_CollisionEvent;
	}
	
	public LocalGamePlay getGamePlay() {
		return gamePlay;
	}

	public final long getLastEventsTime() {
		return lastEventsTime;
	}
	
	public final long getNextEventsTime() {
		return nextEventsTime;
	}
	
	private void handleCueBallTransparency()
	{
		poolInteraction.handleCueBallTransparency(firstWhite_Ball_CollisionEvent,
				nextEvent_i, nextEvent_j);
	}


	private final void handleEndThreadThread()
	{
		clearEndThread();
		
		// In help mode the balls return to their saved positions after the simulated run.
		if (gamePlay != null && gamePlay.isHelping())
		{
			poolHandler.rollbackPosition();
		}
		poolInteraction.handleEndThread();
	}

	public void init()
	{
		poolHandler.clearAllBalls();
		
		nextEvent_i = BallCollisionManager.BALL_DO_NOTHING;
		nextEvent_j = BallCollisionManager.BALL_DO_NOTHING;
		
		firstWhite_Ball_CollisionEvent = BallCollisionManager.BALL_DO_NOTHING;
		compute_firstWhite_Ball_CollisionEvent = true;

		eventTime = 0d;

		// Long.MAX_VALUE marks that no pass has started yet.
		lastEventsTime = Long.MAX_VALUE;
		nextEventsTime = Long.MAX_VALUE;
	}
	
	public boolean isInterrupt()
	{
		return interrupt;
	}
	
	public boolean isRunning() {
		return running;
	}

	@Override
	public final void run()
	{
		try
		{
			while (true)
			{
				if (running)
				{
					// Without a gameplay the pass cannot read shooting, help or player state, so
					// it ends at once and run returns.
					if (null==gamePlay)
					{
						Log.d("BallCollisionManager", "run NO gamePlay !!!!");
						handleEndThreadThread();
						return;
					}

					lastEventsTime=System.currentTimeMillis();
					long t1=lastEventsTime;
					
					nbEvent = 0;
					interrupt = false;
					
					while (!interrupt)
					{
						updateTimeBallEvents(PoolParameters.BALL_LIST_SIZE_MINUS_ONE);
						
						computeNext_EventType_LowestTime();
	
						if (eventTime == 0d)
						{
							interrupt = true;
						}
						else
						{
							if (gamePlay.isShooting())
							{
								// Wait until the real time of the next event
								long s = (long) (eventTime*1000d);
								// Example: with eventTime 0.2 s and 50 ms already spent since t1,
								// the thread sleeps 150 ms; below 3 ms the sleep is skipped. An
								// interrupt only cuts the wait short. Outside a shot, events run
								// back to back.
								s -= (System.currentTimeMillis() - t1);
							    if (s>=3)
							    {
							        try
							        {
									Thread.sleep(s);
							        }
							        catch (InterruptedException e)
							        {}
							    }
							}
		
							nbEvent++;
							
							if (nbEvent == 1)
							{
							}
							
							// Trajectories are recorded only for a human player in help mode.
							if (!gamePlay.getCurrentPlayer().isAi() && gamePlay.isHelping())
							{
								addBallTrajectories();
							}
							
							if (nbEvent == 1 && !gamePlay.getCurrentPlayer().isAi())
							{
								handleCueBallTransparency();
							}
							
							// Ends the pass once the cue ball holds as many trajectory points as
							// its level allows.
							if (!gamePlay.getCurrentPlayer().isAi() && gamePlay.isHelping())
							{
								if (poolHandler.getCueBall().getTrajectoryListSize() >= poolHandler.getCueBall().getTrajectoryLevel())
								{
									interrupt = true;
								}
							}
							
						}
						
						// An interrupted pass skips the final advance, so the pending event is
						// never applied.
						if (interrupt == false)
						{
							t1 = doNotInterrupted();
						}
					}
					
					handleEndThreadThread();
				}
				else
				{
					try
					{
						// Idle polling: checks running every 100 ms.
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}
		catch (final OutOfMemoryError e)
		{
			// After either catch, run returns, so this thread no longer polls running.
			Debug.printException(BallCollisionManager.class, "OutOfMemoryError showAlert", e);
			interrupt=true;
			handleEndThreadThread();
		}
		catch (final RuntimeException e)
		{	
			Debug.printException(BallCollisionManager.class, "run", e);
			interrupt=true;
			handleEndThreadThread();
		}
	}

	public void setGamePlay(final LocalGamePlay _gamePlay)
	{
		gamePlay = _gamePlay;
	}

	public void setRunning(boolean running) {
		interrupt=false;
		this.running = running;
	}

	/**
	 * Set the speed vector of the CueBall from the shot
	 */
	public final void setShot(final Shot shot)
	{
		// Only the cue ball gets a velocity; its acceleration is then recomputed from that
		// velocity.
		final BallMoteur ballMoteur = poolHandler.getCueBall().bm;
		
		ballMoteur.setVitesse(shot.getShotVector3f());
		ballMoteur.updateAcceleration_AccordingToVitesse();
	}

	private final void update_BallMoteur(final double t)
	{
		BallMoteur bm;
		for (int i = PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i >= 0; i--)
		{
			bm = poolHandler.getBall(i).bm;
			bm.updatePosVitAcc(t);
		}
	}

	private final void update_BallMoteurOnEvent()
	{
		// A negative ball index means no event was found.
		if (nextEvent_i < 0)
		{
			return;
		}
		
		BallPhase ball_i = poolHandler.getBall(nextEvent_i);
		if (nextEvent_j >= 0)
		{
			final BallPhase ball_j = poolHandler.getBall(nextEvent_j);
			ball_i.handleBallCollideBall(ball_j);
			// The impact sound uses ball i's number.
			poolInteraction.playImpact(ball_i.bm.getNum());
		}
		else
		{
			if (nextEvent_j == BALL_HIT_WALL)
			{
				ball_i.handleBallCollideWall();
				poolInteraction.playBandImpact();
			}
			else
			{
				if (nextEvent_j == BALL_POCKET)
				{
					// The ball is recorded as entered through poolHandler's gameplay before
					// scoring. In help mode the client's handlePoint is not called and the ball
					// handles the point itself.
					final int pocketPoint = ball_i.isInPocket();
					
					poolHandler.gamePlay.addBallEntered(ball_i.bm.getNum());
						
					if (gamePlay != null
							&& gamePlay.isHelping())
					{
						ball_i.handlePoint_();
					}
					else
					{
						poolInteraction.handlePoint(ball_i,pocketPoint);
					}
							
				}
				else
				{
					if (nextEvent_j == BALL_STOP)
					{
						ball_i.handleBallStop();
					}
					else
					{
						if (nextEvent_j == BALL_HIT_CORNER)
						{
							ball_i.handleBallCollideCorner();
							poolInteraction.playBandImpact();
						}
					}
				}
			}
		}
	}

	// Updates the event times of every ball on the table
    private final void updateTimeBallEvents(final int all_size)
	{
    	BallPhase ballPhase;
    	 
		for (int i = all_size; i >= 0; i--)
		{
			ballPhase = poolHandler.getBall(i);
			// Balls off the table keep their old event times and are skipped again in
			// computeNext_EventType_LowestTime.
			if (ballPhase.bm.isOnTable())
			{
				// Met a jour les temps de collision mur, coin et arrêt
				ballPhase.updateTimeCollide_Wall_Corner_Stop();
				
				// Collisions avec les billes d'indice > i
				if (i < PoolParameters.BALL_LIST_SIZE_MINUS_ONE)
				{
					// The flag is cleared, then rebuilt by or-ing each pair's result, so it ends
					// true when any contact with a higher-index ball is possible. The last index
					// has no partner above it, so its flag is not touched here.
					ballPhase.bm.ballCollideBallFlag = false;
					for (int j = i + 1; j < PoolParameters.BALL_LIST_SIZE; j++)
					{
							ballPhase.bm.ballCollideBallFlag |= ballPhase
									.updateTimeCollide_Ball(j, poolHandler.getBall(j).bm);
					}
				}
			}
		}
	}
}
