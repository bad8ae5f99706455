/*
 * A one-sample 8-bit color model that accepts only rasters whose sample model is
 * fontGeneratorSampleModel, so image code can write into such a raster; its color and alpha
 * getters throw AssertionError, so nothing here reads pixel colors back.
 */
package fontGenerator;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

final public class fontGeneratorColorModel extends ColorModel
{
   public fontGeneratorColorModel()
   {
      super(8);
   }
   
   final public boolean isCompatibleSampleModel(SampleModel sm)
   {
      return sm instanceof fontGeneratorSampleModel;
   }
   
   final public boolean isCompatibleRaster(Raster raster)
   {
      return isCompatibleSampleModel(raster.getSampleModel());
   } 
   
   final public int getRed(int pixel)
   {
      throw new AssertionError();
   }

   final public int getGreen(int pixel)
   {
      throw new AssertionError();
   }

   final public int getBlue(int pixel)
   {
      throw new AssertionError();
   }

   final public int getAlpha(int pixel)
   {
      throw new AssertionError();
   }
}
