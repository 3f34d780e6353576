/*
 * Static vector helpers: dot and cross products, plane construction from three points,
 * spherical-Cartesian conversion with angles in degrees, 2D orientation and point-in-triangle
 * tests, nearest-point selection, and line and segment circle tests. Helpers that build vectors
 * mostly allocate new Vector3f or Vector4f values, while cartesianZToSpherical,
 * sphericalToCartesianZ and the three-argument sub2d write into a caller-supplied target. The 2D
 * routines read only x and y, and the circle tests reduce to a quadratic solved by
 * MathUtil.solvequad_2, whose null result is read as no intersection.
 */
package com.tellefen.v3d;

import com.tellefen.util.Float11;

public class VectorUtil {

    public final static Vector3f NULL_3F = new Vector3f();
    public final static Vector3f UP = new Vector3f(0.0, 0.0, 1.0);
    public final static Vector3f DOWN = new Vector3f(0.0F, 0.0F, -1);

    //Renvoit l'angle entre deux vecteurs en degré.
    public static double angleToDegrees(final Tuple3 A, final Tuple3 B) {
        return MathUtil.toDeg(A.angle(B));
    }

    //Renvoit l'angle 2d entre deux vecteurs en degré.
    public static double angleToDegrees2D(final Vector3f A, final Vector3f B) {
        return MathUtil.toDeg(A.angle2D(B));
    }

    public static Vector3f buildFrontVector3fUnitaire(final float otherPitch, final boolean inv) {
        // The pitch in degrees is first folded into ]-360, 360[, then converted to radians; the
        // result has length 1 since sin²+cos²=1. For pitch 90 and inv false it is about (0,-1,0),
        // and with inv true about (-1,0,0).
        final double toRadianPitch = MathUtil.toRad(modulateAngle(otherPitch));
        return (inv ? new Vector3f(-Math.sin(toRadianPitch), -Math.cos(toRadianPitch), 0.0)
                : new Vector3f(-Math.cos(toRadianPitch), -Math.sin(toRadianPitch), 0.0));
    }

    public static Tuple3 calculateNormal(final Tuple3 p1, final Tuple3 p2, final Tuple3 p3) {
        // Cross product of the edges p2-p1 and p3-p1, not normalized; swapping p2 and p3 flips its
        // direction.
        final Tuple3 normal = new Vector3f();
        normal.x = ((p2.y - p1.y) * (p3.z - p1.z)) - ((p2.z - p1.z) * (p3.y - p1.y));
        normal.y = ((p2.z - p1.z) * (p3.x - p1.x)) - ((p2.x - p1.x) * (p3.z - p1.z));
        normal.z = ((p2.x - p1.x) * (p3.y - p1.y)) - ((p2.y - p1.y) * (p3.x - p1.x));
        return normal;
    }

    /**
     * Inverse of sphericalToCartesianZ: store.x receives the radius, store.y the azimuth and
     * store.z the angle from the z axis. The angles are converted to degrees at the end, and x is
     * kept as is.
     */
    public static void cartesianZToSpherical(final Tuple3 cartCoords, final Tuple3 store) {
        // store.x is written first because the next line divides by it; a zero-length input makes
        // that quotient 0/0, which is NaN. store must not be cartCoords, since the atan2 call
        // reads cartCoords.x after store.x has been replaced by the radius.
        store.x = cartCoords.length();
        store.z = (float) Float11.acos((double) cartCoords.z / store.x);
        store.y = (float) Float11.atan2(cartCoords.y, cartCoords.x);
        // radToDeg builds a new vector that set copies back into store, converting y and z while
        // leaving the radius in x.
        store.set(radToDeg(store));
    }

    public static int counterClockwise(final Tuple2 a, final Tuple2 b, final Tuple2 c) {
        // Sign of the 2D cross product of ab and ac decides turning direction: for a=(0,0),
        // b=(1,0), c=(0,1) dx1*dy2 is 1 and dy1*dx2 is 0, so it returns 1.
        final float dx1 = b.x - a.x;
        final float dy1 = b.y - a.y;
        final float dx2 = c.x - a.x;
        final float dy2 = c.y - a.y;
        if (dx1 * dy2 > dy1 * dx2) {
            return 1;
        } else if (dx1 * dy2 < dy1 * dx2) {
            return -1;
        } else if (dx1 * dx2 < 0.0 || dy1 * dy2 < 0.0) {
            return -1;
        } else {
            return (dx1 * dx1 + dy1 * dy1 < dx2 * dx2 + dy2 * dy2) ? 1 : 0;
        }
    }

    public static Vector3f cp(final Tuple3 vec0, final Tuple3 vec1) {
        return new Vector3f(
                (vec0.y * vec1.z) - (vec0.z * vec1.y),
                (vec0.z * vec1.x) - (vec0.x * vec1.z),
                (vec0.x * vec1.y) - (vec0.y * vec1.x)
        );
    }

    public static Vector4f crossProduct(final Tuple3 vec0, final Tuple3 vec1, final Tuple3 v0) {
        final Vector3f plane = cp(vec0, vec1);
        // Forms the plane equation n·p + d = 0 with d = -n·v0, so every point of the plane through
        // v0 gives 0.
        return new Vector4f(plane.x, plane.y, plane.z, -ps(plane, v0));
    }

    public static float[] degToRad(final Tuple3 vec0) {
        return new float[]{
            vec0.x,
            (float) Math.toRadians(vec0.y),
            (float) Math.toRadians(vec0.z)
        };
    }

    public static Vector4f findPlane(final Tuple3 v0, final Tuple3 v1, final Tuple3 v2) {
        Tuple3 vec1 = sub(v1, v0);
        Tuple3 vec2 = sub(v2, v0);
        // Normalizing the edges does not make the normal unit length; its length is the sine of
        // the angle between the edges.
        vec1.normalize();
        vec2.normalize();
        return crossProduct(vec1, vec2, v0);
    }

    public static boolean isNull_3D(final Vector3f vector3d) {
        return vector3d.equals(NULL_3F);
    }

    //Ramène un angle dans ]-360, 360[ degrés (le signe est conservé)
    public static float modulateAngle(final float angle) {
        // Float remainder keeps the sign of the dividend: 725 gives 5 and -450 gives -90.
        return (float) angle % 360.0F;
    }

    //Test d'un point à l'interieur d'un triangle
    public static int pointInsideTriangle(final Tuple2 t0, final Tuple2 t1, final Tuple2 t2, final Tuple2 p) {
        // Returns 1 as soon as p lies on an edge segment, 0 when orientations disagree, and
        // otherwise the common orientation: 1 inside a counterclockwise triangle and -1 inside a
        // clockwise one.
        final int val1 = counterClockwise(t0, t1, p);
        if (val1 == 0) {
            return 1;
        }
        final int val2 = counterClockwise(t1, t2, p);
        if (val2 == 0) {
            return 1;
        }
        if (val2 != val1) {
            return 0;
        }
        final int val3 = counterClockwise(t2, t0, p);
        if (val3 == 0) {
            return 1;
        }
        return (val3 == val1) ? val3 : 0;
    }

    public static float ps(final Tuple3 vec0, final Tuple3 vec1) {
        return (vec0.x * vec1.x) + (vec0.y * vec1.y) + (vec0.z * vec1.z);
    }

    public static float ps2d(final Tuple3 vec0, final Tuple3 vec1) {
        return (vec0.x * vec1.x) + (vec0.y * vec1.y);
    }

    public static float ps4d(final Vector4f vec0, final Vector4f vec1) {
        return (vec0.x * vec1.x) + (vec0.y * vec1.y) + (vec0.z * vec1.z) + (vec0.w * vec1.w);
    }

    public static Tuple3 radToDeg(final Tuple3 vec0) {
        return new Vector3f(vec0.x, MathUtil.toDeg(vec0.y), MathUtil.toDeg(vec0.z));
    }

    /**
     * Expects (radius, azimuth, polar angle) with both angles in degrees; (2,0,90) gives a = 2·sin
     * 90° = 2, so x = 2, y = 0 and z ≈ 0.
     */
    public static void sphericalToCartesianZ(final Tuple3 sphereCoords, final Tuple3 store) {
        final float[] radSphereCoords = degToRad(sphereCoords);
        final float a = (float) (radSphereCoords[0] * Math.sin(radSphereCoords[2]));
        store.x = ((float) Math.cos(radSphereCoords[1]) * a);
        store.y = ((float) Math.sin(radSphereCoords[1]) * a);
        store.z = (float) (radSphereCoords[0] * Math.cos(radSphereCoords[2]));
    }

    public static Tuple3 sub(final Tuple3 vec0, final Tuple3 vec1) {
        return new Vector3f(vec0.x - vec1.x, vec0.y - vec1.y, vec0.z - vec1.z);
    }

    public static Tuple3 add(final Tuple3 vec0, final Tuple3 vec1) {
        return new Vector3f(vec0.x + vec1.x, vec0.y + vec1.y, vec0.z + vec1.z);
    }

    public static Tuple3 add2d(final Tuple3 vec0, final Tuple3 vec1) {
        return new Vector3f(vec0.x + vec1.x, vec0.y + vec1.y, 0.0F);
    }

    public static float subAndlengthSquared2D(final Tuple3 vec0, final Tuple3 vec1) {
        return (vec0.x - vec1.x) * (vec0.x - vec1.x) + (vec0.y - vec1.y) * (vec0.y - vec1.y);
    }

    public static float subAndlengthSquared(final Tuple3 vec0, final Tuple3 vec1) {
        return (vec0.x - vec1.x) * (vec0.x - vec1.x) + (vec0.y - vec1.y) * (vec0.y - vec1.y) + (vec0.z - vec1.z) * (vec0.z - vec1.z);
    }

    public static Tuple3 sub2d(final Tuple3 vec0, final Tuple3 vec1) {
        return new Vector3f(vec0.x - vec1.x, vec0.y - vec1.y, 0.0F);
    }

    public static void sub2d(final Tuple3 target, final Tuple3 vec0, final Tuple3 vec1) {
        target.x = vec0.x - vec1.x;
        target.y = vec0.y - vec1.y;
        target.z = 0.0F;
    }

    public static Tuple3 shortest(final Tuple3 posRef, final Tuple3 pos1, final Tuple3 pos2) {
        // On equal distances, or a NaN distance, the negated comparison returns pos2.
        return (!(pos1.distanceSquared(posRef) < pos2.distanceSquared(posRef))) ? pos2 : pos1;
    }

    public static Tuple3 shortest(final Tuple3 posRef, final Tuple3 pos1, final Tuple3 pos2, final Tuple3 pos3, final Tuple3 pos4) {
        // Picks the nearer point of each pair, then the nearer of the two winners, again favouring
        // the later argument on ties.
        return shortest(posRef, shortest(posRef, pos1, pos2), shortest(posRef, pos3, pos4));
    }

    public static boolean intersectionCercleCercle(final Tuple3 pos1, final Tuple3 pos2, final float rayon1, final float rayon2) {
        // Strict comparison, so circles that only touch are reported as not intersecting.
        return (pos1.distance2D(pos2) < (rayon1 + rayon2));
    }

    //Intersection entre un segment et un cercle 
    public static boolean intersectionSegmentCercle(final Tuple3 pos, final Tuple3 vit, final Tuple3 posCercle, final float rayon) {
        boolean intersects = false;
        // vit acts as the segment's second endpoint here: the line through pos and vit must meet
        // the circle, and the circle centre must also be closer to pos than vit is, compared as
        // squared 2D distances.
        final double res[] = intersectionDroiteCercle_(pos, vit, posCercle, rayon);
        if (res != null) {
            final double d1 = VectorUtil.subAndlengthSquared2D(vit, pos);
            final double d2 = VectorUtil.subAndlengthSquared2D(posCercle, pos);
            if (d2 < d1) {
                intersects = true;
            }
        }
        return intersects;
    }

    public static boolean intersectionDroiteCercle(final Tuple3 pos, final Tuple3 vit, final Tuple3 posCercle, final float rayon) {
        return intersectionDroiteCercle_(pos, vit, posCercle, rayon) != null;
    }
    //Renvoit des pentes / ordonnée de droite

    public static double[] getApenteBpente(final Tuple3 pos, final Tuple3 vit) {
        // A vertical direction (x exactly 0) uses 0.00001 as divisor to avoid division by zero,
        // giving a very steep slope; for pos (1,1) and vit (2,4) the slope is 2 and the intercept
        // -1.
        final double Apente = vit.y / ((vit.x == 0.0f) ? 0.00001d : vit.x);
        final double Bpente = pos.y - pos.x * Apente;
        return new double[]{Apente, Bpente};
    }

    public static double[] intersectionDroiteCercle_(final Tuple3 pos, final Tuple3 vit, final Tuple3 posCercle, final float rayon) {
        // Substituting P = pos + t·(vit - pos) into |P - posCercle|² = rayon² gives a t² + b t + c
        // = 0, where c expands to |pos - posCercle|² - rayon²; t in [0,1] lies between pos and
        // vit.
        final double a = VectorUtil.subAndlengthSquared2D(vit, pos);
        final double b = ((vit.x - pos.x) * (pos.x - posCercle.x) + (vit.y - pos.y) * (pos.y - posCercle.y)) * 2.0F;
        final double c = (posCercle.lengthSquared2D() + pos.lengthSquared2D()) - (posCercle.x * pos.x + posCercle.y * pos.y) * 2.0F - rayon * rayon;
        return MathUtil.solvequad_2(a, b, c);
    }

}
