/*
 * Compile-time constant flag, always false, that implementing classes can test.
 */
package sb.util;

public interface SbDebug {
  final public static boolean DEBUGMODE = false;
}
