/*
 * Encrypts bytes with a random 24-bit state chosen per call. Each byte goes into the top of a
 * 32-bit word above the state, and the word is multiplied by a constant. The low 24 bits become
 * the next state and the top 8 bits become the output byte. The final state is appended as three
 * bytes, and decrypt starts from it, walking backwards through scrabble. All methods share the
 * static seed and magic fields, so decrypt sets magic before calling scrabble.
 */
package sb.util;

import java.nio.charset.StandardCharsets;

public class SbEncrypt2 {
  public static int seed;
  public static int magic;

  /**
   * One step returns the top byte of (seed | value<<24) * magic and keeps the low 24 bits as the
   * new seed; only the low 8 bits of value matter.
   */
  public static byte scrabble(byte value) {
    int temp = seed | (value << 24);
    temp *= magic;
    seed = temp & 16777215;
    temp >>>= 24;
    return (byte) temp;
  }
  
  public static byte[] encrypt(byte[] bytes)  {
    int size = bytes.length;
    byte[] buffer = new byte[size+3];
    // Yields 0 to 15999999, which fits within the 24-bit mask 16777215.
    seed = (int) (16000000f * Math.random());
    magic = 653216881;
    for (int i = 0; i < size; ++i) {
      byte b = bytes[i];
      int temp = seed | (b << 24);
      temp *= magic;
      seed = temp & 16777215;
      temp >>>= 24;
      buffer[i] = (byte) temp;
    }
    
    // Stores the last state big-endian so decrypt can start from it, which makes the output always
    // three bytes longer than the input.
    buffer[size] = (byte)(seed>>16);
    buffer[size+1] = (byte) (seed>>8);
    buffer[size+2] = (byte) seed;
    return buffer;
  }

  public static byte[] decrypt(byte[] bytes) {
    magic = 1278932113;
    // Input shorter than three bytes makes size negative, so the array allocation throws.
    int size = bytes.length-3;
    byte[] buffer = new byte[size];
    
    seed = bytes[size] & 0x000000ff;
    seed = (seed << 8) | (bytes[size+1] & 0x000000ff);
    seed = (seed << 8) | (bytes[size+2] & 0x000000ff);
    
    for (int i = size-1; i >= 0; --i) {
      buffer[i] = scrabble(bytes[i]);
    }
    return buffer;
  }

  public static String encrypt(String s) {
    return new String(encrypt(s.getBytes()), StandardCharsets.ISO_8859_1);
  }

  public static String decrypt(String s) {
    return new String(decrypt(s.getBytes(StandardCharsets.ISO_8859_1)));
  }

  /**
   * Repeatedly times 100000 round trips through SbEncrypt rather than this class, with no exit.
   */
  public static void main(String[] args) {

    String sTest = "Test it ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo";

    while (true) {
    long lngTime = System.currentTimeMillis();

    for (int i = 0; i<100000; i++) {
      String sEn = SbEncrypt.encrypt(sTest);
      String sDec = SbEncrypt.decrypt(sEn);
      sDec.length();
    }

    int iSeconds = (int)(System.currentTimeMillis() - lngTime) / SbTimer.HT_SECOND;

    System.out.println("Time: " + iSeconds);
    }
  }


}
