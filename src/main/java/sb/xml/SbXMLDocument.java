/*
 * Read access to a parsed XML document: the DOM itself, lookups of elements, their text and
 * attributes by element name, and conversion back to XML text.
 */
package sb.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sb.util.SbException;

public interface SbXMLDocument {

  public Document getDocument();

  public String getElementText(String sElement);

  public NodeList getElements(String sElement);

  public Element getFirstElement(String sElement);

  public String getElementAttribute(String sElement, String sAttName);

  public String getXML() throws SbException;
}
