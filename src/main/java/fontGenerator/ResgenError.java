package fontGenerator;

/**
 * Error encountered when generating resources.
 */
public class ResgenError extends TrackedError {

    /** If it is a warning or an error */
    public boolean warning;
    /** Line of the error(-1 if not available) */
    private int line = -1;
    /** Column of the error(-1 is not available) */
    private int column = -1;

    /**
     * Constructor for error whose line and column are not available.
     *
     * @param warning Is it a fatal error or a warning.
     */
    protected ResgenError(boolean warning) {
		// Warnings are non-fatal; errors are fatal.
		this.warning = warning;
	}

    /**
     * Constructor when line and column of the error are available.
     * 
     * @param line Line of the error.
     * @param column column of the error.
     * @param warning Is it a fatal error or a warning.
     */
	protected ResgenError(int line, int column, boolean warning) {
		this.line = line;
		this.column = column;
		this.warning = warning;
	}

    @Override
    public final int getLine() {
        return this.line;
    }
    
    @Override
    public final int getColumn() {
        return this.column;
    }

    @Override
    public String[] getMessageTemplates() {
        return ResgenMessages.getMessages();
    }

    @Override
    public final boolean isFatal() {
        return !this.warning;
    }
    
    @Override
    public final boolean isWarning() {
        return this.warning;
    }
    
    /**
     * Gets the severity of the tracker.
     * 
     * @return The severity as a string.
     */
    @Override
    public String getSeverity() {
        return new StringBuilder("RESGEN ").append(this.warning ? "WARNING" : "ERROR").toString();
    }

    /**
     * Set the message arguments for a specified path.
     * 
     * @param path A path.
     * @return The current error configuration.
     * @see #code
     * @see #args
     * @see #formatMessage()
     */
	public final ResgenError withPath(String path) {
		// The codes index the resource message table: 3, 2 and 5 select the read, output-file and
		// list-file messages.
		this.code = 3;
		this.args = new String[]{path};
		return this;
    }

    /**
     * Set the message arguments for a specified font name.
     *
     * @param name A font name.
     * @return The current error configuration.
     * @see #code
     * @see #args
     * @see #formatMessage()
     */
    public final ResgenError withFontName(String name) {
        // Template 2 has a placeholder, so the font name appears in the message.
        this.code = 2;
        this.args = new String[]{name};
        return this;
    }

    /**
     * Set the message arguments for a descriptor string.
     * 
     * @param name A descriptor name.
     * @return The current error configuration.
     * @see #code
     * @see #args
     * @see #formatMessage()
     */
    public final ResgenError withDescriptor(String name) {
        // Template 5 has no placeholder, so the descriptor name is not shown.
        this.code = 5;
        this.args = new String[]{name};
        return this;
    }
	
}
