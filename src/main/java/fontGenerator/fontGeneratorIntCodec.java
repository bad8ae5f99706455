/*
 * Stores a value as four bytes, in whatever byte order the buffer is set to.
 */
package fontGenerator;

import java.nio.ByteBuffer;

public final class fontGeneratorIntCodec implements fontGeneratorValueCodec {
    @Override
    public final int read(ByteBuffer buffer) {
        return buffer.getInt();
    }

    @Override
    public final void write(ByteBuffer buffer, int value) {
        buffer.putInt(value);
    }
}
