/*
 * Writes a Font to an EJF archive at the output path: one PNG entry per character, named by its
 * hex code, followed by an XML Header entry. The Header describes the metrics, style, filter,
 * identifiers and character list. Each glyph is rendered from the font's packed pixels into a
 * white image with black or grey pixels, saved to a temporary file, copied into the zip and then
 * deleted. Failures are reported through the logger with the path involved, and writeFont then
 * returns false. The layout matches what fontGeneratorEjfFont reads back, including the baseline
 * stored one higher.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class fontGeneratorEjfFormat extends fontGeneratorOutputFormat {
  /**
   * Passes the name to the base class with .ejf appended.
   */
  public fontGeneratorEjfFormat(String name) {
    super(name + ".ejf");
  }

  /**
   * Returns an EJF reader with no source and one bit per pixel.
   */
  @Override
  protected final Font createFont() {
    return new fontGeneratorEjfFont();
  }

  /**
   * Returns true only after every glyph entry and the Header entry are written and the zip is
   * closed without error.
   */
  @Override
  protected final boolean writeFont(Platform platform, Font font, ResgenErrorReporter logger, ResgenError message) {
    File tempPath;
    ZipEntry entry;
    DataInputStream din;
    ZipOutputStream zout = null;
    try {
      // Prepare the temporary directory for entries compression
      String dirPath = System.getProperty("java.io.tmpdir") + File.separator + "fontgen";
      File imgPath = new File(dirPath);
      if (!imgPath.exists() && !imgPath.mkdirs()) {
        return false;
      }

      // Search for the maximum hex width for the encoded entry names
      int[] characters = font.characters;
      int[] offsets = font.charactersOffsets;
      int[] widths = font.widths;
      byte[] pixels = font.pixels;
      int bpp = font.bpp;
      // The padding width comes from the last character's code: a last code of 0x1F600 gives five
      // digits, so code 0x41 is named 0x00041. With no characters it stays 0.
      int hexWidth = 0;
      int i = characters.length;
      if (i != 0) {
        hexWidth = Integer.toHexString(characters[i - 1]).length();
      }
      int glyphWidth = font.width;
      int glyphHeight = font.height;
      // Prepare the zipstream
      Random numberGen = new Random(System.currentTimeMillis());
      // Masking the sign bit keeps the bound from being negative; nextInt still throws on 0, and
      // the outer catch reports that as a failure.
      int imgNumber = (int) System.currentTimeMillis() & 0x7fffffff;
      String baseName = numberGen.nextInt(imgNumber) + "_";
      try {
        // path is the output file; if it can't be opened, the failure is reported and nothing else
        // is written.
        tempPath = new File(path);
        FileOutputStream fout = new FileOutputStream(tempPath);
        zout = new ZipOutputStream(fout);
      } catch (Exception ex) {
        logger.report(message.withFontName(path));
        return false;
      }
      // Prepare the xml tree creation
      Document dom;
      try {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
        dom = builder.newDocument();
      } catch (Exception ex) {
        logger.report(message.withFontName(path));
        return false;
      }

      // Create the root element for the final DOM tree
      Element rootElement = dom.createElement("FontGenerator");
      Element informations = dom.createElement("Informations");
      informations.setAttribute("Version", "2.0");
      informations.setAttribute("Vendor", "Acme");

      Element fontProperties = dom.createElement("FontProperties");
      // Name is the file name without its last four characters, so Sans12.ejf gives Sans12.
      fontProperties.setAttribute("Name", tempPath.getName().substring(0, tempPath.getName().length() - 4));
      fontProperties.setAttribute("Height", String.valueOf(glyphHeight));
      fontProperties.setAttribute("Width", String.valueOf(glyphWidth));
      // Stored one higher than the Font's baseline; the reader subtracts 1.
      fontProperties.setAttribute("Baseline", String.valueOf(font.baseline + 1));
      // Space is always written, although the reader uses it only for proportional fonts.
      fontProperties.setAttribute("Space", String.valueOf(font.space));
      // The style the font actually is
      {
        int styleField = font.styles;
        int filterField = font.filters;
        boolean bold = false;
        boolean italic = false;
        boolean underline = false;
        bold = (styleField & Font.STYLE_BOLD) == Font.STYLE_BOLD;
        italic = (styleField & Font.STYLE_ITALIC) == Font.STYLE_ITALIC;
        underline = (styleField & Font.STYLE_UNDERLINED) == Font.STYLE_UNDERLINED;

        boolean filtbold = false;
        boolean filtitalic = false;
        boolean filtunderline = false;
        filtbold = (filterField & Font.STYLE_BOLD) == Font.STYLE_BOLD;
        filtitalic = (filterField & Font.STYLE_ITALIC) == Font.STYLE_ITALIC;
        filtunderline = (filterField & Font.STYLE_UNDERLINED) == Font.STYLE_UNDERLINED;

        String retour = "";
        // p is added when style and filter agree on bold, italic and underline. Style bold with
        // filter bold gives pb, style bold with no filter gives b, and neither gives p. The reader
        // maps p to STYLE_PLAIN.
        if ((bold == filtbold) && (italic == filtitalic) && (underline == filtunderline)) {
          retour = "p";
        }

        if (bold) {
          retour += "b";
        }
        if (italic) {
          retour += "i";
        }
        if (underline) {
          retour += "u";
        }
        fontProperties.setAttribute("Style", retour);
      }
      // The style the mui will filter
      {
        int styleField = font.filters;

        boolean bold = false;
        boolean italic = false;
        boolean underline = false;
        bold = (styleField & Font.STYLE_BOLD) == Font.STYLE_BOLD;
        italic = (styleField & Font.STYLE_ITALIC) == Font.STYLE_ITALIC;
        underline = (styleField & Font.STYLE_UNDERLINED) == Font.STYLE_UNDERLINED;

        String retour = "";

        if (bold) {
          retour += "b";
        }
        if (italic) {
          retour += "i";
        }
        if (underline) {
          retour += "u";
        }
        fontProperties.setAttribute("Filter", retour);
      }

      Element identifiers;
      int identifierCount = font.identifiers.length;
      // Identifiers are appended from the last index down to the first.
      while (--identifierCount >= 0) {
        identifiers = dom.createElement("Identifier");
        identifiers.setAttribute("Value", String.valueOf(font.identifiers[identifierCount]));
        fontProperties.appendChild(identifiers);
      }

      // Prepare the glyph member.
      Element fontCharacters = dom.createElement("FontCharacterProperties");
      BufferedImage glyph;
      for (int index = -1; ++index < i;) {
        // Proportional fonts use each glyph's own width; fixed fonts use the font width for every
        // glyph.
        glyph = renderGlyph(pixels, offsets[index], (glyphWidth == Font.PROPORTIONAL) ? widths[index] : glyphWidth, glyphHeight, bpp);
        String filename = toHexName(characters[index], hexWidth);
        File imgFile = new File(dirPath + File.separator + baseName + filename);
        try {
          ImageIO.write(glyph, "png", imgFile);
          glyph.flush();
        } catch (IOException ex) {
          logger.report(message.withFontName(imgFile.getAbsolutePath()));
          return false;
        }
        // The PNG on disk is copied byte for byte into a zip entry named like 0x0041, which is the
        // name the Header's Index attribute refers to.
        try {
          entry = new ZipEntry(filename);
          zout.putNextEntry(entry);
          FileInputStream fin = new FileInputStream(imgFile);
          din = new DataInputStream(fin);
          try {
            byte[] bData = new byte[din.available()];
            din.readFully(bData);
            zout.write(bData);
          } finally {
            din.close();
          }
          zout.closeEntry();
        } catch (IOException ex) {
          logger.report(message.withFontName(path));
          return false;
        }
        // Removes the staged PNG once it is stored in the archive.
        imgFile.delete();

        // Create an Element for this character.
        Element fontCharacter = dom.createElement("Character");
        fontCharacter.setAttribute("Index", filename);
        // Left and right spacing are always written as 0.
        fontCharacter.setAttribute("LeftSpace", "0");
        fontCharacter.setAttribute("RightSpace", "0");

        fontCharacters.appendChild(fontCharacter);
      }

      // Merge the document trees to get the completed one.
      dom.appendChild(rootElement);
      // The order of these three children sets their order in the header.
      rootElement.appendChild(informations);
      rootElement.appendChild(fontProperties);
      rootElement.appendChild(fontCharacters);

      // Create the header entry.
      try {
        // The Header entry goes after all glyph entries; the reader handles this because it
        // matches glyphs only after reading every entry.
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        StreamResult sResult = new StreamResult(bout);
        DOMSource source = new DOMSource(dom);
        transformer.transform(source, sResult);
        ZipEntry header = new ZipEntry("Header");
        zout.putNextEntry(header);
        // The bytes stay in the encoding that the XML declaration states.
        zout.write(bout.toByteArray());
        zout.closeEntry();
        // Closed here so that a failure to write the archive's end is reported.
        zout.close();
      } catch (Exception ex) {
        logger.report(message.withFontName(path));
        return false;
      }
    } catch (Exception ex1) {
      logger.report(message.withFontName(path));
      return false;
    } finally {
      // Ensure we always close the zip stream
      if (zout != null) {
        try {
          zout.close();
        } catch (Exception ex2) {
          // do nothing;
        }
      }
    }
    return true;
  }

  @Override
  public final String suffix() {
    return ".ejf";
  }

  // Prepare the hexadecimal names of the images that will constitute the font's glyphs
  private static String toHexName(int glyph, int maxWidth) {
    // Left-pads the hex digits with zeros to maxWidth and adds 0x in front, so code 0x41 with
    // width 4 gives 0x0041. A code with more digits than maxWidth keeps all of them.
    String hexName = Integer.toHexString(glyph);
    int length = hexName.length();
    StringBuffer buffer = new StringBuffer();
    buffer.append("0x");
    while (length < maxWidth) {
      buffer.append("0");
      length++;
    }
    buffer.append(hexName);
    return buffer.toString();
  }

  // Extract a glyph from the font pixels data
  private BufferedImage renderGlyph(byte[] src, int offset, int glyphWidth, int glyphHeight, int bpp) {
    // Reads rows of bpp-bit samples, highest bits first, and starts each row on a new byte, so a
    // 10-pixel row at 1 bpp takes 2 bytes. Sample 0 stays white, the largest sample is black, and
    // values in between are grey.
    BufferedImage img = new BufferedImage(glyphWidth, glyphHeight, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, glyphWidth, glyphHeight);
    g.setColor(Color.BLACK);
    int shift;
    int mask = (1 << bpp) - 1;
    for (int y = -1; ++y < glyphHeight;) {
      shift = Byte.SIZE; // just switched to the next line, reloading the bit shift
      for (int x = -1; ++x < glyphWidth;) {
        // The first pixel of a row gets shift 8 - bpp without advancing, so offset still points at
        // the row's first byte.
        if ((shift -= bpp) < 0) {
          offset++;
          shift = Byte.SIZE - bpp;
        }

        int value = (src[offset] >> shift) & mask;
        switch (value) {
          case 0:
            // nothing to draw, the background is already white
            break;
          default:
            if (value == mask) {
              // fully set pixel
              g.setColor(Color.BLACK);
            } else {
              switch (bpp) {
                case 2:
                  // Falls through to case 4, so a 2-bit sample is repeated up to 8 bits: 2 becomes
                  // 10, then 170. At bpp 4, 5 becomes 85; at bpp 8 the value is used as it is.
                  value |= value << 2;
                case 4:
                  value |= value << 4;
                  break;
              }

              // blend black over white according to the pixel value
              int scale = value;
              int inverse = 0xff - scale;
              // With black over white, each channel comes out as 255 minus scale, so scale 170
              // gives grey 85. Color(int) ignores the top byte, so the pixel stays opaque.
              int r = (((Color.BLACK.getRGB() >> 16) & 0xff) * scale + ((Color.WHITE.getRGB() >> 16) & 0xff) * inverse) / 0xff;
              int gr = (((Color.BLACK.getRGB() >> 8) & 0xff) * scale + ((Color.WHITE.getRGB() >> 8) & 0xff) * inverse) / 0xff;
              int b = ((Color.BLACK.getRGB() & 0xff) * scale + (Color.WHITE.getRGB() & 0xff) * inverse) / 0xff;
              Color c = new Color((scale << 24) | (r << 16) | (gr << 8) | b);
              g.setColor(c);
            }
            g.drawLine(x, y, x, y);
            break;
        }
      }
      // Steps past the row's last byte, so the next row starts on its own byte.
      offset++;
    }
    g.dispose();
    return img;
  }
}
