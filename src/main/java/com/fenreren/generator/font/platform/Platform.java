package com.fenreren.generator.font.platform;

import com.fenreren.generator.font.format.Font;

import fontGenerator.fontGeneratorFontSource;
import fontGenerator.fontGeneratorBinaryFont;
import fontGenerator.fontGeneratorArchiveFont;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds fonts from files or streams.
 */
public class Platform {
	/**
	 * Whether the architecture is Big endian.
	 */
	public final boolean isBigEndian;
	
	/**
	 * Builds a new Platform handler
	 * @param isBigEndian Architecture is Big-endian.
	 */
	public Platform(boolean isBigEndian)
    {
        super();
        this.isBigEndian = isBigEndian;
    }
	
	/**
	 * Gets bpp of bitmaps font.
	 * Default is 1
	 * @return bitmaps bpp
	 */
	public int bpp() {
		// Subclasses may override to export deeper bitmaps.
		return 1;
	}
	
	/**
	 * Gets the default font exported format.
	 * @return an int identifying a font exported format.
	 */
	public int getFontFormat() {
		return 5;
	}
	
	/**
	 * Builds a font
	 * @param source file to open
	 * @return Font, null if cannot create.
	 */
	public final Font getFont(final fontGeneratorFontSource source) {
		// Final so that the loader order in basicGetFont can only be changed through
		// getPlatformFont.
		return basicGetFont(source);
	}
	
	/**
	 * Builds a font.
	 * @param source stream to open
	 * @return Font, null if the format is not supported.
	 */
	public final Font getFont(final InputStream source) {
		return basicGetFont(source);
	}
	
	/**
	 * Parses font file and create a font instance from a filestream input.
	 * Use fontGeneratorBinaryFont.loadFont if you do not need platform-dependent parsing.
	 * @param file file
	 * @return Font, null if the format is not supported.
	 */
	public Font getPlatformFont(final fontGeneratorFontSource file) {
		// Returning null means no platform decoder, which lets the generic loader be tried next.
		return null;
	}
	
	/**
	 * Parses font file and create a font instance from an inputstream.
	 * Use fontGeneratorBinaryFont.loadFont if you do not need platform-dependent parsing.
	 * @param source stream to open
	 * @return Font, null if the format is not supported.
	 */
	public Font getPlatformFont(final InputStream source) {
		return null;
	}
	
	/**
	 * Builds a font.
	 * @param source file to open
	 * @return Font, null if can not create.
	 */
	private Font basicGetFont(final fontGeneratorFontSource source) {
		try {
			/* Three loaders are tried in order; the first one that succeeds is used. */
			Font font = null;
			// The priority loader is tried before any platform override, so a subclass cannot take
			// precedence over it for files.
			if ((font = fontGeneratorArchiveFont.loadFont(source)) != null) {
				return font;
			}
			else if ((font = this.getPlatformFont(source)) != null) {
				return font;
			}
			else if ((font = fontGeneratorBinaryFont.loadFont(source)) != null) {
				return font;
			}
		} catch (IOException e) {}
		
		// An IOException from any loader ends the search; later loaders are not tried after it.
		return null;
	}
	
	/**
	 * Builds a font.
	 * @param stream stream to open
	 * @return Font, null if can not create.
	 */
	private Font  basicGetFont(InputStream stream) {
		
		try {
			/* Two loaders are tried in order; the first one that succeeds is used. */
			Font font = null;
			// Stream input has no priority loader; if the platform loader partly consumes the
			// stream before returning null, the generic loader reads from the current position.
			if ((font = this.getPlatformFont(stream)) != null) {
				return font;
			}
			else if ((font = fontGeneratorBinaryFont.loadFont(stream)) != null) {
				return font;
			} 
		} catch (IOException e) {}
		return null;
	}
}
