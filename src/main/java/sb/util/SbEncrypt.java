/*
 * Reversibly scrambles byte arrays and strings through static methods governed by one shared
 * static flag. While the flag is false, both directions return their input unchanged. When it is
 * set, encrypt reverses the byte order and subtracts 55 from each byte, and decrypt undoes both
 * steps. The instance key fields play no part in either direction.
 */
package sb.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SbEncrypt {
  public static int seed;
  public static int magic;

  long lngKey;
  long lngKeyDefault = 1000;

  /**
   * Every encrypt and decrypt call reads this flag, so setSecure(true) must be called before
   * output differs from input, and the same setting must hold when decrypting.
   */
  static boolean _bFlagSecure = false;

  static final int OFFSET = 55;

  public SbEncrypt() {
    this.lngKey = lngKeyDefault;
  }

  public SbEncrypt(int lngKeyIn) {
    this.lngKey = lngKeyIn;
  }

  public static int makePrivateKey() {
    int i = new SecureRandom().nextInt(1000000);
    return i;
  }

  public void setEncryptionKey(int iKey) {
    this.lngKey = iKey;
  }

  public static void setSecure(boolean bSecure) {
    _bFlagSecure = bSecure;
  }

  /**
   * Each output byte wraps modulo 256: input 'A' (65) becomes 10, and input 20 becomes -35. An
   * empty array yields an empty array.
   */
  public static synchronized byte[] encrypt(byte[] bytes)  {
    int i;
    if (_bFlagSecure == false)
      return bytes;

    int iLen = bytes.length;
    byte[] buf = new byte[iLen];

    for (i = 0; i<iLen; i++) {
      buf[iLen-i-1] = (byte)(bytes[i] - OFFSET);
    }

    return buf;
  }

  public static synchronized byte[] decrypt(byte[] bytes) {
    if (_bFlagSecure == false)
      return bytes;

    int i;
    int iLen = bytes.length;

    byte[] buf = new byte[iLen];

    int bFudge = 103;
    for (i = 0; i<iLen; i++) {
      // Reading from the far end undoes the reversal, then adding 55 restores each byte, so 10
      // returns to 65.
      buf[i] = bytes[iLen-i-1];
      buf[i] += OFFSET;
    }

    return buf;
  }

  /**
   * Bytes come from the default charset but are packed one per char as ISO-8859-1, so every byte
   * value survives; decrypt reverses that pairing.
   */
  public static String encrypt(String s) {
    return _bFlagSecure ? new String(encrypt(s.getBytes()), StandardCharsets.ISO_8859_1) : s;
  }

  public static String decrypt(String s) {
    return _bFlagSecure ? new String(decrypt(s.getBytes(StandardCharsets.ISO_8859_1))) : s;
  }

  /**
   * Times 100000 round trips of a fixed sentence, printing each result and reporting any mismatch.
   */
  public static void main(String[] args) {

    String sTest = "Tthis fefaasdfasfs this is a test of htis thinkg this is sisi asfl sd;fskldf salk;fjsa f as;fksadfj as;lkfj as;lkfjsad;fs";

    long lngTime = System.currentTimeMillis();

    for (int i = 0; i<100000; i++) {
      String sEn = encrypt(sTest);
      String sDec = decrypt(sEn);

      System.out.println(sEn);
      System.out.println(sDec + "\n\n");

      if (i % 1000 == 0) {
        System.out.println(".");
      }

      if (sDec.equals(sTest) == false)
        System.out.println("String does not match");
    }

    int iSeconds = (int)(System.currentTimeMillis() - lngTime) / SbTimer.HT_SECOND;

    System.out.println("Time: " + iSeconds);

  }



}
