/*
 * A contract for a client of a request server: start it against a host and port, wait for the
 * server, set a user, send requests, and then read the reply buffer or check for an error.
 */
package sb.ibos;

import sb.util.SbException;
import sb.util.SbStringList;
import sb.util.SbUser;

public interface SbIBOSImpl
{
	
	
	
	void close();

	boolean startIBOS(String sHost, String sPort);

	public boolean waitForServer() throws SbException;

	public int getClientID();

	public SbUser setUser(String sUser, String sPassword) throws SbException;

	public int getAvailableApps(SbStringList hsl) throws SbException;
	/**
	 * This variant also takes a list of data strings along with the request.
	 */
	public boolean sendRequest(String sRequest, SbStringList sblData) throws SbException;
	public boolean sendRequest(String sRequest) throws SbException;
	

	boolean isRequestError() throws SbException;

	boolean getBuffer(SbStringList sblCopy) throws SbException;

}
