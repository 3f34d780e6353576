/*
 * Holds a mutable 2D float pair that each method changes in place, and leaves copy to subclasses,
 * which return a Tuple3. Overridable methods such as add, clear, scale, set and lengthSquared sit
 * beside final 2D forms that act only on x and y. clear and lengthSquared route to those 2D forms,
 * and length goes through the overridable lengthSquared.
 */
package com.tellefen.v3d;

public abstract class Tuple2 {

    public float x;
    public float y;

    public Tuple2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final double distance2D(Tuple2 vector3d) {

        return Math.sqrt(distanceSquared2D(vector3d));
    }

    public final double distanceSquared2D(Tuple2 vector3d) {

        double dx = (this.x - vector3d.x);
        double dy = (this.y - vector3d.y);

        return (dx * dx + dy * dy);
    }

    public void add(Tuple2 other) {
        this.x += other.x;
        this.y += other.y;
    }

    public final void add2d(Tuple2 other) {

        x += other.x;
        y += other.y;

    }

    public void add(float addX, float addY) {

        x += addX;
        y += addY;
    }

    public void clear() {
        clear2d();
    }
    
    public final void clear2d() {
        x = 0;
        y = 0;
    }
    
    /**
     * A zero n gives infinite or NaN components, since no check is made.
     */
    public void div(float n) {
        x /= n;
        y /= n;
    }

    /**
     * Turns the vector a quarter turn counterclockwise, so (3,4) becomes (-4,3).
     */
    public final void buildNorm() {
        float xx = this.x;
        float yy = this.y;

        this.x = -yy;
        this.y = xx;
    }

    public final float dot2d(Tuple2 other) {
        return this.x * other.x + this.y * other.y;
    }

    public void incX(float v) {
        this.x += v;
    }

    public void incY(float v) {
        this.y += v;
    }

    public float length() {

        return (float) Math.sqrt(lengthSquared());
    }

    public final float length2D() {
        return (float) Math.sqrt(lengthSquared2D());
    }

    public float lengthSquared() {
        return this.lengthSquared2D();
    }

    public final float lengthSquared2D() {
        return x * x + y * y;
    }

    /** Modulo per component; zero components of mod are ignored. */
    public void mod(Tuple2 mod) {
        // Java's % keeps the sign of the dividend, so -7 mod 3 gives -1.
        if (mod.x != 0) {
            x %= mod.x;
        }
        if (mod.y != 0) {
            y %= mod.y;
        }
    }

    /**
     * A zero vector divides 0 by 0 and ends with NaN components.
     */
    public final void normalize2D() {
        double length = length2D();
        x /= length;
        y /= length;
    }

    /** Projects this onto the unit vector b and stores the result in result. */       
    public void projectOntoUnit(Tuple2 b, Tuple2 result) {
        // dp is computed before anything is written, so result may be this. A non-unit b scales
        // the result by its squared length. Projecting (3,4) onto (1,0) gives (3,0).
        float dp = b.dot2d(this);
        result.x = b.x * dp;
        result.y = b.y * dp;
    }
    
    public void scale(float l) {
        x *= l;
        y *= l;
    }

    public final void scale2d(float n) {
        x *= n;
        y *= n;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The array needs at least two elements.
     */
    public void set(float[] f) {
        x = f[0];
        y = f[1];
    }

    public final void set2d(Tuple2 other) {
        this.x = other.x;
        this.y = other.y;
    }
    
    public void set(Tuple2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    public void sub(Tuple2 other) {
        this.x -= other.x;
        this.y -= other.y;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public final Tuple2 sub2d(Tuple2 v) {
        this.x -= v.x;
        this.y -= v.y;
        return this;
    }

    @Override
    public String toString() {
        return "[Tuple2 " + x + "," + y + "]";
    }
    
    public abstract Tuple3 copy();
}
