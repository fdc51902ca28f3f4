/*
 * Parses XML from a file, a string or a stream into a DOM tree, answers text and attribute lookups
 * on it, and writes it back as indented XML. All parsing goes through one lazily built
 * DocumentBuilder shared by every instance, and getDocument(Object) locks that builder while it
 * replaces this instance's _document. Each constructor first creates an empty document, and those
 * given a source then replace it with the parsed one. A File source is remembered so saveDocument
 * can write back to the same path, and doTest and main let the class be exercised from a tester
 * frame.
 */
package sb.xml;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSetToXML;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbPalette;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class SbXMLDocumentJavaXML implements SbXMLDocument, SbTestImpl {
  /**
   * Object the document was read from. Only a File here lets saveDocument run.
   */
  Object _oSource;
  Document _document;
  /**
   * Single parser shared by all instances and created on first use by _getBuilder.
   */
  static DocumentBuilder __docBuilder;

  /**
   * Starts from an empty document so lookups and writers have a tree before any parse. Parser
   * setup failures come back as SbException.
   */
  public SbXMLDocumentJavaXML() throws SbException {
    super();
    try {
      _document = _getBuilder().newDocument();
    } catch (Exception e) {
      throw new SbException(e);
    }
  }

  /**
   * The string is XML text itself, not a path. _oSource stays unset, so saveDocument refuses a
   * document built this way.
   */
  public SbXMLDocumentJavaXML(String sXML) throws SbException {
    this();
    BufferedReader br = null;
    try {
      _document = getDocument(sXML);
    } catch (SbException sbException) {
      throw sbException;
    }
    catch (Exception hfe) {
      throw new SbException(hfe, "Error parsing XML string");
    } finally {
      try {
        br.close();
        br = null;
      } catch (Exception e) {
      }
    }
  }
  /**
   * Parses the file and keeps it as the source so saveDocument can overwrite it. Any failure is
   * reported with the file name.
   */
  public SbXMLDocumentJavaXML(File file) throws SbException {
    this();
    _oSource = file;
    BufferedReader br = null;
    try {
      SbMessage.println("Reading XML from file: " + file.toString());
      _document = getDocument(file);
    } catch (Exception hfe) {
      throw new SbException(hfe, "XML file '" + file.toString() + "' could not be opened");
    } finally {
      try {
        br.close();
        br = null;
      } catch (Exception e) {
      }
    }
  }
  /**
   * Accepts the same source types as getDocument(Object), which rejects any other type with
   * SbException.
   */
  public SbXMLDocumentJavaXML(Object oObject) throws SbException {
    this();
    _oSource = oObject;
    _document = getDocument(oObject);
  }

  /**
   * The class-level lock makes the lazy creation happen once even when several callers arrive
   * first at the same time. Later calls reuse that builder with the settings fixed here.
   */
  static synchronized DocumentBuilder _getBuilder() throws
      ParserConfigurationException {
    if (__docBuilder == null) {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.
          newInstance();
      docBuilderFactory.setValidating(false);
      // Comment nodes are dropped during parsing, so they are lost on any later write.
      docBuilderFactory.setIgnoringComments(true);
      docBuilderFactory.setIgnoringElementContentWhitespace(true);
      // do not resolve external entities
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      __docBuilder = docBuilderFactory.newDocumentBuilder();
    }
    return __docBuilder;
  }

  /**
   * Same rule as the base helper: the first matching element, direct Text children only. For
   * <a>x<b>y</b>z</a> the result is "xz", and a missing element or any error gives an empty
   * string.
   */
  public String getElementText(String sElement) {
    try {
      NodeList nl = getDocument().getElementsByTagName(sElement);
      if (nl.getLength() <= 0) {
        return "";
      }
      Element ele = (Element) nl.item(0);
      nl = ele.getChildNodes();
      StringBuffer sbText = new StringBuffer();
      for (int i = 0; i < nl.getLength(); i++) {
        if (!(nl.item(i) instanceof Text)) continue;
        Text text = (Text)nl.item(i);
        sbText.append(text.getData());
      }
      return sbText.toString();
    }
    catch (Exception e) {
      SbMessage.debugln("getElementText: " + e.getMessage());
      return "";
    }
  }

  public NodeList getElements(String sElement) {
    NodeList nl = getDocument().getElementsByTagName(sElement);
    return nl;
  }
  public Element getFirstElement(String sElement) {
    NodeList list = getElements(sElement);
    if (list.getLength() > 0) {
      return (Element)list.item(0);
    }
    return null;
  }

  public String getElementAttribute(String sElement, String sAttName) {
    NodeList nl = getElements(sElement);
    if (nl.getLength() > 0) {
      Element ele = (Element) nl.item(0);
      // Lower-cases the attribute name before lookup, so an attribute stored in mixed case such as
      // userId is not found. An absent attribute returns the empty string.
      return ele.getAttribute(sAttName.toLowerCase());
    }
    return "";
  }

  public Document getDocument() {
    return _document;
  }

  /**
   * Chooses by runtime type: a File is parsed from disk, a String as literal XML text, and an
   * InputStream as a byte stream. Besides the instance lock, it locks the shared builder, because
   * one DocumentBuilder must not parse two inputs at once across instances. The parsed tree
   * replaces _document and is also returned. Every failure, including the unknown-type case, is
   * caught as Throwable and rewrapped as "Error parsing XML".
   */
  public synchronized Document getDocument(Object oSource) throws SbException {
    try {
      DocumentBuilder builder = _getBuilder();
      synchronized (builder) {
        if (oSource instanceof File) {
          _document = _getBuilder().parse( (File) oSource);
        }
        else if (oSource instanceof String) {
          InputSource is = new InputSource(new StringReader( (String) oSource));
          _document = _getBuilder().parse(is);
        }
        else if (oSource instanceof InputStream) {
          _document = _getBuilder().parse( (InputStream) oSource);
        }
        else {
          throw new SbException("Unknown source type");
        }
        return _document;
      }
    } catch (Throwable se) {
      SbException sbException = new SbException(se, "Error parsing XML");
      throw sbException;
    }
  }

  /**
   * Writes back only to the file the document was read from, using that File's path string.
   */
  public void saveDocument() throws SbException {
    if (!(_oSource instanceof File)) {
      throw new SbException("Document was not read from a file");
    }
    writeDocument(_oSource.toString());
  }

  public void writeDocument(String sFile) throws SbException {
    FileWriter fr = null;
    try {
      fr = new FileWriter(sFile);
      Element eleDoc = _document.getDocumentElement();
      // The declaration comes before the root element, as in getXML below.
      fr.write("<?xml version='1.0'?>\n");
      writeElement(fr, eleDoc, "");
      fr.close();
    } catch (Exception e) {
      throw new SbException(e, "There was a problem writing document: " + sFile);
    } finally {
      try {
        fr.close();
        fr = null;
      } catch (Exception e) {}
    }
  }
  /**
   * Same layout as the base serializer: two-space indent per level, non-blank text at the parent
   * element's indent, blank text dropped, and childless elements self-closed. Attribute values and
   * text both pass through SbRecordSetToXML.escapeString, and the recursion calls this class's own
   * copy.
   */
  static void writeElement(Writer out, Element e, String indent) throws IOException {
    Node node = e.getFirstChild();
    NamedNodeMap attrs = e.getAttributes();

    out.write(indent + "<" + e.getTagName());
    for (int count = 0; count < attrs.getLength(); count++) {
      Node attr = attrs.item(count);
      out.write(" ");
      out.write(attr.getNodeName() + "=\"" + SbRecordSetToXML.escapeString(attr.getNodeValue()) + "\"");
    }
    if (node == null) {
      out.write("/>\n");
    } else {
      out.write(">\n");
      Node ndeText = e.getFirstChild();
      if (ndeText instanceof Text) {
        String sText = ndeText.getNodeValue();
        if (sText != null && sText.trim().length() > 0) {
          out.write(indent + SbRecordSetToXML.escapeString(sText) + "\n");
        }
      }
      while (node != null) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          SbXMLDocumentJavaXML.writeElement(out, (Element) node, indent + "  ");
        } else if (node instanceof Text && node != ndeText) {
          String sMore = node.getNodeValue();
          if (sMore != null && sMore.trim().length() > 0) {
            out.write(indent + SbRecordSetToXML.escapeString(sMore) + "\n");
          }
        }
        node = node.getNextSibling();
      }
      out.write(indent + "</" + e.getTagName() + ">\n");
    }
  }
  public String getXML() throws SbException {
    String sRet = "";
    StringWriter fr = null;
    try {
      fr = new StringWriter();
      Element eleDoc = _document.getDocumentElement();
      // Unlike the base class, the string form here starts with the declaration.
      fr.write("<?xml version='1.0'?>\n");
      writeElement(fr, eleDoc, "");
      sRet = fr.toString();
      fr.close();
    } catch (Exception e) {
      throw new SbException(e, "There was a problem building XML");
    } finally {
      try {
        fr.close();
        fr = null;
      } catch (Exception e) {}
    }
    return sRet;
  }

  /**
   * sFromGUI is a file path, and empty input does nothing. The file's lines are joined with
   * newlines and parsed into this instance, replacing its document. The re-serialized result is
   * then printed, showing how whitespace is reshaped and comments dropped. Errors are printed, not
   * thrown.
   */
  public void doTest(Object objOut, String sFromGUI) {
    try {
      if (sFromGUI.length() == 0) return;
      String sXML = new SbFile(sFromGUI).getFileContents().toString("\n");
      getDocument(sXML);
      SbMessage.println(getXML());
    } catch (Exception e) {
      SbMessage.println(e, "Error");
    }
  }


  /**
   * Standalone entry point: it switches the utilities into standalone mode, prints the palette
   * grid colour, and hands an empty document object to the tester frame's doTest.
   */
  public static void main(String[] args) {
    SbTesterFrameGeneric testFrame = new SbTesterFrameGeneric();
    Document doc = null;
    try {
      SbUtilities.isStandAlone(true);
      Color color = SbPalette.getGridColor();
      System.out.println("Color -> " + color);
      SbXMLDocumentJavaXML sbdoc = new SbXMLDocumentJavaXML();
      testFrame.doTest(sbdoc);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
