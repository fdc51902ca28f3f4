/*
 * Callback that receives a server reply once a request has been sent.
 */
package sb.connector;

import sb.util.SbException;

public interface SbServerRequestListener {
	public void processReply(SbServerReply reply) throws SbException;
}
