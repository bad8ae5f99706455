/*
 * Parses a layout fixed at 1 bpp: a big-endian identifier count at byte 4 and its 2-byte
 * identifiers, a descriptor length with one byte per descriptor character, a style byte, then the
 * remaining header read by parseFontHeader, whose result is returned.
 */
package fontGenerator;

import static fontGenerator.OutputBuffer.readChar;

final public class fontGeneratorFormat2Font extends BitmapFontFormat
{
   public fontGeneratorFormat2Font(byte[] bytes)
   {
      super(bytes);
   }

   public fontGeneratorFormat2Font()
   {
   }

   public final boolean parse(byte[] bytes)
   {
      int         i, j;   
      final int   identifiersCount;
      final int   descriptorLength;
      bpp = 1;
      
      identifiersCount = readChar(bytes, 4, true);
      identifiers = new int[identifiersCount];
      
      for (i = -1; ++i < identifiersCount; )
         identifiers[i] = readChar(bytes, 6 + (i << 1), true);
      
      if ((descriptorLength = readChar(bytes, 6 + (identifiersCount << 1), true)) != 0)
      {
         char[] descriptorChars = new char[descriptorLength];
         
         for (j = -1; ++j < descriptorLength; )
            descriptorChars[j] = (char) (bytes[8 + (identifiersCount << 1) + j] & 0xFF);
         
         descriptor = new String(descriptorChars);
      }
      else
         descriptor = null;
      
      int flags = (identifiersCount << 1)+ descriptorLength + 8;
      // The high nibble gives the supported styles and the low nibble the present filters; e.g.
      // 0x35 gives styles 3 and filters 5 & 3 = 1.
      flags = bytes[flags] & 0xFF;
      int supported = flags >>> 4 & 15;
      int present = flags & 15;

      // Only filters matching a supported style are kept
      styles = supported;
      filters = present & styles;
      
      return parseFontHeader(
       bytes,
       9 + (identifiersCount << 1) + descriptorLength
      );
   }
}
