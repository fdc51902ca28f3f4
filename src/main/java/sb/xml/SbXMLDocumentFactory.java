/*
 * Creates SbXMLDocument instances, each one an SbXMLDocumentJavaXML, either empty or parsed from a
 * source such as a String or a File. Callers never name the implementation class.
 */
package sb.xml;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.util.SbException;
import sb.util.SbMessage;

public class SbXMLDocumentFactory {  
  private SbXMLDocumentFactory() {
    
  }  
  public static SbXMLDocument create(Object oSource) throws SbException {
    return new SbXMLDocumentJavaXML(oSource);
  }
  public static SbXMLDocument create() throws SbException {
    return new SbXMLDocumentJavaXML();
  }
  
  /**
   * Test entry point that parses a file, finds the first "hint" element, and prints the data of
   * its first child, cast as Text. Any error is shown in a message box.
   */
  public static void main(String[] args) {
    try {
      SbXMLDocument doc = SbXMLDocumentFactory.create(new File("c:/temp/HMSol.xml"));
      Node node = doc.getFirstElement("hint");
      doc.getElementText("hint");
      NodeList nl = node.getChildNodes();
      nl.item(2).getNodeValue();
      String sVal = ((Text) node.getFirstChild()).getData();
      System.out.println(sVal);
      
    } catch(Exception e) {
      SbMessage.showMessageBox(e, "Error");
    }
  }
}
