/*
 * Reads an EJF font, which is a zip archive. Its Header entry is XML describing the font, and each
 * of its 0x-named entries is a glyph image. openFont only checks that a Header with FontProperties
 * exists, then returns an undecoded font bound to the source. decodeFont later reopens the source
 * several times: it first tries a Binary entry handed to the platform, then falls back to parsing
 * the archive. Archive parsing collects glyph images by entry name, resolves them through the
 * header's character list, sorts them and packs their bits into the Font's characters, offsets,
 * widths and pixels arrays. Each openStream call must give a stream that starts at the beginning
 * of the archive.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class fontGeneratorEjfFont extends fontGeneratorArchiveFont {
  /**
   * Each decode pass reopens the archive through this. The public constructor leaves it null; that
   * constructor is the one the writer's createFont uses.
   */
  private final fontGeneratorFontSource source;

  /**
   * Returns null when the stream can't be opened, when there is no Header entry, when the header
   * isn't parseable XML, or when closing fails. Every such exception is swallowed.
   */
  public static Font openFont(fontGeneratorFontSource source) {
    Font font = null;
    InputStream in = source.openStream();
    if (in == null) {
      return null;
    }
    ZipInputStream stream = new ZipInputStream(in);
    try {
      // Leaves the zip stream at the start of the Header data, so the parser below reads only that
      // entry.
      findEntry(stream, "Header");
      Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse(stream);
      NodeList list = doc.getElementsByTagName("FontProperties");
      if (list != null) {
        // Only the header is examined here; glyphs are read later by decodeFont through the stored
        // source.
        font = new fontGeneratorEjfFont(source);
      }
    } catch (Exception ex) {
      // we don't care the real exception we just have to know wether or not the test didn't succeed
    } finally {
      try {
        stream.close();
      } catch (Exception ex) {
        // A close failure throws away a font that was already found.
        font = null;
      }
    }
    return font;
  }

  private fontGeneratorEjfFont(fontGeneratorFontSource source) {
    this.source = source;
    // Glyph images are packed at one bit per pixel unless bpp is changed before decoding.
    this.bpp = 1;
  }

  public fontGeneratorEjfFont() {
    this.source = null;
    this.bpp = 1;
  }

  // Refuse DOCTYPE declarations so that no external entity gets resolved
  private static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    return factory;
  }

  // ************************//
  // Font Decoder (and parser) //
  // ************************//
  @Override
  public final int decodeFont(Platform platform) {
    // either a binary entry or an archive of glyph images
    InputStream in = source.openStream();
    // Returns 10 when the source can't be opened; this stream is only a probe and is closed at
    // once.
    if (in == null) {
      return 10;
    }
    try {
      in.close();
    } catch (IOException ex) {
      // don't care
    }
    // When a Binary entry decodes fully, it is used and -1 is returned, which is the same value
    // parseArchive gives after filling every array.
    if (tryDecodeBinary(platform)) {
      return -1;
    }
    return decodeArchive();
  }

  private boolean tryDecodeBinary(Platform platform) {
    boolean isBinary = false;
    InputStream in = source.openStream();
    if (in == null) {
      return false;
    }

    ZipInputStream zin = new ZipInputStream(in);
    // findEntry throws when there is no Binary entry, and the catch below turns that into false,
    // so decodeFont falls back to the archive.
    try {

      // if its a binary mode: just parse entry binary file
      ZipEntry entry = findEntry(zin, "Binary");
      if (entry != null) {
        fontGeneratorCompatibilityFont compatibility = null;
        // The platform reads the font from zin, which now sits at the Binary entry's data.
        Font font = platform.getFont(zin);
        if (font != null) {
          compatibility = new fontGeneratorCompatibilityFont(font);
        }
        if (compatibility != null) {
          new fontGeneratorResponse();
          // The binary path counts only if both the wrapped font's decode and the clone into this
          // font return -1.
          isBinary = compatibility.font.decode(platform) == -1 && this.clone(compatibility.font) == -1;
        }
      }

    } catch (IOException ex) {
      isBinary = false;
    } finally {
      try {
        zin.close();
      } catch (IOException ex) {
        // don't care
      }
    }
    return isBinary;
  }

  /**
   * Any exception from parsing, such as a missing attribute, a non-numeric value or an unreadable
   * image, is turned into 10.
   */
  private int decodeArchive() {
    InputStream in = source.openStream();
    if (in == null) {
      return 10;
    }
    ZipInputStream zin = new ZipInputStream(in);
    try {
      return parseArchive(zin);
    } catch (Exception ex) {
      return 10;
    } finally {
      try {
        zin.close();
      } catch (Exception ex) {
        // don't care
      }
    }
  }

  /**
   * Reads the current zip entry to its end: ZipInputStream.read returns -1 at the entry boundary,
   * not at the end of the archive.
   */
  private static byte[] readAllBytes(InputStream stream) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(524288);
    byte[] bytes = new byte[524288];
    try {
      for (int count = 0; (count = stream.read(bytes)) != -1;) {
        buffer.write(bytes, 0, count);
      }
    } catch (EOFException ex) {
      // Do nothing.
    }
    return buffer.toByteArray();
  }

  /**
   * Walks every entry once. Header fills the metrics and the character list, and each entry named
   * 0x<hex> becomes a glyph keyed by its full entry name. The writer stores Header last, so glyphs
   * are matched to characters only after the loop ends. Returns 12 for an empty identifier list,
   * 11 for an empty character list, 10 for a missing glyph or a wrong glyph height, and -1 once
   * every array is set.
   */
  private int parseArchive(ZipInputStream zin) throws IOException, ParserConfigurationException, SAXException {
    ZipEntry zipEntry;
    HashMap<String, fontGeneratorGlyph> referencesMap = new HashMap<String, fontGeneratorGlyph>();
    String entryName;
    NodeList characters = null;
    int characterCount = 0;
    while ((zipEntry = zin.getNextEntry()) != null) {
      entryName = zipEntry.getName();
      if (entryName.equals("Header")) {
        // The parser gets its own copy of the entry's bytes, which leaves zin free for the loop's
        // next getNextEntry.
        byte[] headerBytes = readAllBytes(zin);
        Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse(new ByteArrayInputStream(headerBytes));
        // Get the font informations
        NodeList list = doc.getElementsByTagName("FontProperties");
        NamedNodeMap attributes = list.item(0).getAttributes();
        descriptor = attributes.getNamedItem("Name").getNodeValue();
        height = Integer.valueOf(attributes.getNamedItem("Height").getNodeValue()).intValue();
        width = Integer.valueOf(attributes.getNamedItem("Width").getNodeValue()).intValue();
        // The header stores the baseline one higher than the Font's value, and the writer adds
        // that 1 back.
        baseline = Integer.valueOf(attributes.getNamedItem("Baseline").getNodeValue()).intValue() - 1;
        // Space is read only for proportional fonts; a fixed-width font uses its width instead, so
        // width 8 gives space 8 and tab 32.
        space = (width == Font.PROPORTIONAL) ? Integer.valueOf(attributes.getNamedItem("Space").getNodeValue()).intValue() : width;
        tab = 4 * space;

        styles = parseStyleFlags(attributes.getNamedItem("Style").getNodeValue());
        filters = parseStyleFlags(attributes.getNamedItem("Filter").getNodeValue());
        // Get the identifiers informations
        NodeList identifiersList = list.item(0).getChildNodes();
        int identifiersCount = identifiersList.getLength();
        if (identifiersCount == 0) {
          return 12;
        }
        identifiers = new int[identifiersCount];
        // Fills from the last child to the first, so identifiers[k] comes from the k-th child of
        // FontProperties.
        while (--identifiersCount >= 0) {
          attributes = identifiersList.item(identifiersCount).getAttributes();
          identifiers[identifiersCount] = Integer.parseInt(attributes.getNamedItem("Value").getNodeValue());
        }
        // Each child here has an Index attribute naming a glyph entry, such as 0x41.
        characters = doc.getElementsByTagName("FontCharacterProperties").item(0).getChildNodes();
        // Prepare characters list
        characterCount = characters.getLength();
        if (characterCount == 0) {
          return 11;
        }
      } else if (entryName.startsWith("0x")) {
        fontGeneratorGlyph glyph = new fontGeneratorGlyph();
        // The entry name 0x0041 gives code 65; the zeros added as padding make no difference.
        glyph.code = Integer.parseInt(entryName.substring(2), 16);
        // The image stream reads directly from zin, so only the current entry's bytes are decoded.
        decodeGlyphImage(glyph, new MemoryCacheImageInputStream(zin));
        referencesMap.put(entryName, glyph);
      }
    }
    System.gc();
    System.runFinalization();
    // Prepare data arrays for finishing the creation
    fontGeneratorGlyph[] entries = new fontGeneratorGlyph[characterCount];
    // Fill the refs array from the properties file
    for (int index = -1; ++index < characterCount;) {
      // If no Header entry was seen, characterCount is still 0, this loop does nothing and the
      // font ends up with empty arrays.
      entries[index] = referencesMap.get(characters.item(index).getAttributes().getNamedItem("Index").getNodeValue());
      // If any character's Index names no decoded glyph, the whole font fails with 10.
      if (entries[index] == null) {
        return 10;
      }
    }

    // Sorts by the glyph type's natural order, so the order of characters in the header doesn't
    // decide the order of the output arrays.
    Arrays.sort(entries);

    // Per-character widths only for variable width fonts
    int[] characterWidths = (width == Font.PROPORTIONAL) ? new int[characterCount] : null;
    int[] characterList = new int[characterCount];
    int[] offsets = new int[characterCount];
    ByteArrayOutputStream pixelOutput = new ByteArrayOutputStream();

    // Offsets are running byte totals: glyphs of 6 and 8 bytes get offsets 0 and 6, and pixels
    // ends up 14 bytes long.
    int pixelOffset = 0;
    for (int index = -1, len = entries.length; ++index < len;) {
      fontGeneratorGlyph glyph = entries[index];
      characterList[index] = glyph.code;
      offsets[index] = pixelOffset;
      byte[] glyphPixels = glyph.pixels;

      // Common control of the font height
      if (glyph.height == height) {
        try {
          pixelOutput.write(glyphPixels);
        } catch (Exception ex) {
          return 10;
        }
        pixelOffset += glyphPixels.length;
      } else {
        // A glyph whose height differs from the header's fails the font with 10.
        return 10;
      }

      if (width == Font.PROPORTIONAL) {
        characterWidths[index] = glyph.width;
      }
    }

    // These arrays are assigned only after every glyph has passed, so a failure above leaves them
    // as they were.
    this.characters = characterList;
    this.charactersOffsets = offsets;
    this.widths = characterWidths;
    this.pixels = pixelOutput.toByteArray();

    return -1;
  }

  /**
   * Picks the first registered ImageIO reader whose canDecodeInput accepts the stream, then
   * decodes image 0. The glyph keeps the packed byte array the image was decoded into, plus the
   * image's width and height.
   */
  private void decodeGlyphImage(fontGeneratorGlyph glyph, MemoryCacheImageInputStream imgStream) throws IOException {
    // Begin by creating the ImageReader object for this format
    ImageReader imgReader = null;
    Iterator<ImageReaderSpi> iter = IIORegistry.getDefaultInstance().getServiceProviders(ImageReaderSpi.class, true);
    while (iter.hasNext()) {
      ImageReaderSpi readerSpi;
      if ((readerSpi = iter.next()).canDecodeInput(imgStream)) {
        imgReader = readerSpi.createReaderInstance();
        break;
      }
    }

    // Prepare the decoding of the image
    imgReader.setInput(imgStream, true, true);
    // The reader was given seekForwardOnly and ignoreMetadata, so it only moves forward through
    // the entry's bytes and skips metadata.
    int imgWidth = imgReader.getWidth(0);
    int imgHeight = imgReader.getHeight(0);
    ImageReadParam readerInfo = imgReader.getDefaultReadParam();

    // Specify what kind of ColorModel we want
    fontGeneratorColorModel cm = new fontGeneratorColorModel();

    // Create a data buffer holding the bitpacked pixels
    fontGeneratorDataBuffer dataBuffer = new fontGeneratorDataBuffer(imgWidth, imgHeight, bpp);
    // The destination image wraps the custom data buffer and sample model, so decoded pixels land
    // in it packed at bpp bits each instead of as RGB.
    WritableRaster raster = Raster.createWritableRaster(new fontGeneratorSampleModel(imgWidth, imgHeight
        , bpp), dataBuffer, new Point(0, 0));
    readerInfo.setDestination(new BufferedImage(cm, raster, false, new Hashtable(0)));
    int[] bands = fontGeneratorSampleModel.BANDS;
    // Source and destination both use the sample model's BANDS, so the reader writes into the
    // bands that model defines.
    readerInfo.setSourceBands(bands);
    readerInfo.setDestinationBands(bands);

    // Decode the image
    try {
      imgReader.read(0, readerInfo);
    } finally {
      // The reader is disposed even if decoding fails, and the exception still reaches the caller.
      imgReader.dispose();
    }
    // Collect bytes from glyph images
    glyph.pixels = dataBuffer.bytes;
    glyph.width = imgWidth;
    glyph.height = imgHeight;
  }

  // Style letters map to bit flags: b = 1, i = 2, u = 4, p = 8
  private static int parseStyleFlags(String flags) {
    // Letters may come in any order and other characters are ignored; an empty string gives 0, and
    // pb gives plain and bold together.
    int styles = 0;
    if (flags.contains("b")) {
      styles |= Font.STYLE_BOLD;
    }
    if (flags.contains("i")) {
      styles |= Font.STYLE_ITALIC;
    }
    if (flags.contains("u")) {
      styles |= Font.STYLE_UNDERLINED;
    }
    if (flags.contains("p")) {
      styles |= Font.STYLE_PLAIN;
    }
    return styles;
  }

}
