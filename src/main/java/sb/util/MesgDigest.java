/*
 * Incremental message digest: call init, feed strings or bytes, then read the digest and its
 * length.
 */
package sb.util;

public interface MesgDigest {

  public void init();

  public void addInput(String s);

  public void addInput(byte[] b, int len);

  public byte[] getMD( );

  public int digestLen();

}
