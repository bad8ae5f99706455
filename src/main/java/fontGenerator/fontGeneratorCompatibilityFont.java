/*
 * Font holder that the EJF reader uses to carry a font decoded from its Binary entry.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

public final class fontGeneratorCompatibilityFont extends fontGeneratorFontHolder {

  public fontGeneratorCompatibilityFont(Font font) {
    super(font);
  }

}
