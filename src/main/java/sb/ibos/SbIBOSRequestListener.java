/*
 * Notified before a request is sent and after it ends; the request passed in can be null.
 */
package sb.ibos;

import sb.connector.SbServerRequest;

public interface SbIBOSRequestListener
{
	public void sendingRequest(SbServerRequest sr);
	public void sentRequest(SbServerRequest sr);	

}
