/*
 * Forwards SbServerRequest objects to a SbSocketHandler and returns its SbServerReply, through a
 * single lazily built instance whose host and port come from SbOptions. The handler for a call is
 * the one passed in, else the one stored by setDefaultSocketHandler, else an instance of the class
 * named in SbOptions. That last one is created by reflection the first time it is needed and kept
 * for later calls. getServerBase reads only the stored handler, so its answer depends on whether a
 * setter call or a first request has already run.
 */
package sb.connector;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbTestImpl;

/**
 *  Sends server requests through a socket handler.  Unless one is set with
 *  setDefaultSocketHandler(), the handler class is taken from SbOptions.
 */

public class SbServerRequestManager implements SbTestImpl {
	private static SbServerRequestManager _instance;
			
	int _iPort;
	String _sServerHost;
	SbSocketHandler _socketHandler;
		
	/**
	 *   Gets the instance of SbServerRequestManager
	 *   @return SbServerRequestManager object
	 */
	public static SbServerRequestManager getInstance() throws SbException {
		// Built only on the first call, so later calls return the same object even if the
		// SbOptions host or port change afterwards.
		if (_instance==null) {
			String sHost= SbOptions.getInstance().getHostName();
			int iPort = SbOptions.getInstance().getHostPortInt();
			_instance = new SbServerRequestManager(sHost, iPort);
		}
		return _instance;
	}
	
	/**
	 *   Sets the default socket handler.  
	 *   @param aoHandler SbSocketHandler object
	 */
	public void setDefaultSocketHandler(SbSocketHandler aoHandler){
		_socketHandler = aoHandler;
	}
	
	private SbServerRequestManager(String sHost, int iPort) throws SbException
	{
		_iPort= iPort;
		_sServerHost=sHost;
	}
	
	public String getServerBase(){
		
		// Only an HTTP client handler supplies a base. Any other handler, or no handler yet
		// (before a setter call or the first request), yields "/".
		if (_socketHandler instanceof SbSocketHandlerHTTPClient){
			return((SbSocketHandlerHTTPClient)_socketHandler).getServerBase();
		}
		else{
			return "/";
		}
		
	}
	
	public SbServerReply sendRequest(SbServerRequest request) throws SbException {
		return sendRequest(_socketHandler,request);
	}
	
	/**
	 * Send a given SbServerRequest to server 
	 * @param request SbServer request
	 * @return SbServerReply result from the server
	 */
	public SbServerReply sendRequest (SbSocketHandler aoSocketHandler,SbServerRequest request) throws SbException {
		
		// A non-null argument bypasses the stored handler entirely and is not cached.
		if (aoSocketHandler==null){
			if (_socketHandler == null){
				try {
					String jsHandlerName = SbOptions.getInstance().getSocketHandlerName();
					System.out.println("SocketHandler: " + jsHandlerName);
					// The named class must have a public no-argument constructor for newInstance
					// to succeed. SbSocketHandlerApplet, which has only a host and port
					// constructor, would fail here, and the failure surfaces as SbException.
					Class jclsHandler=Class.forName(jsHandlerName);
					_socketHandler=(SbSocketHandler)jclsHandler.newInstance();
				}
				catch (Exception e){
					throw new SbException(e,"Error creating default socket handler");
				}
			}
			// Once created, this handler is reused by every later call that passes null.
			aoSocketHandler = _socketHandler;
		}
		
		long jlStartTime = System.currentTimeMillis();
		
		SbServerReply joReply = aoSocketHandler.sendRequest(request);
		
		long jlTime =System.currentTimeMillis()-jlStartTime;

		return joReply;
	}
	
	@Override
	public void doTest(Object out, String sFromGUI) throws SbException {
		
		
				
	}
	
	public static void main ( String[] as ){
		SbTesterFrameGeneric joTester = new SbTesterFrameGeneric();
		
		try {
			SbServerRequestManager requester = SbServerRequestManager.getInstance();
			SbServerRequest request = new SbServerRequest("A New Request");
			request.setArgument("AnArgumentList","AArgument","AArgValue");
			request.setAttribute("AnAttribute","AAttribtueValue");
			
			// Goes through sendRequest(request), so the handler comes from SbOptions unless one
			// was set earlier.
			requester.sendRequest(request);
			SbMessage.println("Complete");
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	
}
