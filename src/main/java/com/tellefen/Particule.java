/*
 * Particule models one particle whose age moves from start toward timeToLive in fixed steps and
 * whose offset from a start point drifts randomly. Callers call start, then on each frame call
 * incAge and buildPosition. When the age leaves its live range, stop restarts a continuous
 * particle or pins the age at the end. getAlpha fades from 1 to 0 over that life.
 */
package com.tellefen;

import com.tellefen.util.Utils2;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;

public class Particule {
    /**
     * Defini le temps depuis sa creation
     */
    private float age;
    private float bearthTime;
    /**
     * Age added per incAge call; with timeToLive 3, a full life takes about 30 calls.
     */
    private float timeSpent = 0.1f;
    private float timeToLive = 3f;

    /**
     * Offset accumulated since the last start, added to the start point in buildPosition.
     */
    private Tuple3 deltaPos = new Vector3f();
    private boolean continuous = true;
    private Tuple3 initPos;

    public Particule(float timeToLive, Tuple3 initPos) {
        this.timeToLive = timeToLive;
        this.initPos = initPos;
    }

    public void buildPosition(Tuple3 pos) {
        buildPosition(pos, initPos);
    }

    private void moveDeltaPos() {
        // X and y wander by up to 0.2 either way, while z always grows by 0.05 to 0.1, so the
        // particle drifts upward.
        deltaPos.x += Utils2.rnd(-0.2f, 0.2f);
        deltaPos.y += Utils2.rnd(-0.2f, 0.2f);
        deltaPos.z += Utils2.rnd(0.05f, 0.1f);
    }

    public void buildPosition(Tuple3 pos, Tuple3 _initPos) {
        moveDeltaPos();

        // The result is written into the caller's pos, so no new tuple is made per frame.
        pos.set(_initPos);
        pos.add(deltaPos);
    }

    public float getAge() {
        return age;
    }

    /**
     * @return 1 debut de vie
     *         0 fin de vie
     */
    public float getAlpha() {
        // With timeToLive 3 and age 1.5, alpha is 1 - 0.5 = 0.5.
        return 1 - age / timeToLive;
    }

    public float getPercentageage() {
        return age / timeToLive;
    }

    public void incAge() {
        // Example: age 2.95 becomes about 3.05, isLive is false, and stop runs.
        age += timeSpent;
        if (!isLive())
            stop();
    }

    public boolean isEnabled() {
        return continuous || isLive();
    }

    public boolean isLive() {
        // Both bounds are strict, so an age of exactly 0 or exactly timeToLive counts as not live.
        return age > 0 && age < timeToLive;
    }

    public void start() {
        // A random starting age between 0.1 and timeToLive staggers particles so they do not all
        // fade together.
        start(Utils2.rnd(0.1f, timeToLive));
    }

    public void start(float defaultage) {
        this.age = defaultage;
        this.bearthTime = System.currentTimeMillis();
        // Clearing the offset puts the particle back at its start point.
        deltaPos.clear();
    }

    public void stop() {
        if (continuous)
            start(timeSpent);
        else
            age = timeToLive;


    }

    public final Tuple3 getDeltaPos() {
        return deltaPos;
    }
}
