/*
 * Writes only the low eight bits of a value as one byte and reads that byte back as an unsigned
 * number from 0 to 255.
 */
package fontGenerator;

import java.nio.ByteBuffer;

public final class fontGeneratorByteCodec implements fontGeneratorValueCodec {
    @Override
    public final void write(ByteBuffer buffer, int value) {
        buffer.put((byte)value);
    }

    @Override
    public final int read(ByteBuffer buffer) {
        return buffer.get() & 0xFF;
    }
}
