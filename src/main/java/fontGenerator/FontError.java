package fontGenerator;

/**
 * Error of the font generator, reading its messages from {@link FontMessages}.
 */
public class FontError extends ResgenError {

	public FontError(int line, int column, boolean warning) {
		super(line, column, warning);
	}

	private FontError(boolean warning) {
		super(warning);
	}

	public static FontError create(boolean warning) {
		return new FontError(warning);
	}

	@Override
	public String[] getMessageTemplates() {
		return FontMessages.getFontMessages();
	}

	/**
	 * Set the message arguments for an invalid range.
	 *
	 * @param message The text of the invalid range.
	 * @return The current error configuration.
	 */
	public final FontError withMessage(String message) {
		// Code 18 selects the invalid range message, and the range text is its only argument.
		this.code = 18;
		this.args = new String[]{message};
		return this;
	}
}
