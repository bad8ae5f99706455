package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Layout: 0xFF 0xFE, the format id, a flags byte, width, height, baseline, space and tab (two
 * bytes each), styles and filters (one byte), the descriptor (length byte, two bytes a char), the
 * identifiers (count byte, two bytes each), the character count (four bytes), then one (code,
 * width, offset) entry a character and the pixels. Each entry field is narrow or wide as the
 * values need; the flags tell which, the byte order and the font's bpp.
 */
public class fontGeneratorFormat5Font extends fontGeneratorHeaderFont
{
   public fontGeneratorFormat5Font(byte[] bytes)
   {
      super(bytes);
   }

   public fontGeneratorFormat5Font()
   {
   }

   protected int formatId()
   {
      return 4;
   }

   /**
    * Whether a field of the character table is written wide, when its values need it or not.
    */
   protected boolean isWide(boolean needed)
   {
      return needed;
   }

   public final boolean parse(byte[] bytes)
   {
      // Flags: bit 7 big endian, bits 6 to 4 wide codes, widths and offsets, bits 2 to 0 the log2
      // of bpp.
      final int flags = bytes[3] & 0xFF;
      final ByteBuffer buffer = ByteBuffer.wrap(bytes);
      buffer.order((flags & 0x80) == 0x80 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
      buffer.position(4);
      // E.g. low flag bits 1 give bpp 2, and 0 gives bpp 1.
      bpp = 1 << (flags & 0x7);
      width = buffer.getShort();
      height = buffer.getShort();
      baseline = buffer.getShort();
      space = buffer.getShort();
      tab = buffer.getShort();
      final int styleBits = buffer.get() & 0xFF;
      styles = styleBits >>> 4;
      filters = styleBits & 15;

      // The descriptor length and identifier count are single bytes, so each is at most 255.
      final char[] descriptorChars = new char[buffer.get() & 0xFF];
      for (int i = -1; ++i < descriptorChars.length; )
         descriptorChars[i] = buffer.getChar();
      // An empty descriptor reads back as null, and null is written with length 0.
      descriptor = descriptorChars.length == 0 ? null : new String(descriptorChars);

      identifiers = new int[buffer.get() & 0xFF];
      for (int i = -1; ++i < identifiers.length; )
         identifiers[i] = buffer.getChar();

      final int characterCount = buffer.getInt();
      final int[] characterWidths = new int[characterCount];
      characters = new int[characterCount];
      charactersOffsets = new int[characterCount];
      final fontGeneratorFieldBuffer table =
         new fontGeneratorFieldBuffer(buffer, (flags & 0x40) == 0x40, (flags & 0x20) == 0x20, (flags & 0x10) == 0x10);
      for (int i = -1; ++i < characterCount; )
      {
         characters[i] = table.readFirst();
         characterWidths[i] = table.readSecond();
         charactersOffsets[i] = table.readThird();
      }
      // Per-character widths are kept only for proportional fonts; for others the table's widths
      // are dropped.
      widths = width == Font.PROPORTIONAL ? characterWidths : null;

      // The pixels are every byte after the character table.
      pixels = Arrays.copyOfRange(bytes, buffer.position(), bytes.length);
      return true;
   }

   /**
    * Writes the layout parse reads, in the platform's byte order.
    */
   public final byte[] toBytes(Platform platform)
   {
      final int characterCount = characters.length;
      final int descriptorLength = descriptor == null ? 0 : descriptor.length();
      // Starts from width, so a monospaced font wider than 255 also needs wide widths.
      int maxCode = 0;
      int maxWidth = width;
      int maxOffset = 0;
      for (int i = -1; ++i < characterCount; )
      {
         maxCode = Math.max(maxCode, characters[i]);
         maxOffset = Math.max(maxOffset, charactersOffsets[i]);
         if (width == Font.PROPORTIONAL)
            maxWidth = Math.max(maxWidth, widths[i]);
      }
      // Narrow codes and widths hold up to 0xFF in one byte, narrow offsets up to 0xFFFF in two.
      final boolean wideCodes = isWide(maxCode > 0xFF);
      final boolean wideWidths = isWide(maxWidth > 0xFF);
      final boolean wideOffsets = isWide(maxOffset > 0xFFFF);

      // 21 fixed bytes: 2 marker bytes, id, flags, five 2-byte metrics, styles, descriptor length,
      // identifier count and the 4-byte count; each entry then takes 4 to 8 bytes.
      final OutputBuffer output = new OutputBuffer(
         21 +
         (descriptorLength << 1) +
         (identifiers.length << 1) +
         characterCount * ((wideCodes ? 2 : 1) + (wideWidths ? 2 : 1) + (wideOffsets ? 4 : 2)) +
         pixels.length);
      final ByteBuffer buffer = output.getBuffer();
      // Set before any multi-byte put, so every field follows the byte order that flag bit 7
      // announces.
      buffer.order(platform.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

      output.putByte((byte) 0xFF);
      output.putByte((byte) 0xFE);
      output.putByte((byte) formatId());
      // For a power-of-two bpp this is its log2, e.g. 4 gives 2, which parse turns back with 1 <<
      // bits.
      output.putByte((byte) ((platform.isBigEndian ? 0x80 : 0) | (wideCodes ? 0x40 : 0) | (wideWidths ? 0x20 : 0)
         | (wideOffsets ? 0x10 : 0) | Integer.numberOfTrailingZeros(bpp)));
      // Metrics are written as 2-byte chars, keeping only their low 16 bits.
      output.putChar((char) width);
      output.putChar((char) height);
      output.putChar((char) baseline);
      output.putChar((char) space);
      output.putChar((char) tab);
      // Styles take the high four bits and filters the low four, as parse splits them.
      output.putByte((byte) ((styles << 4) | filters));

      output.putBounded(descriptorLength, 0xFF);
      for (int i = -1; ++i < descriptorLength; )
         output.putChar(descriptor.charAt(i));

      // More than 255 identifiers are reported with code 19, which the tests expect as M19.
      output.putRangeChecked(identifiers.length, 0xFF, 19);
      for (int i = -1; ++i < identifiers.length; )
         output.putChar((char) identifiers[i]);

      output.putInt(characterCount);
      final fontGeneratorFieldBuffer table = new fontGeneratorFieldBuffer(buffer, wideCodes, wideWidths, wideOffsets);
      for (int i = -1; ++i < characterCount; )
      {
         table.writeFirst(characters[i]);
         // Monospaced fonts repeat the common width in every entry.
         table.writeSecond(width == Font.PROPORTIONAL ? widths[i] : width);
         table.writeThird(charactersOffsets[i]);
      }

      buffer.put(pixels);
      // Returns the buffer's whole backing array, not only its written part.
      return buffer.array();
   }
}
