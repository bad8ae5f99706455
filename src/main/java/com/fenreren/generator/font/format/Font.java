package com.fenreren.generator.font.format;

import com.fenreren.generator.font.platform.Platform;
import com.fenreren.microui.font.CharacterRange;

import java.io.ByteArrayOutputStream;

/**
 * Represents a font independently of the format.
 */
public abstract class Font {
	
	/**
	 * Latin character set identifier.
	 */
	public static final int LATIN = 33;
	
	/**
	 * Bold style.
	 */
	public static final int STYLE_BOLD = 1 << 0;
	
	/**
	 * Italic style is set.
	 */
	public static final int STYLE_ITALIC = 1 << 1;
	
	/**
	 * Underlined style is set.
	 */
	public static final int STYLE_UNDERLINED = 1 << 2;
	
	/**
	 * Plain style is set.
	 */
	public static final int STYLE_PLAIN = 1 << 3;
	
	/**
	 * Value of the width property.
	 * 
	 * @see Font#width
	 */
	public static final int PROPORTIONAL = -1;
	
	/**
	 * ASCII code for space character.
	 */
	public static final int SPACE = ' ';
	
	/**
	 * Font descriptor.
	 */
	public String descriptor;
	
	/**
	 * Identifier to character's width table.
	 */
	public int[] widths;
	
	/**
	 * Character set identifiers.
	 */
	public int[] identifiers;
	
	/**
	 * Identifiers of the exported characters.
	 */
	public int[] characters;
	
	/**
	 * Offsets for characters in the pixels array.
	 */
	public int[] charactersOffsets;
	
	/**
	 * Font pixels data.
	 */
	public byte[] pixels;
	
	/**
	 * Font height in pixels.
	 */
	public int height;
	
	/**
	 * Font width in pixels or PROPORTIONAL if proportional font.
	 */
	public int width;
	
	/**
	 * Font baseline in pixels.
	 */
	public int baseline;
	
	/**
	 * Width of the space character.
	 */
	public int space;
	
	/**
	 * Width of a tabulation.
	 */
	public int tab;
	
	/**
	 * Font styling (bold, italic, etc.).
	 */
	public int styles;
	
	/**
	 * Font filters mask.
	 */
	public int filters;
	
	/**
	 * Number of bits per pixels.
	 */
	public int bpp;
	
	/**
	 * Decodes the font.
	 * 
	 * @param platform
	 *            Current platform : BIG or LITTLE endian
	 * 
	 * @return <i>-1</i> if success, or an error code on error
	 */
	protected abstract int decodeFont(final Platform platform);
	
	/**
	 * Decodes a font.
	 * 
	 * @param platform
	 *            Current platform : BIG or LITTLE endian
	 * 
	 * @return <i>-1</i> if success otherwise an error code:
	 *         <ul>
	 *         <li><code>10</code> reading error.</li>
	 *         <li><code>11</code> character table is missing in the file.</li>
	 *         <li><code>12</code> identifier table is missing in the file.</li>
	 *         <li><code>13</code> character widths not found.</li>
	 *         <li><code>14</code> height is missing in the file.</li>
	 *         <li><code>15</code> character offsets are missing in the file.</li>
	 *         <li><code>16</code> pixels data are missing in the file.</li>
	 *         <li>return code from {@link Font#decodeFont(Platform)}.</li>
	 *         </ul>
	 */
	public int decode(final Platform platform) {
		try {
			int result;
			// nothing to decode if the font is already consistent
			if ((result = this.check()) == -1)
				return result;
			
			// A decoder result other than -1 is returned as is; on success the font is checked
			// again so that a decoder leaving incomplete tables still yields the matching error
			// code.
			return (((result = this.decodeFont(platform)) != -1) ? result : this.check());
			
		}
		catch (Exception e) {
			// Any exception from check or the decoder, including a runtime one, is reported as the
			// same reading error.
			return 10 /* reading error */;
		}
	}
	
	/**
	 * Clones an existing {@link Font} object.
	 * 
	 * @param font
	 *            {@link Font} to clone
	 * 
	 * @return <i>-1</i> if success otherwise an error code:
	 *         <ul>
	 *         <li><code>11</code> character table is missing in the file.</li>
	 *         <li><code>12</code> identifier table is missing in the file.</li>
	 *         <li><code>13</code> character widths not found.</li>
	 *         <li><code>14</code> height is missing in the file.</li>
	 *         <li><code>15</code> character offsets are missing in the file.</li>
	 *         <li><code>16</code> pixels data are missing in the file.</li>
	 *         </ul>
	 */
	public int clone(final Font font) {
		// Arrays are shared with the source font, not copied, so a later change to an element of
		// either font is seen by both; crop replaces arrays instead of writing into them.
		this.descriptor = font.descriptor;
		this.widths = font.widths;
		this.identifiers = font.identifiers;
		this.characters = font.characters;
		this.charactersOffsets = font.charactersOffsets;
		this.pixels = font.pixels;
		this.height = font.height;
		this.width = font.width;
		this.baseline = font.baseline;
		this.space = font.space;
		this.tab = font.tab;
		this.styles = font.styles;
		this.filters = font.filters;
		this.bpp = font.bpp;
		
		// The result only reflects whether the copied fields form a consistent font; fields are
		// assigned even when it fails.
		return check();
	}
	
	/**
	 * Checks consistency of the {@link Font}.
	 * <p>
	 * The following checks are performed:
	 * <ol>
	 * <li>Check that the height is defined.</li>
	 * <li>Check that a character set is defined.</li>
	 * <li>Check that the characters table exists.</li>
	 * <li>Check that widths table length is matching number of characters for proportional fonts, and that it is
	 * empty for fixed fonts.</li>
	 * <li>Check that charactersOffsets table exists if width is proportional.</li>
	 * <li>Check that charactersOffsets table length is matching number of characters.</li>
	 * <li>Check that pixels data are available.</li>
	 * </ol>
	 * 
	 * @return check result, -1 if ok, error code otherwise
	 */
	public int check() {
		/* 14 : height is missing in the file. */
		if (this.height == 0)
			return 14;
		
		/* 12 : identifier table is missing in the file. */
		if (this.identifiers == null || this.identifiers.length == 0)
			return 12;
		
		/* 11 : character table is missing in the file. */
		if (this.characters == null)
			return 11;
		
		/* Characters array is allowed to be empty. */
		final boolean isFontEmpty = (this.characters.length == 0);
		// An empty characters array passes every later check as long as pixels is non-null, even
		// with zero length.
		final int charactersLength = this.characters.length;
		// A null widths table counts as length zero, which is required for fixed fonts.
		final int widthsLength = (this.widths == null) ? 0 : this.widths.length;
		final boolean isFixedFont = (this.width != Font.PROPORTIONAL);
		final boolean isProportionalFont = (this.width == Font.PROPORTIONAL);
		
		/* 13 : character widths not found. */
		if (isFixedFont && widthsLength != 0 || isProportionalFont && widthsLength != charactersLength)
			return 13;
		
		/* 15 : character offsets are missing in the file. */
		if (isProportionalFont
				&& (this.charactersOffsets == null || this.charactersOffsets.length != charactersLength))
			return 15;
		
		/* 16 : pixels data are missing in the file. */
		if (this.pixels == null || !isFontEmpty && this.pixels.length == 0)
			return 16;
		
		/* Font is imported */
		return -1;
	}
	
	/**
	 * Keeps only the characters of this font which are in the given ranges.
	 * 
	 * @param ranges
	 *            to keep
	 * 
	 * @return -1 if success, error code otherwise
	 */
	public int crop(final CharacterRange[] ranges) {
		// nothing to do if no range
		if (ranges == null)
			return -1;
		
		// The source arrays are kept so the loop reads the old data while the fields are replaced
		// afterwards.
		final int[] srcWidths = this.widths;
		final int[] srcCharacters = this.characters;
		final int[] srcCharactersOffsets = this.charactersOffsets;
		final byte[] srcPixels = this.pixels;
		
		// destination buffers (will be copied later)
		int resizedElementsNumber = 0;
		int resizedCharactersOffset = 0;
		
		final int fontWidth = this.width;
		final int fontHeight = this.height;
		// Assumes characters is non-null, as check guarantees; a null table throws here.
		final int srcElementsNumber = srcCharacters.length;
		final boolean isFixedFont = (fontWidth != Font.PROPORTIONAL);
		final int bitsPerPixel = this.bpp;
		// Each glyph row is padded to whole bytes: width 5 at 2 bpp gives (10 + 7) / 8 = 2 bytes
		// per row, so height 8 gives 16 bytes per glyph.
		final int fixedElementSizeInBytes = (isFixedFont ? this.getSizeInBytes(fontWidth, fontHeight, bitsPerPixel)
				: -1);
		
		// Sized for the worst case where every character is kept; only the first
		// resizedElementsNumber entries are used.
		final int[] dstWidths = new int[srcElementsNumber];
		final int[] dstCharacters = new int[srcElementsNumber];
		final int[] dstCharactersOffsets = new int[srcElementsNumber];
		final ByteArrayOutputStream dstPixels = new ByteArrayOutputStream();
		
		// Characters keep their source order; ranges are scanned from last to first, and the break
		// stops a character matched by overlapping ranges from being added twice.
		for (int i = -1; ++i < srcElementsNumber;) {
			final int idCharacter = srcCharacters[i];
			int idRange = ranges.length;
			
			while (--idRange >= 0) {
				if (ranges[idRange].contains(idCharacter)) {
					// character matches a range, add it
					
					dstCharacters[resizedElementsNumber] = idCharacter;
					// New offsets are running byte totals into the compacted pixel stream,
					// starting at zero.
					dstCharactersOffsets[resizedElementsNumber] = resizedCharactersOffset;
					
					// how many bytes has this element ?
					final int sizeInBytes = isFixedFont ? fixedElementSizeInBytes : this.getSizeInBytes(
							dstWidths[resizedElementsNumber] = srcWidths[i], fontHeight, bitsPerPixel);
					
					// append data
					dstPixels.write(srcPixels, srcCharactersOffsets[i], sizeInBytes);
					
					// The kept glyph data is copied from its old offset, so charactersOffsets must
					// be present even for fixed fonts.
					resizedCharactersOffset += sizeInBytes;
					resizedElementsNumber++;
					
					break;
				}
			}
		}
		
		// nothing to resize ?
		if (resizedElementsNumber == srcElementsNumber)
			return -1;
		
		// When every character is kept the arrays are left untouched and still shared.
		if (resizedElementsNumber == 0) {
			// empty
			this.characters = new int[0];
			this.charactersOffsets = new int[0];
			// Fixed fonts keep a null or empty widths table so that check still passes.
			if (!isFixedFont)
				this.widths = new int[0];
			this.pixels = new byte[0];
		}
		else {
			// resize and copy
			System.arraycopy(dstCharacters, 0, this.characters = new int[resizedElementsNumber], 0,
					resizedElementsNumber);
			System.arraycopy(dstCharactersOffsets, 0, this.charactersOffsets = new int[resizedElementsNumber], 0,
					resizedElementsNumber);
			
			// fixed font => widths is invariant
			if (!isFixedFont)
				System.arraycopy(dstWidths, 0, this.widths = new int[resizedElementsNumber], 0, resizedElementsNumber);
			
			// The stream only contains bytes of kept characters, so its length matches the last
			// new offset plus its glyph size.
			this.pixels = dstPixels.toByteArray();
		}
		
		// Crop never reports an error; failures surface as exceptions, for example from an offset
		// outside the pixels array.
		return -1;
	}
	
	/**
	 * @return Returns the stringified string.
	 */
	@Override
	public String toString() {
		final StringBuffer fontToStringBuff = new StringBuffer();
		
		// Starts with the default Object text, that is, class name and hash code.
		fontToStringBuff.append(super.toString());
		{
			fontToStringBuff.append("\n\t- descriptor = ").append(this.descriptor);
			fontToStringBuff.append("\n\t- nb characters = ")
					.append(this.characters == null ? 0 : this.characters.length);
			{
				fontToStringBuff.append("\n\t- identifiers = ");
				if (this.identifiers != null) {
					for (int i = -1; ++i < this.identifiers.length;)
						fontToStringBuff.append(this.identifiers[i]).append(", ");
				}
				else
					fontToStringBuff.append("null");
			}
			fontToStringBuff.append("\n\t- height = ").append(this.height);
			fontToStringBuff.append("\n\t- width = ").append(
					(this.width == Font.PROPORTIONAL) ? "proportional" : "" + this.width);
			fontToStringBuff.append("\n\t- baseline = ").append(this.baseline);
			fontToStringBuff.append("\n\t- styles = 0x").append(Integer.toHexString(this.styles));
			fontToStringBuff.append("\n\t- filters = 0x").append(Integer.toHexString(this.filters));
			fontToStringBuff.append("\n\t- pixels array size = ").append(this.pixels == null ? 0 : this.pixels.length);
			fontToStringBuff.append("\n\t- bpp = ").append(this.bpp);
		}
		
		return fontToStringBuff.toString();
	}
	
	/**
	 * Gets element size (in bytes).
	 * 
	 * @param elementWidth
	 *            width
	 * @param elementHeight
	 *            height
	 * @param elementBpp
	 *            bits per pixel
	 * @return size in bytes
	 */
	protected int getSizeInBytes(final int elementWidth, final int elementHeight, final int elementBpp) {
		// Rounds bits per row up to a byte before multiplying by height; width 0 gives a zero-size
		// glyph.
		return (((elementWidth * elementBpp) + 7) / 8) * elementHeight;
	}
	
}
