package com.fenreren.product;

import java.io.PrintStream;

/**
 * Command line options of a product: each option is a name followed by its value.
 */
public abstract class ProductOptions {
	public int verboseLevel;
	public boolean sanityCheck;

	/**
	 * Hands each <code>-name value</code> pair to {@link #parseOption(String, String)}; the
	 * diagnostic flags take no value.
	 *
	 * @param args Command line arguments.
	 * @return <code>false</code> if the usage must be printed.
	 */
	public boolean parse(String[] args) {
		// With no arguments at all the usage is printed.
		if (args.length == 0) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			// For other names, i steps onto the value; a name at the end of the array has no value
			// and fails the parse.
			final String name = args[i];
			// These two flags set sanityCheck alone and consume no value.
			if (name.equals("-sanityCheck") || name.equals("-istSpecialMode")) { //$NON-NLS-1$ //$NON-NLS-2$
				this.sanityCheck = true;
			}
			else if (++i == args.length || !this.parseOption(name, args[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return <code>false</code> if the option is unknown.
	 */
	public abstract boolean parseOption(String name, String value);

	public abstract void printUsage(PrintStream out);
}
