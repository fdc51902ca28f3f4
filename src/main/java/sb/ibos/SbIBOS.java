/*
 * Client that sends named requests to a server through an HTTP socket handler, keeping the last
 * request and reply so later calls can inspect them. The handler is built on first use from the
 * host, port and current user, then reused until clear drops it along with the user and the last
 * exchange. The string-based sendRequest calls put the data list under the "data" argument before
 * sending.
 */
package sb.ibos;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.connector.SbSocketHandler;
import sb.connector.SbSocketHandlerHTTP;
import sb.util.SbException;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbUser;

public class SbIBOS extends SbIBOSBase
{
	SbServerRequest _requestLast;
    SbServerReply _replyLast;
    SbSocketHandler _socketHandlerDefault;
        
	String _sHost;
	int _iPort;
	
    public SbIBOS(String sHost, int iPort)
    {
        _sHost = sHost;
        _iPort = iPort;
        // Credentials come from the ibos.user and ibos.password options, falling back to the shown
        // defaults.
        _sbUser = new SbUser(SbOptions.getInstance().getProperty("ibos.user", "HrzUser"),
                SbOptions.getInstance().getProperty("ibos.password", "HrzUser"));
    }
    
	public SbIBOS()
	{
		_sHost = SbOptions.getInstance().getHostName();
		_iPort = SbOptions.getInstance().getHostPortInt();
	        _sbUser = new SbUser(SbOptions.getInstance().getProperty("ibos.user", "HrzUser"),
                SbOptions.getInstance().getProperty("ibos.password", "HrzUser"));
	}
            
        public boolean sendRequestCached(String sRequest) throws SbException
        {               
            return sendRequest(sRequest);
        }
        
	public SbServerReply sendRequestAux(SbServerRequest request) throws SbException
	{
            // The request and reply are stored before the success check, so a failed exchange
            // still leaves its reply readable through getBuffer and isRequestError.
            _requestLast = request;
            SbSocketHandler handler = getSocketHandler();
            _replyLast = handler.sendRequest(_requestLast);
            if ( ! _replyLast.wasRequestSucessful() )
            {
                // A reply returned from here has always reported success; a failure surfaces only
                // as this exception.
                throw new SbException( "Server Error: " + _replyLast.getMessage() );
            }
            return _replyLast;
	}
	
        public void clear()
        {
            // After this, the next request builds a fresh socket handler instead of reusing the
            // old one.
            _replyLast = null;
            _sbUser = null;
            _requestLast = null;
            _socketHandlerDefault = null;
        }
        /**
         * sendRequest for the common  case where there is no data
         */
	public boolean sendRequest(String sRequest) throws SbException
	{
            return sendRequest( sRequest, new SbStringList() );
	}	
        
        public boolean sendRequest(String sRequest, SbStringList sblData) throws SbException
        {
            SbServerRequest request = new SbServerRequest( sRequest );
            // An empty list is still sent as its string form.
            request.setArgument("data", sblData.toString() );
            sendRequest(request);
            return _replyLast.wasRequestSucessful();
        }
        
	public boolean isRequestError() 
	{
            return ! _replyLast.wasRequestSucessful();
	}
	
	public SbStringList getBuffer() 
	{
            // With no reply yet, callers get an empty list.
            if ( _replyLast == null ) return new SbStringList();
            SbStringList sblData = new SbStringList( _replyLast.getResult() );
            return sblData;
	}
	
	public void getBuffer(SbStringList sblCopy) 
	{
            SbStringList sblData = getBuffer();
            sblCopy.copy(sblData);	  
	}
        
	public void close() 
        {
        }
	
	public int getSecure()
	{
            return 1;
	}	
        public void setClientID(long iId)
        {
            // intentionally empty
        }
                
        private SbSocketHandler getSocketHandler() throws SbException
        {
            // The handler captures getUser at creation, so a later user change is not seen until
            // clear resets it.
            if( _socketHandlerDefault == null )
                _socketHandlerDefault = new SbSocketHandlerHTTP(_sHost, _iPort, getUser() );
        	return _socketHandlerDefault;
        }
}
