/*
 * Reads and writes a layout that starts FF FE 02: one byte each for width, height, baseline,
 * space, tab, styles with filters, and flags, a 2-byte character count, one-byte identifier and
 * descriptor counts, then identifiers, descriptor and character codes, and for proportional fonts
 * per-glyph widths and offsets, with pixel data to the end. parse fills the inherited fields from
 * such bytes and toBytes writes them back in the same order, so the two must change together. Flag
 * 0x80 selects big-endian, 0x40 two-byte codes, 0x20 four-byte offsets, and the low three bits
 * hold log2 of bpp.
 */
package fontGenerator;

import static fontGenerator.OutputBuffer.align;
import static fontGenerator.OutputBuffer.concat;
import static fontGenerator.OutputBuffer.readChar;
import static fontGenerator.OutputBuffer.writeChar;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

final public class fontGeneratorFormat3Font extends fontGeneratorHeaderFont
{
   public fontGeneratorFormat3Font(byte[] bytes)
   {
      super(bytes);
   }

   public fontGeneratorFormat3Font()
   {
   }

   public final boolean parse(byte[] bytes)
   {
      int   i, j, k;   
      int   identifiersCount;
      int   styleBits;
      int   flagBits;
      int   index;
      int   descriptorLength;
      char  characterCount;
      boolean hasWideChars;
      boolean hasWideOffsets;
      
       // Width is read unmasked, so it keeps the byte's sign unlike the fields below; comparing it
       // with Font.PROPORTIONAL chooses which glyph tables follow.
       width =  bytes[3];                 
      height =  bytes[4]        & 0xFF;
    baseline =  bytes[5]      & 0xFF;
       space =  bytes[6]   & 0xFF;
         tab =  bytes[7]     & 0xFF;
      styleBits =  bytes[8]     & 0xFF;
      styles = styleBits >>> 4 & 15;
      filters = styleBits      & 15;
      flagBits =  bytes[9]      & 0xFF;
         // The low three bits are an exponent: 3 gives 8 bpp, 0 gives 1.
         bpp = (1 << (flagBits & 0x7));
      final boolean isBigEndian     = (flagBits & 0x80) == 0x80;
                    hasWideChars    = (flagBits & 0x40) == 0x40;
            hasWideOffsets  = (flagBits & 0x20) == 0x20;
      
      characterCount       = readChar(bytes, 10, isBigEndian);
      identifiersCount     = bytes[12]      & 0xFF;
      descriptorLength     = bytes[13]      & 0xFF;
      identifiers          = new int[identifiersCount];

      for (k = -1; ++k < identifiersCount; )
         identifiers[k] = readChar(bytes, 14 + (k << 1), isBigEndian);

      // index is the read position from here on; each section advances it by exactly what the
      // matching step in toBytes writes.
      index = 14 + (identifiersCount << 1);
      
      if (descriptorLength != 0)
      {
         char[] buffer = new char[descriptorLength];
         
         // Descriptor characters take two bytes each, in the byte order set by the flags.
         for (j = -1; ++j < descriptorLength; )
            buffer[j] = readChar(bytes, index + (j << 1), isBigEndian);
         
         descriptor  = new String(buffer);
         index      += (descriptorLength << 1);
      }
      else
         descriptor = null;
      
      characters = new int[characterCount];
      
      for (j = -1; ++j < characterCount; )
         characters[j] = 
            hasWideChars ? 
            readChar(bytes, index + (j << 1), isBigEndian)
            :
            bytes[index + j] & 0xFF;
      
      // One-byte codes are padded to an even count, e.g. 5 codes take 6 bytes, matching the
      // padding toBytes skips.
      if (hasWideChars)
         index += (characterCount << 1);
      else
         index += align(characterCount, 2);

      // Proportional fonts store one width byte per glyph, also padded to an even length;
      // monospaced ones leave widths null.
      if (width == Font.PROPORTIONAL)
      {
         widths = new int[characterCount];
      
         for (j = -1; ++j < characterCount; )
            widths[j] = bytes[index + j] & 0xFF;
      
         index += align(characterCount, 2);
      }
      else
         widths = null;
      
      charactersOffsets = new int[characterCount];
      
      int offsetSize;
      int offset;
      
      if (width == Font.PROPORTIONAL)
      {
         for (k = -1; ++k < characterCount; )
         {
            // Wide offsets are stored as raw 32-bit values, short ones in rows of height
            charactersOffsets[k] = 
               hasWideOffsets ?
               (
                isBigEndian ?
                       (bytes[index + (k << 2)] << 24) | 
                       (bytes[index + (k << 2) + 1] << 16 & 0xFF0000) | 
                       (bytes[index + (k << 2) + 2] << 8 & 0xFF00) | 
                       (bytes[index + (k << 2) + 3] & 0xFF)
                       :
                       (bytes[index + (k << 2) + 3] << 24) | 
                       (bytes[index + (k << 2) + 2] << 16 & 0xFF0000) | 
                       (bytes[index + (k << 2) + 1] << 8 & 0xFF00) | 
                       (bytes[index + (k << 2)] & 0xFF)
               )
               :
               readChar(bytes, index + (k << 1), isBigEndian) * height;
         }
         
         // The table takes 4 or 2 bytes per glyph; a short entry of 5 at height 12 gave offset 60.
         if (hasWideOffsets)
            index += (characterCount << 2);
         else
            index += (characterCount << 1);
      }
      else
      {
         offset = 0;
         // Monospaced glyphs share one size: bytes per row at bpp times height, e.g. width 10 at
         // 1 bpp and height 12 give 2 * 12 = 24.
         offsetSize = getSizeInBytes(width, height, bpp);
         
         // Offsets step from 0 by that size, so glyph i starts at i * offsetSize.
         for (i = -1; ++i < characterCount; offset += offsetSize)
            charactersOffsets[i] = offset;
      }
      
      // Everything after the tables is pixel data, and the offsets count from its start.
      pixels = new byte[bytes.length - index];
      System.arraycopy(bytes, index, pixels, 0, pixels.length);
      // Never returns false; a truncated array ends in an index exception from one of the reads.
      return true;
   }

   public final byte[] toBytes(Platform platform)
   {
      int i;
      int at;
      final int characterCount = characters.length;
      // Only the last code is tested: two-byte codes are written when it exceeds 0xFF, one byte
      // each otherwise.
      final boolean hasWideChars = characterCount > 0 && characters[characterCount - 1] > 0xFF;
      byte[] buffer;
      byte[] offsetBytes;
      int index;
      final boolean isBigEndian = platform.isBigEndian;
      final int bpp = platform.bpp();
      final int identifiersCount = identifiers.length;
      final int descriptorLength = descriptor == null ? 0 : descriptor.length();
      int bppBits;
      int flags = (isBigEndian ? 0x80 : 0) | (hasWideChars ? 0x40 : 0);
      int flagBits;
      
      // Stores bpp as its base-2 logarithm
      for (flagBits = 0, bppBits = bpp; (bppBits & 1) == 0; bppBits >>>= 1, flagBits++)
         ;

      // The loop counted trailing zero bits, e.g. bpp 4 gives 2, which parse turns back into 1 <<
      // 2.
      flags |= (flagBits & 0x7);
      // The fixed part covers header, identifiers, descriptor, codes and widths; the offset table
      // and pixels are added after it.
      buffer =
         new byte[
          14 + 
          (identifiersCount << 1) + 
          (descriptorLength << 1) + 
          (hasWideChars ? characterCount << 1 : align(characterCount, 2)) + 
          (width == Font.PROPORTIONAL ? align(characterCount, 2) : 0)
         ];
      
      buffer[0] = (byte) 0xFF;
      buffer[1] = (byte) 0xFE;
      buffer[2] = (byte) 2;
      // Each field is cast to one byte, keeping only its low 8 bits; the identifier and descriptor
      // counts at 12 and 13 likewise read back as at most 255.
      buffer[3] =  (byte) width;
      buffer[4] =  (byte) height;
      buffer[5] =  (byte) baseline;
      buffer[6] =  (byte) space;
      buffer[7] =  (byte) tab;
      buffer[8] =  (byte) ((styles << 4) | filters);
      buffer[9] =  (byte) flags;
      writeChar(buffer, (char) characterCount, 10, isBigEndian);
      buffer[12] = (byte) identifiersCount;
      buffer[13] = (byte) descriptorLength;
      index = 14;

      for (i = -1; ++i < identifiersCount; index += 2)
         writeChar(buffer, (char) identifiers[i], index, isBigEndian);
      
      for (i = -1; ++i < descriptorLength; index += 2)
         writeChar(buffer, descriptor.charAt(i), index, isBigEndian);
      
      if (hasWideChars)
      {
         for (i = -1; ++i < characterCount; index += 2)
            writeChar(buffer, (char) characters[i], index, isBigEndian);
      }
      else
      {
         for (i = -1; ++i < characterCount; index += 1)
            buffer[index] = (byte) characters[i];
      
         // Skips the pad byte left by align so the widths start where parse expects them.
         index += align(characterCount, 2) - characterCount;
      }
      
      if (width == Font.PROPORTIONAL)
      {
         for (i = -1; ++i < characterCount; index += 1)
            buffer[index] = (byte) widths[i];
      
         boolean mustUseLongOffsets;
         int     wc = characterCount;

         // Any offset whose row count exceeds 0xFFFF forces 4-byte entries for all glyphs and sets
         // flag 0x20 so parse reads them that way; e.g. offset 16 * 70000 at height 16 gives
         // 70000.
         for (mustUseLongOffsets = false; --wc >= 0; )
            if (charactersOffsets[wc] / height > 0xFFFF)
            {
               mustUseLongOffsets = true;
               buffer[9] |= 0x20;
               break;
            }
         
         if (mustUseLongOffsets)
         {
            offsetBytes = new byte[characterCount << 2];
         
            for (i = -1; ++i < characterCount; )
            {
               at = i << 2;

               // Big-endian platforms get the most significant byte first, others the least,
               // mirroring the assembly in parse.
               if (isBigEndian)
               {
                  offsetBytes[at]     = (byte) (charactersOffsets[i] >> 24);
                  offsetBytes[at + 1] = (byte) (charactersOffsets[i] >>> 16);
                  offsetBytes[at + 2] = (byte) (charactersOffsets[i] >>> 8);
                  offsetBytes[at + 3] = (byte) (charactersOffsets[i]);
               }
               else
               {
                  offsetBytes[at + 3] = (byte) (charactersOffsets[i] >> 24);
                  offsetBytes[at + 2] = (byte) (charactersOffsets[i] >>> 16);
                  offsetBytes[at + 1] = (byte) (charactersOffsets[i] >>> 8);
                  offsetBytes[at] = (byte) (charactersOffsets[i]);
               }
            }
         }
         else
         {
            offsetBytes = new byte[characterCount << 1];
         
            // Short entries store offset divided by height; integer division drops any remainder,
            // so only multiples of height round-trip exactly.
            for (i = -1; ++i < characterCount; )
               writeChar(offsetBytes, (char) (charactersOffsets[i] / height), i << 1, isBigEndian);
         }

         // The offset table goes between the widths and the pixels, the order parse reads them in.
         buffer = concat(buffer, offsetBytes);
      }
      
      // Monospaced fonts write no offset table; parse rebuilds their offsets from getSizeInBytes.
      return concat(buffer, pixels);
   }
}
