/*
 * Base of the game managers: it holds the single player and the PoolHandler, parses a shot's trace
 * string and lays balls out on the table. A trace is split on GameDico.SEPARATOR into a STATE
 * token, a skipped token, the code of the cue ball's first collision event and, when any exist,
 * the pocketed balls joined by GameDico.LIST_SEPARATOR. analyseState checks the marker and hands
 * the pocketed list to the subclass's computeState. Static helpers place balls in a triangle, on a
 * circle or at random spots checked by verifyBallPosition.
 */
package com.tellefen.pool.gameplay.core;

import android.util.Log;

import com.tellefen.Debug;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallCollisionManager;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.engine.PoolParameters;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.util.Utils2;
import com.tellefen.v3d.ImVector3d;
import com.tellefen.v3d.Tuple3;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractGameManager {

    private final AbstractPoolPlayer player1;


    private boolean enabled;
    /**
     * Null until setToClientPoolInteraction is called; subclasses read it through the getter.
     */
    protected ToClientPoolInteraction toClientPoolInteraction;
	private int currentAnalyseState;
	protected PoolHandler ph;
	
    
    public AbstractGameManager(AbstractPoolPlayer player1, PoolHandler ph) {
        this.player1 = player1;
        this.ph = ph;
        setEnabled(true);
        player1.setPlaying(true);
    }

    protected abstract int computeState(String input, List<String> ballEnteredList);
    public abstract void handleBallEntered(List<String> ballEnteredList, String input);

    /**
     * Sets the player's onebandBeforeScoring flag when a ball was pocketed and the cue ball first
     * hit a wall or corner; this method never clears it.
     */
    public final void checkBandFirst(List ballEnteredList, String input) {
		if(!ballEnteredList.isEmpty()) {
			int value = parseFirstWhiteBallCollisionEvent(input);
			if(value == BallCollisionManager.BALL_HIT_WALL || value == BallCollisionManager.BALL_HIT_CORNER) {
				Log.d("AbstractGameManager", "checkBandFirst: ok for = "+getCurrentPlayer());
				getCurrentPlayer().onebandBeforeScoring = true;
			}
		}
	}
    
    /**
     * STATE_SWITCH_TAKE_CUE and STATE_MISSED share the value 5, so any test on one also matches
     * the other, including in isSwitchByError.
     */
    public final static int STATE_SWITCH_TAKE_CUE = 5;
    public final static int STATE_SWITCH = 9;
    public final static int STATE_SCORED = 6;
    public final static int STATE_GAME_WON = 2;
    public final static int STATE_GAME_LOST = 3;
    public final static int STATE_AUTRE = 1;
    public final static int STATE_WHITEBALL = 7;
    public final static int STATE_MISSED = 5;
    public final static int STATE_SCRATCH = 10;
    public final static int STATE_RAIL_COLLISION = 11;

    /**
     * Returns -1 after the assertion when the first token is not STATE; an empty input makes
     * nextToken throw NoSuchElementException.
     */
    public final int analyseState(String input, List<String> ballEnteredList) {
        StringTokenizer st = new StringTokenizer(input, GameDico.SEPARATOR);
        String firstToken = st.nextToken();
        int code = -1;
        if(!firstToken.equals(GameDico.STATE)) {
            Debug.assertion(false, "doesn't start with state; input = "+input);
        } else {
        	code = computeState(input, ballEnteredList);
        }
        return code;
    }
    
    protected final boolean containsBallNum(List<String> ballList, String s) {
    	boolean contain = false;
		for(String s2 : ballList) {
			// Exact text match, so "08" does not match "8".
			if(s2.compareTo(s) == 0) {
				contain = true;
				break;
			}
		}
		return contain;
	}


	/**
	 * Needs at least two entries, and only solids and stripes count. A non-numeric entry throws
	 * NumberFormatException.
	 */
	public final boolean containsBothTypes(List<String> ballEnteredList) {
		boolean solid = false;
		boolean ringed = false;
		boolean containBoth = false;
		if(ballEnteredList.size() > 1) {
			for(String s : ballEnteredList) {
				Integer ball = Integer.valueOf(s);
				int value = BallPhase.getBallType(ball);
				// The flags only ever turn on across the loop, so the order of entries does not
				// matter.
				solid = (value == BallPhase.SOLIDS) || solid;
				ringed = (value == BallPhase.STRIPS) || ringed;
			}
			containBoth = (solid && ringed);
		}
		return containBoth;
	}

	/**
	 * @return the PoolHandler
	 */
	public PoolHandler getPoolHandler() {
		return ph;
	}

	public void setCurrentAnalyseState(int currentAnalyseState) {
		this.currentAnalyseState = currentAnalyseState;
	}

	public int getCurrentAnalyseState() {
		return currentAnalyseState;
	}
	
	public AbstractPoolPlayer getCurrentPlayer() {
		return player1;
	}
	/**
	 * Reads the third token as an integer; a wrong first token is only logged, unlike in
	 * parseEnteredBall. A trace whose third token is 3 gives 3, a non-numeric token throws
	 * NumberFormatException, and fewer than three tokens throw NoSuchElementException.
	 */
	public final int parseFirstWhiteBallCollisionEvent(String input) {
        StringTokenizer st = new StringTokenizer(input, GameDico.SEPARATOR);
        String firstToken = st.nextToken();
        if(!firstToken.equals(GameDico.STATE)) 
            Log.w("AbstractGameManager", "doesn't start with state; input = "+input);
        firstToken = st.nextToken();
        firstToken = st.nextToken();
        int firstBall = Integer.valueOf(firstToken).intValue();
        return firstBall;
	}

    public final List<String> parseEnteredBall(String input) {
        StringTokenizer st = new StringTokenizer(input, GameDico.SEPARATOR);
        String firstToken = st.nextToken();
        if(!firstToken.equals(GameDico.STATE)) 
            Debug.assertion(false, "doesn't start with state; input = "+input);
        firstToken = st.nextToken();
        firstToken = st.nextToken();
        List ballEnteredList = new ArrayList<String>();
        // A trace ending in the separator has no fourth field, so the list stays empty rather than
        // reading a token that is not there.
        if(!input.endsWith(GameDico.SEPARATOR)) {
        	firstToken = st.nextToken();
        	ballEnteredList = Utils2.toList(firstToken, GameDico.LIST_SEPARATOR);
        }
        return ballEnteredList;
    }
    
    /**
     * First entry that is a solid or a stripe, or NULL_TYPE for an empty list or none.
     */
    public final int getFirstValidBallType(List<String> ballEnteredList) {
    	int ballType = BallPhase.NULL_TYPE;
		for(String s : ballEnteredList) {
			// A non-numeric label throws NumberFormatException before any later valid entry is
			// reached.
			Integer i = Integer.valueOf(s);
			int value = BallPhase.getBallType(i.intValue());
			if((value == BallPhase.SOLIDS) || (value == BallPhase.STRIPS)) {
				ballType = value;
				break;
			}
		}
		return ballType;
	}

	/**
	 * @return the player1
	 */
	public AbstractPoolPlayer getPlayer1() {
		return player1;
	}
	
    public ToClientPoolInteraction getToClientPoolInteraction() {
    	return toClientPoolInteraction;
    }

	public final boolean isEnabled() {
		return enabled;
	}
	
	public final boolean isSwitchByError(int gameState) {
		return (
				gameState == STATE_SWITCH_TAKE_CUE ||
			gameState == STATE_SWITCH || 
			gameState == STATE_WHITEBALL ||
			gameState == STATE_SCRATCH ||
			gameState == STATE_RAIL_COLLISION);
		
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
	public void setToClientPoolInteraction(ToClientPoolInteraction toClientPoolInteraction) {
		this.toClientPoolInteraction = toClientPoolInteraction;
	}
	
	/**
	 * Nothing is reordered: it keeps, in input order and as Integers, the entries whose BallPhase
	 * type equals type; a non-numeric entry throws NumberFormatException.
	 */
	public final List<Integer> sortList(List<String> list, int type) {
		List<Integer> newList = new ArrayList<Integer>(list.size());
		for(int i=0; i<list.size(); i++) {
			Object element = list.get(i);
			Integer ij = Integer.valueOf((String)element);
			int ball = BallPhase.getBallType(ij.intValue());
			if(ball == type) 
				newList.add(ij);
		}
		return newList;
	}
	
	public final static float getRandomDeltaSpace() {
		// Random jitter from Utils2.rnd with bounds 0.03 and 0.06, used to loosen the triangle
		// spacing.
		return Utils2.rnd(0.03f, 0.06f);
	}
	
	public final static void initCircleBallPosition(BallPhase[] ball) {
		// Only entry 0 is tested, for zero, and filling index 15 needs a BALL_LIST_SIZE of at
		// least 16.
		int[] triangle = new int[PoolParameters.BALL_LIST_SIZE];
		triangle[1] = 1;
		triangle[2] = 6;
		triangle[3] = 9;
		triangle[4] = 14;
		triangle[5] = 8;
		triangle[6] = 2;
		triangle[7] = 5;
		triangle[8] = 15;
		triangle[9] = 7;
		triangle[10] = 10;
		triangle[11] = 13;
		triangle[12] = 12;
		triangle[13] = 4;
		triangle[14] = 11;
		triangle[15] = 3;
		
		// Ball i goes to position i, not to triangle[i]; ball 0 lands at the origin and the rest
		// on a circle.
		for(int i=0; i<PoolParameters.BALL_LIST_SIZE; i++) {
			ball[i].bm .setPosition(initCircleBallPosition(i, triangle[i]));
		}
	}
	
	private final static ImVector3d initCircleBallPosition(int i, int num) {
		ImVector3d position;
		if (num == 0) { // la pos de la blanche
			position = new ImVector3d();
		}
		else {
			// Each index adds 24 degrees at radius 11.2: i = 5 gives 120 degrees, so x = -5.6 and
			// y ≈ 9.70, and i = 15 gives 360 degrees, so 15 balls fill the circle without sharing
			// a spot.
			double i2 = i * 24;
			float x = (float)Math.cos(Math.toRadians(i2));
			float y = (float)Math.sin(Math.toRadians(i2));
			position = new ImVector3d(x, y, 0);
			position.scale(11.2f);
		}
		return position;
	}

	//////////////////////////// random /////////////////////////////////  
	
	public final static void initRandomBallPosition(BallPhase[] ball) {
		// Balls are placed in index order, each checked against the current positions of the
		// on-table balls, including ones not yet moved in this pass.
		for(int i=0; i<PoolParameters.BALL_LIST_SIZE; i++) {
			initRandomBallPosition(ball, i);
		}
	}
	
	public final static void initRandomBallPosition(BallPhase[] ball, int num) {
		BallPhase ballNum = ball[num];
		ImVector3d newPos = null;
		// Draws positions until one passes verifyBallPosition; if none can pass, this loop never
		// ends.
		while (newPos == null) {
			newPos = BallPhase.generateRandoPosition();
			if(!verifyBallPosition(ball, newPos, num))
				newPos = null;
		}
		ballNum.bm .setPosition(newPos);
	}

	//////////////////////// triangle ///////////////////////////////////////
	
	public final static void initTriangleBallPosition(BallPhase[] ball) {
		// triangle maps rack slot to ball number: slot 0 is the cue ball, slot 1 the apex, and
		// slots 2-3, 4-6, 7-10 and 11-15 form the following rows.
		int[] triangle = new int[PoolParameters.BALL_LIST_SIZE];
		triangle[1] = 1;
		triangle[2] = 6;
		triangle[3] = 9;
		triangle[4] = 14;
		triangle[5] = 8;
		triangle[6] = 2;
		triangle[7] = 5;
		triangle[8] = 15;
		triangle[9] = 7;
		triangle[10] = 10;
		triangle[11] = 13;
		triangle[12] = 12;
		triangle[13] = 4;
		triangle[14] = 11;
		triangle[15] = 3;
		
		for(int i=0; i<PoolParameters.BALL_LIST_SIZE; i++) {
			ball[triangle[i]].bm .setPosition(initTriangleBallPosition(i));
		}
	}
	
	public final static ImVector3d initTriangleBallPosition(int i) {
		ImVector3d startPos = null;
		// Each call draws fresh jitter, so each ball gets its own spacing; with both draws at
		// 0.05, space1 = 1.9 and space2 = 1.05, so slot 5 sits at (19.8, 0, 0) and slot 8 at
		// (21.7, -1.05, 0).
		float space2 = (1.f+getRandomDeltaSpace());
		float space1 = (2.f*(1.f-getRandomDeltaSpace()));
		switch (i) {
		case 0:  startPos = BallPhase.getInitCueBallPosition();
			break;
		case 1:  startPos = new ImVector3d(16.f, 0, 0);
			break;
		case 2:  startPos = new ImVector3d(16.f+space1, space2, 0);
			break;
		case 3:  startPos = new ImVector3d(16.f+space1, -space2, 0);
			break;
		case 4:  startPos = new ImVector3d(16.f+2*space1, 2*space2, 0);
			break;
		case 5:  startPos = new ImVector3d(16.f+2*space1, 0, 0); 
			break;
		case 6:   startPos = new ImVector3d(16.f+2*space1, -2*space2, 0);
			break;
		case 7:  startPos = new ImVector3d(16.f+3*space1, -3*space2, 0);
			break;
		case 8:  startPos = new ImVector3d(16.f+3*space1, -space2, 0); 
			break;
		case 9:  startPos = new ImVector3d(16.f+3*space1, space2, 0); 
			break;
		case 10:  startPos = new ImVector3d(16.f+3*space1, 3*space2, 0); 
			break;
		case 11:  startPos = new ImVector3d(16.f+4*space1, -4*space2, 0); 
			break;
		case 12:  startPos = new ImVector3d(16.f+4*space1, -2*space2, 0); 
			break;
		case 13:  startPos = new ImVector3d(16.f+4*space1, 0, 0); 
			break;
		case 14:  startPos = new ImVector3d(16.f+4*space1, 2*space2, 0); 
			break;
		case 15:  startPos = new ImVector3d(16.f+4*space1, 4*space2, 0); 
			break;
		}
		// Any i outside 0 to 15 returns null.
		return startPos;
	}
	
	
	
	public final static boolean verifyBallPosition(BallPhase[] ball, Tuple3 position, int numBallList) {
		// check if it is on table
		boolean result = false;
		// The bounds are exclusive and not symmetric in x: x must lie strictly between -33.88 and
		// 33.44, and y strictly between -16.5 and 16.5.
		if(!(position.x >= 33.44f || 
				position.x <= -33.88f || 
				position.y >= 16.5f || 
				position.y <= -16.5f) ) {
			
			for(int i=PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i>=0 ; i--) { 
				if(ball[i].bm .isOnTable()) {
					// The ball being placed is skipped, and any other on-table ball whose center
					// is closer than BALL_DIAMETER rejects the spot; off-table balls are ignored.
					if (i != numBallList && position.distance(ball[i].bm.getPosition()) < BallPhase.BALL_DIAMETER) {
						return result;
					}
				}
			}
			result = true;
		}
		return result;
	}
	
}
