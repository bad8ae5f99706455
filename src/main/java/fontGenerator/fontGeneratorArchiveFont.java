/*
 * Base for fonts stored as zip archives: loadFont passes the source to the EJF reader, and
 * findEntry moves a zip stream forward to a named entry.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class fontGeneratorArchiveFont extends Font {

  public static Font loadFont(fontGeneratorFontSource provider) throws IOException {
    return fontGeneratorEjfFont.openFont(provider);
  }

  protected static ZipEntry findEntry(ZipInputStream zin, String name) throws IOException {
    ZipEntry entry = null;
    while ((entry = zin.getNextEntry()) != null) {
      String entryName = entry.getName();
      if (entryName.equals(name)) {
        return entry;
      }
    }
    // If no entry matches before the archive ends, this throws, so callers never get null back.
    throw new IOException();
  }

}
