/*
 * Checks how font list lines select characters and bits per pixel, and how list and option errors
 * are printed. build writes a six-character font and a list into a temporary folder, parses the
 * options and runs the generator. converted then loads the named output file. printed captures
 * what the error reporter flushes to standard output. The list field set by build is what span
 * uses to rebuild each expected error line.
 */
package fontGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ranges and bpp of list lines, and the errors of the list, through {@link FontGenerator#build()}.
 */
public class RangesTest {
	/**
	 * Each test gets a fresh root that holds the font, the list and the outputs, so files from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File list;

	/**
	 * Caller options go first and the six fixed arguments are appended after them. For example,
	 * {"-format", "bmp"} gives eight arguments with "-list" at index 2. Parsing must succeed, so
	 * later problems stay in the error reporter.
	 */
	private FontGenerator build(String lines, String... options) throws IOException {
		final File root = this.folder.getRoot();
		Files.write(new File(root, "f.bin").toPath(), FontGeneratorTest.fontBytes(
				new int[] { 0x20, 0x41, 0x42, 0x43, 0x61, 0xE9 }, new int[] { 0, 1, 2, 3, 4, 5 }, false));
		this.list = new File(root, "fonts.list");
		Files.write(this.list.toPath(), lines.getBytes());
		final FontGenerator generator = new FontGenerator();
		final String[] args = Arrays.copyOf(options, options.length + 6);
		System.arraycopy(new String[] { "-list", this.list.getPath(), "-outputFolder", root.getPath(), "-classpath",
				root.getPath() + ":example" }, 0, args, options.length, 6);
		assertTrue(generator.getOptions().parse(args));
		generator.build();
		return generator;
	}

	/**
	 * The build must report no errors, and decode must return -1 before the font's fields are
	 * checked.
	 */
	private Font converted(String line, String name) throws IOException {
		assertFalse(build(line + "\n").getErrorReporter().hasErrors());
		final Font font = fontGeneratorBinaryFont.loadFont(new FileInputStream(new File(this.folder.getRoot(), name)));
		assertEquals(-1, font.decode(new Platform(false)));
		return font;
	}

	@Test
	public void rangesKeepOnlyTheirCharacters() throws IOException {
		// Here each kept glyph takes one pixel byte, so the offsets run 0, 1, 2.
		Font font = converted("f.bin:0x41-0x42;0x61", "f_raw");
		assertArrayEquals(new int[] { 0x41, 0x42, 0x61 }, font.characters);
		assertArrayEquals(new byte[] { 0x41, 0x42, 0x61 }, font.pixels);
		assertArrayEquals(new int[] { 0, 1, 2 }, font.charactersOffsets);
		assertArrayEquals(new int[] { 0xE9 }, converted("f.bin:LATIN_1_SUPPLEMENT", "f_raw").characters);
		// Inside a block, only the listed code points are kept. 32 is 0x20, so the result is 0x20
		// and 0x43 in ascending order.
		assertArrayEquals(new int[] { 0x20, 0x43 }, converted("f.bin:BASIC_LATIN(0x43, 32)", "f_raw").characters);
		// a blank line ends a continued line
		assertArrayEquals(new int[] { 0x41 }, converted("f.bin:\\\n0x41\\\n", "f_raw").characters);
	}

	@Test
	public void bppSetsTheBitsOfEachPixel() throws IOException {
		final String row = ".###."; // first row of the example's 'A'
		for (final int bpp : new int[] { 1, 2, 4, 8 }) {
			final Font font = converted("fonts/sample.ejf:0x41:" + bpp, "sample_raw");
			assertEquals(bpp, font.bpp);
			// For bpp 2 the five pixels need (10 + 7) / 8 = 2 bytes. Pixels 1 to 3 set masks 0x30,
			// 0x0C and 0x03, which gives {0x3C, 0x00}.
			final byte[] expected = new byte[(row.length() * bpp + 7) / 8];
			for (int x = 0; x < row.length(); x++) {
				if (row.charAt(x) == '#') {
					expected[x * bpp / 8] |= ((1 << bpp) - 1) << (8 - bpp - x * bpp % 8);
				}
			}
			assertArrayEquals(expected, Arrays.copyOf(font.pixels, expected.length));
			// The glyph has seven rows, each padded to the same byte width.
			assertEquals(expected.length * 7, font.pixels.length);
		}
	}

	/**
	 * Standard output is restored in finally, so a failed flush assertion does not leave later
	 * output captured.
	 */
	private String printed(ErrorReporter reporter) {
		final PrintStream stdout = System.out;
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output));
		try {
			assertTrue(reporter.flush());
		}
		finally {
			System.setOut(stdout);
		}
		return output.toString();
	}

	/** The message, the list line and the span below it. */
	private String span(String message, int number, String line, String spanned) {
		final String prefix = this.list.getPath() + ":" + number + ": ";
		// lastIndexOf picks the last match. In "f.bin:0x41:x", the span "x" is then the final
		// field and not the x inside 0x41.
		final int start = line.lastIndexOf(spanned);
		return message + "\n" + prefix + line + "\n" + " ".repeat(prefix.length() + start) + "^".repeat(spanned.length()) + "\n";
	}

	@Test
	public void listErrorsShowTheSpanTheyReferTo() throws IOException {
		final String output = printed(build("f.bin:0x41-:1\nf.bin:0x41:3\nf.bin:0x41:x\n\n# comment\nf.bin:0x41:1:more\ng.bin\n"
				+ "f.bin:BASIC_LATIN(0xE9)\nf.bin:0x41-\\").getErrorReporter());
		assertTrue(output, output.contains(span("[M18] - This range is invalid: 0x41-", 1, "f.bin:0x41-:1", "0x41-")));
		assertTrue(output, output.contains(span("[M17] - Only 1, 2, 4 or 8 bits per pixel is supported.", 2, "f.bin:0x41:3", "3")));
		assertTrue(output, output.contains(span("[M18] - This range is invalid: For input string: \"x\"", 3, "f.bin:0x41:x", "x")));
		assertTrue(output, output.contains(span("[M7] - Wrong parameter count", 6, "f.bin:0x41:1:more", "more")));
		assertTrue(output, output.contains(span("[M6] - Invalid font path", 7, "g.bin", "g.bin")));
		assertTrue(output, output.contains(span("[M18] - This range is invalid: 0xE9", 8, "f.bin:BASIC_LATIN(0xE9)", "BASIC_LATIN(0xE9)")));
		assertTrue(output, output.contains(span("[M18] - This range is invalid: 0x41-", 9, "f.bin:0x41-\\", "0x41-\\")));
	}

	@Test
	public void buildReportsItsOptionsErrors() throws IOException {
		// Without parsed options, build reports only the missing list, under the "0 : RESGEN
		// ERROR" header.
		final FontGenerator generator = new FontGenerator();
		generator.build();
		assertEquals("0 : RESGEN ERROR\n\t[M1] - Resource list file not specified.\n", printed(generator.getErrorReporter()));
		generator.getErrorReporter().report(FontError.create(false));
		new fontGeneratorErrorChecker().verifyErrors(generator.getErrorReporter());
		// A list holding only a comment converts nothing and reports M4.
		assertTrue(printed(build("# nothing\n").getErrorReporter()).contains("[M4] - Nothing to convert!"));
		assertTrue(printed(build("f.bin\n", "-format", "bmp").getErrorReporter()).contains("[M8] - Specified format is invalid: 'bmp'"));
	}
}
