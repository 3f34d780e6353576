package com.tellefen.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for 3D math, number conversions and string parsing
 */
public class Utils2 {
	public static final String RES_DIR = "/";

	public static final int ARC_BOX = 4;

	public static final StringBuffer NULL_STRING_BUFFER = new StringBuffer();

	private final static Random m_random = new Random();

	/**
	 * Check if a given string, which represents a fully-qualified class name,
	 * is a loadable class.
	 * 
	 * @param className
	 *            the fully-qualified classname to check
	 * @return true if the supplied String is a loadable class,
	 *         false otherwise.
	 */
	public static boolean checkSystemCompatibility(String className) {

		boolean bRet = false;

		try {
			// Only Exceptions are caught here. Unlike getClassForName, a NoClassDefFoundError
			// reaches the caller.
			Class.forName(className);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
			e.printStackTrace();
		}

		return bRet;
	}

	/**
	 * Converts an byte array into an integer array
	 * 
	 * @param byteArray
	 *            byte array
	 * @return integer array
	 */
	public static final int[] convertByteToInt(final byte[] byteArray) {
		final int[] b = new int[byteArray.length];

		for (int i = 0; i < byteArray.length; i++) {
			// The sign is extended, so byte -1 stays -1 rather than 255.
			b[i] = byteArray[i];
		}

		return b;
	}

	/**
	 * Truncates each float value into a byte
	 * 
	 * @param floatArray
	 *            float array
	 * @return byte array
	 */
	public static final byte[] convertFloatToByte(final float[] floatArray) {
		final byte[] b = new byte[floatArray.length];

		for (int i = 0; i < floatArray.length; i++) {
			// The float is truncated to an int and then only its low 8 bits are kept, so 200.7
			// gives -56.
			b[i] = (byte) floatArray[i];
		}

		return b;
	}

	/**
	 * Rescales the values of the array from [min..max] into the signed byte range
	 * 
	 * @param array
	 *            float array
	 * @return byte array
	 */
	public static byte[] convertFloatToByteRegra(final float[] array) {
		final float[] minMax = getMinMax(array);
		float min = minMax[0];
		final float max = minMax[1];

		// When all values are equal, the range becomes [0..max], so the values map to the top of
		// the byte range.
		if (min == max) {
			min = 0.0f;
		}

		final float trans = 256.0f / (max - min);
		final byte[] tArray = new byte[array.length];

		for (int i = 0; i < array.length; i++) {
			short temp = (short) ((array[i] - min) * trans);

			// Scaling maps min to 0 and max to 256, and shifting by 128 centres the result. For
			// min 0 and max 10, 5 becomes 128 and then 0, and max becomes 128, which is clamped to
			// 127.
			temp -= 128.0f;
			if (temp == 128) {
				temp = 127;
			}
			tArray[i] = (byte) temp;
		}

		return tArray;
	}

	/**
	 * Converts a float value into a signed 16:16 fixed point integer
	 * 
	 * @param value
	 *            an float value
	 * @return a fixed point value in a signed 16:16 format
	 */
	public static int convertFloatToFP(final float value) {
		// Truncates toward zero, so 1.5 gives 98304. Values beyond about 32768 in magnitude
		// saturate at the int limits.
		return (int) (65536 * value);
	}

	/**
	 * Converts an float array into an integer array of floating point
	 * 
	 * @param floatArray
	 *            float array
	 * @return integer array of floating point
	 */
	public static int[] convertFloatToFP(final float[] floatArray) {
		final int[] b = new int[floatArray.length];

		for (int i = 0; i < floatArray.length; i++) {
			b[i] = convertFloatToFP(floatArray[i]);
		}

		return b;
	}

	/**
	 * Rescales the values of the array from [min..max] into [0..255],
	 * inverting the values at odd indexes
	 * 
	 * @param array
	 *            float array
	 * @return short array
	 */
	public static short[] convertFloatToShortRegra(final float[] array) {
		final float[] minMax = getMinMax(array);
		final float min = minMax[0];
		final float max = minMax[1];
		final float trans = 256.0f / (max - min);
		final short[] tArray = new short[array.length];

		for (int i = 0; i < array.length; i++) {
			short temp = (short) ((array[i] - min) * trans);

			// Only max itself reaches 256. For min 0 and max 10, 5 gives 128, and at an odd index
			// it becomes 127.
			if (temp == 256) {
				temp = 255;
			}

			if ((i & 1) == 1) {
				temp = (short) (255 - temp);
			}

			tArray[i] = temp;
		}

		return tArray;
	}

	/**
	 * Converts an integer array into an byte array
	 * 
	 * @param intArray
	 * @return byte array
	 */
	public static final byte[] convertIntToByte(final int[] intArray) {
		final byte[] b = new byte[intArray.length];

		for (int i = 0; i < intArray.length; i++) {
			// Only the low 8 bits are kept, so 300 gives 44.
			b[i] = (byte) intArray[i];
		}

		return b;
	}

	/**
	 * Converts an integer value into an signed 16:16 fixed point integer
	 * 
	 * @param value
	 * @return signed fixed point value
	 */
	public static int convertIntToFP(final int value) {
		// For example, 3 gives 196608. For magnitudes of 32768 and above, the high bits are
		// shifted out.
		return (value << 16);
	}

	/**
	 * Returns the class object associated with the class or interface with the
	 * given string name.
	 * 
	 * @param className
	 * @return return null if no class found, otherwise the class instance
	 */
	public static Class getClassForName(String className) {
		Class c = null;

		try {
			// Both lookup failures leave c null.
			c = Class.forName(className);
		} catch (final Exception x) {

		} catch (final NoClassDefFoundError x) {

		}

		return c;
	}

	/**
	 * Check if the given className corresponds to a class or interface name.
	 * 
	 * @param className
	 * @return true if the classe name is a valid name for a class or interface,
	 *         false otherwise
	 */
	public static boolean isClassName(String className) {
		return (getClassForName(className) != null);
	}

	/**
	 * Reduces an angle in degrees modulo 360
	 * 
	 * @param angle
	 * @return angle % 360
	 */
	public static float modulateAngle(final float angle) {
		// Java's % keeps the sign of the dividend, so -450 gives -90, not 270.
		return angle % 360.0f;
	}

	/**
	 * Generate random double value [0..1]
	 * 
	 * @return random double value
	 */
	public static double random() {
		return m_random.nextDouble();
	}

	/**
	 * Generate random int value
	 * @param interval 
	 * 		generate values [0...interval[
	 *
	 * @return random int value
	 */
	public static int random(int interval) 
	{
		// The remainder lies in (-interval, interval), and abs folds it into [0, interval). An
		// interval of 0 throws ArithmeticException.
		return Math.abs(m_random.nextInt()% interval);
	}
	
	/**
	 * Generate random double value
	 * 
	 * @return  negative and positive value
	 */
	public static double random2() {
		return (random(2) == 1) ? -m_random.nextDouble() : +m_random.nextDouble();
	}

	/**
	 * Calculate a rnd between min and max
	 * 
	 * @param min
	 * @param max
	 * @return random value between min and max
	 */
	public static float rnd(final float min, final float max) {
		// The low 12 bits give 0..4095, so p covers [0..1] including both ends. For min 2, max 4
		// and p 0.5, the result is 3.
		final float p = (m_random.nextInt() & 0xfff) / 4095.0f; // p entre 0 et
																// 1
		final float q = (1f - p);

		return p * max + q * min;
	}

	/**
	 * Builds a rotation quaternion for the given angle in degrees
	 * 
	 * @param angle
	 * @return quaternion
	 */
	public static float[] rotXQuat(final double angle) {
		// Quaternions store the cosine and sine of half the angle. At 90 degrees, both are about
		// 0.707.
		final double radianAngle = Math.toRadians(angle) / 2;
		final float[] quat = new float[4];

		quat[0] = 0;
		quat[1] = (float) Math.cos(radianAngle);
		quat[2] = 0;
		quat[3] = (float) Math.sin(radianAngle);

		return quat;
	}

	/**
	 * Builds a rotation quaternion for the given angle in degrees
	 * 
	 * @param angle
	 * @return quaternion
	 */
	public static float[] rotXZQuat(final double angle) {
		// Produces the same array as rotYQuat.
		final double radianAngle = Math.toRadians(angle) / 2;
		final float[] quat = new float[4];

		quat[0] = 0;
		quat[1] = 0;
		quat[2] = (float) Math.cos(radianAngle);
		quat[3] = (float) Math.sin(radianAngle);

		return quat;
	}

	/**
	 * Builds a rotation quaternion for the given angle in degrees
	 * 
	 * @param angle
	 * @return quaternion
	 */
	public static float[] rotYQuat(final double angle) {
		final double radianAngle = Math.toRadians(angle) / 2;
		final float[] quat = new float[4];

		quat[0] = 0;
		quat[1] = 0;
		quat[2] = (float) Math.cos(radianAngle);
		quat[3] = (float) Math.sin(radianAngle);

		return quat;
	}

	/**
	 * Builds a rotation quaternion for the given angle in degrees
	 * 
	 * @param angle
	 * @return quaternion
	 */
	public static float[] rotZQuat(final double angle) {
		final double radianAngle = Math.toRadians(angle) / 2;
		final float[] quat = new float[4];

		quat[0] = (float) Math.cos(radianAngle);
		quat[1] = 0;
		quat[2] = 0;
		quat[3] = (float) Math.sin(radianAngle);

		return quat;
	}

	/**
	 * Multiplies a value by a scale factor
	 * 
	 * @param scaleFactor
	 * @param v
	 * @return scaled value
	 */
	public static final float scale(final float scaleFactor, final float v) {
		return (v * scaleFactor);
	}

	/**
	 * Multiplies each value of the array by a scale factor
	 * 
	 * @param scaleFactor
	 * @param floatArray
	 * @return scaled float array
	 */
	public static final float[] scaleF(final float scaleFactor, final float[] floatArray) {
		final float[] f = new float[floatArray.length];

		for (int i = 0; i < floatArray.length; i++) {
			f[i] = scale(scaleFactor, floatArray[i]);
		}

		return f;
	}

	/**
	 * Multiplies each value of the array by a scale factor and converts it
	 * into 16:16 fixed point
	 * 
	 * @param scaleFactor
	 * @param floatArray
	 * @return scaled fixed point array
	 */
	public static final int[] scaleI(final float scaleFactor, final float[] floatArray) {
		final int[] f = new int[floatArray.length];

		for (int i = 0; i < floatArray.length; i++) {
			f[i] = convertFloatToFP(scale(scaleFactor, floatArray[i]));
		}

		return f;
	}

	/**
	 * Check if the percentage value belongs to the free colector memory.
	 * 
	 * @param minPercentage
	 * @return true if the free memory percentage is at least minPercentage
	 */
	public static boolean checkMemory(final float minPercentage) {
		final long tot = Runtime.getRuntime().totalMemory();
		final long free = Runtime.getRuntime().freeMemory();
		// The percentage is floored. For 30 free out of 128 it is 23, so a minimum of 23.5 fails.
		final long per = (100l * free) / tot;

		return (per >= minPercentage);
	}

	public static void showMemory(final boolean show) {
		Runtime.getRuntime().gc();
		System.gc();

		if (show) {
			Runtime.getRuntime().totalMemory();
			Runtime.getRuntime().freeMemory();
		}
	}

	// reads the Java ME system properties of the current JVM
	public static void showSystemInformation() {
		final String sysPropertyList[] = { "microedition.profiles", "microedition.configuration",
				"microedition.platform",
				"microedition.locale", "microedition.encoding", "microedition.jtwi.version",
				"system.display.double_buffered", "system.display.screen_depth", "system.display.slow_time_interval",
				"system.display.debug_screen", "system.display.visual_type", "system.throttle_per_milli",
				"supports.video.capture" };

		for (final String element : sysPropertyList) {
			try {
				System.getProperty(element);
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static String[] toArray(final String str, final String sep) {
		String[] strRes;
		int i;

		// str must be non-null. When sep is found, each character of sep acts as a delimiter and
		// empty tokens are dropped, so "a,,b" gives [a, b].
		if (str.indexOf(sep) != -1) {
			final List<String> list = toList(str, sep);

			strRes = new String[list.size()];
			for (i = 0; i < list.size(); i++) {
				strRes[i] = list.get(i);
			}
		} else {
			strRes = new String[1];
			strRes[0] = str;
		}

		return strRes;
	}

	public static Vector tokenizeString(String s, String separator) {
		Vector list = new Vector();
		StringBuffer tempString = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			// Only the first character of separator counts. Empty tokens are kept, so "a,,b" gives
			// [a, "", b] and "" gives [""].
			if (s.charAt(i) != separator.charAt(0)) {
				tempString.append(s.charAt(i));
			} else {
				list.addElement(tempString.toString());
				tempString.delete(0, tempString.length());
			}
		}

		list.addElement(tempString.toString());
		return list;
	}

	public static List<String> toList(final String str, final String sep) {
		final List<String> list = new ArrayList<String>();

		if (str != null) {
			// A null str gives an empty list. Runs of delimiters produce no empty tokens.
			final StringTokenizer st = new StringTokenizer(str, sep);

			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}

			return list;
		} else {
			return list;
		}
	}

	public static int[] toArrayInt(final String str, final String sep) {
		final List<String> list = toList(str, sep);
		int i = 0;
		final int intArray[] = new int[list.size()];

		for (final String string : list) {
			// Tokens are not trimmed, so "1, 2" split on "," throws NumberFormatException.
			// Float.parseFloat, by contrast, trims whitespace.
			intArray[i] = Integer.parseInt(string);
			i++;
		}

		return intArray;
	}

	public static String toString(final List list) {
		return toString(list, ", ");
	}

	public static String toString(final List list, final String separator) {
		String s;

		// A single element is returned without a separator. Every element must be non-null.
		if (list.size() == 0) {
			s = "";
		} else if (list.size() == 1) {
			s = list.get(0).toString();
		} else {
			final StringBuffer buff = new StringBuffer(list.size() * 16);

			for (int i = 0; i < list.size() - 1; i++) {
				buff.append(list.get(i).toString()).append(separator);
			}
			buff.append(list.get(list.size() - 1).toString());
			s = buff.toString();
		}

		return s;
	}

	public static float[] toArrayFloat(final String str, final String sep) {
		final List<String> list = toList(str, sep);
		int i = 0;
		final float floatArray[] = new float[list.size()];

		for (final String string : list) {
			floatArray[i] = Float.parseFloat(string);
			i++;
		}

		return floatArray;
	}

	/**
	 * Fills the array with repeated (x, y, z) triplets
	 * 
	 * @param array
	 * @param x
	 * @param y
	 * @param z
	 */
	public static void fill(final float[] array, final int x, final int y, final int z) {
		// array length must be a multiple of 3. Otherwise the last partial triplet runs past the
		// end.
		for (int i = 0; i < array.length; i += 3) {
			array[i] = x;
			array[i + 1] = y;
			array[i + 2] = z;
		}
	}

	/**
	 * Fills the array with the given value
	 * 
	 * @param array
	 * @param value
	 */
	public static void fill(final int[] array, final int value) {
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}

	public static float[] getMinMax(final float[] arr) {
		// For an empty array this returns {MAX_VALUE, -MAX_VALUE}, so min is greater than max. NaN
		// elements fail both comparisons and are never picked.
		final float[] ret = new float[] { Float.MAX_VALUE, -Float.MAX_VALUE };

		for (final float element : arr) {
			if (element < ret[0]) {
				ret[0] = element;
			}

			if (element > ret[1]) {
				ret[1] = element;
			}
		}

		return ret;
	}

	public static float[] getMinMax(final float[] arr, final int init, final int each) {
		final float[] ret = new float[] { Float.MAX_VALUE, -Float.MAX_VALUE };

		// Visits arr[init], arr[init+each], and so on. With init 1 and each 3, this gives the y
		// values of xyz triplets. each must be positive.
		for (int i = init; i < arr.length; i += each) {
			if (arr[i] < ret[0]) {
				ret[0] = arr[i];
			}

			if (arr[i] > ret[1]) {
				ret[1] = arr[i];
			}
		}

		return ret;
	}
}
