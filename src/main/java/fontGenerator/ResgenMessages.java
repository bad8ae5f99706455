package fontGenerator;

import java.nio.ByteBuffer;

public class ResgenMessages implements fontGeneratorValueCodec {

	/**
	* Returns all the error messages this product can return.
	*
	* @return An array of string for each error message of a product.
	*/
	protected static String[] getMessages() {
		// Indices are the error codes; reordering entries changes every message already referenced
		// by number.
		final String[] messages = {
				/* 0 */        "Internal generator error. Please contact support hotline.", //$NON-NLS-1$
				/* 1 */        "Resource list file not specified.", //$NON-NLS-1$
				/* 2 */        "Could not create the output file (\\0).", //$NON-NLS-1$
				/* 3 */        "Could not read from resource list file.", //$NON-NLS-1$
				/* 4 */        "Nothing to convert!", //$NON-NLS-1$
				/* 5 */        "Invalid resource list file.", //$NON-NLS-1$
				/* 6 */        "Invalid resource path", //$NON-NLS-1$
				/* 7 */        "Wrong parameter count"
		};
		return messages;
	}

    @Override
	public void write(ByteBuffer buffer, int value) {
		// Values are written as two-byte chars, so only the low 16 bits are kept.
		buffer.putChar((char) value);
		
	}

    @Override
	public int read(ByteBuffer buffer) {
		return buffer.getChar();
	}

}
