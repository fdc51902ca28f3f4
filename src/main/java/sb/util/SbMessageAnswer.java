/*
 * Callback that receives a message box result, with its tag and value.
 */
package sb.util;

public interface SbMessageAnswer {

	public void handleMessageBox(String sTag, int iRet, String sVal);
}
