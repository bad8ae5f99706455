package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.util.Arrays;

/**
 * Reader for fonts stored as a binary header, a range table and character bitmaps.
 */
public class BitmapFontFormat extends fontGeneratorBinaryFont {

	/**
	 * Constructor.
	 *
	 * @param buffer The font buffer.
	 */
    public BitmapFontFormat(byte[] buffer) {
    	super(buffer);
    }

	public BitmapFontFormat() {
		super();
	}

	@Override
	public boolean parse(byte[] buffer) {
		this.bpp = 1;
		// Defaults set before parsing; the header does not store these.
		this.identifiers = new int[] { Font.LATIN };
		this.descriptor = null;
		this.styles = 15;
		this.filters = 7;
		return this.parseFontHeader(buffer, 0);
	}



	@Override
	public final byte[] toBytes(Platform platform) {
		return null;
	}

	protected final boolean parseFontHeader(byte[] buffer, int offset) {
		// Read font's parameters from the buffer
		this.height = buffer[offset + 1] & 0xFF;
		this.width = buffer[offset];
		this.baseline = buffer[offset + 2] & 0xFF; // don't check
		// Header fields are big-endian 16-bit values at offsets 3 to 17 from the start of the
		// header.
		final char cptLength = OutputBuffer.readChar(buffer, offset + 3, true);
		final char charCount = OutputBuffer.readChar(buffer, offset + 5, true);
		final char charAdrLength = OutputBuffer.readChar(buffer, offset + 7, true);
		final char charRangeTableLength = OutputBuffer.readChar(buffer, offset + 9, true);
		final char charTableOffset = OutputBuffer.readChar(buffer, offset + 11, true);
		final char cptAdrOffset = OutputBuffer.readChar(buffer, offset + 13, true);
		final char cptWidthOffset = OutputBuffer.readChar(buffer, offset + 15, true);
		final char cptTableOffset = OutputBuffer.readChar(buffer, offset + 17, true);

		// If width is fixed and character width table isn't empty, or if width is not fixed and
		// character width table is empty, that's an error!
		if ((this.width == Font.PROPORTIONAL && charAdrLength == 0) || (this.width != Font.PROPORTIONAL && charAdrLength != 0)) {
			// force error
			return false;
		}

		// Read character ranges, contained in the font string
		final int identifiersCount = charRangeTableLength / 6; // 6 because each range holds three 2-byte values
		final int[][] identifiers = new int[identifiersCount][3];
		int index = 0;
		int characterCount = 0;
		for (int charRange = 0; charRange < charRangeTableLength; charRange += 6) {
			// Identification code range start
			identifiers[index][0] = OutputBuffer.readChar(buffer, cptTableOffset + charRange, true);
			// Identification code range end
			identifiers[index][1] = OutputBuffer.readChar(buffer, cptTableOffset + charRange + 2, true);
			// Identification code range start address
			identifiers[index][2] = OutputBuffer.readChar(buffer, cptTableOffset + charRange + 4, true);
			// Count the range's characters
			characterCount += identifiers[index][1] - identifiers[index][0] + 1;
			++index;
		}

		// font's charCount must equal the number of characters in the ranges
		if (charCount / 2 != characterCount) { // (charCount/2 because charCount is in bytes)
			// force error
			return false;
		}

		int characterIndex = 0;
		final boolean fixedWidth = (this.width != Font.PROPORTIONAL);
		// Space width defaults to 2 for proportional fonts until character 0x20 is found.
		int spaceWidth = !fixedWidth ? 2 : this.width;

		// Read characters in the font string
		final FontCharacter[] characters = new FontCharacter[characterCount];
		// For each character range
		index = -1;
		while (++index < identifiersCount) {
			// Get range length
			final int currentLength = identifiers[index][1] - identifiers[index][0] + 1;
			// Get range start value
			int currentRange = identifiers[index][0];
			// For each identification code
			for (int i = -1; ++i < currentLength; ++characterIndex) {
				// Get character's address
				final int charIndex = characterIndex << 1; //(characterIndex * 2)
				final int charAddress = OutputBuffer.readChar(buffer, cptAdrOffset + charIndex, true);
				// Get character's width
				int characterWidth;
				if (fixedWidth) {
					characterWidth = this.width;
				}
				else {
					characterWidth = buffer[cptWidthOffset + characterIndex] & 0xFF;
					if (currentRange == Font.SPACE) {
						spaceWidth = characterWidth;
					}
				}
				// Record the character
				characters[characterIndex] = new FontCharacter(characterWidth, currentRange, charAddress
						+ charTableOffset);
				++currentRange;
			}
		}

		// sort characters with their identification code
        Arrays.sort(characters);

		// Copy character bitmaps in sorted order
		int currentBytePos = 0;
		final int[] characterWidths = fixedWidth ? null : new int[characterCount];
		final int[] characterCodes = new int[characterCount];
        final int[] characterOffsets = new int[characterCount];
		final byte[] tempCptTable = new byte[cptLength];
		index = -1;
		while (++index < characterCount) {
			final FontCharacter character = characters[index];
			characterCodes[index] = character.code;
			characterOffsets[index] = currentBytePos;
			final int currentWidth = character.width;
			final int bytesPerLine = OutputBuffer.align(currentWidth, 8);
            // Each row is rounded up to whole bytes; for example width 10 and height 12 give 2
            // bytes per row and 24 bytes.
            final int characterBitmapByteLength = this.height * bytesPerLine / 8;
            System.arraycopy(buffer, character.offset, tempCptTable, currentBytePos, characterBitmapByteLength);
            currentBytePos += characterBitmapByteLength;
			if (!fixedWidth) {
				characterWidths[index] = currentWidth;
			}
		}
		
		// Set all output properties
		this.characters = characterCodes;
		this.charactersOffsets = characterOffsets;
		this.widths = characterWidths;
    	this.pixels = tempCptTable;
		this.space = spaceWidth;
		// Tab width is four spaces.
		this.tab = spaceWidth * 4;
		
		// The copy is discarded; it fails if the character table lies outside the buffer
		System.arraycopy(buffer, charTableOffset, new byte[cptLength], 0, cptLength);
		
		return true;
	}
}
