package com.fenreren.product;

import fontGenerator.ErrorReporter;
import fontGenerator.TrackedError;
import fontGenerator.UnexpectedError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class Product {
	protected ProductOptions options;
	protected ErrorReporter errorReporter;
	private String title;

	/**
	 * Constructor.
	 */
	public Product() {
		this.options = this.newOptions();
		this.errorReporter = this.newErrorReporter();
		new ProductInitializer(1);
	}


	/**
	 * Launch product execution.
	 *
	 * @param args Command line arguments.
	 */
	public final void run(String[] args) {
		boolean diagnostic = false;
		// Scans from the last argument backwards; either flag stops the scan.
		for (int i = args.length; --i >= 0; ) {
			if (args[i].equals("-sanityCheck") || args[i].equals("-istSpecialMode")) { //$NON-NLS-1$ //$NON-NLS-2$
				diagnostic = true;
				break;
			}
		}
		boolean errors = false;
		// With a diagnostic flag, exceptions propagate with their stack trace instead of being
		// replaced by a generic message.
		if (diagnostic) {
			errors = this.process(args);
		}
		else {
			try {
				errors = this.process(args);
			}
			catch (final Throwable e) {
				// Any throwable becomes the code -1 message and exit status -1, separate from exit
				// status 1 used for reported errors.
				System.out.println(new UnexpectedError().withCode(-1).formatMessage());
				System.exit(-1);
			}
		}
		if (errors) {
			System.exit(1);
		}
	}


	/**
	 * @return A new command line parser for the product.
	 */
	protected abstract ProductOptions newOptions();


	/**
	 * @return A new error reporter for the product.
	 */
	protected ErrorReporter newErrorReporter() {
		return new ErrorReporter();
	}


	public abstract void build();


	/**
	 * Parses the command line and runs the product.
	 *
	 * @param args Command line arguments.
	 * @return <code>true</code> if errors were reported.
	 */
	private boolean process(String[] args) {
		// A parse that returns false prints the usage and counts as an error; a thrown
		// TrackedError is reported and then flushed below.
		try {
			if (!this.options.parse(args)) {
				this.printBanner();
				return true;
			}
		}
		catch (final TrackedError err) {
			this.errorReporter.addError(null, null, err);
		}
		// Build runs only when flushing after parsing reported nothing.
		if (this.errorReporter != null && this.errorReporter.flush()) {
			this.printBanner();
			return true;
		}
        this.build();
		return (this.errorReporter == null) ? false : this.errorReporter.flush();
	}


	/**
	 * Prints a launcher banner. Prints the launcher title and the command line
	 * help.
	 */
	private void printBanner() {
		System.out.print(this.getTitle());
		System.out.println(" - " + Product.COPYRIGHT); //$NON-NLS-1$
		this.options.printUsage(System.out);
	}


	/**
	 * Reads the product name and version from <code>product.properties</code>.
	 *
	 * @return The launcher title.
	 */
	private String getTitle() {
		// The title is computed once and cached.
		if (this.title != null) {
			return this.title;
		}
		// The resource is looked up relative to the concrete subclass's package.
		final InputStream stream = this.getClass().getResourceAsStream("product.properties");
		String name = null;
		String version = null;
		if (stream != null) {
			final Properties prop = new Properties();
			try {
				prop.load(stream);
				stream.close();
			}
			catch (final IOException e) {
				// ignore
			}
			name = (String) prop.get("product.printable.name");
			version = (String) prop.get("product.version");
		}
		// Missing properties fall back to placeholders, so the title is never null.
		if (name == null) {
			name = "Unknown product";
		}
		if (version == null) {
			version = "Unknown version";
		}
		return (this.title = name + " - " + version);
	}



	public final void info(int level, String message) {
		// Messages print when their level is at or below the configured verbosity, so level 0
		// always prints.
		if (level <= this.options.verboseLevel) {
			System.out.println(new StringBuilder("INFO: ").append(message).toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the error reporter.
	 *
	 * @return The error reporter.
	 */
	public final ErrorReporter getErrorReporter() {
		return this.errorReporter;
	}

    /**
     * Gets the options.
     *
     * @return The options.
     */
    public ProductOptions getOptions() {
        return this.options;
    }


	/**
	 * Product copyright.
	 */
	private static final String COPYRIGHT = "(c) Sample Vendor - " + 2004 + "-" + 2014; //$NON-NLS-1$
}
