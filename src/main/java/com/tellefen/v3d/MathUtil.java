package com.tellefen.v3d;

import com.tellefen.util.Float11;

public class MathUtil {

    /**
     * ENDLESS_TIME is the value the solvers return when no root above 1e-10 exists.
     */
    public final static double IMEDIATE_TIME = 0.001, ENDLESS_TIME = 100000.0, DBL_EPSILON = 2.2204460492503131e-016;
    public final static float ZERO_TOLERANCE = 0.0001f, INV_PI = 0.31830988618f, INV_TWO_PI = 0.15915494309f, HALF_PI = 1.5707963267948966f, TWO_PI = 6.283185307179586f, FLT_EPSILON = 1.1920929e-07f;
    public final static double RAD_TO_DEG = 57.295779513082323, DEG_TO_RAD = 0.017453292519943295;

    public final static float ONE_THIRD = 1.0f / 3.0f;

    private static final double doub0 = 0.0, doub1 = 1.0, doub2 = 2.0,
            doub3 = 3.0, doub4 = 4.0, inv2 = 0.5, inv3 = 1.0 / 3.0, inv4 = 0.25;

    private static final double rt3 = Math.sqrt(doub3);

    /**
     * Set once in the static block; cubic treats any coefficient beyond it as too large to square
     * safely.
     */
    private static double doubmax;

    private static double acos3(double x) {
	return Math.cos(Float11.acos(x) * inv3);
    }

    /**
     * min is tested first, so with min > max the result is min.
     */
    public static float clamp(float input, float min, float max) {
	return input < min ? min : input > max ? max : input;
    }

    /**
     * Returns one real root of x^3 + p x^2 + q x + r = 0, using the depressed cubic t^3 + 3 uo3 t
     * + v with x = t - p/3.
     */
    private static double cubic(double p, double q, double r) {
        double u = doub0, uo3, uo3sq4, u2o3, v, vsq, wsq, qo3, po3, po3sq,
                cosk, sinsqk, s, scube, m, n, t;
        // Estimate computed for a "u" term out of range; it is not used further.
        double root;

//---First work on sme special cases for roots positive and negative.

        if (p > doubmax || p < -doubmax) {
            return -p;
        }

        if (q > doubmax || q < -doubmax) {
            if (q > doub0) {
                return -r / q;
            }
            if (q < doub0) {
                return -Math.sqrt(-q);
            }
            return doub0;
        }
  
        if (r > doubmax || r < -doubmax) {
            return -curoot(r);
        }

//---Set up simple first cubics with no cubic or quadratic term.

        po3 = p * inv3;
        po3sq = po3 * po3;
        if (po3sq > doubmax) {
            return -p;
        }

//---Set up constants for reduction to "u" cubic.

        v = r + po3 * (po3sq + po3sq - q);
        if (v > doubmax || v < -doubmax) {
            return -p;
        }
        vsq = v * v;

        qo3 = q * inv3;
        uo3 = qo3 - po3sq;
        u2o3 = uo3 + uo3;

        if (u2o3 > doubmax || u2o3 < -doubmax) {
            if (p == doub0) {
                if (q > doub0) {
                    root = -r / q;
                } else if (q < doub0) {
                    root = -Math.sqrt(-q);
                }
            } else {
                root = -q / p;
            }
        }

        uo3sq4 = u2o3 * u2o3;
        if (uo3sq4 > doubmax) {
            if (p == doub0) {
                if (q > doub0) {
                    root = -r / q;
                } else if (q < doub0) {
                    root = -Math.sqrt(-q);
                }
            } else {
                root = -q / p;
            }
        }

        uo3sq4 = uo3sq4 * uo3;
        wsq = uo3sq4 + vsq;

//---Now solve the "u" cubic.
        if (wsq > doub0) {
            if (v <= doub0) {
                // The square root's sign follows v, so u is the larger-magnitude Cardano term and
                // avoids cancellation.
                u = (-v + Math.sqrt(wsq)) * inv2;
            }
            if (v > doub0) {
                u = (-v - Math.sqrt(wsq)) * inv2;
            }
            m = curoot(u);

            if (m != 0) {
                n = -uo3 / m;
            } else {
                n = 0;
            }

            return (m + n - po3);
        }

        // Here wsq <= 0, meaning three real roots. If po3 < 0 the largest is returned, otherwise
        // the smallest.
        if (uo3 < doub0) {
            uo3 = -uo3;
            if (uo3 > doub0) {
                s = Math.sqrt(uo3);
            } else {
                s = doub0;
            }

            scube = s * uo3;
            // All three roots coincide; this also avoids dividing by zero in t.
            if (scube == 0d) {
                return 0d;
            }

            t = -v / (scube + scube);
            cosk = acos3(t);

            if (po3 < doub0) {
                return (s + s) * cosk - po3;
            }
            sinsqk = doub1 - cosk * cosk;
            if (sinsqk > doub0) {
                return (-cosk - rt3 * Math.sqrt(sinsqk)) * s - po3;
            }
            return -s * cosk - po3;
        }

        // Reached only when uo3 and v are both zero, which is a triple root at -po3.
        return curoot(v) - po3;
    }

    /**
     * Real cube root that keeps the sign, so -8 gives -2. Zero is returned directly because log(0)
     * is undefined.
     */
    private static double curoot(double x) {
        boolean neg = false;
        if (x < doub0) {
            neg = true;
            x = -x;
        }

        double value = x != doub0 ? Float11.exp(Float11.log(x) * inv3) : doub0;        
        return neg ? -value : value;
    }

    /**
     * Smallest real root above 1e-10 of x^4 + a x^3 + b x^2 + c x + d = 0, or ENDLESS_TIME. The
     * quartic is split into (x^2 + gg x + hh)(x^2 + g x + h).
     */
    public static double ferrari(double a, double b, double c, double d) {

        double y, g, h, gg, hh,
                f, fsq, esq, e, ef;
        double rts[] = new double[4],
                v1[] = new double[4],
                v2[] = new double[4];
        int numroots, nquad1, nquad2, n1, n2;

        double ainv2 = a * inv2;
        double asqinv4 = ainv2 * ainv2;

        double d4 = d * 4;

//---Set up and solve the resolvant cubic.

        y = cubic(b, a * c - d4, (asqinv4 - b) * d4 + c * c);

//---Now form the quadratic factor E relations.

        double yinv2 = y * 0.5;
        esq = asqinv4 - b - y;
        fsq = yinv2 * yinv2 - d;

        // Both squares negative: no real split into quadratics exists.
        if (esq < doub0 && fsq < doub0) {
            return ENDLESS_TIME;
        }

        ef = -(0.25 * a * y + 0.5 * c);

        if ((a > doub0 && y > doub0 && c > doub0)
                || (a > doub0 && y < doub0 && c < doub0)
                || (a < doub0 && y > doub0 && c < doub0)
                || (a < doub0 && y < doub0 && c > doub0)
                || (a == doub0 || y == doub0 || c == doub0)) {

            if (b < doub0 && y < doub0) {
                e = Math.sqrt(esq);
                f = ef / e;

            } else if (d < doub0) {
                f = Math.sqrt(fsq);
                e = ef / f;
            } else {
                e = esq > doub0 ? Math.sqrt(esq) : doub0;
                f = fsq > doub0 ? Math.sqrt(fsq) : doub0;
                if (ef < doub0) {
                    f = -f;
                }
            }
        } else {

//---The "else" above catches the cases where none or one of the factor E
//--- terms are zero, or 2 of them are negative, all others are positive.
//--- For those cases any of the previous combinations are equally good.
//--- Note that the case with a 2 positive and 2 negative is alough handled
//--- by the last "else" of this "if".

            e = esq > doub0 ? Math.sqrt(esq) : doub0;
            f = fsq > doub0 ? Math.sqrt(fsq) : doub0;
            if (ef < doub0) {
                f = -f;
            }
        }
        
//---Form and solve the quadratic in g.

        g = ainv2 - e;
        gg = ainv2 + e;

        // Since g*gg = b + y, the factor formed by subtracting like-signed terms is taken from the
        // product instead.
        if ((b > doub0 && y > doub0) || (b < doub0 && y < doub0)) {
            if ((a > doub0 && e > doub0) || (a < doub0 && e < doub0)) {

                g = (b + y) / gg;
            } else if ((a > doub0 && e < doub0) || (a < doub0 && e > doub0)) {

                gg = (b + y) / g;
            }
        }
        
//---Form and solve the quadratic in h.

        h = -yinv2 - f;
        hh = -yinv2 + f;

        // Likewise h*hh = d, so the cancelling factor is derived by division.
        if ( ((f > doub0 && y < doub0) || (f < doub0 && y > doub0))) {
            h = d / hh;
        } else if ( ((f < doub0 && y < doub0) || (f > doub0 && y > doub0))) {
            hh = d / h;
        }

        // --- Solve the quadratics got from resolvant cubic.

        nquad1 = quadratic(gg, hh, v1, gg * gg - 4.0 * hh);
        nquad2 = quadratic(g, h, v2, g * g - 4.0 * h);
        
        numroots = nquad1 + nquad2;

        // --- Pick up the roots.

        n1 = 0;
        n2 = 0;

        rts[n1++] = v1[n2++];
        rts[n1++] = v1[n2];

        n1 = 0;
        n2 = 0;

        // When nquad1 is 0 these overwrite slots 0 and 1, so the first numroots entries are always
        // the valid roots.
        rts[nquad1 + (n1++)] = v2[n2++];
        rts[nquad1 + (n1)] = v2[n2];

        double shortest = ENDLESS_TIME;
        if (numroots > 0) {
            for (int i = 0; i < numroots; i++) {
                if (rts[i] < shortest && rts[i] > 1e-10) {
                    shortest = rts[i];
                }
            }
        }
        return shortest;
    }

    /**
     * Solves x^2 + b x + c = 0. The second root comes from c / first root. Example: b = -3, c = 2
     * gives 2, then 1. A double root (dis == 0) counts as none.
     */
    private static int quadratic(double b, double c, double rts[], double dis) {
        int numroots;

        if (dis > doub0) {
            numroots = 2;
            double rtdis = Math.sqrt(dis);
            if (b > doub0) {
                rts[0] = (-b - rtdis) * inv2;
            } else {
                rts[0] = (-b + rtdis) * inv2;
            }
            if (rts[0] == doub0) {
                rts[1] = -b;
            } else {
                rts[1] = c / rts[0];
            }
        } else {
            numroots = 0;
            rts[0] = doub0; // Return something but wont be used...
            rts[1] = doub0; // Return something but wont be used...
        }

        return (numroots);
    }

    public static double solvequad(double a, double b, double c) {
        // Works its way down from the highest nearest
        // intersection that is greater than a small
        // epsilon.

        double disc = b * b - 4.0 * a * c;
        // A tangent or near-tangent discriminant is also treated as no solution.
        if (disc < 1e-10) {
            return ENDLESS_TIME;
        }

        double discroot = Math.sqrt(disc);
        double inv_two_a = 1.0 / (2.0 * a);

        double x1 = (-b + discroot) * inv_two_a;

        if (x1 < 1e-10) {
            return ENDLESS_TIME;	// No solution
        }

        double x2 = (-b - discroot) * inv_two_a;

        // With a > 0, x2 is the smaller root: a = 1, b = -3, c = 2 gives x1 = 2, x2 = 1, so 1 is
        // returned. a must be nonzero.
        return x2 > 1e-10 ? x2 : x1;
    }

    public static double [] solvequad_2(double a, double b, double c) {
        double [] dbl = new double[2];
        solvequad_2(a, b, c, dbl);
        return dbl;
    }

    /**
     * dbl must hold at least two entries.
     */
    public static void solvequad_2(double a, double b, double c, double[] dbl) {
        // Both roots; any root not greater than a small
        // epsilon is replaced by ENDLESS_TIME.

        double disc = b * b - 4.0 * a * c;
        if (disc < 1e-10) {
            dbl[0] = ENDLESS_TIME;
            dbl[1] = ENDLESS_TIME;
            return;
        }

        double discroot = Math.sqrt(disc);
        double inv_two_a = 1.0 / (a + a);

        double x1 = (-b + discroot) * inv_two_a;

        if (x1 < 1e-10) {
            x1 = ENDLESS_TIME;
        }

        double x2 = (-b - discroot) * inv_two_a;

        if (x2 < 1e-10) {
            x2 = ENDLESS_TIME;
        }

        dbl[0] = x1;
        dbl[1] = x2;
    }
    
    public static double toDeg(double rad) {
        return Math.toDegrees(rad);
    }

    public static double toRad(double deg) {
        return Math.toRadians(deg);
    }

    static {
        // Square down until the value underflows, to find the largest safe magnitude.
        double doubmin = .5e0;

        for (int j = 1; j <= 100; j++) {


            doubmin = doubmin * doubmin;
            if (doubmin * doubmin <= doubmin * doubmin * inv2) {
                break;
            }
        }
        // The bound keeps squares and products of coefficients in cubic finite.
        doubmax = doub1 / Math.sqrt(doub2 * doubmin);
    }

}
