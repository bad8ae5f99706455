package fontGenerator;

import java.io.File;
import java.io.PrintStream;

public abstract class ResgenErrorReporter extends ErrorReporter {

	/**
	 * Factory method to provide errors and warnings.
	 * 
	 * @param line The line of the error(-1 if not available).
	 * @param column The column of the error(-1 if not available).
	 * @param warning <code>true</code> if it should be a warning.
	 */
	public abstract ResgenError newError(int line, int column, boolean warning);

	@Override
    public final void printReport(PrintStream stream, TrackedError tracker, int verbosity, char[] rawSource, String sourceName) {
    	// print the report
        stream.print(verbosity + " : " + tracker.getSeverity());
        // Without source text only the file name of the source is printed; with source, the
        // excerpt is formatted at the error's line and column.
        if (rawSource == null) {
            if (sourceName != null) {
                stream.print(new StringBuilder(" [").append(new File(sourceName).getName()).append("]").toString());
            }
            stream.println();
            stream.println(new StringBuilder("\t").append(tracker.formatMessage()).toString());
        }
        else {
            stream.println();
            stream.println(tracker.formatMessage());
            stream.println(formatSource(tracker.getLine(), tracker.getColumn(), rawSource, sourceName));
        }
    }
}
