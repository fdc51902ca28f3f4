package sb.server;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * A server request that SbServletIBOS loads by its class name
 * and runs for the request of that name.
 */
public abstract class SbServerRequestExtension
{
	/**
	 * constructor, called by SbServletIBOS for each request
	 */
	public SbServerRequestExtension()
	{
	}


	/**
	 * processes the request
	 *
	 * @param session session of the request
	 * @param request request to process
	 *
	 * @return reply to the request
	 *
	 * @exception SbException
	 */
	public abstract SbServerReply process(SbSession session,
			SbServerRequest request) throws SbException;
}
