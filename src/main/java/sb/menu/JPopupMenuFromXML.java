/*
 * Builds a JPopupMenu from the same XML format that the menu bar uses, and relays clicks on its
 * items to one outside ActionListener. The "menu-bar" root is passed to makeMenu, which makes no
 * JMenu for it, so the root's "menu" and "menu-item" children are added straight onto the popup
 * while nested elements build submenus as usual. Every item created gets this popup as an
 * ActionListener, and actionPerformed forwards each event to the listener given to
 * setActionListener, if one is set. Named Action classes are created by reflection and cached per
 * class name in a static map kept by this class.
 */
package sb.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

public class JPopupMenuFromXML extends JPopupMenu
	implements
		SbTestImpl,
        ActionListener 
{

    /**
     * Class name to Action instance, shared by all popups this class builds.
     */
    static Map
        __actionCache = new HashMap();
    
    /**
     * The listener is read when each event arrives, so it can be set before or after the menu is
     * built. While it is null, clicks are not forwarded.
     */
    ActionListener
    	_listener;
    
    public JPopupMenuFromXML( String sMenuSource ) throws SbException
    {
        makeMenuBar( sMenuSource );
    }

    /**
     * The root's return value is dropped, because the top-level entries are added to the popup
     * inside makeMenu.
     */
    private void makeMenuBar( String sMenuSource ) throws SbException
    {
        try
        {
            removeAll();
            String sMenu = SbUtilities.getResource( sMenuSource );
            SbXMLDocument doc = SbXMLDocumentFactory.create( sMenu );
            Element rootMenu = doc.getFirstElement( "menu-bar" );

            makeMenu( rootMenu );
        }
        catch( Exception e )
        {
            throw new SbException( e, "Error creating menu" );
        }
    }
    
	public void setActionListener( ActionListener listener )
	{
		_listener = listener;
	}
	
    /**
     * Returns null for the root element and a JMenu for each "menu" element. Children go into that
     * JMenu, or onto the popup itself when there is none.
     */
    private JMenu makeMenu( Element eleMenu )throws SbException
    {
        Node node = (Node) eleMenu;
        String sValue = getAttribute( node, "name" );
        String sMNonic = getAttribute( node, "mnemonic_key" );
        String sTip = getAttribute( node, "tooltip" );

        JMenu menu = null;
        // The root is named "menu-bar", so it falls through with menu left null.
        if( eleMenu.getNodeName().equals( "menu" ) )
        {
	        menu = new JMenu( sValue );
	        if( sValue != null )
	            menu.setText( sValue );
	        if( sTip != null )
	            menu.setToolTipText( sTip );
	        if( sMNonic != null )
	            menu.setMnemonic( sMNonic.charAt( 0 ) );
	    }

        NodeList list = eleMenu.getChildNodes();
        for( int i = 0; i < list.getLength(); i++ )
        {
            node = list.item( i );
            if( node.getNodeName().equals( "menu" ) )
            {
                if( menu != null )
                    menu.add( makeMenu( (Element) node ) );
                else
                    add( makeMenu( (Element) node ) );
            }
            else if( node.getNodeName().equals( "separator" ) )
            {
                // Separators directly under the root are dropped, because there is no JMenu to
                // hold them.
                if( menu != null )
                	menu.addSeparator();
            }
            else if( node.getNodeName().equals( "menu-item" ) )
            {
                // A failing item is logged and left out. Only Exceptions are caught, so an Error
                // thrown while building an item propagates.
                try
                {
                    JMenuItem item = makeMenuItem( node );
                    item.setIcon( null );
                    if( menu != null )
                    	menu.add( item );
                    else
                    	add( item );
                }
                catch( Exception e )
                {
                    SbLogger.postMessage( "Error creating menu-item",	"error", e );
                }
            }
        }

        return menu;
    }

    private String getAttribute( Node node, String sName )
    {
        Node att = node.getAttributes().getNamedItem( sName );
        if( att != null )
            return att.getNodeValue();

        return null;
    }
    
    public void actionPerformed( ActionEvent ae )
    {
        if( _listener != null )
            _listener.actionPerformed( ae );
    }
    
    /**
     * It returns the cached instance for the class name, or creates one through the public
     * no-argument constructor and caches it. A class that is not an Action fails the cast before
     * being cached.
     */
    public static Action getMenuAction( String sAction ) throws Exception
    {
        Action action = null;
        if( __actionCache.containsKey( sAction ) )
            action = (Action)__actionCache.get( sAction );
        else
        {
            action = (Action)Class.forName( sAction ).newInstance();
            __actionCache.put( sAction, action );
        }
        
        return action;
    }
    
    private JMenuItem makeMenuItem( Node node ) throws SbException
    {
        String sName = getAttribute( node, "name" );
        String sAccel = getAttribute( node, "accelerator_key" );
        String sMNonic = getAttribute( node, "mnemonic_key" );
        String sTip = getAttribute( node, "tooltip" );
        String sAction = getAttribute( node, "action" );
        
        JMenuItem item = new JMenuItem( sName );
        
        // Setup the simple MenuItem variables
        
        try
        {
            if( sAction != null && sAction.length() > 0 )
            {
                Action action = getMenuAction( sAction );                
                item.setAction( action );
            }
        }
        catch( Exception e )
        {
            SbLogger.postMessage( "Error creating action '" + sAction + '\'',
                    "error", e );
        }
        
        // Whether or not an action was created, forward the item's events to our listener
        item.addActionListener( this );
        
        // These settings come after setAction, which copies the Action's text, tooltip, mnemonic
        // and accelerator onto the item, so the XML values take precedence. A missing "name"
        // throws here and is logged by makeMenu.
        if( sName.length() > 0 )
            item.setText( sName );
        if( sTip != null )
            item.setToolTipText( sTip );
        if( sMNonic != null )
            item.setMnemonic( sMNonic.charAt( 0 ) );
        if( sAccel != null )
            item.setAccelerator( KeyStroke.getKeyStroke( sAccel ) );
        
        return item;
    }

    /**
     * Builds a menu bar from "menu/test.xml" and hands it to the generic tester frame.
     */
    public static void main( String[] as )
    {
        try
        {
            JMenuFromXML menu = new JMenuFromXML( "menu/test.xml" );
            SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            tester.doTest( menu );
        }
        catch( Exception e )
        {
            SbMessage.showMessageBox( e, "Error" );
        }
    }

    /**
     * Opens an empty 300 by 200 frame.
     */
    public void doTest( Object objLogger, String sFromGUI ) throws SbException
    {
        JFrame frame = new JFrame();
        frame.setSize( 300, 200 );
        frame.setVisible( true );
    }
}
