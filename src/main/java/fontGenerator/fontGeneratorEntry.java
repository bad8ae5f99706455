package fontGenerator;

/**
 * Ordering uses priority only and never returns 0, so equal priorities are not treated as equal.
 */
final class fontGeneratorEntry implements Comparable
{
  public int size;
  public int position;
  public byte[]  payload;
  int priority;
  
  public int compareTo(Object object)
  {
    final fontGeneratorEntry font = (fontGeneratorEntry) object;
    
    return this.priority > font.priority ? 1 : -1;
  } 
}
