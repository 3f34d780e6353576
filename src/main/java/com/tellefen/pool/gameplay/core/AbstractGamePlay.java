/*
 * Holds the per-game state that every game mode shares: the game type byte, the ordered list of
 * ball numbers pocketed during the current shot, and a link to an AbstractGameManager. Player,
 * ball table, client view and the enabled flag are all reached through that manager.
 * doGamePlayShoot empties the pocketed list when a shot starts, callers add balls as they drop,
 * and getBallEnteredListString serialises them for the end-of-turn analysis done in subclasses.
 * setAbstractGameManager must be called before init and before any getter that chains through the
 * manager.
 */
package com.tellefen.pool.gameplay.core;

import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.engine.Shot;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.util.Utils2;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGamePlay {

    /**
     * Integer outcome codes for a turn; the values 1 to 11 are each used exactly once across these
     * constants.
     */
    public static final int LOST_BY_ENTERED_HEIGHT = 8;

    public static final int LOST_BY_ERROR = 3;

    /**
     * A byte, compared against gameType rather than with the int state codes; init turns play off
     * and marks the client as out of game when the type equals it.
     */
    public static final byte NONE = 0;

    public static final int READY = 1;

    public static final int SCORED = 6;

    public static final int SWITCH = 4;

    public static final int SWITCH_BY_ENTERED_BOTH_TYPE = 10;

    public static final int SWITCH_BY_ENTERED_OPONENT = 9;

    public static final int SWITCH_BY_ENTERED_WHITE = 7;

    public static final int SWITCH_BY_FIRST_TOUCH_OPPENENT = 11;

    public static final int SWITCH_BY_MISSED = 5;

    public static final int WON = 2;

    /**
     * Works on the string form of a ball list, where the white is the entry "0"; the instance
     * overload below checks the Integer list instead.
     */
    public static final boolean isWhiteEntered(List<String> ballList) {
        return ballList.contains("0");
    }

    private AbstractGameManager abstractGameManager;

    private final byte gameType;

    /**
     * Ball numbers in pocketing order, duplicates kept; it is filled through addBallEntered and
     * emptied at every shot start.
     */
    private final List<Integer> ballEnteredList = new ArrayList<Integer>();
    private boolean requiredNewStart;

    public AbstractGamePlay(byte gameType) {
        this.gameType = gameType;
    }

    public void initGameStart() {
        setRequiredNewStart(false);
    }

    public final void addBallEntered(int num) {
        ballEnteredList.add(num);
    }

    protected final String cleanCarrageReturn(String id) {
        return id.trim();
    }

    public final void clearAllEntered() {
        ballEnteredList.clear();
    }

    public final void clearWhiteEntered() {
        // Removes the value 0, not index 0, because of the Integer argument; only the first
        // occurrence goes.
        ballEnteredList.remove(Integer.valueOf(0));
    }

    public final void doGamePlayShoot(Shot shot, boolean isShooting) {
        // Only a real shot raises the shot counter, but the list is cleared either way, so the
        // next analysis sees just this shot's balls.
        if (isShooting)
            getCurrentPlayer().incShotCounter();
        clearAllEntered();
    }

    public final AbstractGameManager getAbstractGameManager() {
        return abstractGameManager;
    }

    public final String getBallEnteredListString() {
        // Becomes the last field of the end-of-turn STATE message built in the subclass.
        return Utils2.toString(ballEnteredList, GameDico.LIST_SEPARATOR);
    }

    public final PoolHandler getBallListManager() {
        return getAbstractGameManager().getPoolHandler();
    }

    public final AbstractPoolPlayer getCurrentPlayer() {
        return getAbstractGameManager().getCurrentPlayer();
    }

    public abstract String getGameTypeValue();

    public final byte getGameType() {
        return gameType;
    }

    public final ToClientPoolInteraction getToClientPoolInteraction() {
        return getAbstractGameManager().getToClientPoolInteraction();
    }

    public final void init() {
        // Needs a manager: setEnabled quietly skips a null one, but the next line dereferences it.
        setEnabled(gameType != NONE);
        getAbstractGameManager().getToClientPoolInteraction().setInGame(gameType != NONE);
    }

    public final boolean isEnabled() {
        // Reports false until a manager is attached.
        return abstractGameManager!=null?abstractGameManager.isEnabled():false;
    }

    public final void setEnabled(boolean enabled) {
        if(abstractGameManager!=null)
            abstractGameManager.setEnabled(enabled);
    }

    public final boolean isWhiteEntered() {
        return ballEnteredList.contains(new Integer(0));
    }

    public final void printHelpingShootingState(String fromMethod) {
    }

    public final void setAbstractGameManager(AbstractGameManager abstractGameManager) {
        this.abstractGameManager = abstractGameManager;
    }

    public abstract void analyseEndTurn();

    public final void setInfoStateText(String stringBuffer) {
        getToClientPoolInteraction().setInfoStateText(stringBuffer);
    }

    public final boolean isRequiredNewStart() {
        return requiredNewStart;
    }

    public final void setRequiredNewStart(boolean requiredNewStart) {
        this.requiredNewStart = requiredNewStart;
    }

}
