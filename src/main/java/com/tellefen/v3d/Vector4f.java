/*
 * Extends the three-component vector with a w component and overrides length, division, scaling,
 * normalization and the conversions so they cover all four components. Inherited operations that
 * are not overridden, such as add, sub, negate, dot and magnitude, still touch only x, y and z.
 * The class is strictfp, so its float arithmetic follows strict IEEE 754 semantics.
 */
package com.tellefen.v3d;

import edu.union.graphics.FixedPointUtils;

import java.nio.FloatBuffer;

@SuppressWarnings("AccessingNonPublicFieldOfAnotherObject")
public strictfp class Vector4f extends Tuple3 {

    public float w;

    /**
     * w keeps the field default of 0.
     */
    public Vector4f() {
        super();
    }
    
    public Vector4f(final float x, final float y, final float z, final float w) {
        super(x, y, z);
        this.w = w;
    }

    public Vector4f(final float x, final float y, final float z) {
        super(x, y, z);
        w = 0;
    }
    
    public Vector4f(final Vector4f other) {
        super(other.x, other.y, other.z);
        w = other.w;
    }
    
    @Override
    public Vector4f copy() {
        return new Vector4f(this.x, this.y, this.z, this.w);
    }

    @Override
    public void div(final float n) {
        // Tuple3.div divides x, y and z (through its own super call), and w is handled here, so
        // all four components share the same divisor.
        super.div(n);
        this.w /= n;
    }

    @Override
    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    @Override
    public float lengthSquared() {
        return (this.x * this.x) + (this.y * this.y) + (this.z * this.z) + (this.w * this.w);
    }

    /**
     * Normalise in place
     */
    @Override
    public Vector4f normalize() {
        // Length includes w, so (1,1,1,1) has length 2 and becomes (0.5,0.5,0.5,0.5); a zero
        // vector is returned unchanged.
        final float m = length();
        if (m > 0.0) {
            div(m);
        }
        return this;
    }

    // Invert the vector in place
    public Vector4f revert() {
        x = -x;
        y = -y;
        z = -z;
        w = -w;
        return this;
    }
   
    @Override
    public Tuple3 subtract(Tuple3 vec) {
        // The argument must be a Vector4f: the cast for w throws ClassCastException for any other
        // Tuple3, and the same holds for addition.
        return new Vector4f(this.x - vec.x, this.y - vec.y, this.z - vec.z, this.w - ((Vector4f) vec).w);
    }

    @Override
    public Tuple3 addition(Tuple3 vec) {
        return new Vector4f(this.x + vec.x, this.y + vec.y, this.z + vec.z, this.w + ((Vector4f) vec).w);
    }
    
    @Override
    public void scale(final float scale) {
        super.scale(scale);
        this.w *= scale;
    }

    @Override
    public int[] toFixedPoint() {
        return new int[]{FixedPointUtils.toFixed(this.x), FixedPointUtils.toFixed(this.y), FixedPointUtils.toFixed(this.z), FixedPointUtils.toFixed(this.w)};
    }

    public float[] toFloatArray() {
        return new float[]{x, y, z, w};
    }
   
    public FloatBuffer toFloatBuffer() {
        return BufferUtils.toFloatBuffer(this);
    }

    @Override
    public String toString() {
        return "T4f[x=" + this.x + ",y=" + this.y + ",z=" + this.z + ",w=" + this.w + "]";
    }

}
