/*
 * Models a 2D segment between two endpoint references it shares with the caller, keeping their
 * difference and, on request, a unit normal. It finds where the path of a moving point crosses the
 * segment. getCollisionTuple3 turns a position and velocity into a second segment and returns null
 * when getPs2d is negative. Otherwise it tries the infinite-line intersection and then the bounded
 * one. The intersection math uses only x and y.
 */
package com.tellefen.v3d;

public class Segment {

    private Tuple3 p1 = null;
    private Tuple3 p2 = null;
    private Tuple3 diff = new Vector3f();
    private Tuple3 norm = new Vector3f();

    /**
     * The normal is diff turned a quarter turn by buildNorm and then normalized, so diff (2,0)
     * gives (0,1). Without computeNorm the normal stays zero.
     */
    public Segment(Tuple3 p1, Tuple3 p2, boolean computeNorm) {
        this.p1 = p1;
        this.p2 = p2;
        VectorUtil.sub2d(diff, p2, p1);
        if (computeNorm) {
            norm.set2d(diff);
            norm.buildNorm();
            norm.normalize();
        }
    }

    public static float getPs2d(Segment s1, Segment s2) {
        return VectorUtil.ps2d(s1.getNorm(), s2.getDiff());
    }

    public Tuple3 getCollisionTuple3(Tuple3 position, Tuple3 vitesse) {
        Segment s2 = new Segment(position, VectorUtil.add2d(position, vitesse), false);
        return getCollisionTuple3(this, s2);
    }

    private Tuple3 getCollisionTuple3(Segment s1, Segment s2) {

        float scp = getPs2d(s1, s2);

        Tuple3 interception = null;

        if (scp < 0) {
            return null; 
        }

        interception = new Vector3f();

        if (!intersectLines(s1, s2, interception)) {
            if (!intersectSegments(s1, s2, interception)) {
                return null;
            }
        }

        return interception;
    }

    /**
     * Uses the determinant form and returns false for parallel or coincident lines, leaving
     * intersection untouched. Lines (0,0)-(2,2) and (0,2)-(2,0) give d=-8, d1=0 and d2=-4, so the
     * crossing is (1,1). Only x and y are written.
     */
    public static boolean intersectLines(Tuple3 s1p1, Tuple3 s1p2, Tuple3 s2p1, Tuple3 s2p2, Tuple3 intersection) {

        float x1, y1, x2, y2, x3, y3, x4, y4;
        float px, py;

        x1 = s1p1.x;
        y1 = s1p1.y;
        x2 = s1p2.x;
        y2 = s1p2.y;

        x3 = s2p1.x;
        y3 = s2p1.y;
        x4 = s2p2.x;
        y4 = s2p2.y;

        float d = det(x1 - x2, y1 - y2, x3 - x4, y3 - y4);

        if (d == 0) {
            return false;
        }

        float d1 = det(x1, y1, x2, y2);
        float d2 = det(x3, y3, x4, y4);

        px = det(d1, x1 - x2, d2, x3 - x4) / d;
        py = det(d1, y1 - y2, d2, y3 - y4) / d;

        intersection.x = px;
        intersection.y = py;

        return true;
    }

    public static boolean intersectLines(Segment s1, Segment s2, Tuple3 intersection) {
        return intersectLines(s1.p1, s1.p2, s2.p1, s2.p2, intersection);
    }

    public static boolean intersectSegments(Segment s1, Segment s2, Tuple3 intersection) {
        float x1, y1, x2, y2, x3, y3, x4, y4;

        x1 = s1.p1.x;
        y1 = s1.p1.y;

        x2 = s1.p2.x;
        y2 = s1.p2.y;

        x3 = s2.p1.x;
        y3 = s2.p1.y;

        x4 = s2.p2.x;
        y4 = s2.p2.y;

        float uA, uB;

        // uA and uB are the crossing's fractions along each segment, and both must lie in [0,1]
        // with the ends included. (0,0)-(2,0) against (1,-1)-(1,1) gives d=4 and uA=uB=0.5, so the
        // point is (1,0).
        float d = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1);

        if (d == 0) {
            return false;
        }

        uA = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / d;
        uB = ((x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3)) / d;

        if (uA < 0 || uA > 1 || uB < 0 || uB > 1) {
            return false;
        }

        // Passing a null intersection turns this into a pure yes/no test.
        if (intersection != null) {
            intersection.set(x1 + (uA * (x2 - x1)), y1 + (uA * (y2 - y1)));
        }

        return true;
    }

    private static float det(float a, float b, float c, float d) {
        return a * d - b * c;
    }

    public Tuple3 getDiff() {
        return diff;
    }

    public final Tuple3 getNorm() {
        return norm;
    }

    /**
     * Rotates each endpoint a quarter turn about the origin, so (1,0) becomes (0,1), then builds a
     * segment with its normal.
     */
    public final Segment getNormSegment() {
        Tuple3 np1 = p1.copy();
        Tuple3 np2 = p2.copy();
        np1.buildNorm();
        np2.buildNorm();
        return new Segment(np1, np2, true);
    }

    @Override
    public String toString() {
        return "Segment[p1=" + p1 + ", p2=" + p2 + ", norm=" + norm + "]";
    }
}
