/*
 * Recognizes which binary font layout a byte array holds from its first four bytes and returns a
 * matching subclass that keeps those bytes, or an empty instance chosen by format id. The bytes
 * stay in the private field until decodeFont hands them to the subclass's parse. Input shorter
 * than four bytes, an unmatched header or any exception yields null.
 */
package fontGenerator;

import static fontGenerator.OutputBuffer.readAll;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.io.IOException;
import java.io.InputStream;

public abstract class fontGeneratorBinaryFont extends Font
{
   public static Font loadFont(fontGeneratorFontSource source)
   {
     try
      {
         return loadFont(source.openStream());
      } 
      catch (final Exception exception)
      {
         return null;
      } 
   }
   
   public static Font loadFont(InputStream stream) throws IOException
   {
      try
      {
         byte[] bytes;
         // Four bytes are the fewest the checks below read, since bytes[3] is tested for the
         // second layout.
         if ((bytes = readAll(stream)).length < 4)
            return null;
         
         // The format is recognized from the leading header bytes
         boolean compressedFormat = 
            (bytes[1] & 0xFF) > 0xFD ? false :
            ((bytes[2] & 0xFF) > (bytes[1] & 0xFF) ? false : true);
         
         // True only when bytes[1] is at most 0xFD and bytes[2] does not exceed it, e.g. 00 10 05;
         // every FF FE or FF FF header fails the first test and falls through to the checks below.
         if (compressedFormat)
            return new BitmapFontFormat(bytes);

         if ((bytes[0] & 0xFF) == 0xFF &&
             (bytes[1] & 0xFF) == 0xFF &&
             (bytes[2] & 0xFF) <= 99 && (bytes[3] & 0xFF) <= 12)
            return new fontGeneratorFormat2Font(bytes);
         
         // Header id 2 maps to the Format3 class, whose toBytes writes id 2, so its own output
         // loads back here.
         if (fontGeneratorHeaderFont.matchesHeader(bytes, 2))
            return new fontGeneratorFormat3Font(bytes);
         
         if (fontGeneratorHeaderFont.matchesHeader(bytes, 3))
            return new fontGeneratorFormat4Font(bytes);
         
         if (fontGeneratorHeaderFont.matchesHeader(bytes, 4))
            return new fontGeneratorFormat5Font(bytes);

         return null;
      } 
      catch (final Exception exception)
      {
         return null;
      } 
      
   }
   
   public static Font createFont(final int formatId)
   {
      switch (formatId)
      {
         case 1:
            return new BitmapFontFormat();
         case 2:
            return new fontGeneratorFormat2Font();
         case 3:
            return new fontGeneratorFormat3Font();
         case 4:
            return new fontGeneratorFormat4Font();
         case 5:
            return new fontGeneratorFormat5Font();
         default:
            return null;
      }
   }
   
   private final byte[] data;
   
   public fontGeneratorBinaryFont(byte[] bytes)
   {
      data = bytes;
   }
   
   public fontGeneratorBinaryFont()
   {
      data = null;
   }
   
   /**
    * Returns -1 when parse accepts the bytes kept from construction and 10 when it reports
    * failure.
    */
   protected int decodeFont(Platform platform)
   {
      return parse(data) ? -1 : 10;
   }

   protected abstract boolean parse(byte[] bytes);
   
   public abstract byte[] toBytes(Platform platform);
}
