/*
 * Builds a Swing menu bar from an XML resource and looks up its menus and items by their text. The
 * resource text is parsed, and each direct "menu" child of the first "menu-bar" element becomes a
 * top-level JMenu. makeMenu recurses into nested "menu" elements, adds "separator" elements, and
 * hands "menu-item" elements to makeMenuItem. An item's "action" attribute names an Action class,
 * which is created by reflection and cached in a static map, so items that name the same class
 * share one Action instance. A broken item or action is logged and skipped, while a failure to
 * load or parse the whole resource is thrown as SbException.
 */
package sb.menu;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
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

public class JMenuFromXML extends JMenuBar implements SbTestImpl
{

    /**
     * Maps an Action class name to the single instance created for it. It is static, so the cache
     * is shared by every menu bar this class builds, but it is separate from the cache in
     * JPopupMenuFromXML.
     */
    static Map __actionCache = new HashMap();
    
    public JMenuFromXML( String sMenuSource ) throws SbException
    {
        makeMenuBar( sMenuSource );
    }

    /**
     * removeAll runs first so that rebuilding replaces the existing menus instead of adding to
     * them. Items and separators placed directly under "menu-bar" are ignored here, because only
     * "menu" children are turned into top-level menus.
     */
    private void makeMenuBar( String sMenuSource ) throws SbException
    {
        try
        {
            removeAll();
            String sMenu = SbUtilities.getResource( sMenuSource );
            SbXMLDocument doc = SbXMLDocumentFactory.create( sMenu );
            Element rootMenu = doc.getFirstElement( "menu-bar" );

            // The child list also holds whitespace text nodes named "#text", and the name check
            // skips them.
            NodeList list = rootMenu.getChildNodes();
            for( int i = 0; i < list.getLength(); i++ )
            {
                Node node = list.item( i );
                if( node.getNodeName().equals( "menu" ) )
                    add( makeMenu( (Element) list.item( i ) ) );
            }
        }
        catch( Exception e )
        {
            // Any failure while reading, parsing or building, including a missing "menu-bar"
            // element, surfaces as a single SbException.
            throw new SbException( e, "Error creating menu" );
        }
    }
    
    /**
     * When no menu has this title, the call does nothing. Otherwise the found menu keeps its own
     * text and place in the bar and receives replaceMenu's children.
     */
    public void replaceMenu( String sMenuTitle, JMenu replaceMenu )
    {
        JMenu menu = findMenu( sMenuTitle );
        if( menu != null ) 
        {
            menu.removeAll();
            // The array is taken before the loop on purpose. Adding a component to the found menu
            // takes it out of replaceMenu, so the loop walks the snapshot, and replaceMenu is left
            // empty afterward.
            Component [] comps = replaceMenu.getMenuComponents();
            for( int i=0;i<comps.length;i++ )
                menu.add( comps[i] );
        }
    }
    
    /**
     * Search is depth-first in bar order: each top-level menu is checked by its text, then its
     * submenus are searched, and the first match wins.
     */
    public JMenu findMenu( String sMenuTitle ) 
    {
        // Search for the menu title within the menu
        for( int  i=0;i<getMenuCount();i++ )
        {
            JMenu menu = getMenu( i );
            if( menu.getText() != null && menu.getText().equals( sMenuTitle ) ) return menu;
            menu = findMenuAux( menu, sMenuTitle );
            if( menu != null ) return menu;
        }
        
        // Not found. return null
        return null;
    }

    public JMenuItem findMenuItem( String sMenuTitle ) 
    {
        // Search for the menu title within the menu
        for( int  i=0;i<getMenuCount();i++ )
        {
            JMenuItem menu = findMenuItemAux( getMenu( i ), sMenuTitle );
            if( menu != null ) return menu;
        }
        
        // Not found. return null
        return null;
    }

    
    /**
     * Only submenus are compared and descended; plain items never match.
     */
    private JMenu findMenuAux( JMenu menuIn, String sMenuTitle ) 
    {
        Component [] comps = menuIn.getMenuComponents();
        for( int iComp=0;iComp<comps.length;iComp++ )
        {
            if( comps[iComp] instanceof JMenu )
            {
                JMenu menu = (JMenu)comps[iComp];
                String sText = menu.getText();
                if( sText.equals( sMenuTitle ) ) return menu;
                 
                // try subs
                menu = findMenuAux( menu, sMenuTitle );
                if( menu != null ) return menu;
            }
            else if( comps[iComp] instanceof JMenuItem )
            {
                JMenuItem item = (JMenuItem)comps[iComp];
            }
        }

        return null;
    }

    private JMenuItem findMenuItemAux( JMenu menuIn, String sMenuTitle ) 
    {
        Component [] comps = menuIn.getMenuComponents();
        for( int iComp=0;iComp<comps.length;iComp++ )
        {
            // JMenu is itself a JMenuItem, so this test must come first. Submenus are searched
            // into rather than matched as items, and separators are neither type, so they are
            // passed over.
            if( comps[iComp] instanceof JMenu )
            {
                JMenu menu = (JMenu)comps[iComp];
                 
                // try subs
                JMenuItem menuItem = findMenuItemAux( menu, sMenuTitle );
                if( menuItem != null ) return menuItem;
            }
            else if( comps[iComp] instanceof JMenuItem )
            {
                JMenuItem item = (JMenuItem)comps[iComp];
                if( item.getText().equals( sMenuTitle )) return item;
            }
        }

        return null;
    }
        /**
         * Reads the "name", "mnemonic_key" and "tooltip" attributes, then builds the children in
         * document order.
         */
        private JMenu makeMenu( Element eleMenu )throws SbException
    {
        Node node = (Node) eleMenu;
        String sValue = getAttribute( node, "name" );
        String sMNonic = getAttribute( node, "mnemonic_key" );
        String sTip = getAttribute( node, "tooltip" );

        JMenu menu = new JMenu( sValue );
        if( sValue != null )
            menu.setText( sValue );
        if( sTip != null )
            menu.setToolTipText( sTip );
        if( sMNonic != null )
            menu.setMnemonic( sMNonic.charAt( 0 ) );

        NodeList list = eleMenu.getChildNodes();
        for( int i = 0; i < list.getLength(); i++ )
        {
            node = list.item( i );
            if( node.getNodeName().equals( "menu" ) )
                menu.add( makeMenu( (Element) node ) );
            else if( node.getNodeName().equals( "separator" ) )
                menu.addSeparator();
            else if( node.getNodeName().equals( "menu-item" ) )
            {
                // A failure inside one item, such as a "menu-item" with no "name" attribute
                // reaching sName.length(), is logged and leaves only that item out. The item's
                // icon is cleared so that none supplied by its Action is shown.
                try
                {
                    JMenuItem item = makeMenuItem( node );
                    item.setIcon( null );
                    menu.add( item );
                }
                catch( Throwable e )
                {
                    SbLogger.postMessage( "Error creating menu-item",
                            "error", e );
                }
            }
        }

        return menu;
    }

    /**
     * Returns null when the attribute is absent, and "" when it is present but empty; callers rely
     * on null meaning "not set".
     */
    private String getAttribute( Node node, String sName )
    {
        Node att = node.getAttributes().getNamedItem( sName );
        if( att != null )
            return att.getNodeValue();

        return null;
    }

    /**
     * Given a class name such as "a.b.OpenAction", it returns the cached instance or creates one
     * through the public no-argument constructor. The cast happens before the put, so a class that
     * is not an Action throws and is not cached.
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
        boolean isDisabled = SbUtilities.getBoolean( getAttribute( node, "disabled" ));
        
        JMenuItem item = new JMenuItem( sName );
        
        // Setup the simple MenuItem variables
        
        try
        {
            // An empty "action" attribute is treated like a missing one, and the item stays a
            // plain item.
            if( sAction != null && sAction.length() > 0 )
            {
                Action action = getMenuAction( sAction );                
                item.setAction( action );
            }
        }
        catch( Throwable e )
        {
            SbLogger.postMessage( "Error creating action '" + sAction + '\'',
                    "error", e );
            // An item whose action cannot be created stays in the menu but is disabled.
            item.setEnabled( false );
        }
        
        
        // These settings come after setAction because setAction copies the Action's name, tooltip,
        // mnemonic, accelerator and enabled state onto the item. Applying the XML attributes
        // afterward lets them override those values.
        if( sName.length() > 0 )
            item.setText( sName );
        if( sTip != null )
            item.setToolTipText( sTip );
        if( sMNonic != null )
            item.setMnemonic( sMNonic.charAt( 0 ) );
        // The string uses KeyStroke syntax, such as "ctrl S". A string that cannot be parsed gives
        // null, and the item then has no accelerator.
        if( sAccel != null )
            item.setAccelerator( KeyStroke.getKeyStroke( sAccel ) );
        if( isDisabled )
            item.setEnabled( false );
        
        return item;
    }

    /**
     * Builds a popup menu from the "menu/test.xml" resource and passes it to the generic tester
     * frame, showing any error in a message box.
     */
    public static void main( String[] as )
    {
        try
        {
            JPopupMenuFromXML menu = new JPopupMenuFromXML( "menu/test.xml" );
            SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            tester.doTest( menu );
        }
        catch( Exception e )
        {
            SbMessage.showMessageBox( e, "Error" );
        }
    }

    /**
     * Shows this bar in a new 300 by 200 frame.
     */
    public void doTest( Object objLogger, String sFromGUI ) throws SbException
    {
        JFrame frame = new JFrame();
        frame.setSize( 300, 200 );
        frame.setJMenuBar( this );
        frame.setVisible( true );
    }
}
