package fontGenerator;

/**
 * A character of a bitmap font: its width, its code and the offset of its bitmap; sorted by code.
 */
final class FontCharacter implements Comparable<FontCharacter> {
	final int width;
	final int code;
	final int offset;

	FontCharacter(int width, int code, int offset) {
		this.width = width;
		this.code = code;
		this.offset = offset;
	}

	/**
	 * Ordering by code only: two characters with one code compare equal whatever their widths or
	 * offsets.
	 */
	@Override
	public int compareTo(FontCharacter other) {
		return Integer.compare(this.code, other.code);
	}
}
