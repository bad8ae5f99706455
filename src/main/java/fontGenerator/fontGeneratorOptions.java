/*
 * Command-line options for the font generator. parseOption stores the value of each option it
 * knows and returns true, or returns false for a name it does not handle. Subclasses add their own
 * names and delegate the rest to it.
 */
package fontGenerator;

import com.fenreren.product.ProductOptions;

import java.io.PrintStream;

public class fontGeneratorOptions extends ProductOptions {
    public String listFile;
    public fontGeneratorFilter filter;
    public String outputNote;
    public String classpath;
    public char pathSeparatorChar;
    public String outputFile;

    public fontGeneratorOptions() {
        // ':' is the separator until -pathSeparator sets another.
        this.pathSeparatorChar = ':';
    }

    @Override
    public final void printUsage(final PrintStream out) {
        out.println("-list file\n\tPath to list-file to process");
        out.println("-outputFile file\n\tOutput file");
        out.println("-classpath path\n\tOutput classpath");
        out.println("-pathSeparator path\n\tSeparator for path in classpath (usually : or ;)");
    }

    @Override
    public boolean parseOption(String name, String value) {

        if (name.equals("-classpath")) {
            this.classpath = value;
            return true;
        }
        else if (name.equals("-pathSeparator")) {
            this.setSeparator(value);
            return true;
        }
        else if (name.equals("-list")) {
            this.listFile = value;
            return true;
        }
        else if (name.equals("-invalidFormats")) {
            // The option is consumed, but its value is not stored.
            return true;
        }
        else if (name.equals("-outputFile")) {
            this.outputFile = value;
            return true;
        }
        // False tells the caller that the name is not an option this class handles.
        return false;
    }

    public final void setSeparator(final String s) {
        String trimmed;
        // Only a value of exactly one non-blank character changes the separator: " ; " gives ';',
        // while "::" or "" keep the current one.
        if ((trimmed = s.trim()).length() == 1) {
            this.pathSeparatorChar = trimmed.charAt(0);
        }
    }
}
