/*
 * Defines message sinks with numeric types from info (0) to debug (4), a text setter and two
 * status-text slots.
 */
package sb.util;

public interface SbMessageableImpl {
	public int MSGTYPE_INFO = 0;
	public int MSGTYPE_STATUS = 1;
	public int MSGTYPE_WARNING = 2;
	public int MSGTYPE_ERROR = 3;
	public int MSGTYPE_DEBUG = 4;

	public void setText( int iMsgType, String sMsg );
	public void showMessageLeft( String sStatus );
	public void showMessageRight( String sStatus );
}
