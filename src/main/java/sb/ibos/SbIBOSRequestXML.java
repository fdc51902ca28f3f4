package sb.ibos;

import java.util.Enumeration;
import java.util.Hashtable;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

/**
 * request object that can be rendered as XML
 */
public class SbIBOSRequestXML
	implements SbTestImpl
{
	Hashtable _htParams = new Hashtable();
	String _sData;
	String _sName;
	
	
	/**
	 * constructor
	 * 
	 * @param sName name of request
	 */
	public SbIBOSRequestXML(String sName)
	{
		_sName = sName;
	}

	
	/**
	 * sets data for this request
	 * 
	 * @param sData data
	 */
	public void setData(String sData)
	{
		_sData = sData;
	}

	
	/**
	 * adds paramater to the request
	 * 
	 * @param sName name of param
	 * @param oValue value of param
	 */
	public void addParam(String sName,Object oValue)
	{
		// A repeated name replaces the earlier value. Hashtable rejects a null name or value.
		_htParams.put(sName,oValue);
	}

	
	/**
	 * escapes a value for use inside an XML attribute
	 */
	private static String escapeAttribute(String s)
	{
		if (s == null)
		{
			return null;
		}
		// "&" goes first so the entities added after it are not escaped again, e.g. "a<b" becomes
		// "a&lt;b". Quotes are escaped because the attributes are delimited by "'".
		return s.replace("&","&amp;").replace("<","&lt;")
			.replace("'","&apos;").replace("\"","&quot;");
	}

	
	/**
	 * returns the current request in XML format
	 * 
	 * @return XML representation of current request
	 */
	public String getRequestAsXML()
	{
		String sRequest = "";
		sRequest += "<?xml version='1.0'?>";
		sRequest += "<SbRequest name='" + escapeAttribute(_sName) + "'>";

		// Hashtable gives no insertion order, so param order in the output can vary.
		Enumeration en = _htParams.keys();
		while (en.hasMoreElements())
		{
			String sKey = (String)en.nextElement();
			String sVal = String.valueOf(_htParams.get(sKey));
			sRequest += "<param name='" + escapeAttribute(sKey) + "' value='" + escapeAttribute(sVal) + "'/>";
		}
		
		sRequest += "<data>";

		sRequest += "<![CDATA[";
		// split any CDATA end marker so the data cannot close the section
		sRequest += (_sData == null) ? null : _sData.replace("]]>","]]]]><![CDATA[>");
		sRequest += "]]>";
		
		sRequest += "</data>";
		
		sRequest += "</SbRequest>";
		
		return sRequest;
	}
	

	/**
	 * fills the request with sample values and prints it as XML
	 */
	public void doTest(Object oOut, String sFromGUI) throws SbException
	{
		for (int i=0;i<5;i++)
		{
			addParam("Key: " + i,"Val: " + i);
		}
		setData("This is the data stuff");
		
		SbMessage.println("XML: " + getRequestAsXML());
	}
	
	
	/**
	 * main
	 */
	public static void main(String[] as)
	{
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
		tester.doTest(new SbIBOSRequestXML("TestRequest"));
	}
}
