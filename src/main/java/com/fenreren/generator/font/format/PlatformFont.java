package com.fenreren.generator.font.format;

import com.fenreren.generator.font.platform.Platform;

import fontGenerator.fontGeneratorFontSource;

/**
 * Font decoded with platform-specific data.
 */
public abstract class PlatformFont extends Font {
	/**
	 * Decodes the font.
	 * 
	 * @param platform
	 *            Current platform
	 * @param f
	 *            font input
	 * @return error code
	 */
	protected abstract int decodeFont(final Platform platform, final fontGeneratorFontSource f);
}
