/*
 * Holds a mutable three-component float vector that adds z to the x and y of Tuple2, and supplies
 * the vector arithmetic used across the package. Most instance operations change this object in
 * place and return it so calls can be chained, while mult and the abstract addition and subtract
 * return new objects. div, scale, length and lengthSquared are virtual and overridden by Vector4f,
 * so inherited code that calls them uses the subclass version.
 */
package com.tellefen.v3d;

import com.tellefen.util.Float11;

import edu.union.graphics.FixedPointUtils;

public abstract class Tuple3 extends Tuple2 {

    // ********************************************************************************************
    // Class Methods
    // 
    public static float distance(final Tuple3 v1, final Tuple3 v2) {
        final float dx = v1.x - v2.x;
        final float dy = v1.y - v2.y;
        final float dz = v1.z - v2.z;
        return (float) Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
    }

    // ********************************************************************************************
    // Instance Variables
    // 
    public float z;

    // ********************************************************************************************
    // Constructors 
    // 
    public Tuple3() {
        super(0f, 0F);
        this.z = 0f;
    }

    public Tuple3(final float x, final float y, final float z) {
        super(x, y);
        this.z = z;
    }

    /**
     * Uses exact comparison, so a tiny nonzero component such as 1e-9f counts as not null; -0.0f
     * compares equal to 0.0f and passes.
     */
    public boolean isNull() {
        return this.x == 0.0f && this.y == 0.0f && this.z == 0.0F;
    }

    /**
     * Same as add(Tuple3): changes this and returns it rather than a new object.
     */
    public Tuple3 addLocal(final Tuple3 vec) {
        return add(vec);
    }

    public Tuple3 divideLocal(float scalar) {
        div(scalar);
        return this;
    }

    public Tuple3 addLocal(float addX, float addY, float addZ) {
        return add(addX, addY, addZ);
    }

    /**
     * Tuple2.add updates x and y first, then z is added here; v itself is only read.
     */
    public Tuple3 add(final Tuple3 v) {
        super.add(v);
        this.z += v.z;
        return this;
    }

    public Tuple3 add(final float addX, final float addY, final float addZ) {
        super.add(addX, addY);
        this.z += addZ;
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        this.z = 0.0f;
    }

    // ********************************************************************************************
    // Instance Methods
    // 
    public float angle(final Tuple3 vector3f) {
        // Takes the arc cosine of the x/y dot product from VectorUtil.ps2d, so z never contributes
        // and no normalization happens here; the vectors' x/y parts must have unit length for the
        // result to be their angle in radians.
        return (float) Float11.acos(VectorUtil.ps2d(this, vector3f));
    }

    public double distance(final Tuple3 vector3d) {
        return Math.sqrt(distanceSquared(vector3d));
    }

    /**
     * Each difference is widened to double before squaring, so large coordinates lose less
     * precision than in the static float version.
     */
    public double distanceSquared(final Tuple3 vector3d) {
        double dx = this.x - vector3d.x;
        double dy = this.y - vector3d.y;
        double dz = this.z - vector3d.z;
        return (dx * dx) + (dy * dy) + (dz * dz);
    }

    @Override
    public void div(final float n) {
        super.div(n);
        this.z /= n;
    }

    // Returns the Euclidean dot product of two vectors, defined as the
    // sum of the products of the corresponding elements of each vector
    public float dot(final Tuple3 other) {
        return (this.x * other.x) + (this.y * other.y) + (this.z * other.z);
    }

    /**
     * Component-wise minimum, usable to grow a lower bound: (1,5,2) extended down to (3,0,2)
     * becomes (1,0,2).
     */
    public void extendDownTo(final Tuple3 other) {
        this.x = Math.min(other.x, this.x);
        this.y = Math.min(other.y, this.y);
        this.z = Math.min(other.z, this.z);
    }

    public void extendUpTo(final Tuple3 other) {
        this.x = Math.max(other.x, this.x);
        this.y = Math.max(other.y, this.y);
        this.z = Math.max(other.z, this.z);
    }

    public void incZ(final float v) {
        this.z += v;
    }

    @Override
    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    @Override
    public float lengthSquared() {
        return (this.x * this.x) + (this.y * this.y) + (this.z * this.z);
    }

    /**
     * Always sums only x, y and z, even on a Vector4f, whereas length is overridden there to
     * include w.
     */
    public float magnitude() {
        return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public void mod(final Tuple3 mod) {
        super.mod(mod);
        // A zero modulus component is skipped because float % 0 yields NaN; that component keeps
        // its value.
        if (mod.z != 0.0f) {
            this.z %= mod.z;
        }
    }

    public Tuple3 normalize() {
        final float m = length();
        // The guard leaves a zero vector unchanged instead of dividing by zero and filling it with
        // NaN.
        if (m > 0.0) {
            div(m);
        }
        return this;
    }

    @Override
    public void scale(final float n) {
        this.x *= n;
        this.y *= n;
        this.z *= n;
    }
    
    /**
     * Returns a new Vector3f and leaves this unchanged; on a Vector4f receiver the w component is
     * not carried into the result.
     */
    public Tuple3 mult(final float scalar) {
        return new Vector3f(this.x * scalar, this.y * scalar, this.z * scalar);
    }
    
    public void negate() {
        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
    }
    
    public void set(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(final Tuple3 vector3f) {
        // A null source is ignored and this keeps its current values.
        if (vector3f != null) {
            this.x = vector3f.x;
            this.y = vector3f.y;
            this.z = vector3f.z;
        }
    }
    
    /**
     * Mutating counterpart of subtract: this is changed and returned, v is only read.
     */
    public Tuple3 sub(final Tuple3 v) {
        this.x -= v.x;
        this.y -= v.y;
        this.z -= v.z;
        return this;
    }

    public int[] toFixedPoint() {
        return new int[]{FixedPointUtils.toFixed(this.x), FixedPointUtils.toFixed(this.y), FixedPointUtils.toFixed(this.z)};
    }

    @Override
    public String toString() {
        return "V3f[x=" + this.x + ",y=" + this.y + ",z=" + this.z + "]";
    }

    // Stores this cross (otherX, otherY, otherZ) in result, creating it when null
    public Tuple3 cross(float otherX, float otherY, float otherZ, Vector3f result) {
        // All three components are computed into locals before result.set, so passing this as
        // result still gives the correct cross product.
        if (result == null) {
            result = new Vector3f();
        }
        final float resX = this.y * otherZ - this.z * otherY;
        final float resY = this.z * otherX - this.x * otherZ;
        final float resZ = this.x * otherY - this.y * otherX;
        result.set(resX, resY, resZ);
        return result;
    }
    
    /**
     * this = this cross v
     *
     * @param v
     * @return this
     */
    public Tuple3 crossLocal(final Tuple3 v) {
        return crossLocal(v.x, v.y, v.z);
    }

    /**
     * this = this cross (otherX, otherY, otherZ)
     *
     * @param otherX
     * @param otherY
     * @param otherZ
     * @return this
     */
    public Tuple3 crossLocal(final float otherX, final float otherY, final float otherZ) {
        // z is overwritten before x and y, so the new x and y are computed first from the old z,
        // and the new z still reads the old x and y; (1,0,0) crossed with (0,1,0) gives tempx 0,
        // tempy 0, z 1, so (0,0,1).
        final float tempx = this.y * otherZ - this.z * otherY;
        final float tempy = this.z * otherX - this.x * otherZ;
        this.z = this.x * otherY - this.y * otherX;
        this.x = tempx;
        this.y = tempy;
        return this;
    }

    /**
     * Implementations return a new object and leave both this and vec unchanged.
     */
    public abstract Tuple3 addition(final Tuple3 vec);

    public abstract Tuple3 subtract(final Tuple3 vec);
    
}
