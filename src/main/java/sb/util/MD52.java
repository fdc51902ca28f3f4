/*
 * Command-line check that prints the MD5 digest of a fixed string as lowercase hex. The string's
 * bytes come from the platform default charset.
 */
package sb.util;

import java.security.MessageDigest;

class MD52
{
    public static void main(String[] args)
    {
        try
        {
          MessageDigest md = MessageDigest.getInstance("MD5");

          String s = "root";
          md.update(s.getBytes());
          String sHash = java.util.HexFormat.of().formatHex(md.digest());

          System.out.println("Hash for " + s + " --> " + sHash);
        } catch (Exception cnse) { cnse.printStackTrace(); }
    }
}
