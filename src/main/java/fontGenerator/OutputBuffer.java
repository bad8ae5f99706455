package fontGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class OutputBuffer {


	/**
	 * Constructor.
	 */
	public OutputBuffer(int size) {
		this.buffer = ByteBuffer.allocate(size);
	}

	public ByteBuffer getBuffer() {
		return this.buffer;
	}

	public void putByte(byte b) {
		this.buffer.put(b);
	}

	public void putChar(char c) {
		this.buffer.putChar(c);
	}


	public void putInt(int i) {
		this.buffer.putInt(i);
	}

	/**
	 * The size argument is ignored; values are always limited to 0..255 and reported with error
	 * code 0x14.
	 */
	public void putBounded(int value, int size) {
		this.putRangeChecked(value, 0x00ff, 0x14);
	}

	/**
	 * Both numbers are compared as unsigned 32-bit values; a negative int such as -1 counts as
	 * 4294967295 and is rejected.
	 */
	public void putRangeChecked(int value, int maximum, int error) {
		final long lValue = 0x00000000ffffffffL & value;
		final long lMax   = 0x00000000ffffffffL & maximum;
		// throw an exception
		if (lValue > lMax) {
			final FontError err = FontError.create(false);
			err.code = error;
			err.args = new String[] {Long.toString(lValue), Long.toString(lMax)};
			throw err;
		}
		// Only the low byte is written.
		this.putByte((byte)value);
	}

	/**
	 * Loads all valid paths among a list of path separated by a specific
	 * character. Only existing .jar files and directories are valid.
	 *
	 * @param paths The path list to load.
	 * @param separator The separator character
	 * @return All valid paths from the path list.
	 * @see java.io.File#exists()
	 * @see java.io.File#isDirectory()
	 */
	public static fontGeneratorFontProvider[] loadResourcePaths(String paths, char separator) {
		// split paths
		String[] tokens = paths.split(String.valueOf(separator));

		// remove empty strings from the array
		int count = 0;
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].length() != 0) {
				++count;
			}
		}
		// The copy is only made when empty tokens exist, as produced by leading or doubled
		// separators.
		if (count != tokens.length) {
			final String[] newTokens = new String[count];
			int index = -1;
			for (int i = 0; i < tokens.length; i++) {
				if (tokens[i].length() != 0) {
					newTokens[++index] = tokens[i];
				}
			}
			tokens = newTokens;
		}

		// load paths
		final List<fontGeneratorFontProvider> roots = new ArrayList<fontGeneratorFontProvider>();
		for (final String path : tokens) {
			final File file = new File(path);
			if (file.exists()) {
				fontGeneratorFontProvider root;
				// A path ending in .jar is taken as a jar root without checking it is a file;
				// anything else must be a directory, and non-existent paths are dropped silently.
				if (path.endsWith(".jar")) { //$NON-NLS-1$
					root = new JarResourceRoot(file);
					roots.add(root);
				}
				else if (file.isDirectory()) {
					root = new DirectoryResourceRoot(file);
					roots.add(root);
				}
			}
		}

		// return result
		return roots.toArray(new fontGeneratorFontProvider[roots.size()]);
	}



	public static char readChar(byte[] array, int index, boolean bigEndian) {
		if (bigEndian) {
			// Masks undo sign extension of the bytes; bytes 0x12, 0x34 give 0x1234 big-endian and
			// 0x3412 little-endian.
			return (char)((array[index] << 8) & 0x0000ff00 | (array[index + 1] & 0x000000ff));
		}
		return (char)((array[index + 1] << 8) & 0x0000ff00 | (array[index] & 0x000000ff));
	}

	public static void writeChar(byte[] array, char value, int index, boolean bigEndian) {
		if (bigEndian) {
			array[index  ] = (byte)(value >>> 8);
			array[index+1] = (byte)value;
		}
		else {
			array[index+1] = (byte)(value >>> 8);
			array[index] = (byte)value;
		}
	}

	// Rounds value up to a multiple of alignment, e.g. 10 aligned to 8 gives 16.
	public static int align(int value, int alignment) {
		return (value + alignment - 1) / alignment * alignment;
	}

	public static byte[] concat(byte[] first, byte[] second) {
		final byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	// Reads the stream to its end, without closing it.
	public static byte[] readAll(InputStream stream) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] chunk = new byte[4096];
		for (int count; (count = stream.read(chunk)) != -1; ) {
			bytes.write(chunk, 0, count);
		}
		return bytes.toByteArray();
	}

	// Binary search in array[0..index]: returns the position of value, -2 if value is
	// below the first element, -1 if above the last, else the position of the closest lower element.
	public static int findIndex(int[] array, int limit, int index, int value) {
		int first = 0;
		// The searched range is array[0..index] inclusive, with last exclusive; the limit
		// parameter is not used.
		int last  = index + 1;
		int iMid  = (first + last) / 2;
		int mid   = array[iMid];
		while (true) {
			if (mid == value) {
				return iMid;
			}
			if (mid < value) {
				first = iMid + 1;
			}
			else {
				last = iMid;
			}
			if (first == last) {
				break;
			}
			iMid = (first + last) / 2;
			mid = array[iMid];
		}
		if (first == 0) {
			return -2;
		}
		if (first == index + 1) {
			return -1;
		}
		return first - 1;
	}

	private final ByteBuffer buffer;
}
