/*
 * Checks the generator end to end. `run` starts the command line in a child JVM on the test
 * classpath and captures its merged output and exit status, while `ant` builds and runs a small
 * build file using the task. `twoFonts` puts a format 5 font from `fontBytes` into a jar next to
 * the example folder's EJF font, so one list uses both a folder provider and a jar provider.
 * Outputs are read back and compared by characters, pixels and other fields.
 */
package fontGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generator as its users start it: the command line in a child JVM, and the Ant task.
 */
public class FontGeneratorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Exit status of the last child JVM started by `run`.
	 */
	private int status;

	/** A proportional format 5 font of the given characters, one 1-byte row each. */
	static byte[] fontBytes(int[] characters, int[] offsets, boolean bigEndian) {
		final fontGeneratorFormat5Font font = new fontGeneratorFormat5Font();
		font.descriptor = "Test";
		font.identifiers = new int[] { Font.LATIN };
		font.width = Font.PROPORTIONAL;
		font.height = 1;
		font.space = 2;
		font.bpp = 1;
		font.characters = characters;
		// Every glyph is 8 pixels wide and one row high at 1 bpp, so it takes one byte, and that
		// byte equals its own code; for example, 0x41 holds 0x41.
		font.widths = new int[characters.length];
		font.charactersOffsets = offsets;
		font.pixels = new byte[characters.length];
		for (int i = 0; i < characters.length; i++) {
			font.widths[i] = 8;
			font.pixels[i] = (byte) characters[i];
		}
		// The chosen byte order is recorded in the flags byte, so a reader takes either order.
		return font.toBytes(new Platform(bigEndian));
	}

	static Font decode(Platform platform, File file) throws IOException {
		// The font is found through a folder provider on the file's parent; `decode` returning -1
		// is the success these tests expect.
		final Font font = platform.getFont(new fontGeneratorFontSource(new DirectoryResourceRoot(file.getParentFile()), file.getName()));
		assertEquals(-1, font.decode(platform));
		return font;
	}

	private String run(String... args) throws Exception {
		// The four leading words are the running JVM's java binary, "-cp", the test classpath and
		// the main class; the arguments follow them.
		final String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = FontGenerator.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// Standard error is merged into the read output, which is drained to its end before
		// `waitFor`, so the child never blocks on a full pipe.
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final String output = new String(OutputBuffer.readAll(process.getInputStream()));
		this.status = process.waitFor();
		return output;
	}

	/** The example's EJF font and a format 5 font in a jar, as a list of two lines. */
	private String[] twoFonts(String format, File out) throws IOException {
		final File jar = this.folder.newFile("fonts.jar");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("fonts/b.bin"));
			zip.write(fontBytes(new int[] { 0x41, 0x3042 }, new int[] { 0, 1 }, false));
		}
		final File list = this.folder.newFile("fonts.list");
		// The list holds a comment line, the sample EJF font limited to codes 0x41-0x42 with 2
		// read back as its bpp, and the jar's font written with a leading '/'.
		Files.write(list.toPath(), "# two fonts\nfonts/sample.ejf:0x41-0x42:2\n/fonts/b.bin\n".getBytes());
		// The classpath joins the relative example folder and the jar with ';', the separator
		// given by `-pathSeparator`.
		return new String[] { "-list", list.getPath(), "-classpath", "example;" + jar.getPath(), "-pathSeparator", ";",
				"-outputFolder", out.getPath(), "-endianness", "big", "-format", format };
	}

	@Test
	public void commandLineWritesRawFonts() throws Exception {
		final File out = this.folder.newFolder("out");
		// Success prints nothing and exits with 0; each output is named after its font, sample and
		// b, followed by "_raw".
		assertEquals("", run(twoFonts("raw", out)));
		assertEquals(0, this.status);

		final Font sample = fontGeneratorBinaryFont.loadFont(new FileInputStream(new File(out, "sample_raw")));
		assertEquals(fontGeneratorFormat5Font.class, sample.getClass());
		assertEquals(-1, sample.decode(new Platform(true)));
		assertArrayEquals(new int[] { 0x41, 0x42 }, sample.characters);
		assertEquals(2, sample.bpp);
		// first row of 'A', ".###.", at two bits a pixel
		assertEquals(0x3F, sample.pixels[0]);
		assertEquals(0x00, sample.pixels[1]);

		// b was written little endian and converted big endian, yet it keeps its codes and the
		// one-byte glyphs from `fontBytes`.
		final Font b = fontGeneratorBinaryFont.loadFont(new FileInputStream(new File(out, "b_raw")));
		assertEquals(-1, b.decode(new Platform(true)));
		assertEquals("Test", b.descriptor);
		assertArrayEquals(new int[] { 0x41, 0x3042 }, b.characters);
		assertArrayEquals(new byte[] { 0x41, 0x42 }, b.pixels);
	}

	@Test
	public void commandLineWritesEjfFontsThatDecodeInRgbAndGray() throws Exception {
		final File out = this.folder.newFolder("out");
		assertEquals("", run(twoFonts("ejf", out)));
		assertEquals(0, this.status);
		final Platform platform = new Platform(false);
		final Font b = decode(platform, new File(out, "b.ejf"));
		assertArrayEquals(new int[] { 0x41, 0x3042 }, b.characters);
		assertArrayEquals(new byte[] { 0x41, 0x42 }, b.pixels);

		// the writer's glyph images are RGB: the same archive with gray glyph images decodes alike
		final File gray = new File(out, "gray.ejf");
		// Entries whose names start with "0x" are glyph images, each redrawn onto a gray image and
		// written back as PNG; every other entry is copied unchanged.
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(out, "sample.ejf")));
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gray))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				zip.putNextEntry(new ZipEntry(entry.getName()));
				if (entry.getName().startsWith("0x")) {
					final BufferedImage rgb = ImageIO.read(new ByteArrayInputStream(OutputBuffer.readAll(in)));
					assertEquals(3, rgb.getRaster().getNumBands());
					final BufferedImage image = new BufferedImage(rgb.getWidth(), rgb.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
					image.getGraphics().drawImage(rgb, 0, 0, null);
					ImageIO.write(image, "png", zip);
				}
				else {
					zip.write(OutputBuffer.readAll(in));
				}
			}
		}
		final Font sample = decode(platform, new File(out, "sample.ejf"));
		final Font grayed = decode(platform, gray);
		assertArrayEquals(new int[] { 0x41, 0x42 }, sample.characters);
		assertArrayEquals(new byte[] { 0x70, (byte) 0x88, (byte) 0x88, (byte) 0xF8 }, java.util.Arrays.copyOf(sample.pixels, 4));
		// The gray archive must decode to exactly the pixel bytes of the RGB original.
		assertArrayEquals(sample.pixels, grayed.pixels);
	}

	@Test
	public void commandLineErrorsExitWithTheirStatus() throws Exception {
		// With no arguments, the usage is printed and the status is 1.
		String output = run();
		assertEquals(1, this.status);
		assertTrue(output, output.startsWith("Font Generator - 1.0.0 - (c)"));
		assertTrue(output, output.contains("-list file"));

		output = run("-list", "missing.list");
		assertEquals(1, this.status);
		assertTrue(output, output.contains("[M3] - Could not read from resource list file."));

		final File list = this.folder.newFile("l.list");
		Files.write(list.toPath(), "f.bin:0x41\n".getBytes());
		output = run("-list", list.getPath(), "-endianness", "middle");
		assertEquals(1, this.status);
		assertTrue(output, output.contains("[M9] - Specified endianness is invalid: 'middle'."));

		// an offset past the pixels throws inside the crop
		Files.write(new File(this.folder.getRoot(), "f.bin").toPath(), fontBytes(new int[] { 0x41 }, new int[] { 100 }, false));
		// f.bin is found in the temporary folder given as classpath; the exception thrown there
		// ends the child with status 255 and only "--error--" printed.
		output = run("-list", list.getPath(), "-classpath", this.folder.getRoot().getPath(), "-outputFolder", this.folder.getRoot().getPath());
		assertEquals(255, this.status);
		assertEquals("--error--\n", output);
	}

	@Test
	public void optionsRefuseAMissingValueOrAnUnknownName() {
		// A name with no value after it, or an unknown name, makes `parse` fail, while
		// `-sanityCheck` is accepted without a value.
		assertFalse(new fontGeneratorFormatOptions().parse(new String[] { "-list" }));
		assertFalse(new fontGeneratorFormatOptions().parse(new String[] { "-list", "a", "-unknown", "b" }));
		final fontGeneratorFormatOptions options = new fontGeneratorFormatOptions();
		assertTrue(options.parse(new String[] { "-sanityCheck", "-list", "a", "-format", "ejf" }));
		assertEquals("a", options.listFile);
		assertTrue(options.sanityCheck);
	}

	private String ant(String target) throws IOException {
		final File build = this.folder.newFile(target + ".xml");
		// The build file defines the task and runs it once; only the "contained" target nests
		// `errorTaskContainer` inside it.
		Files.write(build.toPath(), ("<project default='t'>"
				+ "<taskdef name='fontGenerator' classname='fontGenerator.FontGeneratorTask'/>"
				+ "<target name='t'><fontGenerator list='${list}' classpath='example' outputFolder='${out}'"
				+ (target.equals("contained") ? "><errorTaskContainer/></fontGenerator>" : "/>")
				+ "</target></project>").getBytes());
		final Project project = new Project();
		project.init();
		project.setUserProperty("out", this.folder.getRoot().getPath());
		// Only "converts" gets a real list; the other targets name a list that does not exist, so
		// that an error is reported.
		project.setUserProperty("list", target.equals("converts") ? "example/fonts.list" : "missing.list");
		ProjectHelper.configureProject(project, build);
		final PrintStream stdout = System.out;
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		// `System.out` is captured while the build runs and restored even when the build throws.
		System.setOut(new PrintStream(output));
		try {
			project.executeTarget("t");
		}
		finally {
			System.setOut(stdout);
		}
		return output.toString();
	}

	@Test
	public void antTaskConverts() throws Exception {
		assertEquals("", ant("converts"));
		final Font font = fontGeneratorBinaryFont.loadFont(new FileInputStream(new File(this.folder.getRoot(), "sample_raw")));
		assertEquals(-1, font.decode(new Platform(false)));
		assertArrayEquals(new int[] { 0x41, 0x42, 0x43, 0x44, 0x45, 0x49 }, font.characters);
	}

	@Test
	public void antTaskFailsOnErrorsUnlessContained() throws Exception {
		try {
			ant("failing");
			throw new AssertionError("the build did not fail");
		}
		catch (BuildException e) {
			// Without the nested element, reported errors fail the build with this message; with
			// it, they are printed and the build completes.
			assertEquals("Terminated with errors", e.getMessage());
		}
		assertTrue(ant("contained").contains("[M3] - Could not read from resource list file."));
	}
}
