/*
 * Copies floats into direct buffers in the platform's byte order, rewound to position 0 so that GL
 * calls read from the first value.
 */
package com.tellefen.v3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct, native-order float buffers at position 0, as the GL calls read them.
 */
public final class BufferUtils
{
	private BufferUtils()
	{
	}

	public static FloatBuffer toFloatBuffer(final Vector4f vector)
	{
		return allocFloats(vector.toFloatArray());
	}

	public static FloatBuffer allocFloats(final float[] values)
	{
		// Four bytes per float: a 4-value vector gives a 16-byte buffer.
		final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		return allocFloats(buffer, values);
	}

	public static FloatBuffer allocFloats(final FloatBuffer buffer, final float[] values)
	{
		buffer.clear();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
