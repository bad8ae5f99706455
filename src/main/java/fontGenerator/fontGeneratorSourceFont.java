package fontGenerator;

import com.fenreren.generator.font.format.Font;

/**
 * Couples a font with its source file name, tag, settings and derived fonts.
 */
public final class fontGeneratorSourceFont extends fontGeneratorFontHolder {

  public final com.fenreren.microui.font.CharacterRange[] fonts;

  public final FontError settings;

  public final String tag;

  public final String fileName;

  public fontGeneratorSourceFont(Font ref, String filename, com.fenreren.microui.font.CharacterRange[] fonts, int desiredBpp
      , String tag, FontError settings) {
    super(ref);

    this.fonts = fonts;
    // Changes the bpp of the shared font itself, so every other holder of ref sees the new depth.
    ref.bpp = desiredBpp;
    this.fileName = filename;
    this.tag = tag;
    this.settings = settings;
  }

  @Override
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    if (fileName != null) {
      buffer.append("\n\t- file = ").append(fileName);
    }
    return buffer.toString();
  }

}
