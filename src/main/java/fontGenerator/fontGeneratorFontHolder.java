/*
 * Base for objects that carry one font, fixed when constructed and possibly null; toString adds
 * the font's own text or a not-initialized note.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

public abstract class fontGeneratorFontHolder {

  public final Font font;

  public fontGeneratorFontHolder(Font font) {
    this.font = font;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());

    // A null font is shown as not initialized instead of being dereferenced.
    if (font == null) {
      buffer.append(" not initialized.");
    } else {
      buffer.append(font.toString());
    }
    return buffer.toString();
  }

}
