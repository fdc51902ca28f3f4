package sb.sql;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSetByRow;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbKeyList;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 * a container of one or more SbQueryDefs.
 *
 **/

public class SbQueryDefSet implements SbTestImpl{
  /** SbQueryDef*/
  SbKeyList _klQueries=new SbKeyList();
  
	public SbQueryDefSet(){
	}

	/**
	 * @param sXMLQueries - the xml defn of a Set of Query Definitions
   * @see SbQueryDef
	 */
	public SbQueryDefSet(String sXMLQueries) throws SbException{
    setXML(sXMLQueries);
	}

  public int getCount(){
    return _klQueries.getCount();
  }

  /**
   * @param sName - the name of the query
   * @return SbQueryDef - the query with that name
   */
  public SbQueryDef getQueryDef(String sName){
    return (SbQueryDef)_klQueries.get(sName);
  }

  /**
   * @param iWhere - the position of the query
   * @return SbQueryDef - the query at that position
   */
  public SbQueryDef getQueryDefAt(int iWhere){
    // Looks the query up by position in the key list, not by name.
    return (SbQueryDef)_klQueries.get(iWhere);
  }

  /**
   * @return String[] - the names of all queries
   */
  public String[] getQueryDefNames(){
    return _klQueries.getKeys();
  }

	/**
   * @param sXML - xml definition of the query set
	 */
	private void setXML(String sXML) throws SbException{
    SbXMLDocument doc=SbXMLDocumentFactory.create(sXML);
    // The document must contain an SbQuerySet element, otherwise loading stops with an exception.
    Element eleSource=doc.getFirstElement("SbQuerySet");
    if (eleSource==null)
      throw new SbException("Document does not contain SbQuerySet element",SbException.XMLELEMENTNOTFOUND);

    setXML(eleSource);
  }

  private void setXML(Element eleSource) throws SbException{
    // getElementsByTagName returns all descendant SbQuery elements in document order, nested ones
    // included.
    NodeList nlQueries =eleSource.getElementsByTagName("SbQuery");
    
    for (int iQuery=0;iQuery<nlQueries.getLength();iQuery++){
      Element eleQuery=(Element)nlQueries.item(iQuery);
      // Built without a datasource, so these queries have no metadata, no category and no field
      // type lookup.
      SbQueryDef qd  =new SbQueryDefImpl(null,new SbRecordSetByRow(eleQuery));
      // A missing name attribute yields an empty string under DOM rules, which is then used as the
      // key.
      String sQueryName=eleQuery.getAttribute("name");
      // A repeated name is kept under a new key, e.g. "orders" becomes "orders_" followed by the
      // current time in milliseconds.
      if (_klQueries.containsKey(sQueryName)){
        SbMessage.debugln("Duplicate query in SbQuerySet: "+sQueryName);
        sQueryName=sQueryName+"_"+System.currentTimeMillis();
      }
      _klQueries.put(sQueryName,qd);
    }
  }
  /**
   * @param out
   * @param sFromGUI
   */
  @Override
  public void doTest(Object out, String sFromGUI) throws SbException{

    SbFile file=new SbFile(sFromGUI);
    SbStringList sbl=file.getFileContents();
    setXML(sbl.toString("\n"));
    
    SbMessage.println("Cnt: "+getCount());
    String[] asNames=getQueryDefNames();
    for (int i=0;i<asNames.length;i++){
      SbMessage.println(i+"> "+asNames[i]);
      SbQueryDef def=getQueryDef(asNames[i]);
      SbMessage.println("\n");
      SbMessage.println(def.toString());
    }
  }
  
	public static void main(String[] as){
    SbTesterFrameGeneric tester=new SbTesterFrameGeneric("f:/java/src/xml/SbQueryDefSet.xml");
    tester.doTest(new SbQueryDefSet());
	}
}
