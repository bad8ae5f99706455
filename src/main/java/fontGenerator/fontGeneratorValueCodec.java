/*
 * Reads or writes one int at a ByteBuffer's current position.
 */
package fontGenerator;

import java.nio.ByteBuffer;

public interface fontGeneratorValueCodec {
    public void write(ByteBuffer buffer, int value);

    public int read(ByteBuffer buffer);
}
