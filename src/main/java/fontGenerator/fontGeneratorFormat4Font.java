package fontGenerator;

/**
 * The layout of format 5 with every field of the character table wide.
 */
final public class fontGeneratorFormat4Font extends fontGeneratorFormat5Font
{
   public fontGeneratorFormat4Font(byte[] bytes)
   {
      super(bytes);
   }

   public fontGeneratorFormat4Font()
   {
   }

   protected int formatId()
   {
      return 3;
   }

   /**
    * Always wide: codes and widths take two bytes and offsets four, whatever their values.
    */
   protected boolean isWide(boolean needed)
   {
      return true;
   }
}
