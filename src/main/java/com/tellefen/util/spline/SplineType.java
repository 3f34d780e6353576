package com.tellefen.util.spline;

/**
 * How a CazaSpline joins its control points.
 */
public enum SplineType {
	Linear
}
