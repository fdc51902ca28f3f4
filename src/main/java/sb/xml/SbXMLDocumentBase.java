/*
 * Reads text and attributes from a DOM document and writes it out as indented XML. Every lookup
 * goes through getElements, which searches the whole tree by tag name, and then uses only the
 * first match. writeDocument and getXML both hand the root element to the recursive static
 * writeElement. They differ only in the target they write to and in whether an XML declaration
 * comes first. All instance methods work on the shared _document field.
 */
package sb.xml;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.client.data.SbRecordSetToXML;
import sb.util.SbException;
import sb.util.SbMessage;

public class SbXMLDocumentBase implements SbXMLDocument {
  /**
   * DOM tree that every lookup and writer in this class works on. It is package-private, so
   * same-package code can reach it directly.
   */
  Document _document;

  public SbXMLDocumentBase() {
    super();
  }
  public SbXMLDocumentBase(Object oSource) {
    this();
  }
  public Document getDocument() {
    return _document;
  }
  /**
   * Joins only the direct Text children of the first element named sElement, so text inside nested
   * elements is left out: for <a>x<b>y</b>z</a> it returns "xz". A missing element gives an empty
   * string. Any exception, such as a null document, is logged and also gives an empty string.
   */
  public synchronized String getElementText(String sElement) {
    try {
      NodeList nl = getDocument().getElementsByTagName(sElement);
      if (nl.getLength() <= 0) {
        return "";
      }
      Element ele = (Element) nl.item(0);
      NodeList nlText = ele.getChildNodes();
      StringBuffer sbText = new StringBuffer();
      for (int i = 0; i < nlText.getLength(); i++) {
        if (nlText.item(i) instanceof Text) {
          sbText.append(nlText.item(i).getNodeValue());
        }
      }
      return sbText.toString();
    } catch (Exception e) {
      SbMessage.debugln("getElementText: " + e.getMessage());
      return "";
    }
  }
  /**
   * Static form for an element already in hand. It reads Text data through getData and keeps the
   * same rules: direct children only, and an empty string on failure.
   */
  public static String getElementText(Element element) {
    try {
      Element ele = element;
      NodeList nlText = ele.getChildNodes();
      StringBuffer sbText = new StringBuffer();
      for (int i = 0; i < nlText.getLength(); i++) {
        Node node = nlText.item(i);
        if (node instanceof Text) {
          sbText.append(((Text)node).getData());
        }
      }
      return sbText.toString();
    } catch (Exception e) {
      SbMessage.debugln(e, "getElementText: " + e.getMessage());
      return "";
    }
  }

  /**
   * Searches the whole document in document order; the DOM returns a live list.
   */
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
      // The attribute name is lower-cased before lookup, so an attribute stored as userId is not
      // matched by either spelling. An absent attribute yields the empty string from getAttribute.
      return ele.getAttribute(sAttName.toLowerCase());
    }
    return "";
  }
  public void writeDocument(String sFile) throws SbException {
    FileWriter fr = null;
    try {
      fr = new FileWriter(sFile);
      Element eleDoc = _document.getDocumentElement();
      // The declaration is written only for files; getXML leaves it out.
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
   * Writes one element per line, with each level of children indented two more spaces. A non-blank
   * first text child goes on the line after the open tag, at the element's own indent. Later
   * non-blank text children are written as the loop reaches them, and blank, whitespace-only text
   * is dropped. For <a x="1">hi<b/></a> the output is <a x="1">, hi, two spaces then <b/>, and
   * </a>, each on its own line. An element with no children becomes a self-closing tag.
   */
  static void writeElement(Writer out, Element e, String indent)  throws IOException {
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
          SbXMLDocumentBase.writeElement(out, (Element) node, indent + "  ");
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
  /**
   * Returns the serialized root with no XML declaration; any failure is wrapped in SbException.
   */
  public String getXML() throws SbException {
    String sRet = "";
    StringWriter fr = null;
    try {
      fr = new StringWriter();
      Element eleDoc = _document.getDocumentElement();
      SbXMLDocumentBase.writeElement(fr, eleDoc, "");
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
}
