package fontGenerator;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * Collects the errors of a run, each with the source it refers to, and prints them on flush.
 */
public class ErrorReporter {
	/**
	 * The three arrays are parallel: entry i of each belongs to the same error, and they always
	 * grow together.
	 */
	public TrackedError[] errors = new TrackedError[8];
	public char[][] texts = new char[8][];
	public String[] labels = new String[8];
	/** Index of the last error, -1 when there is none. */
	public int lastIndex = -1;
	private char[] source;
	private String sourceName;

	public void addError(char[] source, String name, TrackedError error) {
		// Doubles all three arrays when full, e.g. from 8 to 16 on the ninth error.
		if (++this.lastIndex == this.errors.length) {
			this.errors = Arrays.copyOf(this.errors, this.lastIndex << 1);
			this.texts = Arrays.copyOf(this.texts, this.lastIndex << 1);
			this.labels = Arrays.copyOf(this.labels, this.lastIndex << 1);
		}
		this.errors[this.lastIndex] = error;
		this.texts[this.lastIndex] = source;
		this.labels[this.lastIndex] = name;
	}

	/**
	 * Sets the source that the next reported errors refer to.
	 */
	public void setSource(char[] source, String name) {
		this.source = source;
		this.sourceName = name;
	}

	/**
	 * Uses the source last given to setSource; before any call both are null.
	 */
	public void report(TrackedError error) {
		this.addError(this.source, this.sourceName, error);
	}

	public boolean hasErrors() {
		return this.lastIndex >= 0;
	}

	/**
	 * Prints and forgets the errors.
	 *
	 * @return <code>true</code> if one of them was fatal.
	 */
	public boolean flush() {
		boolean fatal = false;
		for (int i = 0; i <= this.lastIndex; i++) {
			this.printReport(System.out, this.errors[i], i, this.texts[i], this.labels[i]);
			fatal |= this.errors[i].isFatal();
		}
		// Only the count is reset; later errors overwrite the old entries.
		this.lastIndex = -1;
		return fatal;
	}

	public void printReport(PrintStream stream, TrackedError error, int verbosity, char[] rawSource, String sourceName) {
		stream.println(error.formatMessage());
	}

	/**
	 * Shows the line of the source holding the span from start to end (offsets in the source, end
	 * included), the span marked below it; a start of -1 shows no span.
	 */
	public String formatSource(int start, int end, char[] source, String name) {
		if (start < 0) {
			return String.valueOf(name);
		}
		int lineStart = start;
		// Both '\n' and '\r' end the shown line.
		while (lineStart > 0 && source[lineStart - 1] != '\n' && source[lineStart - 1] != '\r') {
			--lineStart;
		}
		int lineEnd = start;
		while (lineEnd < source.length && source[lineEnd] != '\n' && source[lineEnd] != '\r') {
			++lineEnd;
		}
		// Lines are counted by '\n' only, so "\r\n" counts once and a lone '\r' not at all.
		int line = 1;
		for (int i = 0; i < lineStart; i++) {
			if (source[i] == '\n') {
				++line;
			}
		}
		final String prefix = name + ":" + line + ": "; //$NON-NLS-1$ //$NON-NLS-2$
		final StringBuilder result = new StringBuilder(prefix).append(source, lineStart, lineEnd - lineStart).append('\n');
		// Pads under the prefix and the text before start: prefix "f:2: " (5 chars) and start 3
		// past the line start give 8 spaces.
		for (int i = prefix.length() + start - lineStart; --i >= 0; ) {
			result.append(' ');
		}
		// Marks stop at the line end, so a span crossing lines is cut to its first line.
		for (int i = start; i <= end && i < lineEnd; i++) {
			result.append('^');
		}
		return result.toString();
	}
}
