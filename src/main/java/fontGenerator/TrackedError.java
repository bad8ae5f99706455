package fontGenerator;

public abstract class TrackedError extends RuntimeException {




	/**
	 * Code selects the template and args fill its placeholders.
	 */
	public final String formatMessage() {
		return formatTemplate(this.code, this.args, getMessageTemplates());
	}

	/**
	 * The templates for the current product errors and warnings.
	 *
	 * @return The error templates for this product.
	 */
	public abstract String[] getMessageTemplates();

	/**
	 * Is it a fatal error.
	 *
	 * @return <code>true</code> if it is a fatal error.
	 */
	public boolean isFatal() {
		return true;
	}

	/**
	 * Is it a warning.
	 *
	 * @return <code>true</code> if it is a warning.
	 */
	public boolean isWarning() {
		return false;
	}

	/**
	 * Gets the severity of the tracker.
	 *
	 * @return The severity as a string.
	 */
	public String getSeverity() {
		return new StringBuilder().append(this.isWarning() ? "WARNING" : "ERROR").toString(); //$NON-NLS-1$
	}

	/**
	 * Gets the line.
	 *
	 * @return The line(-1 is not available).
	 */
	public int getLine() {
		return -1;
	}

	/**
	 * Gets the column.
	 *
	 * @return The column(-1 is not available).
	 */
	public int getColumn() {
		return -1;
	}


	/**
	 * Reads a message template and replaces placeholders like \0 by the content of the
	 * corresponding string in the args array. The placeholder \n is replaced by
	 * args[n].
	 *
	 * @param codeTemplate The reference to the message template.
	 * @return The message template where all placeholders have been replaced by args elements.
	 */
	private static String formatTemplate(int codeTemplate, String[] args, String[] templates) {
		// Read the template
		char[] rawMessage;
		try {
			rawMessage = templates[codeTemplate].toCharArray();
		}
		catch (final ArrayIndexOutOfBoundsException e) {
			// An unknown code yields a fixed marker rather than an exception.
			return "--error--"; //$NON-NLS-1$
		}

		int index = 0;
		int messageLength = rawMessage.length;
		while (index < messageLength) {
			if (rawMessage[index] == '\\') {
				int argNumber;
				try {
					argNumber = Integer.parseInt(new String(new char[] {rawMessage[index + 1]}));
				}
				catch (final NumberFormatException e) {
					// A non-digit after the backslash forces the out-of-range path, so the
					// placeholder becomes "??".
					argNumber = 999999;
				}
				char[] newArray;
				try {
					newArray = args[argNumber].toCharArray();
				}
				catch (final ArrayIndexOutOfBoundsException e) {
					newArray = new char[] {'?', '?'};
				}
				final int newArrayLength = newArray.length;
				final char[] tempMessage             = new char[messageLength - 2 + newArrayLength];
				System.arraycopy(rawMessage, 0, tempMessage, 0, index);
				System.arraycopy(newArray  , 0, tempMessage, index, newArrayLength);
				System.arraycopy(rawMessage, index + 2, tempMessage, index + newArrayLength, tempMessage.length - index - newArrayLength);
				messageLength = messageLength - 2 + newArrayLength;
				// Index skips the inserted text, so an argument containing backslashes is not
				// expanded again.
				index += newArrayLength;
				rawMessage = tempMessage;
			}
			else {
				++index;
			}
		}
		// Example: code 2 with "Could not create the output file (\0)." and args {"a.bin"} gives
		// "[M2] - Could not create the output file (a.bin).".
		return new StringBuilder("[M").append(codeTemplate).append("] - ").append(String.valueOf(rawMessage)).toString(); //$NON-NLS-1$
	}


	public int code;
	public String[] args;
}
