/*
 * Tests the XML layer from three sides. SbXMLDocumentFactory parses a string or a file holding
 * non-ASCII text and writes it back. SbRecordSetToHTML and SbXSLTransform turn a record set and a
 * form definition into HTML with the stylesheets of a fresh SbOptions home. SbXMLDisplay loads a
 * file into its tree and text views, rebuilds the tree on Refresh, and hands its text to a save
 * listener.
 */
package sb.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetToHTML;
import sb.client.field.SbFormDef;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbOptions;
import sb.util.SbTestDriver;

/**
 * Parse and query XML, transform it with the SbHome stylesheets, and view it in SbXMLDisplay.
 */
public class SbXMLTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Holds non-ASCII characters and line breaks, so the round trips through file and viewer must
	 * keep both the encoding and the layout.
	 */
	static final String ORDERS = "<?xml version='1.0'?>\n<orders customer='Zoë'>\n  <order id='1'>Crème brûlée</order>\n  <order id='2'>Tea</order>\n</orders>";

	@Test
	public void parseQueryAndWrite() throws Exception
	{
		SbXMLDocument doc = SbXMLDocumentFactory.create( ORDERS );
		assertEquals( "Zoë", doc.getElementAttribute( "orders", "customer" ) );
		assertEquals( 2, doc.getElements( "order" ).getLength() );
		assertEquals( "Crème brûlée", doc.getElementText( "order" ) );
		// A missing element gives "" rather than null.
		assertEquals( "", doc.getElementText( "invoice" ) );

		File file = new File( _tmp.getRoot(), "orders.xml" );
		( (SbXMLDocumentJavaXML) doc ).writeDocument( file.getPath() );
		SbXMLDocument again = SbXMLDocumentFactory.create( file );
		assertEquals( "2", again.getElements( "order" ).item( 1 ).getAttributes().getNamedItem( "id" ).getNodeValue() );
		assertEquals( "Crème brûlée", again.getElementText( "order" ).trim() );
		// text after a child and CDATA are written too
		assertTrue( SbXMLDocumentFactory.create( "<a>x<b/>y<![CDATA[1<2]]></a>" ).getXML().contains( "y\n1&lt;2" ) );

		try
		{
			// An element left unclosed makes the factory throw SbException with the fixed message
			// "Error parsing XML".
			SbXMLDocumentFactory.create( "<orders><order></orders>" );
			fail( "not well formed" );
		}
		catch ( SbException e )
		{
			assertEquals( "Error parsing XML", e.getMessage() );
		}
	}

	@Test
	public void transformsWithTheHomeStylesheets() throws Exception
	{
		SbOptions.createNewInstance( _tmp.newFolder( "home" ) );
		SbRecordSetByRow rs = new SbRecordSetByRow( "<SbRecordSet id='people'><meta><column name='name' type='12' size='20'/>"
		    + "<column name='city' type='12' size='20'/></meta><data><row><name>Zoë</name><city>Oslo</city></row></data></SbRecordSet>" );
		// ë is written as the entity &euml;, and every cell ends with &nbsp;. All whitespace is
		// removed before comparing.
		String sHTML = SbRecordSetToHTML.toHTMLTransform( rs, "Weekly list" );
		assertTrue( sHTML, sHTML.replaceAll( "\\s+", "" ).contains( "<p>Weeklylist</p><tableborder=\"1\"cellspacing=\"0\"cellpadding=\"2\"><tr>"
		    + "<th>name</th><th>city</th></tr><tr><td>Zo&euml;&nbsp;</td><td>Oslo&nbsp;</td></tr></table>" ) );

		String sFormDef = new SbFormDef( "<SbFormDef name='person' title='Person'><fields><field name='Name' type='TextField' default='Ann'/>"
		    + "<field name='City' type='ComboBox' default='Oslo|OSL;Bergen|BGO'/><field name='Secret' type='PasswordField'/></fields></SbFormDef>" ).toXML();
		// Combo choices given as label|value pairs become option elements with the code as value
		// and the label as text, and PasswordField becomes a password input.
		String sForm = new SbXSLTransform().doTransform( sFormDef, new File( "sbformdef.xsl" ) ).replaceAll( "\\s+", " " );
		assertTrue( sForm, sForm.startsWith( "<form name=\"person\" method=\"post\"> <table> <caption>Person</caption>" ) );
		assertTrue( sForm, sForm.contains( "<input type=\"text\" name=\"Name\" id=\"Name\" value=\"Ann\" title=\"\">" ) );
		assertTrue( sForm, sForm.contains( "<select name=\"City\" id=\"City\" title=\"\"><option value=\"OSL\">Oslo</option><option value=\"BGO\">Bergen</option></select>" ) );
		assertTrue( sForm, sForm.contains( "<input type=\"password\" name=\"Secret\"" ) );
	}

	@Test
	public void viewerShowsTreeAndTextAndSaves() throws Exception
	{
		SbOptions.createNewInstance( _tmp.newFolder( "home" ) );
		File file = new File( _tmp.getRoot(), "orders.xml" );
		SbFile sbFile = new SbFile( file );
		sbFile.setFileContents( ORDERS );
		sbFile.writeFileOut();

		SbXMLDisplay display = new SbXMLDisplay( _tmp.getRoot().getPath() );
		display.loadXML( new SbFile( file ) );
		// getXML returns the loaded text unchanged.
		assertEquals( ORDERS, display.getXML() );
		TreeModel tree = display._treeXML.getModel();
		// Nodes show the element name and its attributes. The first order is child 1 of the root,
		// so another node sits at index 0.
		assertEquals( "orders [customer = Zoë]", tree.getRoot().toString() );
		assertEquals( "order [id = 1]", tree.getChild( tree.getRoot(), 1 ).toString() );

		// Setting the text leaves the tree as it was; only the handled Refresh action rebuilds it
		// from the new text.
		display._txtXML.setText( "<invoice total='12'/>" );
		display.actionPerformed( new ActionEvent( display, 0, "Refresh" ) );
		assertEquals( "invoice [total = 12]", display._treeXML.getModel().getRoot().toString() );

		List<String> saved = new ArrayList<String>();
		// showXML opens the viewer on the event thread with a listener that records the text of
		// the display firing it. SbTestDriver finds the dialog by its title and the display inside
		// it, and clicking Save calls the listener.
		SwingUtilities.invokeAndWait( () -> SbXMLDisplay.showXML( ORDERS, ae -> saved.add( ( (SbXMLDisplay) ae.getSource() ).getXML() ) ) );
		Window dialog = SbTestDriver.window( "XML Display" );
		SwingUtilities.invokeAndWait( () -> SbTestDriver.find( dialog, SbXMLDisplay.class )._btnSave.doClick() );
		assertEquals( ORDERS, saved.get( 0 ) );
	}
}
