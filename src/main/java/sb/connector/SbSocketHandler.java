/*
 * Sends a server request and returns its reply, or throws SbException.
 */
package sb.connector;

import sb.util.SbException;

public interface SbSocketHandler {
	public SbServerReply sendRequest(SbServerRequest request) throws SbException;
}
