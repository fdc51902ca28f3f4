/*
 * Parses XML with one Xerces DOMParser shared by all instances and stores the result in the
 * inherited _document, leaving lookups and serialization to SbXMLDocumentBase. Parsing is
 * serialized by locking the shared parser.
 */
package sb.xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

public class SbXMLDocumentXerces extends SbXMLDocumentBase implements SbTestImpl{
  /**
   * Shared parser; its getDocument result is read while the lock is still held, before another
   * parse can replace it.
   */
  static DOMParser _parser = new DOMParser();
  
  public SbXMLDocumentXerces() throws SbException {
    super();
    _document = new DocumentImpl();
  }
  
  /**
   * Accepts a File, a String of XML text, an InputSource or an InputStream; any other type, and
   * any parse failure, ends in an SbException carrying the cause's message.
   */
  public SbXMLDocumentXerces(Object oSource) throws SbException {
    super();
    try {
      synchronized(_parser) {
        InputSource source = null;
        if (oSource instanceof File) {
          source = new InputSource(new BufferedInputStream(new FileInputStream((File) oSource)));
        }
        else if (oSource instanceof String) {
          source = new InputSource(new StringReader( (String) oSource));
        }
        else if (oSource instanceof InputSource) {
          source = (InputSource) oSource;
        }
        else if (oSource instanceof InputStream) {
          source = new InputSource((InputStream) oSource);
        }
        else {
         throw new SbException("Unknown source type");
        }
        // do not resolve external entities
        _parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        _parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        _parser.parse(source);
        _document = _parser.getDocument();
      }
    } catch (Throwable se) {
      throw new SbException(se, "Error parsing XML: " + se.getMessage());
    }
  }
  
  /**
   * Prints the serialized document, then the name attribute and the direct text of the first
   * SbRequest element.
   */
  public void doTest(Object objOut, String sFromGUI) {
    try {
      getDocument();
      SbMessage.println(getXML());
      String sName = getElementAttribute("SbRequest", "name");
      SbMessage.println(sName);
      String sQuery = getElementText("SbRequest");
      SbMessage.println("Query: " + sQuery);
    } catch (Exception e) {
      SbMessage.println(e, "Error");
    }
  }
  public static void main(String[] args) {
    SbTesterFrameGeneric testFrame = new SbTesterFrameGeneric();
    Document doc = null;
    try {
      // Parses a fixed file path, and any error is silently ignored.
      SbXMLDocumentXerces sbdoc = new SbXMLDocumentXerces(new File("c:/temp/sb_xsl.xml"));
      testFrame.doTest(sbdoc);
    }
    catch (Exception e) {}
  }
}
