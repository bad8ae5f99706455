/*
 * Runs the font conversion from the command line. `main` hands the arguments to the inherited
 * `run`, while `newOptions` and `newErrorReporter` supply the option parser and a reporter whose
 * errors are `FontError`. `build` reads the list file, splits it into entries against the
 * classpath providers, and checks endianness and format. It then resolves each entry and writes it
 * in the chosen format. A failed check reports one error and ends the build, while an entry that
 * does not resolve is only skipped.
 */
package fontGenerator;

import com.fenreren.generator.font.platform.Platform;
import com.fenreren.product.Product;
import com.fenreren.product.ProductOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Command line start of the font generator: converts each font of the list file.
 */
public class FontGenerator extends Product {

	public static void main(String[] args) {
		new FontGenerator().run(args);
	}

	@Override
	protected ProductOptions newOptions() {
		return new fontGeneratorFormatOptions();
	}

	@Override
	protected ErrorReporter newErrorReporter() {
		return new ResgenErrorReporter() {
			@Override
			public ResgenError newError(int line, int column, boolean warning) {
				return new FontError(line, column, warning);
			}
		};
	}

	@Override
	public void build() {
		final fontGeneratorFormatOptions options = (fontGeneratorFormatOptions) this.options;
		final ResgenErrorReporter reporter = (ResgenErrorReporter) this.errorReporter;
		// The list option is required; without it, error code 1 is reported with a null argument.
		if (options.listFile == null) {
			reporter.report(error(1, null));
			return;
		}
		final char[] content;
		try {
			// `new String(bytes)` decodes the list with the platform default charset.
			content = new String(Files.readAllBytes(Paths.get(options.listFile))).toCharArray();
		}
		catch (IOException e) {
			reporter.report(FontError.create(false).withPath(options.listFile));
			return;
		}
		// With no classpath option, fonts are searched from "." alone.
		final fontGeneratorFontProvider[] providers = OutputBuffer.loadResourcePaths(
				options.classpath == null ? "." : options.classpath, options.pathSeparatorChar); //$NON-NLS-1$
		final fontGeneratorListEntry[] entries = new fontGeneratorTextListParser(
				new fontGeneratorListSource(options.listFile, content)).split(reporter, providers);
		if (entries.length == 0) {
			reporter.report(error(4, null));
			return;
		}
		// Endianness defaults to little and format to raw; any other value than the two named is
		// reported with that value as its argument.
		final String endianness = options.endianness == null ? "little" : options.endianness; //$NON-NLS-1$
		if (!endianness.equals("big") && !endianness.equals("little")) { //$NON-NLS-1$ //$NON-NLS-2$
			reporter.report(error(9, endianness));
			return;
		}
		final String format = options.format == null ? "raw" : options.format; //$NON-NLS-1$
		if (!format.equals("ejf") && !format.equals("raw")) { //$NON-NLS-1$ //$NON-NLS-2$
			reporter.report(error(8, format));
			return;
		}
		final Platform platform = new Platform(endianness.equals("big")); //$NON-NLS-1$
		final fontGeneratorEntryResolver resolver = new fontGeneratorEntryResolver(reporter);
		for (final fontGeneratorListEntry entry : entries) {
			// An entry that `resolve` returns null for is skipped, and later entries are still
			// converted.
			final fontGeneratorSourceFont config = resolver.resolve(platform, entry);
			if (config == null) {
				continue;
			}
			String output = options.outputFile;
			// Without `-outputFile`, the output is the font's file name minus its last extension,
			// placed in the output folder or ".". For example, "fonts/sample.ejf" gives
			// "./sample".
			if (output == null) {
				final String name = new File(config.fileName).getName();
				final int dot = name.lastIndexOf('.');
				output = new File(options.outputFolder == null ? "." : options.outputFolder, //$NON-NLS-1$
						dot == -1 ? name : name.substring(0, dot)).getPath();
			}
			final fontGeneratorOutputFormat outputFormat = format.equals("ejf") ? new fontGeneratorEjfFormat(output) //$NON-NLS-1$
					: new fontGeneratorRawOutputFormat(platform.getFontFormat(), output);
			outputFormat.generate(platform, config, reporter);
		}
	}

	/**
	 * Builds an error (not a warning) with the given code and one argument, which may be null.
	 */
	private static FontError error(int code, String argument) {
		final FontError error = FontError.create(false);
		error.code = code;
		error.args = new String[] {argument};
		return error;
	}
}
