/*
 * Collects a server reply's root attributes, its status, and the text of its data and message
 * elements while a SAX parser walks the XML. startElement raises a flag for data or message,
 * characters appends text to the buffer whose flag is up, and endElement lowers it. Buffers and
 * attributes carry over between parses, so reset must run before each parse, and the getters read
 * the results afterwards.
 */
package sb.connector;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class ParseReply extends DefaultHandler {
	
	StringBuffer htmlOut;
	
	String _status;
	StringBuffer _message=new StringBuffer();
	StringBuffer _data=new StringBuffer();
	Map _requestAttrs=new HashMap();
	StringBuffer _bufferIn;
	boolean _readingData=false;
	boolean _readingMessage=false;
	
	public void reset(){
		_readingData=false;
		_readingMessage=false;
		_data=new StringBuffer();
		_message=new StringBuffer();
		_requestAttrs=new HashMap();
		// The status is blank rather than null when a document has no SbServerReply root.
		_status="";
	}
	
	public String getStatus(){
		return _status;
	}
	
	public String getMessage(){
		return _message.toString();
	}
	
	public String getData(){
		return _data.toString();
	}
	
	public Map getAttributes(){
		return _requestAttrs;
	}
	
	@Override
	public void startElement(String namespace, String localName, String qName, Attributes atts)
    { 
		
		if ( localName.equals("SbServerReply")) {
			
			// A missing status attribute gives null here.
			_status=atts.getValue("status");
			int iAtr=0;
			
			for (iAtr=0; iAtr< atts.getLength(); iAtr++){
				String sName =atts.getLocalName(iAtr);
				String sValue = atts.getValue(iAtr);
				// Every root attribute is stored, status included, and a later duplicate name
				// overwrites the earlier one.
				_requestAttrs.put(sName,sValue);
			}
			
	    }
		else if (localName.equals("data")){
	    	_readingData=true;
	    }
		else if (localName.equals("message")){
	    	_readingMessage=true;
	    }
		
	}
	
	public void endElementAux(String namespace, String localName, String qName){
		// Closing the root clears nothing, so status and attributes survive until the next reset.
		if (!localName.equals("SbServerReply")) { 
			if (localName.equals("data")){
		    	_readingData=false;
		    }
			else if (localName.equals("message")){
		    	_readingMessage=false;
		    }
			
	    }
	}
	
	@Override
	public void endElement(String namespace, String localName, String qName){
		endElementAux(namespace, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length){
		// Message is tested first, so text inside a message nested in data lands in the message
		// buffer only.
		if (_readingMessage){
			_message.append(ch,start,length);
		}
		else if (_readingData){
			_data.append(ch,start,length);
		}
	}
}
