package fontGenerator;

/**
 * Ordering uses code only and never returns 0, so equal codes are not treated as equal.
 */
final class fontGeneratorGlyph implements Comparable<fontGeneratorGlyph>
{
  public int width;
  public int height;
  public byte[]  pixels;
  int code;
  
  public int compareTo(fontGeneratorGlyph glyph)
  {
    // On equal codes both a.compareTo(b) and b.compareTo(a) give -1.
    return this.code > glyph.code ? 1 : -1;
  } 
}
