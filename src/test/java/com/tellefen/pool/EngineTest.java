/*
 * Tests of the pool engine and rules with no screen attached. newGame builds a PoolHandler with
 * two players, sixteen numbered balls and a cue. Its client is a proxy that records each call
 * along with its arguments and forwards only what the engine needs back to it. After init, the
 * balls are racked and the handler resumed, and a test can then shoot and wait on the physics
 * thread or feed state strings to the game manager. Further tests check single collision times and
 * the spherical and plane helpers in VectorUtil.
 */
package com.tellefen.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellefen.apoolv2.PoolCamera;
import com.tellefen.pool.engine.AbstractCue;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.BallWallHandler;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.pool.gameplay.MultiGameManager;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine and rules without the screen: the client side only records its calls. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * Each entry is a method name followed by its argument array as text, for example
     * "onEndGame[0]", or the bare name when there are no arguments.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The handler built by the most recent newGame. The proxy's lambdas read this field at call
     * time.
     */
    private PoolHandler ph;

    private PoolHandler newGame(int type) {
        ph = new PoolHandler(new PoolCamera(new Vector3f(65, 0, 45), new Vector3f(), new Vector3f(0, 0, 1)),
                new AbstractPoolPlayer[] {new AbstractPoolPlayer("P1", 1, false), new AbstractPoolPlayer("P2", 2, true)});
        for (int i = 0; i < 16; i++) {
            ph.ballArray[i] = new BallPhase();
            // Balls 0 to 15 each carry their own index as their number.
            ph.ballArray[i].bm.setNum(i);
        }
        ph.setCue(new AbstractCue());
        ToClientPoolInteraction client = (ToClientPoolInteraction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ToClientPoolInteraction.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    switch (method.getName()) {
                        // Ending the turn is sent back to the handler itself. The shot and cue are
                        // answered from the handler, isFlagSet is always false, and every other
                        // call returns null.
                        case "handleEndThread": ph.handleEndThread(); return null;
                        case "getShot": return ph.getShot();
                        case "getCue": return ph.getCue();
                        case "isFlagSet": return false;
                        default: return null;
                    }
                });
        // Order matters: init with the client and game type, then place the balls in the triangle,
        // then resume.
        ph.init(client, (byte) type);
        AbstractGameManager.initTriangleBallPosition(ph.ballArray);
        ph.doResume();
        return ph;
    }

    @Test
    public void shotOnRackedTableRunsPhysicsToEndOfTurn() throws Exception {
        newGame(1);
        List<Tuple3> before = new ArrayList<>();
        for (BallPhase b : ph.ballArray) before.add(b.bm.getPosition().copy());
        ph.getPoolCamera().getSpherical().y = 180; // aim along the table at the rack
        ph.getCue().setSpeed(AbstractCue.SPEED_MAX);
        ph.setShot(ph.buildShot());
        ph.doShoot(ph.getShot(), true);
        assertTrue(ph.isShooting());
        long end = System.currentTimeMillis() + 60000;
        while (ph.isShooting() && System.currentTimeMillis() < end) Thread.sleep(50);
        assertFalse("turn ended", ph.isShooting());
        assertTrue(calls.toString(), calls.contains("handleEndThread"));
        int moved = 0;
        for (int i = 0; i < 16; i++) {
            // A ball counts as moved if it has left the table or lies more than 0.1 from where it
            // started.
            if (!ph.ballArray[i].bm.isOnTable() || ph.ballArray[i].bm.getPosition().distance(before.get(i)) > 0.1f) moved++;
        }
        assertTrue("the break moved the rack: " + moved, moved > 2);
        assertTrue(ph.getGamePlay().getEvents().getFirstWhite_Ball_CollisionEvent() >= 1);
    }

    @Test
    public void multiRulesDecideLegalPotFoulAndEnd() {
        newGame(1);
        MultiGameManager gm = (MultiGameManager) ph.getGamePlay().getAbstractGameManager();
        AbstractPoolPlayer p1 = gm.getPlayer1();
        // open table, a solid pocketed after hitting it: legal pot, p1 takes solids and keeps the turn
        assertEquals(6, analyse(gm, "state;1;3;3"));
        ph.getGamePlay().analyseEndTurn();
        handle(gm, "state;1;3;3");
        assertEquals(1, p1.getBallType());
        assertEquals(9, gm.getPlayer2().getBallType());
        assertEquals(1, gm.getCurrentPlayerId());
        // p1 hits a stripe first and pockets nothing: foul, turn and free ball to p2
        assertEquals(11, analyse(gm, "state;1;12;"));
        handle(gm, "state;1;12;");
        assertEquals(2, gm.getCurrentPlayerId());
        assertTrue(gm.getPlayer2().isFreeBall());
        // nothing touched: missed; white pocketed: scratch
        assertEquals(5, analyse(gm, "state;2;-4;"));
        assertEquals(7, analyse(gm, "state;2;10;0"));
        // the 8 before the group is full loses
        calls.clear();
        handle(gm, "state;2;8;8");
        assertTrue(calls.toString(), calls.contains("onEndGame[0]"));
        // Takes the last status text sent before the game ended.
        String loss = calls.stream().filter(c -> c.startsWith("setInfoStateText")).reduce((a, b) -> b).get();
        assertTrue(loss, loss.toLowerCase().contains("lost") && !loss.toLowerCase().contains("won"));
        // with a full group the 8 wins
        newGame(1);
        gm = (MultiGameManager) ph.getGamePlay().getAbstractGameManager();
        gm.getPlayer1().setBallType(1);
        // Player 1 holds solids with all seven pocketed, so pocketing the 8 wins.
        gm.getPlayer1().addPocketBallList(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        assertEquals(2, analyse(gm, "state;1;8;8"));
        calls.clear();
        handle(gm, "state;1;8;8");
        assertTrue(calls.toString(), calls.contains("onEndGame[1]"));
    }

    @Test
    public void collisionTimesNearContactAndWithNoWallAhead() {
        BallPhase still = new BallPhase(), rolling = new BallPhase();
        rolling.bm.position.set(2.5f, 0, 0);
        rolling.bm.velocity.set(-1, 0, 0);
        rolling.bm.computeSpeedMotionLess();
        // half a unit of gap at unit speed: contact after half a second
        assertTrue(still.updateTimeCollide_Ball(1, rolling.bm));
        // The time is stored at the index passed as the first argument.
        assertEquals(0.5, still.bm.timeCollideBall[1], 1e-6);
        // A ball at rest has no wall ahead, so no wall collision array is built.
        assertNull(BallWallHandler.buildWallCollisionArray(still));
    }

    @Test
    public void sphericalCoordinatesPlanesAndNearestPoints() {
        Vector3f spherical = new Vector3f(), back = new Vector3f();
        // (-3, 4, 12) has length 13. Converting to spherical coordinates and back must return it
        // within 1e-4.
        VectorUtil.cartesianZToSpherical(new Vector3f(-3, 4, 12), spherical);
        VectorUtil.sphericalToCartesianZ(spherical, back);
        assertTrue(back.toString(), back.distance(new Vector3f(-3, 4, 12)) < 1e-4);
        Vector3f a = new Vector3f(0, 0, 5), b = new Vector3f(4, 0, 5), c = new Vector3f(0, 3, 5);
        com.tellefen.v3d.Vector4f plane = VectorUtil.findPlane(a, b, c);
        // The three points all have z = 5. With a, where x and y are 0, the plane equation reduces
        // to 5 * plane.z + plane.w = 0.
        assertEquals(0, plane.z * 5 + plane.w, 1e-6);
        Vector3f o = new Vector3f();
        // Distances from the origin: c is about 5.83, b about 6.40, and the two x-axis points 8
        // and 9. The result is c, the nearest.
        assertEquals(c, VectorUtil.shortest(o, new Vector3f(9, 0, 0), new Vector3f(8, 0, 0), c, b));
    }

    private int analyse(AbstractGameManager gm, String state) {
        // Parses the pocketed balls from the state string, then asks the manager for its code.
        return gm.analyseState(state, gm.parseEnteredBall(state));
    }

    private void handle(AbstractGameManager gm, String state) {
        // Shooting is marked for the duration of the reflective tellServer call and is cleared in
        // finally, even when the call throws.
        ph.getGamePlay().setShooting(true);
        try {
            java.lang.reflect.Method m = com.tellefen.pool.gameplay.core.LocalGamePlay.class.getDeclaredMethod("tellServer", String.class);
            m.setAccessible(true);
            m.invoke(ph.getGamePlay(), state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } finally {
            ph.getGamePlay().setShooting(false);
        }
    }
}
