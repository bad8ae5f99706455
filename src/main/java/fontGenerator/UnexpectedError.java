package fontGenerator;

/**
 * Error replacing any throwable that the product did not report itself.
 */
public class UnexpectedError extends TrackedError {

	public final UnexpectedError withCode(int code) {
		this.code = code;
		return this;
	}

	/**
	 * Reads the general messages, not the font generator's messages.
	 */
	@Override
	public String[] getMessageTemplates() {
		return ResgenMessages.getMessages();
	}
}
