/*
 * Reads and writes three kinds of int fields on a shared ByteBuffer, each through its own codec,
 * which is chosen once in the constructor. Every call moves the buffer's position, so fields must
 * be read back in the same order, and with the same width flags, as they were written.
 */
package fontGenerator;

import java.nio.ByteBuffer;

public final class fontGeneratorFieldBuffer {
    private ByteBuffer buffer;
    private fontGeneratorValueCodec firstCodec;
    private fontGeneratorValueCodec secondCodec;
    private fontGeneratorValueCodec thirdCodec;

    public fontGeneratorFieldBuffer(ByteBuffer buffer, boolean firstWide, boolean secondWide, boolean thirdWide) {
        this.buffer = buffer;
        // When the first and second fields are not wide they use one byte each; a wide third field
        // uses four bytes.
        this.firstCodec = firstWide ? new ResgenMessages() : new fontGeneratorByteCodec();
        this.secondCodec = secondWide ? new ResgenMessages() : new fontGeneratorByteCodec();
        this.thirdCodec = thirdWide ? new fontGeneratorIntCodec() : new ResgenMessages();
    }

    public final void alignTo(int alignment) {
        int pos;
        if ((pos = this.buffer.position()) % alignment != 0) {
            // Moves to the next multiple of alignment, e.g. position 5 with alignment 4 gives 5 %
            // 4 = 1 and 5 + 3 = 8. The alignment must be non-zero, or % throws
            // ArithmeticException.
            int newPos = pos + (alignment - pos % alignment);
            this.buffer.position(newPos);
        }
    }

    public final void writeFirst(int value) {
        this.firstCodec.write(this.buffer, value);
    }

    public final int readFirst() {
        return this.firstCodec.read(this.buffer);
    }

    public final void writeSecond(int value) {
        this.secondCodec.write(this.buffer, value);
    }

    public final int readSecond() {
        return this.secondCodec.read(this.buffer);
    }

    public final void writeThird(int value) {
        this.thirdCodec.write(this.buffer, value);
    }

    public final int readThird() {
        return this.thirdCodec.read(this.buffer);
    }
}
