/*
 * Stand-in for the edu.union.graphics library (not served by any registry here):
 * 16.16 fixed point conversions, written from the project's callers.
 */
package edu.union.graphics;

public final class FixedPointUtils {
    public static final int ONE = 1 << 16;

    private FixedPointUtils() {
    }

    public static int toFixed(final float value) {
        return (int) (value * ONE);
    }

    public static int multiply(final int x, final int y) {
        return (int) (((long) x * y) >> 16);
    }
}
