package com.fenreren.microui.font;

/**
 * Range of character codes, both bounds included.
 */
public class CharacterRange {
	public final int first;
	public final int last;

	/**
	 * A range whose first is above its last contains no code.
	 */
	public CharacterRange(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public boolean contains(int code) {
		return code >= this.first && code <= this.last;
	}
}
