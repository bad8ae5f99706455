package fontGenerator;

/**
 * Ordering uses code only and never returns 0, so equal codes are not treated as equal.
 */
final class fontGeneratorGlyph implements Comparable
{
  public int width;
  public int height;
  public byte[]  pixels;
  int code;
  
  public int compareTo(Object object)
  {
    final fontGeneratorGlyph font = (fontGeneratorGlyph) object;
    
    return this.code > font.code ? 1 : -1;
  } 
}
