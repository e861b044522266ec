package com.calsano.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL reads vertex data from native memory, so these buffers are direct and in native byte order.
 */
public class BufferUtils {

    public static FloatBuffer getFloatBuffer(float[] values) {
        // Four bytes per float: 10 values take a 40-byte direct buffer.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, and GL reads from position 0.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Overwrites the buffer from its start; values must fit in its capacity.
     */
    public static void resetFloatBuffer(float[] values, FloatBuffer buffer) {
        buffer.clear();
        buffer.put(values).position(0);
    }
}
