package com.fenreren.microui.font;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ranges of a list file line.
 */
public class RangesHelper {

	/**
	 * Adds a range written <code>code</code> or <code>code-code</code>, each code read by
	 * {@link Integer#decode(String)}.
	 */
	public static void addRange(List<CharacterRange> ranges, String range) throws ParseException {
		// The limit -1 keeps empty fields, so a trailing or leading dash leaves an empty bound
		// that fails to decode instead of being dropped.
		final String[] bounds = range.split("-", -1); //$NON-NLS-1$
		try {
			if (bounds.length == 1) {
				final int code = Integer.decode(bounds[0].trim());
				ranges.add(new CharacterRange(code, code));
				return;
			}
			if (bounds.length == 2) {
				ranges.add(new CharacterRange(Integer.decode(bounds[0].trim()), Integer.decode(bounds[1].trim())));
				return;
			}
		}
		catch (NumberFormatException e) {
			// invalid code
		}
		// Reached for any count of bounds other than one or two, or for an unreadable code; the
		// error offset is always 0.
		throw new ParseException(range, 0);
	}

	/**
	 * Adds the range of a Unicode block or, with arguments (ranges separated by ','), only these
	 * ranges, which must stand inside the block.
	 *
	 * @return <code>false</code> if the name is not a Unicode block.
	 */
	public static boolean addNamedRange(List<CharacterRange> ranges, String name, String arguments) throws ParseException {
		final Character.UnicodeBlock block;
		try {
			block = Character.UnicodeBlock.forName(name);
		}
		catch (IllegalArgumentException e) {
			return false;
		}
		// Scans up from code point 0 to the block's first code point, then on to its last.
		int first = 0;
		while (Character.UnicodeBlock.of(first) != block) {
			++first;
		}
		int last = first;
		// Stops at MAX_CODE_POINT so last + 1 never leaves the code point range.
		while (last < Character.MAX_CODE_POINT && Character.UnicodeBlock.of(last + 1) == block) {
			++last;
		}
		if (arguments == null) {
			ranges.add(new CharacterRange(first, last));
			return true;
		}
		final List<CharacterRange> arguedRanges = new ArrayList<CharacterRange>();
		// Each comma-separated item goes through addRange, so an empty item fails with a
		// ParseException.
		for (final String range : arguments.split(",")) { //$NON-NLS-1$
			addRange(arguedRanges, range);
		}
		// Every argued range is checked before any is added, so a failure leaves the caller's list
		// unchanged.
		for (final CharacterRange range : arguedRanges) {
			if (range.first < first || range.last > last) {
				throw new ParseException(arguments, 0);
			}
		}
		ranges.addAll(arguedRanges);
		return true;
	}
}
