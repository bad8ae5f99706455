package fontGenerator;

import com.fenreren.generator.font.format.Font;

/**
 * Couples a font with its source file name, tag, error and the ranges of characters to keep.
 */
public final class fontGeneratorSourceFont extends fontGeneratorFontHolder {

  public final com.fenreren.microui.font.CharacterRange[] ranges;

  public final FontError error;

  public final String tag;

  public final String fileName;

  public fontGeneratorSourceFont(Font font, String filename, com.fenreren.microui.font.CharacterRange[] ranges, int desiredBpp
      , String tag, FontError error) {
    super(font);

    this.ranges = ranges;
    // Changes the bpp of the shared font itself, so every other holder of font sees the new depth.
    font.bpp = desiredBpp;
    this.fileName = filename;
    this.tag = tag;
    this.error = error;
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
