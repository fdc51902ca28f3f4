package sb.connector;

import sb.util.SbException;

/**
 * Extends a generic sb exception to provide for more custom
 *  handling as well more specific feedback about a server request
 *  exception.
 */

public class SbExceptionServerRequest extends SbException {
	SbServerReply _reply;
	
	public SbExceptionServerRequest(SbServerReply replyOfErrorRequest){
		_reply = replyOfErrorRequest;
	}
	
	public SbServerReply getReply(){
		return _reply;
	}
}
