/*
 * Checks the binary font formats. `font` builds a reference font with known fields, and hand-made
 * bytes for formats 1 to 3 are written to a temporary folder, loaded through `Platform.getFont`,
 * decoded and compared field by field. Formats 3 to 5 are also produced from the reference through
 * `createFont`, `clone` and `toBytes`, then read back in both byte orders. Further cases check the
 * raw writer's limits on descriptor length and identifier count, and an EJF zip whose "Binary"
 * entry holds a format 5 font.
 */
package fontGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The binary font formats read and written through {@link Platform} and {@link fontGeneratorBinaryFont}.
 */
public class FormatsTest {
	/**
	 * Every load decodes with this little-endian platform, even for files written big endian.
	 */
	private static final Platform LITTLE = new Platform(false);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A font of height 2: widths 4, 3, 2... (proportional), glyph i at offset 2 * i, pixels 0x90, 0x91...
	 */
	private static Font font(int width, int bpp, int... codes) {
		final Font font = new fontGeneratorFormat5Font();
		final int count = codes.length;
		font.descriptor = "ab";
		font.identifiers = new int[] { 0x21, 0x3042 };
		font.characters = codes;
		font.width = width;
		font.height = 2;
		font.baseline = 1;
		font.space = 4;
		font.tab = 16;
		font.styles = 3;
		font.filters = 1;
		font.bpp = bpp;
		// A monospaced font has no widths array, so `assertSameFields` then compares two nulls.
		font.widths = width == Font.PROPORTIONAL ? new int[count] : null;
		font.charactersOffsets = new int[count];
		font.pixels = new byte[2 * count];
		for (int i = 0; i < count; i++) {
			if (font.widths != null) {
				// Widths run 4, 3, 2, so a fifth code would get width 0.
				font.widths[i] = 4 - i;
			}
			// Glyph i takes bytes 2i and 2i+1; for example, the third glyph has offset 4 and bytes
			// 0x94 and 0x95.
			font.charactersOffsets[i] = 2 * i;
			font.pixels[2 * i] = (byte) (0x90 + 2 * i);
			font.pixels[2 * i + 1] = (byte) (0x91 + 2 * i);
		}
		return font;
	}

	private static void assertSameFields(Font expected, Font actual) {
		assertEquals(expected.descriptor, actual.descriptor);
		assertArrayEquals(expected.identifiers, actual.identifiers);
		assertEquals(expected.width, actual.width);
		assertArrayEquals(expected.widths, actual.widths);
		assertEquals(expected.height, actual.height);
		assertEquals(expected.baseline, actual.baseline);
		assertEquals(expected.space, actual.space);
		assertEquals(expected.tab, actual.tab);
		assertEquals(expected.styles, actual.styles);
		assertEquals(expected.filters, actual.filters);
		assertEquals(expected.bpp, actual.bpp);
		assertArrayEquals(expected.characters, actual.characters);
		assertArrayEquals(expected.charactersOffsets, actual.charactersOffsets);
		assertArrayEquals(expected.pixels, actual.pixels);
	}

	private static byte[] bytes(int... values) {
		final byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Only the low eight bits of each value are kept, so 0xFF becomes the byte -1.
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	/**
	 * The format 1 header after the given prefix, for the characters 0x20, 0x41, 0x42 of {@link #font}: the
	 * ranges and glyphs are stored out of code order, 0x41-0x42 then 0x20.
	 */
	private static byte[] format1(int... prefix) {
		final int at = prefix.length;
		// 46 bytes follow the prefix: three header bytes, seventeen shorts and nine trailing
		// bytes, that is 3 + 34 + 9.
		final ByteBuffer buffer = ByteBuffer.allocate(at + 46);
		buffer.put(bytes(prefix)).put(bytes(0xFF, 2, 1));
		// Table offsets count from the array start, so they move with the prefix. at+19 is right
		// after the eight header shorts and points at the ranges, at+31 at the addresses, at+37 at
		// the three width bytes and at+40 at the pixels.
		for (int value : new int[] { 6, 6, 6, 12, at + 40, at + 31, at + 37, at + 19, // lengths, table offsets
				0x41, 0x42, 0, 0x20, 0x20, 4, // ranges
				0, 2, 4 }) { // addresses
			buffer.putShort((short) value);
		}
		// Widths and pixels are stored with 0x41 and 0x42 before 0x20, so the decoder must restore
		// code order to match `font(...)`.
		return buffer.put(bytes(3, 2, 4, 0x92, 0x93, 0x94, 0x95, 0x90, 0x91)).array();
	}

	private fontGeneratorFontSource file(String name, byte[] bytes) throws IOException {
		// Writes the bytes into the temporary folder and returns a source resolved by a folder
		// provider there.
		Files.write(new File(this.folder.getRoot(), name).toPath(), bytes);
		return new fontGeneratorFontSource(new DirectoryResourceRoot(this.folder.getRoot()), name);
	}

	private File zip(String name, Object... entries) throws IOException {
		final File file = this.folder.newFile(name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// The entries come as pairs of a name and its bytes.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry((String) entries[i]));
				out.write((byte[]) entries[i + 1]);
			}
		}
		return file;
	}

	private static Font load(fontGeneratorFontSource source) {
		final Font font = LITTLE.getFont(source);
		assertNotNull(font);
		// A null from `getFont` fails here before `decode` is tried.
		assertEquals(-1, font.decode(LITTLE));
		return font;
	}

	@Test
	public void format1And2BytesAreDecoded() throws IOException {
		final Font format1 = load(file("f1", format1()));
		assertEquals(BitmapFontFormat.class, format1.getClass());
		final Font expected = font(Font.PROPORTIONAL, 1, 0x20, 0x41, 0x42);
		// Format 1 carries no descriptor and one identifier, and its flags are expected to decode
		// as styles 15 and filters 7 instead of the reference values.
		expected.descriptor = null;
		expected.identifiers = new int[] { 0x21 };
		expected.styles = 15;
		expected.filters = 7;
		assertSameFields(expected, format1);

		// 2 identifiers, descriptor "ab", styles 3 with filters 5 of which only 1 is a supported style
		final Font format2 = load(file("f2", format1(0xFF, 0xFF, 0, 0, 0, 2, 0, 0x21, 0x30, 0x42, 0, 2, 'a', 'b', 0x35)));
		assertEquals(fontGeneratorFormat2Font.class, format2.getClass());
		assertSameFields(font(Font.PROPORTIONAL, 1, 0x20, 0x41, 0x42), format2);
	}

	@Test
	public void format3BytesAreDecoded() throws IOException {
		// For format 3, offsets are stored in rows, and with height 2 and one byte a row the
		// stored 0, 1, 2 must come back as the reference's 0, 2, 4.
		final Font font = load(file("f3", bytes(0xFF, 0xFE, 2, 0xFF, 2, 1, 4, 16, 0x31, 0x01, // little endian, 2 bpp
				3, 0, 2, 2, 0x21, 0, 0x42, 0x30, 'a', 0, 'b', 0, // count, identifiers, descriptor
				0x20, 0x41, 0x42, 0, 4, 3, 2, 0, 0, 0, 1, 0, 2, 0, // characters, widths, offsets in rows
				0x90, 0x91, 0x92, 0x93, 0x94, 0x95)));
		assertEquals(fontGeneratorFormat3Font.class, font.getClass());
		assertSameFields(font(Font.PROPORTIONAL, 2, 0x20, 0x41, 0x42), font);
		// monospaced of width 5 at 2 bpp: two bytes a row
		assertArrayEquals(new int[] { 0, 2 }, load(file("f3m", bytes(0xFF, 0xFE, 2, 5, 1, 0, 5, 20, 0, 0x01,
				2, 0, 1, 0, 0x21, 0, 0x41, 0x42, 0x90, 0x91, 0x92, 0x93))).charactersOffsets);
	}

	@Test
	public void format3WrittenBytesAreReadBack() throws IOException {
		final Font font = font(Font.PROPORTIONAL, 1, 0x41, 0x3042);
		for (boolean bigEndian : new boolean[] { true, false }) {
			// `createFont(3)` gives an empty format 3 font, and `clone` fills it from the
			// reference, returning -1 as these tests expect.
			final fontGeneratorBinaryFont format3 = (fontGeneratorBinaryFont) fontGeneratorBinaryFont.createFont(3);
			assertEquals(-1, format3.clone(font));
			final Font read = fontGeneratorBinaryFont.loadFont(new ByteArrayInputStream(format3.toBytes(new Platform(bigEndian))));
			assertEquals(fontGeneratorFormat3Font.class, read.getClass());
			assertEquals(-1, read.decode(LITTLE));
			assertSameFields(font, read);
		}
	}

	@Test
	public void formats4And5WrittenBytesAreReadBack() throws IOException {
		for (Font font : new Font[] { font(Font.PROPORTIONAL, 1, 0x41, 0x3042), font(3, 2, 0x41, 0x3042) }) {
			for (boolean bigEndian : new boolean[] { true, false }) {
				// `lengths` is indexed by format number, using only 4 and 5. Code 0x3042 is above
				// 0xFF, so codes are wide in both formats, and only widths and offsets add to the
				// gap.
				final int[] lengths = new int[6];
				for (int format = 4; format <= 5; format++) {
					final fontGeneratorBinaryFont written = (fontGeneratorBinaryFont) fontGeneratorBinaryFont.createFont(format);
					assertEquals(-1, written.clone(font));
					final byte[] bytes = written.toBytes(new Platform(bigEndian));
					// Byte 6 is the first byte of the height, after four header bytes and two
					// width bytes, so height 2 shows as 0 in big endian and 2 in little endian.
					assertEquals("height in the platform's order", bigEndian ? 0 : 2, bytes[6]);
					lengths[format] = bytes.length;
					final Font read = fontGeneratorBinaryFont.loadFont(new ByteArrayInputStream(bytes));
					assertEquals(format == 4 ? fontGeneratorFormat4Font.class : fontGeneratorFormat5Font.class, read.getClass());
					assertEquals(-1, read.decode(LITTLE));
					assertSameFields(font, read);
				}
				// format 4 has 2-byte widths and 4-byte offsets where format 5 needs 1 and 2 bytes
				assertEquals(3 * font.characters.length, lengths[4] - lengths[5]);
			}
		}
	}

	@Test
	public void tooLongDescriptorOrTooManyIdentifiersAreReported() {
		final Font longDescriptor = font(Font.PROPORTIONAL, 1, 0x41);
		// 255 is the largest descriptor length and identifier count accepted; 256 must be reported
		// with its message and produce no file.
		longDescriptor.descriptor = "d".repeat(256);
		final Font manyIdentifiers = font(Font.PROPORTIONAL, 1, 0x41);
		manyIdentifiers.identifiers = new int[256];
		final Font largest = font(Font.PROPORTIONAL, 1, 0x41);
		largest.descriptor = "d".repeat(255);
		largest.identifiers = new int[255];
		final Font[] fonts = { longDescriptor, manyIdentifiers, largest };
		final String[] messages = { "[M20] - The descriptor name is too long (256 characters). Maximum size is 255.",
				"[M19] - There are too many identifiers (256). Maximum value is 255.", null };
		for (int i = 0; i < fonts.length; i++) {
			final ResgenErrorReporter reporter = new ResgenErrorReporter() {
				@Override
				public ResgenError newError(int line, int column, boolean warning) {
					return new FontError(line, column, warning);
				}
			};
			final String path = new File(this.folder.getRoot(), "out" + i).getPath();
			// `generate` returns whether the file was written, and the tests find that file at the
			// path followed by "_raw".
			final boolean written = new fontGeneratorRawOutputFormat(5, path).generate(LITTLE,
					new fontGeneratorSourceFont(fonts[i], "f", null, 1, "f", new FontError(-1, -1, false)), reporter);
			assertEquals(messages[i] == null, written);
			assertEquals(messages[i] == null, new File(path + "_raw").isFile());
			// Only the first reported error is compared against the expected message.
			assertEquals(messages[i], reporter.hasErrors() ? reporter.errors[0].formatMessage() : null);
		}
	}

	@Test
	public void ejfArchiveBinaryEntryIsDecoded() throws IOException {
		final Font font = font(Font.PROPORTIONAL, 1, 0x20, 0x41);
		final fontGeneratorBinaryFont format5 = (fontGeneratorBinaryFont) fontGeneratorBinaryFont.createFont(5);
		format5.clone(font);
		// The archive holds a "Header" entry and a "Binary" entry with a format 5 font written big
		// endian, yet it is decoded with the little-endian platform.
		zip("a.ejf", "Header", "<FontGenerator><FontProperties/></FontGenerator>".getBytes(), "Binary",
				format5.toBytes(new Platform(true)));
		final Font read = load(new fontGeneratorFontSource(new DirectoryResourceRoot(this.folder.getRoot()), "a.ejf"));
		assertEquals(fontGeneratorEjfFont.class, read.getClass());
		assertSameFields(font, read);
		// For an EJF file that does not exist, `getFont` returns null rather than throwing.
		assertNull(LITTLE.getFont(new fontGeneratorFontSource(new DirectoryResourceRoot(this.folder.getRoot()), "missing.ejf")));
	}
}
