package fontGenerator;

/**
 * Available error messages for the font generator and their description.
 */
public final class FontMessages extends ResgenMessages {


    /**
	 * @return The resource messages followed by the font generator messages.
	 */
	protected static String[] getFontMessages() {

		final String[] added = new String[] { /* 8 */"Specified format is invalid: '\\0'", //$NON-NLS-1$
                /* 9 */ "Specified endianness is invalid: '\\0'. Valid values are 'big' and 'little'.", //$NON-NLS-1$
                /* 10 */ "Invalid font format.", //$NON-NLS-1$
                /* 11 */ "There is no character in the font file.", //$NON-NLS-1$
                /* 12 */ "There is no identifier in the font file.", //$NON-NLS-1$
                /* 13 */ "Font's width is invalid.", //$NON-NLS-1$
                /* 14 */ "Font's height is invalid.", //$NON-NLS-1$
                /* 15 */ "Characters bitmap's addresses are not specified.", //$NON-NLS-1$
                /* 16 */ "Characters bitmap are not specified.", //$NON-NLS-1$
                /* 17 */ "Only 1, 2, 4 or 8 bits per pixel is supported.", //$NON-NLS-1$
                /* 18 */ "This range is invalid: \\0", //$NON-NLS-1$
                /* 19 */ "There are too many identifiers (\\0). Maximum value is \\1.", //$NON-NLS-1$
                /* 20 */ "The descriptor name is too long (\\0 characters). Maximum size is \\1.", //$NON-NLS-1$
        };

		// Codes 0 to 7 come from the resource table, with 6 reworded for fonts; 8 to 20 are font
		// messages and 21 to 27 stay null.
		final String[] messages = new String[28];
		System.arraycopy(getMessages(), 0, messages, 0, 8);
		messages[6] = "Invalid font path";
		System.arraycopy(added, 0, messages, 8, added.length);

		return messages;
	}
}
