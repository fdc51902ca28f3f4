/*
 * A mutable message and status pair, where the status stays zero unless it is set by the
 * two-argument constructor or by setStatus.
 */
package sb.util;

/*
* Generic object holding a message and a status.
*/
public class SbObject
{
	String sMessage;
	int iStatus;

	/**
	 * Starts with an empty message rather than null.
	 */
	public SbObject() {
		sMessage = "";
	}
	
	public SbObject( String s ) {
		sMessage = s;
	}
	public SbObject( String s, int i ) {
		sMessage = s;
		iStatus = i;
	}

	public void setMessage( String s ) {
		sMessage = s;
	}

	public void setStatus( int i ) {
		iStatus = i;
	}

	public String getMessage() {
		return sMessage;
	}

	public int getStatus() {
		return iStatus;
	}
}
