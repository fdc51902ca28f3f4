package sb.connector;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

import sb.util.SbException;

/**
 *  This class provides standard reply mechanism for the Server.  All server replies
 *  are XML formated and converted to strings to communicate.  To avoid having to
 *  hand parse a reply, continual parsing and error handling of the string, this class
 *  was formulated to help deal with the XML reply in a structured way.  One should
 *  be able to create a new <code>SbServerReply</code> object from an XML string and
 *  then be able to directly ask for the status or data elements.
 */

public class SbServerReply {
	
	// the data returned
	Object _oData; 
	
	// status
	String _sStatus;
	
	// numberic status
	int _iStatus;
	
	// message
	String _sMessage;
	
	Map _mapAttributes;
	
	// Static Status Variables
	final static int FAILED= 0;
	final static int OK = 1;
	static ParserAdapter __saxParseAdapter;
	static ParseReply __replyParser;
	
	/**
	 * Creates a new <code>SbServerReply</code> object from an XML string.
	 */
	public SbServerReply(String asXML)  throws SbException {
		
		try {
			
			if (__saxParseAdapter==null){
			
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// external entities are not needed for replies
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser = factory.newSAXParser();
				__saxParseAdapter = new ParserAdapter(saxParser.getParser());
				__replyParser = new ParseReply();
				__saxParseAdapter.setContentHandler(__replyParser);
			}
			
			synchronized (__saxParseAdapter){
			
				__replyParser.reset();
				StringReader sr = new StringReader(asXML);
				__saxParseAdapter.parse(new InputSource(sr));
		
				_sStatus = __replyParser.getStatus();
				_oData = __replyParser.getData();
				_sMessage = __replyParser.getMessage();
				_mapAttributes = __replyParser.getAttributes();
			}
		}
		catch (Exception e) {
			throw new SbException(e,"Error while creating SbServerReply");
		}
	}

	
	/**
	 *   Creates a new <code>SbServerReply</code> object with the provided
	 *   status, data, and message.
	 *   
	 *   @param sStatus the status ("OK" or "FAILED")
	 *   @param oData   the data result for the request.
	 *   @param sMessage the returned message.  May be null.
	 */
	public SbServerReply(String sStatus, Object oData, String sMessage){
		_sStatus = sStatus;
		_oData = oData;
		_sMessage = sMessage;
		_mapAttributes= new HashMap();
		
	}
	
	/**
	 *   Returns the value of the specified reply attribute.  This is in reference
	 *   to a reply attribute of the root SbServerReply element.  For example:
	 *   <code>&lt;SbServerReply sessionid="SESSIONID" /&gt;</code>
	 *   the call: <code>getAttribute("sessionid")</code> returns the string "SESSIONID"
	 *   
	 *   @return String representing the value of the specified attribute. May return null.
	 */
	public String getAttribute(String sAttributeName){
		return (String)_mapAttributes.get(sAttributeName);
	}
	
	/**
	 *  A utility method to quickly put a sessionid for a request result.
	 */
	
	public void setSessionID(String sSessionID){
		setAttribute("sessionid", sSessionID);
	}
	
	/**
	 *  A utility method to quickly extract the sessionid
	 *  attribute from the result set.
	 * 	@return a String representing the session ID
	 */
	public String getSessionID(){	
		return getAttribute("sessionid");
	}
	
	
	/**
	 *  A utility method to quickly put an attribute of request result.
	 */
	
	public void setAttribute(String sName, String sValue){
		_mapAttributes.put(sName,sValue); 
	}
	
	/**
	 *  Returns the "data" returned from the server.  In the XML, this would be defined
	 *  within the reply: &lt;data&gt;...&lt;/data&gt; tags.  It is returned
	 *  as an <code>Object</code>.  To get it as a string, use the <code>getResult()</code>
	 *  method instead.
	 *  
	 *  @return Object value of the data in reply (Will return a string). May
	 *  return null.
	 */
	public Object getResultObject(){
		return _oData; 
	}
	
	/**
	 *  Returns the "data" result in the reply as a string.
	 *  
	 *  @return String representing the value of the reply data 
	 */
	
	public String getResult(){
		return getResultObject().toString();
	}
	
	/**
	 *  Returns the "message" result in the reply as a string.  May return null.
	 *  @return String representing the value of the reply message
	 */
	
	public String getMessage(){
		return _sMessage;
	}
	
	/**
	 *  Returns the request status.  The status should be "OK" or "FAILED". Any 
	 *  other values are undefined.
	 *  
	 *  @return String representing the status.  Should be "OK" or "FAILED".
	 */
	public String getStatus(){
		return _sStatus;
	}
	
	/**
	 *  Returns false if the status is "FAILED" (ignoring case), else returns true.
	 *  @return boolean value stating whether the request has been successful
	 */
	public boolean wasRequestSucessful(){
		if (_sStatus.equalsIgnoreCase("failed")){
			return false;
		}
		return true;
	}
	
	public String getXML(){
		
		String sReply= "";
	
		if (_mapAttributes!=null){
			Iterator iter= _mapAttributes.keySet().iterator();
			while (iter.hasNext()){
				String sKey = (String)iter.next();
				String sVal = _mapAttributes.get(sKey).toString();
				sReply = sReply + " " + sKey + "=\"" +sVal+ "\"";
			}
		
		}
		sReply = "<SbServerReply status='"+_sStatus+"' " + sReply + ">";
		sReply= sReply + "<data>";
		sReply = sReply+ "<![CDATA[" + getResult() + "]]>";
		sReply= sReply + "</data>";
		sReply= sReply + "<message>";
		sReply = sReply+ "<![CDATA[" + _sMessage + "]]>";
		sReply= sReply + "</message>";
		sReply= sReply + "</SbServerReply>";
		
		return sReply;
	}
	
	@Override
	public String toString(){
		return getXML();
	}
}
