package com.tellefen.util;

/**
 * Transcendental functions on doubles, as the maths classes call them.
 */
public final class Float11
{
	private Float11()
	{
	}

	public static double acos(final double x)
	{
		return Math.acos(x);
	}

	public static double asin(final double x)
	{
		return Math.asin(x);
	}

	public static double atan2(final double y, final double x)
	{
		return Math.atan2(y, x);
	}

	public static double exp(final double x)
	{
		return Math.exp(x);
	}

	public static double log(final double x)
	{
		return Math.log(x);
	}
}
