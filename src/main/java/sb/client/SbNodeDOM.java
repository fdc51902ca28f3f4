/*
 * Mirrors a W3C DOM subtree as SbNode children, one node per DOM node, built eagerly in the
 * constructor. Each node keeps its DOM node as its data and renders it as text: text nodes show
 * their value and elements show their attributes.
 */
package sb.client;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.util.SbException;
import sb.util.SbStringList;

public class SbNodeDOM extends SbNode {
  /**
   * Recursively wraps every DOM child, so the whole subtree is copied when the node is built; each
   * child's name is its DOM node name and its level is one deeper.
   */
  public SbNodeDOM(SbNode parent, int iLevel, String sName, Node node) {
    super(parent,iLevel,sName,node);
    NodeList nlKids = node.getChildNodes();
    for (int iNode = 0; iNode < nlKids.getLength(); iNode++) {
      Node nodeNew = nlKids.item(iNode);
      addChild(new SbNodeDOM(this, iLevel + 1, nodeNew.getNodeName(), nodeNew));
    }
  }
  public String getToolTip() {
    return toString();
  }
  /**
   * Text nodes add their value after the name; elements add their attributes as "[name = value]"
   * joined by ", ", e.g. "item [id = 3], [type = a]". Other node types show only the name.
   */
  public String toString() {
    Node node = (Node)getData();
    node.getClass().getName();
    String sDisplay = getName();
    if (node instanceof Text) {
      Text text = (Text)node;
      sDisplay = sDisplay + " " + text.getNodeValue();
    } else if (node instanceof Element) {
      Element ele = (Element)node;
      String sAttribs = "";
      NamedNodeMap list = ele.getAttributes();
      for (int iA = 0; iA < list.getLength(); iA++) {
        Attr attr = (Attr)list.item(iA);
        String sName = attr.getName();
        String sVal = attr.getValue();
        if (iA > 0) sAttribs = sAttribs + ", ";
        sAttribs = sAttribs + "[" + sName + " = " + sVal + "]";
      }
      sDisplay = sDisplay + " " + sAttribs;

    }
    return sDisplay;
  }
  // Get a list of the string evaluations of the attributes
  public SbStringList getAttributes() {
    SbStringList sblReturn = new SbStringList();
    Node node = (Node)getData();
    if (node instanceof Element) {
      Element ele = (Element)node;
      String sAttribs = "";
      NamedNodeMap list = ele.getAttributes();
      for (int iA = 0; iA < list.getLength(); iA++) {
        Attr attr = (Attr)list.item(iA);
        String sName = attr.getName();
        String sVal = attr.getValue();
        sblReturn.addElement("[" + sName + " = " + sVal + "]");
      }
    }
    return sblReturn;
  }
  public void doTest(Object out, String sFromGUI) throws SbException {
  }
	public static void main(String[] as) {
	}
}
