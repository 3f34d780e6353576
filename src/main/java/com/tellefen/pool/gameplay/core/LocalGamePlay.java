/*
 * Runs a game on the local device and adds an AI aiming helper on top of the shared game state. At
 * the end of a turn it builds a STATE message ("state;playerId;first white collision;entered
 * balls"), routes it back to itself through tellServer, and lets the manager parse and classify
 * it. Only during a real shot does it show the entered balls and pass the result to the subclass's
 * handleGameState. For aiming, eligible balls are mapped to the pockets that lie ahead of the
 * cue-to-ball line; getAIAngle picks one ball and pocket from that cached map, and
 * removeElectedBallNumFromMap prunes the choice. A single BallCollisionManager is created lazily
 * and re-armed for each shot or helping pass until stopEvents clears the flags.
 */
package com.tellefen.pool.gameplay.core;

import android.util.Log;

import com.tellefen.pool.PoolResources;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallCollisionManager;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.BallWallHandler;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.engine.PoolParameters;
import com.tellefen.pool.engine.Shot;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.util.ResourceBundle;
import com.tellefen.util.Utils2;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public abstract class LocalGamePlay extends AbstractGamePlay {

    /**
     * CLEAR and QUIT share -1; WON here is 1 and hides the inherited WON of 2, so onEndGame
     * receives 1 or 0.
     */
    public static final int CLEAR = -1;

    public static final int LOST = 0;

    public static final int QUIT = -1;

    public static final int WON = 1;

    public String getBallEnteredMessage(List<String> ballList) {
        return new StringBuilder(String.valueOf(ResourceBundle.getBundle(PoolResources.B_BALL))).append(" ")
                .append(Utils2.toString(ballList)).append(" ").append(
                        ResourceBundle.getBundle(PoolResources.B_ENTERED)).toString();
    }

    private int aiStrategy;
    private HashMap<Integer, Float[]> ballPocketAngleMap;
    /**
     * Reused scratch vector for the cue-to-ball direction inside getAIAngleMap_New.
     */
    private Tuple3 ballToWhitePosNorm = new Vector3f();
    /**
     * Set to -2 by a reset and to -1 by a search that finds nothing, so the two cases stay
     * distinct.
     */
    private int electedBallNum;
    private int electedPocket;
    private BallCollisionManager events;
    private boolean isHelping;
    private boolean isShooting;

    public LocalGamePlay(byte gameType) {
        super(gameType);
    }

    protected final void handleBallEntered(List<String> ballList, String input) {
        getAbstractGameManager().handleBallEntered(ballList, input);
    }

    @Override
    public final void analyseEndTurn() {
        // Publication is skipped while no collision manager exists, since the message needs its
        // first white collision.
        if (getCurrentPlayer().isPlaying() && getEvents() != null) {
            String message = new StringBuilder(GameDico.STATE).append(GameDico.SEPARATOR)
                    .append(getCurrentPlayer().getId()).append(GameDico.SEPARATOR).append(
                            getEvents().getFirstWhite_Ball_CollisionEvent()).append(
                            GameDico.SEPARATOR).append(getBallEnteredListString()).toString();
            tellServer(message);
        } else {
            Log.d(LocalGamePlay.class.getSimpleName(),
                    "analyseEndTurn current player is not playing: skipp state publication");
        }
    }

    public void doShoot(Shot shot, boolean isShotting, ToClientPoolInteraction xview) {
        // A real shot drops the cached AI map, so the next aim is recomputed from the new ball
        // positions.
        if (isShotting) resetBallPocketAngleMap();
        super.doGamePlayShoot(shot, isShotting);
        startEvents(isShotting, getBallListManager(), shot, xview);
    }

    public final float getAIAngle() {
        // The map is built once and then reused across calls until resetBallPocketAngleMap, so
        // removeElectedBallNumFromMap can steer later calls to another choice.
        if (ballPocketAngleMap == null) {
            List<BallPhase> ballList = getAIEligieableBallList();
            ballPocketAngleMap = getAIAngleMap_New(ballList);
        }
        electedBallNum = -1;
        electedPocket = -1;
        // Takes the first ball, in HashMap iteration order, that still has a pocket; for that ball
        // it keeps the pocket whose real aiming angle has the smallest magnitude, e.g. -30 and 12
        // give 12.
        for (Map.Entry<Integer, Float[]> me : ballPocketAngleMap.entrySet()) {
            Integer ballNum = me.getKey();
            Float[] pocketAngles = me.getValue();
            //verify if has value anyhow
            boolean hasValue = false;
            int p = 0;
            for (p = 0; p < pocketAngles.length; p++) {
                hasValue |= pocketAngles[p] != null;
            }
            if (hasValue) {
                // Starts at 360 so the first computed angle always replaces it.
                float theAngle = 360;
                int pock = -1;
                for (p = 0; p < pocketAngles.length; p++) {
                    if (pocketAngles[p] != null) {
                        float angleWhiteElectedBall = getAIAngle_WhiteBallToBallNum_ForPocket(
                                getBallListManager().getBall(ballNum), p);
                        if (Math.abs(angleWhiteElectedBall) < Math.abs(theAngle)) {
                            theAngle = angleWhiteElectedBall;
                            pock = p;
                            electedPocket = pock;
                            electedBallNum = ballNum;
                        }
                    }
                }
                if (pock != -1) {
                    return theAngle;
                }
            }
        }
        Log.d(LocalGamePlay.class.getSimpleName(), "getAIAngle nothing.... ");
        // No candidate left: the elected ball and pocket stay -1.
        return 0;
    }

    /**
     *
     * @param electedBall the ball around that will make the collision
     * @param electedPocket the pocked choosen by AI
     * @return the ai angle to get electedBall in electedPocket
     */
    public final float getAIAngle_WhiteBallToBallNum_ForPocket(BallPhase electedBall,
            int electedPocket) {
        //en front du ball selectionner...
        Tuple3 diff_ballElected_pocketElected = electedBall.bm.getPosition().copy();
        // Ball minus pocket, negated, is the ball-to-pocket direction; scaled to length 2 it gives
        // the offset toward the pocket.
        diff_ballElected_pocketElected.sub(BallWallHandler.getPocketVector3f(electedPocket));
        diff_ballElected_pocketElected.negate();
        diff_ballElected_pocketElected.normalize();
        diff_ballElected_pocketElected.scale(2.0F);
        if (electedPocket == -1) diff_ballElected_pocketElected.clear();

        Tuple3 diff_ballElected_cueBall = electedBall.bm.getPosition().copy();
        // Subtracting that offset moves the aim point 2 units behind the ball on the side away
        // from the pocket; subtracting the cue position then gives the cue-to-aim-point direction.
        diff_ballElected_cueBall.sub(diff_ballElected_pocketElected);
        diff_ballElected_cueBall
                .sub(getBallListManager().getCueBall().bm.getPosition());
        diff_ballElected_cueBall.normalize();

        Tuple3 shotVector3f = getToClientPoolInteraction().getShot().getShotVector3f();
        shotVector3f.normalize();
        float angleSelectedBall = (float) VectorUtil.angleToDegrees(diff_ballElected_cueBall, shotVector3f);
        // sign of the 2D cross product gives the rotation direction
        if (diff_ballElected_cueBall.x * shotVector3f.y
                - shotVector3f.x * diff_ballElected_cueBall.y > 0)
            angleSelectedBall = -angleSelectedBall;
        return angleSelectedBall;
    }

    private final HashMap<Integer, Float[]> getAIAngleMap_New(List<BallPhase> ballList) {
        HashMap<Integer, Float[]> ballPocketAngleMap = new HashMap<Integer, Float[]>();
        BallPhase cueBall = getBallListManager().getCueBall();
        for (BallPhase ball : ballList) {
            //tenir le ball vers le ball "target"
            ballToWhitePosNorm.set2d(ball.bm.getPosition());
            ballToWhitePosNorm.sub2d(cueBall.bm.getPosition());
            ballToWhitePosNorm.normalize2D();
            //check the angle between each hole
            BallWallHandler.setBallPocketVector3fList(ball.bm.getPosition());
            // One slot per pocket index; a null slot means that pocket is not usable.
            Float[] angleToPocket = new Float[6];
            for (int p = 0; p < BallWallHandler.ballToPockets.size(); p++) {
                double agle = VectorUtil.angleToDegrees(
                        BallWallHandler.ballToPockets.get(p), ballToWhitePosNorm);
                // Only pockets within 90 degrees of the cue-to-ball direction lie ahead of the
                // shot and are kept.
                if (Math.abs(agle) < 90)
                    angleToPocket[p] = new Float(agle);
                else angleToPocket[p] = null;
            }
            ballPocketAngleMap.put(ball.bm.getNum(), angleToPocket);
        }
        return ballPocketAngleMap;
    }

    public final List<BallPhase> getAIEligieableBallList() {
        List<BallPhase> ballList = new ArrayList<BallPhase>();
        AbstractPoolPlayer app = getCurrentPlayer();
        // Once the player's own list is full and does not contain the eight, only balls whose
        // isHeight is true qualify.
        boolean fullAndNotContainsHeight =
            ((app.isFullPocketBallList() && !app.containsHeight()));
        // Starts at 1, so ball 0, the white, is never a target.
        for (int i = 1; i < PoolParameters.BALL_LIST_SIZE; i++) {
            BallPhase ball = getBallListManager().getBall(i);
            boolean eligibleBall = fullAndNotContainsHeight;
            if (!eligibleBall) {
                // Otherwise a ball qualifies if it matches the player's type, or any ball does
                // while the player has no type yet, but never one whose isHeight is true.
                eligibleBall |= app.sameType(ball) || !app.hasType();
                eligibleBall &= !ball.isHeight();
            } else {
                eligibleBall &= ball.isHeight();
            }
            // Pocketed balls are left out even when their type matches.
            if (eligibleBall & ball.bm.isOnTable()) {
                ballList.add(ball);
            }
        }
        return ballList;
    }

    public int getAiStrategy() {
        return aiStrategy;
    }

    public HashMap<Integer, Float[]> getBallPocketAngleMap() {
        return ballPocketAngleMap;
    }

    public void removeElectedBallNumFromMap() {
        // Does nothing after a reset (-2) or a failed search (-1); otherwise it clears the chosen
        // pocket so the next getAIAngle tries another option.
        if (ballPocketAngleMap != null && ballPocketAngleMap.size() > 0 && electedBallNum >= 0 && electedPocket >= 0) {
            Float[] pocketAngles = ballPocketAngleMap.get(electedBallNum);
            pocketAngles[electedPocket] = null;
            boolean allEmpty = true;
            for (int p = 0; p < pocketAngles.length; p++) {
                if (pocketAngles[p] != null) allEmpty &= pocketAngles[p] == null;
            }
            if (allEmpty) ballPocketAngleMap.remove(electedBallNum);
        }
    }

    public final BallCollisionManager getEvents() {
        return events;
    }

    public final boolean isHelping() {
        return isHelping;
    }

    public final boolean isHelpingOrShooting() {
        return isHelping || isShooting;
    }

    public final boolean isRunning() {
        return getEvents() != null && getEvents().isRunning();
    }

    public final boolean isShooting() {
        return isShooting;
    }

    public void resetBallPocketAngleMap() {
        ballPocketAngleMap = null;
        electedBallNum = -2;
        electedPocket = -1;
    }

    public int getElectedBallNum() {
        return electedBallNum;
    }

    public int getElectedPocket() {
        return electedPocket;
    }

    public void setAiStrategy(int aiStrategy) {
        this.aiStrategy = aiStrategy;
    }

    public final void setHelping(boolean isHelping) {
        this.isHelping = isHelping;
    }

    public final void setShooting(boolean isShotting) {
        this.isShooting = isShotting;
    }

    public final void startEvents(boolean isShotting, PoolHandler ballListManager, Shot shot,
            ToClientPoolInteraction xview) {
        // Created and started only once, then reused for every later shot.
        if (events == null) {
            events = new BallCollisionManager(ballListManager, xview);
            events.setGamePlay(this);
            events.start();
        }
        // A call that comes while a shot or helping pass is active does not re-arm the manager.
        if (!isHelpingOrShooting()) {
            events.init();
            events.setGamePlay(this);
            events.setShot(shot);
            setShooting(isShotting);
            // A non-shooting call runs as a helping pass, so exactly one of the two flags is set.
            setHelping(!isShotting); //helping du premier shot...
            events.setRunning(true);
        }
    }

    public final void stopEvents() {
        // Clearing both flags lets the next startEvents re-arm the manager.
        if (getEvents() != null) getEvents().setRunning(false);
        setHelping(false);
        setShooting(false);
    }

    protected final void handle_STATE_SCORED(List<String> ballList) {
        if (!ballList.isEmpty())
            setInfoStateText(getBallEnteredMessage(ballList));
    }

    protected final void handle_STATE_WON(String playingPlayerId) {
        getToClientPoolInteraction().playClap();
        // Text reads player, id, won, in, shot count, shots, each part taken from the resource
        // bundle.
        setInfoStateText(new StringBuilder(String.valueOf(ResourceBundle.getBundle(PoolResources.B_PLAYER)))
                .append(playingPlayerId).append(" ").append(
                ResourceBundle.getBundle(PoolResources.B_WON)).append(" ").append(
                ResourceBundle.getBundle(PoolResources.B_IN)).append(" ").append(
                getCurrentPlayer().getShotCounter()).append(" ").append(
                ResourceBundle.getBundle(PoolResources.B_SHOTS)).toString());
        getToClientPoolInteraction().onEndGame(WON);
    }

    protected final void handle_STATE_LOST(String playingPlayerId) {
        getToClientPoolInteraction().playBoooo();
        getToClientPoolInteraction()
                .setInfoStateText(
                        new StringBuilder(String.valueOf(ResourceBundle.getBundle(PoolResources.B_PLAYER)))
                                .append(playingPlayerId).append(" ").append(
                                        ResourceBundle.getBundle(PoolResources.B_LOST))
                                .append(" ").append(
                                        ResourceBundle.getBundle(PoolResources.B_IN))
                                .append(" ").append(getCurrentPlayer().getShotCounter())
                                .append(" ").append(
                                        ResourceBundle.getBundle(PoolResources.B_SHOTS))
                                .toString(), 1);
        getToClientPoolInteraction().onEndGame(LOST);
    }

    private final void tellServer(String input) {
        StringTokenizer st = new StringTokenizer(input, GameDico.SEPARATOR);
        // Only the first field is examined; the whole input is passed on so the manager can parse
        // the rest.
        if (st.nextToken().equals(GameDico.STATE)) {
            handle_STATE(input);
        }
    }

    private final void handle_STATE(String input) {
        List<String> ballList = getAbstractGameManager().parseEnteredBall(input);
        int gameState = getAbstractGameManager().analyseState(input, ballList);
        // The state is recorded even during a helping pass; only a real shot shows entered balls
        // and triggers the subclass reaction.
        getAbstractGameManager().setCurrentAnalyseState(gameState);
        if (isShooting()) {
            if (!ballList.isEmpty()) {
                setInfoStateText(getBallEnteredMessage(ballList));
            }
            handleGameState(gameState, ballList, input);
        }
    }

    /**
     * Subclasses react to the state code produced by the manager's analyseState for this turn.
     */
    protected abstract void handleGameState(int gameState, List<String> ballList, String input);

}
