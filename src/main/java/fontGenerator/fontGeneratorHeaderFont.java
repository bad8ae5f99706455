/*
 * Base for layouts whose bytes start FF FE and a format id byte; matchesHeader tests those three
 * bytes, which loadFont guarantees exist by rejecting input under four bytes.
 */
package fontGenerator;

public abstract class fontGeneratorHeaderFont extends fontGeneratorBinaryFont
{
   public static boolean matchesHeader(byte[] bytes, final int formatId)
   {
      if ((bytes[0] & 0xFF) != 0xFF)
         return false;

      if ((bytes[1] & 0xFF) != 0xFE)
         return false;

      if ((bytes[2] & 0xFF) != formatId)
         return false;

      return true;
   }

   public fontGeneratorHeaderFont(byte[] bytes)
   {
      super(bytes);
   }

   public fontGeneratorHeaderFont()
   {
   }
}
