/*
 * doTest takes a value and a command string, and may throw SbException.
 */
package sb.util;

public interface SbTestImpl {
    public void doTest(Object value, String sCmd) throws SbException;
}
