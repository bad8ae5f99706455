/*
 * Holds packed pixel rows in a plain byte array that fontGeneratorSampleModel.setSample writes
 * directly, so the element accessors throw instead.
 */
package fontGenerator;

import static fontGenerator.OutputBuffer.align;

import java.awt.image.DataBuffer;

final public class fontGeneratorDataBuffer extends DataBuffer
{
    public byte[] bytes;
    public int rowStride;
   
    public fontGeneratorDataBuffer(final int width, final int height, int bitsPerSample)
    {
        super(DataBuffer.TYPE_UNDEFINED, width * height);
        // Rows are padded to whole bytes: width 10 at 1 bit is 10 bits, padded to 16, giving 2
        // bytes per row.
        rowStride = align(width * bitsPerSample, 8) / 8;
        bytes = new byte[rowStride * height];
    }
    
    final public void setElem(int bank, int i, int val)
    {
        throw new AssertionError();
    }

    final public int getElem(int bank, int i)
    {
        throw new AssertionError();
    }
}
