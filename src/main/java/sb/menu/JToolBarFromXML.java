/*
 * Builds a Swing toolbar from the tool-bar element of an XML resource, turning each tool-item
 * child into either an instance of a named component class or a JButton, and each separator child
 * into a toolbar separator. Every added item is kept in a name-keyed map that getComponent and
 * findToolBarComponent read. Button clicks go to the toolbar itself, which passes them on to
 * whatever listener is current at click time. A failing item is logged and skipped, while a
 * failure to load or parse the resource becomes an SbException.
 */
package sb.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 * Subclass of JToolBar that reads its action definitions from an XML file.
 *
 */
public class JToolBarFromXML extends JToolBar implements SbTestImpl, ActionListener
{
  /**
   * Maps each tool-item's name attribute to the component added for it; a later item with the same
   * name replaces the earlier entry.
   */
  Map _mapComps;
  /**
   * Gets every button click passed on by actionPerformed; while null, clicks reach no listener
   * here.
   */
  ActionListener _listener;

  boolean _showImages;
  /**
   * When false, buttons get empty text and show only their image.
   */
  boolean _showLabels;

  /**
   * Leaves the toolbar empty; makeToolBar must run afterwards, as doTest does.
   */
  public JToolBarFromXML()
  {
    _mapComps = new HashMap();
  }

  public JToolBarFromXML(String sMenuSource) throws SbException
  {
    // Takes the label setting from the application-wide SbOptions.
    this(sMenuSource, null, SbOptions.getInstance().getShowLabels());
  }

  public JToolBarFromXML(String sMenuSource, boolean showLabels) throws SbException
  {
    this(sMenuSource, null, showLabels);
  }

  public JToolBarFromXML(String sMenuSource, ActionListener listener) throws SbException
  {
    this(sMenuSource, listener, SbOptions.getInstance().getShowLabels());
  }

	/**
	 * Sets the ActionListener action that will be triggered when a
	 * button on the toolbar is clicked.
	 */
	public void setActionListener(ActionListener al)
  {
    _listener = al;
  }

  /**
   * Reads _listener on each click, so a listener set later through setActionListener still
   * receives events from buttons built earlier.
   */
  public void actionPerformed(ActionEvent ae)
  {
    if (_listener != null)
      _listener.actionPerformed(ae);
  }

  public JToolBarFromXML(String sMenuSource, ActionListener listener, boolean showLabels) throws SbException
  {
    // Runs the no-argument constructor first so _mapComps exists before makeToolBar fills it.
    this();
    _showLabels = showLabels;
    _listener = listener;
    makeToolBar(sMenuSource);
  }

  private void makeToolBar(String sMenuSource) throws SbException
  {
    try 
    {
      // Clears earlier items so that building again, as doTest does, does not add duplicate
      // buttons.
      this.removeAll();
      String xml = SbUtilities.getResource(sMenuSource);
      SbXMLDocument doc = SbXMLDocumentFactory.create(xml);
      Node toolbarNode = doc.getFirstElement("tool-bar");
    
      _showImages = true;
      if (!_showImages && !_showLabels)
        _showLabels = true;
        
      makeToolBarButton(toolbarNode);
    }
    catch (Exception e)
    {
      // Any failure here, such as a missing resource or bad XML, is wrapped so callers see only
      // SbException.
      throw new SbException(e, "Error creating toolbar");
    }
  }

  private void makeToolBarButton(Node toolbar) throws SbException
  {
    // Child nodes include text and other non-element nodes; the name check below skips them.
    NodeList list = toolbar.getChildNodes();

    for (int i = 0; i < list.getLength(); i++)
    {
      Node node = list.item(i);

      String nName = node.getNodeName();
      String name = getAttribute(node, "name");
      String mnemonic_key = getAttribute(node, "mnemonic_key");
      String tooltip = getAttribute(node, "tooltip");

      if (nName.equals("separator"))
        this.addSeparator();
      
      if (node == null || !node.getNodeName().equals("tool-item"))
        continue;
        
      try
      {
        // Holds a fully qualified class name, created through its public no-argument constructor.
        String componentName = getAttribute(node, "component");
        
        if (componentName != null)
        {
          try 
          {
            Component comp = (Component)Class.forName(componentName).newInstance();
            this.add(comp);
            _mapComps.put(name, comp);
          }
          catch (Exception x)
          {
            // Logs the failure and skips the item; the remaining items are still built.
            SbLogger.postMessage("Could not load component '" + componentName + "'", "error", x);
          }
        }
        else
        {  
          JButton btn = new JButton(name);
          String actionCommand = getAttribute(node, "action_command");
          // Falls back to the name, so <tool-item name="Open"/> yields the action command "Open".
          if (actionCommand == null)
            actionCommand = name;
          btn.setActionCommand(actionCommand);
          
          String actionName = getAttribute(node, "action");
          
          if (actionName != null)
          {
            try 
            {
              // Uses the same Action objects that JMenuFromXML provides, so the toolbar button and
              // its menu item share one action.
              Action action = JMenuFromXML.getMenuAction(actionName);
              btn.setAction(action);
              // setAction copies the action's icon onto the button; clearing it leaves only the
              // image named by the XML image attribute.
              btn.setIcon(null);
            }
            catch (Exception x)
            {
              SbLogger.postMessage("Could not load action '" + actionName + "'", "error", x);
            }
          }
          
          if (tooltip != null)
            btn.setToolTipText(tooltip);
            
          // Only the first character is used, so "Find" gives the mnemonic 'F'.
          if (mnemonic_key != null)
            btn.setMnemonic(mnemonic_key.charAt(0));

          if (_showImages)
          {
            String imageName = getAttribute(node, "image");
            if (imageName != null)
            {
              try
              {
                ImageIcon icon = SbUtilities.getImageIcon(imageName, true);
                if (icon != null)
                  btn.setIcon(icon);
              }
              catch (Exception ie)
              {
                // No repercussions.  Just means there's no image
                // available for that icon.
                SbLogger.postMessage("Error setting image icon '" + imageName + "'", "warning", ie);
              }
            }
          }
          
          if (_showLabels)
          {
            String label = getAttribute(node, "toolbar_label");
            if (label == null)
              label = name;
            
            // Text is set after setAction, so this label replaces any name the action put on the
            // button.
            btn.setText(label);
          }
          else
            btn.setText("");
            
          this.add(btn);
          // Added after setAction, so a click runs the action and is also passed on to _listener.
          btn.addActionListener(this);
          
          _mapComps.put(name, btn);
        }
      }
      catch (Exception e)
      {
        SbLogger.postMessage("Error creating tool-item", "error", e);
      }
    }
  }

  /**
   * Returns null for a name that no tool-item used.
   */
  public Component getComponent(String name)
  {
    return (Component)_mapComps.get(name);
  }

  /**
   * Returns null when the node has no attribute map or lacks the named attribute.
   */
  private String getAttribute(Node node, String sName)
  {
    NamedNodeMap map = node.getAttributes();
    if (map != null) {
      Node att = map.getNamedItem(sName);
      if (att != null)
        return att.getNodeValue();
    }
    return null;
  }

  public Component findToolBarComponent(String title)
  {
    return (Component)_mapComps.get(title);
  }

  public static void main(String[] args)
  {
    try
    {
      SbUtilities.isStandAlone(true);
      // Runs the toolbar standalone inside a test frame, using a sample toolbar resource.
      SbTesterFrameGeneric tester = new SbTesterFrameGeneric("menu/sqlseries_toolbar.xml");
      JToolBarFromXML menu = new JToolBarFromXML();
      tester.doTest(menu);
    }
    catch (Exception e)
    {
      SbMessage.showMessageBox(e, "Error");
    }
  }
  JFrame _frame = new JFrame();

  /**
   * Builds the toolbar again from sFromGUI, puts it at the top of a 400 by 400 frame, and adds a
   * menu bar built from the same resource.
   */
  public void doTest(Object objLogger, String sFromGUI) throws SbException
  {
    makeToolBar(sFromGUI);
    _frame.setSize(400, 400);
    _frame.getContentPane().removeAll();
    _frame.getContentPane().add("North", this);
    _frame.setJMenuBar(new JMenuFromXML(sFromGUI));
    _frame.setVisible(true);
  }
}
