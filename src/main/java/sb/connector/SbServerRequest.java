package sb.connector;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSetToXML;
import sb.util.SbException;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 *   This class is used for server requests.  A server request
 *   object allows the encapsulation of arguments for a
 *   specified server request.  These arguments are then
 *   converted to XML and sent to the server through a
 *   SbServerRequestManager.
 */
 
public class SbServerRequest implements SbTestImpl{	
	
	private Hashtable _htAttributes=new Hashtable();
	private Hashtable _htArgumentLists=new Hashtable();
	private Map _mapArgType = new HashMap();
	
	private URL _urlServer;

	/**
	 *   Creates a new SbServerRequest object.  One may need to specify
	 *   the request name, user information, and arguments to carry out
	 *   the request.
	 */
	public SbServerRequest(){
	
	}
	/**
	 *   Creates a new SbServerRequest object with the given request name.
	 */
	public SbServerRequest(String sRequestName)
	{
		setAttribute("request", sRequestName);
	}
	
	
	/**
	 *  Takes an XML Document and creates a SbServerRequest from it.  This is useful
	 *  when a request is received on the server and must be converted to an
	 *  object oriented structure.
	 */
	public SbServerRequest(SbXMLDocument doc)
	{
		
		
		// Every attribute of the first SbRequest element is stored as a String, including request
		// and sessionid.
		Element ele =doc.getFirstElement("SbRequest");
		NamedNodeMap map = ele.getAttributes();
		
		
		for (int iAtr =0;iAtr < map.getLength();iAtr++){
			if (map.item(iAtr) instanceof Attr){
				Attr attribute=(Attr)map.item(iAtr);
				String sName =attribute.getName();
				String sValue =attribute.getValue();	
				setAttribute(sName,sValue);
			}
		}
		// A list without a name attribute comes back as "" from the DOM. That is the same key
		// setArgument uses for the unnamed list, and toXML writes it without a name.
		_htArgumentLists =new Hashtable();
		
		NodeList nodes = doc.getElements("SbArgumentList");	
		
		for (int iList=0; iList < nodes.getLength(); iList++){
			Element eleArgList = (Element) nodes.item(iList);	
		
			String sArgListName= eleArgList.getAttribute("name");
			NodeList eleArg=eleArgList.getChildNodes();
		
			for (int iArg=0; iArg <eleArg.getLength(); iArg++){
				// Only element children are arguments, so whitespace text between them is skipped.
				// The text read here includes the newlines that toXML puts around the CDATA
				// section.
				if (eleArg.item(iArg) instanceof Element){
					Element eleArgName=(Element)eleArg.item(iArg);
					String sEleArgName =eleArgName.getNodeName();
					String sText = eleArgName.getTextContent();
					setArgument(sArgListName,sEleArgName,sText);
				}
			}
		}		
	}
	
	/** Returns the current server URL
	 */
	public URL getServerURL(){
		return _urlServer;
	}
	
	/** Sets the server URL 
	 */
	public void setServerURL(URL server){
		_urlServer = server;
	}
	
	/** Short cut to the "request" attribute
	 */
	public String getRequest(){
		return getAttribute("request");
	}
	public void setSessionID(String sSessionID){
		setAttribute("sessionid",sSessionID);
	}
	public String getSessionID(){
		return getAttribute("sessionid");
	}
	public String getUser(){
		return getAttribute("user");
	}
	
	public String getPassword(){
		return getAttribute("password");
	}
	public String getAttribute(String sAttribute)
	{
		return (String)_htAttributes.get(sAttribute);
	}
	
	public Hashtable getArgumentMap(String sArgList){
		return (Hashtable)_htArgumentLists.get(sArgList);
	}
	
	public String getArgumentText(String sArgName){
		// "" is the key of the unnamed argument list.
		return getArgumentText("",sArgName);
	}
	
	public String getArgumentText(String sArgList, String sArgName){
		Hashtable htArgList = getArgumentMap(sArgList);
		if (htArgList == null){
			return null;
		}
		String val =(String)htArgList.get(sArgName);
		// Trimming removes the newlines that toXML adds around each value.
		if (val !=null){
			val=val.trim();
		}
		return val;
	}

	public void setAttribute(String sAttribName, Object oAttribVal)
	{
		_htAttributes.put(sAttribName,oAttribVal);
	}
	
	public void setArgument(String sArgListName, String sArgName, Object oArgVal,String sArgType){
		// A null or empty list name becomes "". Spaces become underscores, so "New ArgList" is
		// stored as "New_ArgList". No other character is changed.
		sArgListName = SbUtilities.ifNullOrEmpty("",sArgListName);
		// replace any spaces with _ so that we don't have invalid XML
		sArgListName = SbUtilities.replaceSubString(sArgListName," ","_");
		sArgName = SbUtilities.replaceSubString(sArgName," ","_");
		// does arg list exist yet?
		Hashtable htArgList =(Hashtable)_htArgumentLists.get(sArgListName);
		if (htArgList==null){
			htArgList=new Hashtable();
			_htArgumentLists.put(sArgListName,htArgList);	
		}
		// Hashtable rejects null, so a null value throws NullPointerException. A repeated name
		// replaces the earlier value.
		htArgList.put(sArgName,oArgVal);
		if (sArgType!=null){
			// Types are keyed by argument name alone, so they are shared by every list. A later
			// call with a null type keeps the old type.
			_mapArgType.put(sArgName,sArgType);
		}
	}
	
	public void setArgument(String sArgName, Object oArgVal){
		setArgument("",sArgName,oArgVal,null);
	}
	
	public void setArgument(String sArgListName, String sArgName, Object oArgVal){
		setArgument(sArgListName,sArgName,oArgVal,null);
	}
	
	public String toXML(){
		String sRequest="";
		sRequest= sRequest + "<?xml version=\"1.0\"?>\n";
		sRequest= sRequest + "<SbRequest ";
		
		// Attribute order follows Hashtable enumeration, not insertion order. Values are escaped
		// but names are not.
		Enumeration en=_htAttributes.keys();
		String sKey,sVal;
		
		while (en.hasMoreElements()){
			sKey=(String)en.nextElement();
			sVal=_htAttributes.get(sKey).toString();
			sVal=SbRecordSetToXML.escapeString(sVal);
			sRequest = sRequest + " " + sKey + "=\"" +sVal+ "\"";
		}
		sRequest = sRequest + ">\n";
		
		
		String sArgumentList =""; 
		String sArgumentLists="";
		String sArgListName;
		
		en=_htArgumentLists.keys();
		while (en.hasMoreElements()){
			String sArgName;
			sArgumentList = "<SbArgumentList";
			sArgListName=(String)en.nextElement();
			
			// Do not add a name if the argument list is unamed.
			if (sArgListName.length()>0) {
				// The list name and argument names go into the XML unescaped.
				sArgumentList = sArgumentList + " name=\"" + sArgListName + "\"";
			}
			
			sArgumentList = sArgumentList + ">\n";
			
			// now add all the arguments, each as its own element
			Hashtable htArgList =(Hashtable)_htArgumentLists.get(sArgListName);
			Enumeration enumArgList = htArgList.keys();
			
			while (enumArgList.hasMoreElements()){
				sArgName=(String)enumArgList.nextElement();
				String sArgValue =htArgList.get(sArgName).toString();
			
				String sArgType = (String)_mapArgType.get(sArgName);
				
				String sType ="";
				if (sArgType !=null){
					sType = " type=\"" + sArgType + "\"";
				}
				
				sArgumentList =sArgumentList + "<" + sArgName + sType + ">\n";
				// Values go into CDATA without escaping. The surrounding newlines become part of
				// the text when the XML is parsed again.
				sArgumentList= sArgumentList +"<![CDATA[";
				sArgumentList= sArgumentList +sArgValue.toString();
				sArgumentList= sArgumentList +"]]>\n";
				sArgumentList =sArgumentList + "</" + sArgName + ">\n";
			}	
			sArgumentList = sArgumentList + "</SbArgumentList>\n";
			sArgumentLists=sArgumentLists+sArgumentList; 
		}
		
		sRequest = sRequest + sArgumentLists;
		sRequest=sRequest+"</SbRequest>";
		
		return sRequest;
		
	}
	
	@Override
	public String toString(){
		return toXML();
	}
	
	/**
	 *  Sends the request to the server via the SbServerRequestManager and 
	 *  returns the result.  To process the data, use the object returned
	 *  from this class.
	 *  
	 *  @return SbServerReply object containing the reply from the server.  
	 */
	public SbServerReply sendRequest() throws SbException {
		return sendRequest(null);
	}
	
	/**
	 *  Sends the request to the server via the SbServerRequestManager and 
	 *  returns the result.  To process the data, use the object returned
	 *  from this class.
	 *  @param aoRequestListener <code>SbServerRequestListener</code> listener that will
	 *  process the reply.  May be null.
	 *  @return SbServerReply object containing the reply from the server.  
	 */
	public SbServerReply sendRequest(SbServerRequestListener aoRequestListener) throws SbException {
		
		// The listener runs on the same thread, after the reply arrives. Its exceptions reach the
		// caller.
		SbServerReply reply = SbServerRequestManager.getInstance().sendRequest(this);
		
		if (aoRequestListener != null){
			aoRequestListener.processReply(reply);
		}
		return reply;
	}

	
	@Override
	public void doTest(Object obj, String sFromGUI) throws SbException {
	
		// An empty GUI string skips the test. Otherwise the request is converted to XML, parsed
		// back and printed.
		if (sFromGUI.length()==0) return;
		
		String sXML=this.toXML(); 
		SbServerRequest request = new SbServerRequest (SbXMLDocumentFactory.create(sXML));
		sXML=request.toXML();
		System.out.println(sXML);
		
	}

	public static void main (String[] as){
		try {
			SbTesterFrameGeneric tester = new SbTesterFrameGeneric();		
			SbServerRequest joRequest = new SbServerRequest("TheRegisteredRequest");
			joRequest.setArgument("New ArgList","Argument1","Value");
			// This goes to the three-argument overload: list "Attribute1", argument "Value", value
			// "string".
			joRequest.setArgument("Attribute1","Value","string");
			tester.doTest(joRequest);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}	
}
