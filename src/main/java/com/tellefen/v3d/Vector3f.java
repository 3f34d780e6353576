/*
 * Concrete three-component vector used as the default result type throughout the package: the
 * static helpers and the copy, addition and subtract overrides all allocate a new Vector3f instead
 * of mutating their inputs. The double constructor narrows each component to float, and heading2D
 * and limit build on the in-place Tuple3 operations.
 */
package com.tellefen.v3d;

import com.tellefen.util.Float11;

public class Vector3f extends Tuple3 {

    public static Tuple3 copy(final Vector3f v) {
        return new Vector3f(v.x, v.y, v.z);
    }

    public static Vector3f div(final Vector3f a, final float n) {
        return new Vector3f(a.x / n, a.y / n, a.z / n);
    }

    public static Tuple3 mult(final Tuple3 a, final float n) {
        return new Vector3f(a.x * n, a.y * n, a.z * n);
    }

    public Vector3f() {
        this(0.0f, 0.0f, 0.0f);
    }

    public Vector3f(final double x, final double y, final double z) {
        super((float) x, (float) y, (float) z);
    }

    public Vector3f(final float x, final float y, final float z) {
        super(x, y, z);
    }

    public Vector3f(final Tuple3 vector3d) {
        super(vector3d.x, vector3d.y, vector3d.z);
    }

    public double angle2D(final Vector3f v) {
        return Float11.acos(VectorUtil.ps2d(this, v));
    }

    @Override
    public Tuple3 copy() {
        return new Vector3f(this.x, this.y, this.z);
    }

    @Override
    public Tuple3 subtract(final Tuple3 vec) {
        return new Vector3f(this.x - vec.x, this.y - vec.y, this.z - vec.z);
    }

    @Override
    public Tuple3 addition(final Tuple3 vec) {
        return new Vector3f(this.x + vec.x, this.y + vec.y, this.z + vec.z);
    }

    public float heading2D() {
        // Negating atan2 of the mirrored y gives the heading in radians measured from +x toward
        // +y; for (0,1,0) atan2(-1,0) is -π/2, returned as π/2.
        float angle = (float) Math.atan2(-this.y, this.x);
        return -1.0f * angle;
    }

    /**
     * Limit the magnitude of this vector
     *
     * @param max - the maximum length to limit this vector
     */
    public void limit(final float max) {
        // Uses the three-component magnitude; for (3,4,0) with max 2 the magnitude 5 exceeds 2,
        // normalize gives (0.6,0.8,0) and scale gives (1.2,1.6,0). Vectors at or below max stay
        // untouched.
        if (magnitude() > max) {
            normalize();
            scale(max);
        }
    }

}
