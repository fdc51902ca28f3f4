/*
 * Keeps XML documents under names and finds SbRecordSet elements by their name attribute across
 * all of them, wrapping the first match found as an SbRecordSetByRow. Documents must be registered
 * through either addDocument overload, as already-built objects or as text parsed by the factory,
 * before getRecordSet can find anything. The doTest and main methods exercise this lookup with a
 * document read from a file and a tester frame.
 */
package sb.client.data;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

public class SbRecordSets implements SbTestImpl {
	/**
	 * Maps document name to SbXMLDocument; adding under an existing name replaces the earlier
	 * document.
	 */
	Hashtable _htDocuments = new Hashtable();
	public SbRecordSet getRecordSet(String sName) throws SbException {
		// <SbRecordSet name="roles">
		SbRecordSet srsData = null;
		Node nodeData = null;
		// Hashtable enumeration order is unspecified, so if several documents hold a match, which
		// one is returned is not defined.
		Enumeration en = _htDocuments.elements();
		while( en.hasMoreElements() ){
			SbXMLDocument xmlDoc = (SbXMLDocument)en.nextElement();
			Document doc = xmlDoc.getDocument();
			NodeList nl = doc.getElementsByTagName("SbRecordSet");
			int iCnt = nl.getLength();
			// Walks elements from last to first, so within one document the last match in document
			// order wins; comparison ignores case, e.g. "USERS" matches name="users".
			while ( iCnt-- > 0 ){
				Element eleNode = (Element)nl.item(iCnt);
				String sNodeName = eleNode.getAttribute("name");
				if ( sNodeName.equalsIgnoreCase(sName) ){
					nodeData = eleNode;
					break;
				} // if node names match
			} // while more rows
			// The inner break only leaves the element loop, so this check stops the document loop
			// too.
			if ( nodeData != null ){
				break;
			}
		} // while more documents

		if ( nodeData != null ){
			srsData = new SbRecordSetByRow( (Element) nodeData );
		} // if node is there
		// Null when no document holds a matching element.
		return srsData;
	} // getRecordSet(String name)
	private SbXMLDocument getDocument( String sDocumentName ) throws SbException {
		SbXMLDocument xmlDoc = (SbXMLDocument)_htDocuments.get( sDocumentName );
		if ( xmlDoc == null ){
			// Unknown names raise SbException instead of returning null.
			throw new SbException("No such document: " + sDocumentName);
		}
		return xmlDoc;
	}
	public void addDocument( String sName, SbXMLDocument doc ) {
		_htDocuments.put( sName, doc );
	}
	public void addDocument(String sName, String sText) throws SbException {
		SbXMLDocument doc = SbXMLDocumentFactory.create( sText );
		addDocument( sName, doc );
	}

	public void doTest( Object out, String sFromGUI ) {
		try {
			SbRecordSet recordset = 
    			getRecordSet( sFromGUI );

			SbRecordSetRow row = recordset.getRow("UserName","JDOE"); 
			Hashtable htQry = new Hashtable();
			htQry.put("UserName", "ASMITH");
			htQry.put("isguest", "false");
			row = recordset.getRow(htQry);
			SbMessage.println( row.toString() );
		} catch( Exception e ){
			SbMessage.println(e,"Problem performing test");
		}
	}	
	public static void main( String args[] ) {
		try {
			SbFile sf = new SbFile("c:/Temp/Out.xml");
			SbStringList sbl = sf.readFileIn();
			SbRecordSets srs = new SbRecordSets();
			// The file's lines are joined back with newlines before parsing.
			srs.addDocument("Test", sbl.toString("\n"));
			SbTesterFrameGeneric test = new SbTesterFrameGeneric("USERS");
			test.doTest(srs);
		} catch(Exception e) {
			SbMessage.showMessageBox(e,"Error ");
		}
	}
} // SbRecordSets class
