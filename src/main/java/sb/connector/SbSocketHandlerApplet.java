/*
 * Posts a request's XML as the HTTP body to the seabreeze servlet at the configured host and port,
 * tagging the URL with the session ID, and wraps the full response text in a SbServerReply.
 * sendRequest writes the body and then getServerResponse reads the reply from the same connection,
 * so the write has to finish first. Any failure is rethrown as SbException.
 */
package sb.connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import sb.util.SbException;

public class SbSocketHandlerApplet implements SbSocketHandler{
	int _iPort;
	String _sHost;
	String _sSessionID;
	
	int _SOCKETBUFFSIZE=5124;
	
	
	public SbSocketHandlerApplet(String sHost, int iPort){
		_sHost=sHost;
		_iPort=iPort;
	}
	
	public void setSessionID(String sSession){
		_sSessionID=sSession;
	}
	
	@Override
	public SbServerReply sendRequest(SbServerRequest request) throws SbException {

		try {
			System.out.println("Sending Request: " + request.toXML());
			// If setSessionID was never called, string concatenation puts "sessionid=null" in the
			// URL.
			URL url  = new URL("http://"+_sHost+":"+_iPort+"/seabreeze/SbServletMain.do?request=getdata&sessionid="+_sSessionID);
			String sUrl= url.toString();
			System.out.println("Request URL: " + sUrl);
	        URLConnection urlConn = url.openConnection();
	        urlConn.setUseCaches(false);
	        urlConn.setRequestProperty("Content-type", "text/html");
	          
	        // We want to read the response, so set doInput to true...
	        urlConn.setDoInput(true);
	          
	        // ...and the request is written as the body, so set doOutput to true.
	        urlConn.setDoOutput(true);

	        String content =  request.toXML();
	        // Flushing pushes the XML out before the input stream is requested. The writer is not
	        // closed here.
	        PrintWriter pwOut = new PrintWriter(urlConn.getOutputStream());
	        pwOut.print(content);
	        pwOut.flush();
	        
			SbServerReply reply = getServerResponse(urlConn);
			// A null result is reported as size 0 rather than dereferenced.
			int iResultSize = (reply.getResult()!=null)?reply.getResult().length():0;
			System.out.println("[SbApplet] Result Size: "+iResultSize);
			return reply;
		}
		catch (Exception e){
			throw new SbException(e,"Error sending request");
		}
		
	}
	
	protected SbServerReply getServerResponse(URLConnection urlConnector) throws SbException {
		String sData="";
		
		try {
			
			// The declared length is -1 when the server sends none. It only feeds iBytesLeft and
			// does not bound the read loop.
			int iContentLength = urlConnector.getContentLength();
			// The reader decodes bytes with the platform default charset.
			BufferedReader from_server = new BufferedReader(new InputStreamReader(
			urlConnector.getInputStream()));
			
			char[] buffer = new char[_SOCKETBUFFSIZE];
			StringBuffer sbResults = new StringBuffer();
		    int iTotalBytesRead=0;
		    int iBytesRead=0;
		    int iBytesLeft=iContentLength;
		    
		    // Reads up to 5124 chars at a time until end of stream; for example, a 12000-char body
		    // might arrive as 5124, 5124 and 1752.
		    while ((iBytesRead=from_server.read(buffer,0,_SOCKETBUFFSIZE)) > -1)
		    {
		    	iTotalBytesRead = iTotalBytesRead + iBytesRead;
		    	sbResults.append(new String(buffer,0,iBytesRead));
		    	iBytesLeft = iBytesLeft - iBytesRead;
		    }
		    sData=sbResults.toString();
		    
		}
		catch (IOException ie){
			// Only the IOException message is kept, with a suffix added, not the exception itself
			// as a cause.
			throw new SbException(ie.getMessage()+ ": There was a problem reading results from server");
		}

		SbServerReply reply = new SbServerReply(sData);
		return reply;
	}
}
