/*
 * Debug, assertion and logging helpers whose output goes to standard output, and only from
 * assertion, printException and the four-argument severe. Every other logging overload has an
 * empty body, so calls to it leave no trace, and ON is a compile-time false flag.
 */
package com.tellefen;

public final class Debug {
    /**
     * Because this is a constant false, code guarded by it can be dropped at compile time.
     */
    public static final boolean ON = false;
    /**
     * Level codes are plain ints with values 0, 1, 2 and 4; no method shown reads them.
     */
    public static final int SEVERE = 0;
    public static final int WARNING = 1;
    public static final int INFO = 2;
    public static final int FINE = 4;

    public static void assertion(boolean assertion, String msg) {
        // The message is appended straight after "ASSERT" with no separator, so "x>0" prints as
        // "ASSERTx>0".
        if (!assertion)
            System.out.println("ASSERT" + msg);
    }

    public static void entering(Class sourceClass, String sourceMethod) {
    }

    public static void entering(Class sourceClass, String sourceMethod, Object param1) {
    }

    public static void entering(Class sourceClass, String sourceMethod, Object param1, Object param2) {
    }

    public static void exiting(Class sourceClass, String sourceMethod) {
    }

    public static void exiting(Class sourceClass, String sourceMethod, Object result) {
    }

    public static void log(Class sourceClass, String sourceMethod, String msg) {
    }

    public static void log(int level, Class sourceClass, String sourceMethod, String msg) {
    }

    public static void log(int level, Class sourceClass, String sourceMethod, String msg, Object param1) {
    }

    public static void log(int level, Class sourceClass, String sourceMethod, String msg, Object param1, Object param2) {
    }

    public static void log(int level, Class sourceClass, String sourceMethod, String msg, Object param1, Object param2, Object param3) {
    }

    public static void log(int level, Class sourceClass, String sourceMethod, String msg, Object[] params) {
    }

    public static void logForce(Class sourceClass, String sourceMethod, String msg) {
    }

    public static void logForce(Class sourceClass, String sourceMethod, String msg, Object obj1) {
    }

    public static void logForce(Class sourceClass, String sourceMethod, String msg, Object obj1, Object obj2) {
    }

    public static void printException(Class sourceClass, String sourceMethod, Throwable thrown) {
        // Needs a non-null throwable, because getMessage is called here and again inside severe.
        severe(sourceClass, sourceMethod, thrown.getMessage(), thrown);
        thrown.printStackTrace();
    }

    public static void severe(Class sourceClass, String sourceMethod, String msg, Throwable thrown) {
        // Class is printed through its toString, for example "class com.tellefen.Particule".
        System.out.println("SEVERE " + sourceClass + ", " + sourceMethod + ", " + msg + ", " + thrown.getMessage());
    }

    /**
     * Unlike the four-argument overload, this one prints nothing.
     */
    public static void severe(Class sourceClass, String sourceMethod, Throwable thrown) {
    }

    public static String valueOf(boolean b) {
        // Concatenating with an empty string gives "true" or "false".
        return "" + b;
    }
}
