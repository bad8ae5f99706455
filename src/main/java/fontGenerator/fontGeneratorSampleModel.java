/*
 * Packs 8-bit gray samples into a fontGeneratorDataBuffer at bitsPerSample bits per pixel, turning
 * dark input into high values, while reporting 8-bit sample sizes so image readers will write into
 * it. Only setSample and the size and band queries work; reads and buffer or model creation throw
 * AssertionError.
 */
package fontGenerator;

import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;

final public class fontGeneratorSampleModel extends SampleModel
{
    public static final int[] BANDS = new int[1];
    private int bitsPerSample;
    private int threshold;
    private int step;
    
    public fontGeneratorSampleModel(int width, int height, int bitsPerSample)
    {
        super(DataBuffer.TYPE_UNDEFINED, width, height, 1);
        this.bitsPerSample = bitsPerSample;
        
        int numberOfColors = 1 << this.bitsPerSample;
            
        // Cut points for intermediate depths: 2 bits gives threshold 256 / 8 = 32 and step (256 -
        // 64) / 2 = 96, and 4 bits gives 8 and 240 / 14 = 17. At 1 bit only the threshold 128 is
        // used, and 8 bits uses neither.
        threshold = bitsPerSample == 1 ? 128 : 256 / (numberOfColors << 1);
        step = bitsPerSample == 1 ? 0 : (256 - 2 * threshold) / (numberOfColors - 2);
    }

    // Quantizes an 8-bit sample to the target depth and packs it into the row byte
    final public void setSample(int x, int y, int pos, int sample, DataBuffer data)
    {
        fontGeneratorDataBuffer     fgData = (fontGeneratorDataBuffer) data;
        final byte[] row  = fgData.bytes;
        final int    pixelsPerByte = 8 / bitsPerSample;
        int          rowPos;
        int          rowBit;
        int          antiAlias;
        int          pixel;
            
        // Pixels fill each byte from the high bits down: at 2 bits, x = 5 lands in byte 1 of the
        // row at rowBit 4.
        rowPos = y * fgData.rowStride + ((x * bitsPerSample) / 8); 
        rowBit = 8 - ((x % pixelsPerByte) * bitsPerSample + bitsPerSample);
        antiAlias = (1 << bitsPerSample) - 1;
      // New bits are ORed into the existing byte, so the buffer must start at zero and each pixel
      // be written once.
      pixel = row[rowPos];
      
      if (bitsPerSample == 1)
            pixel |= ((sample < threshold) ? antiAlias : 0) << rowBit;
      else if (bitsPerSample == 8)
            pixel |= (255 - sample) << rowBit;
      else if (sample < threshold)
            pixel |= antiAlias << rowBit;
      else if (sample >= 256 - threshold)
            pixel |= 0 << rowBit;
      else
            pixel |= (antiAlias - ((sample - threshold) / step) - 1) << rowBit;
        
        // At 2 bits, sample 20 is below 32 and gives 3, 100 gives 3 - 68 / 96 - 1 = 2, 200 gives 3
        // - 1 - 1 = 1, and 224 or more gives 0; at 8 bits the value is 255 - sample.
        row[rowPos] = (byte) pixel;
    }

   // One size for each band a PNG can carry (up to four): the PNG reader checks the destination's
   // size for each band of the source, so RGB and gray glyph images both decode.
   final public int[] getSampleSize() 
   {
      return new int[] {8, 8, 8, 8};
   }

   final public int getSampleSize(int band)
   {
      return 8;
   }
   
    /**
     * setSample ignores the band argument, so returning this for any subset sends every band into
     * the same one-channel buffer.
     */
    final public SampleModel createSubsetSampleModel(int[] bands)
    {
        return this;
    }

    final public DataBuffer createDataBuffer()
    {
        throw new AssertionError();
    }

    final public SampleModel createCompatibleSampleModel(int w, int h)
    {
        throw new AssertionError();
    }
    
    final public int getSample(int x, int y, int b, DataBuffer data)
    {
        throw new AssertionError();
    }
    
    final public Object getDataElements(int x, int y, Object obj, DataBuffer data)
    {
        throw new AssertionError();
    }

    final public int getNumDataElements()
    {
        return 1;
    }

    final public void setDataElements(int x, int y, Object obj, DataBuffer data)
    {
        throw new AssertionError();
    }
}
