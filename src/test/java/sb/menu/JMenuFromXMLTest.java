/*
 * Builds menu bars, a popup menu and tool bars from XML resources under menu/ and checks their
 * structure, accelerators, enabled state and command dispatch. The first test shows a real frame
 * and waits for the text field to take focus, because Cut must act on that field. Its later Paste
 * pastes back what Cut removed. Errors are checked in two ways: through error-level log events
 * collected by a listener, and through the SbException the constructor throws.
 */
package sb.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.logger.SbLogger;
import sb.logger.SbLoggerEvent;
import sb.logger.SbLoggerListenerImpl;
import sb.util.SbException;
import sb.util.SbOptions;

/**
 * Menu bar, popup menu and tool bars built from the XML resources, with working actions.
 */
public class JMenuFromXMLTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void menuBarAndPopupActionsEditTheFocusedText() throws Exception
	{
		JMenuFromXML menuBar = new JMenuFromXML( "menu/test.xml" );
		assertEquals( 2, menuBar.getMenuCount() );
		JMenu insert = menuBar.findMenu( "Insert" );
		assertEquals( "Line Break", insert.getItem( 0 ).getText() );
		JMenuItem cut = menuBar.findMenuItem( "Cut" );
		// KeyStroke.toString gives the modifier-and-key form, here Ctrl+X.
		assertEquals( "ctrl pressed X", cut.getAccelerator().toString() );
		assertFalse( menuBar.findMenuItem( "About" ).isEnabled() );

		JTextField field = new JTextField( "hello" );
		JFrame frame = new JFrame();
		frame.setJMenuBar( menuBar );
		frame.add( field );
		frame.pack();
		frame.setVisible( true );
		// Focus is granted asynchronously, so the request is retried up to 100 times at 50 ms.
		for ( int i = 0; i < 100 && !field.isFocusOwner(); i++ )
		{
			SwingUtilities.invokeAndWait( field::requestFocusInWindow );
			Thread.sleep( 50 );
		}
		// Selecting all, then cutting, leaves the field empty and puts "hello" on the clipboard.
		SwingUtilities.invokeAndWait( () -> { field.selectAll(); cut.doClick(); } );
		assertEquals( "", field.getText() );

		// the popup forwards its items' events to its listener and runs their actions too
		JPopupMenuFromXML popup = new JPopupMenuFromXML( "menu/test.xml" );
		List<String> commands = new ArrayList<String>();
		popup.setActionListener( ae -> commands.add( ae.getActionCommand() ) );
		// The popup's first component is a menu, and its item 2 is Paste.
		JMenuItem paste = ( (JMenu) popup.getComponent( 0 ) ).getItem( 2 );
		SwingUtilities.invokeAndWait( paste::doClick );
		// The listener got exactly one command, and the paste restored the cut text.
		assertEquals( "[Paste]", commands.toString() );
		assertEquals( "hello", field.getText() );
		frame.dispose();
	}

	@Test
	public void toolBarsDispatchTheirCommands() throws Exception
	{
		SbOptions.createNewInstance( _tmp.newFolder( "home" ) );
		List<String> commands = new ArrayList<String>();
		// Each button's action command equals its name and goes to the given listener.
		JToolBarFromXML results = new JToolBarFromXML( "menu/results_toolbar.xml", ae -> commands.add( ae.getActionCommand() ) );
		String[] asNames = { "Previous", "Next", "New", "Save", "Delete", "Refresh", "Find", "Find Again", "Email" };
		for ( String sName : asNames )
		{
			JButton button = (JButton) results.getComponent( sName );
			assertEquals( sName, button.getText() );
			assertNotNull( sName, button.getIcon() );
			button.doClick();
		}
		// All nine commands arrived in button order, once each.
		assertEquals( String.join( ",", asNames ), String.join( ",", commands ) );

		// This tool bar's Copy button shows no text and carries the editor kit's CopyAction.
		JToolBarFromXML editor = new JToolBarFromXML( "menu/sqlseries_toolbar.xml", false );
		AbstractButton copy = (AbstractButton) editor.getComponent( "Copy" );
		assertEquals( "", copy.getText() );
		assertTrue( copy.getAction() instanceof DefaultEditorKit.CopyAction );
		// The same XML also builds a menu bar, whose first menu is Edit.
		assertEquals( "Edit", new JMenuFromXML( "menu/sqlseries_toolbar.xml" ).getMenu( 0 ).getText() );
	}

	@Test
	public void menuXmlErrors() throws Exception
	{
		List<String> logged = new ArrayList<String>();
		// The "error" listener collects the message text of each logged event.
		SbLogger.addLogListener( new SbLoggerListenerImpl( "error" )
		{
			public void handleMessageEvent( SbLoggerEvent event )
			{
				logged.add( event.getMessage() );
			}
		} );
		JMenuFromXML menuBar = new JMenuFromXML( "menu/broken.xml" );
		JMenu file = menuBar.getMenu( 0 );
		assertEquals( 2, file.getItemCount() );
		assertFalse( "unknown action", file.getItem( 0 ).isEnabled() );
		assertTrue( file.getItem( 1 ).isEnabled() );
		// An unknown action class logs two messages and leaves its item disabled; the rest of the
		// menu is still built.
		assertEquals( "[Error creating action 'sb.menu.NoSuchAction', Error creating menu-item]", logged.toString() );

		// A missing resource and a tool-bar-only file both fail with the same message.
		for ( String sSource : new String[] { "menu/none.xml", "menu/results_toolbar.xml" } )
		{
			try
			{
				new JMenuFromXML( sSource );
				fail( sSource );
			}
			catch ( SbException e )
			{
				assertEquals( "Error creating menu", e.getMessage() );
			}
		}
	}
}
