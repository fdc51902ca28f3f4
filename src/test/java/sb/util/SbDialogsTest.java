/*
 * Drives the application's Swing dialogs from the test thread with SbTestDriver. Each dialog is
 * opened through async, which gives back a Future of its result; the test finds the dialog as a
 * window by title, fills it in on the event thread and closes it by clicking a button. Covered are
 * the input box and the answer history it keeps in a .qest file in SbOptions' home, the save
 * call-back of the text display, the login dialog, the cancel listener of the progress dialog, and
 * the file chooser with its extension filter.
 */
package sb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sb.util.SbTestDriver.async;
import static sb.util.SbTestDriver.click;
import static sb.util.SbTestDriver.find;
import static sb.util.SbTestDriver.window;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialog helpers: input box with its answer history, text display, login, progress and
 * file chooser.
 */
public class SbDialogsTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Asks the city question with Oslo as default; null clicks Cancel, any other text is typed in
	 * before Ok is clicked, and the answer is awaited for up to 10 seconds.
	 */
	String answer( String sTyped ) throws Exception
	{
		Future<String> answer = async( () -> SbMessageInputBox.askQuestion( "city", "City", "Oslo" ) );
		Window box = window( "Input Box" );
		if ( sTyped == null )
			click( box, "Cancel" );
		else
		{
			// setText runs on the event thread because the box is showing.
			SwingUtilities.invokeAndWait( () -> find( box, JTextField.class ).setText( sTyped ) );
			click( box, "Ok" );
		}
		return answer.get( 10, TimeUnit.SECONDS );
	}

	@Test
	public void inputBoxKeepsItsAnswers() throws Exception
	{
		File home = _tmp.newFolder( "home" );
		SbOptions.createNewInstance( home );
		assertEquals( "Bergen", answer( "Bergen" ) );
		assertEquals( "Tromsø", answer( "Tromsø" ) );
		assertEquals( "Bergen", answer( "Bergen" ) );
		// Answering Bergen again moves it to the end instead of adding it twice, so the history is
		// Tromsø, then Bergen.
		assertEquals( "Tromsø\nBergen", new SbFile( new File( home, "city.qest" ) ).getFileContents().toString( "\n" ) );

		Future<String> answer = async( () -> SbMessageInputBox.askQuestion( "city", "City", "Oslo" ) );
		Window box = window( "Input Box" );
		JComboBox combo = find( box, JComboBox.class );
		// The combo lists the history first and the default Oslo after it, with Oslo selected.
		assertEquals( "[Tromsø, Bergen, Oslo]", java.util.Arrays.toString( new Object[] { combo.getItemAt( 0 ), combo.getItemAt( 1 ), combo.getItemAt( 2 ) } ) );
		assertEquals( "Oslo", combo.getSelectedItem() );
		click( box, "Cancel" );
		// Cancel gives null.
		assertNull( answer.get( 10, TimeUnit.SECONDS ) );
	}

	@Test
	public void textDisplayAndLogin() throws Exception
	{
		File file = new File( _tmp.getRoot(), "query.sql" );
		SbFile sbFile = new SbFile( file );
		sbFile.setFileContents( "select *\nfrom orders" );
		sbFile.writeFileOut();
		List<Object> saved = new ArrayList<Object>();
		// The listener gets the saved text as the event source, so saved collects the text itself.
		SbTextDisplayDialog display = new SbTextDisplayDialog( ae -> saved.add( ae.getSource() ) );
		display.doTest( null, file.getPath() );
		assertEquals( "select *\nfrom orders", find( window( "Display Text" ), JTextArea.class ).getText() );
		click( display, "Save" );
		// Waits up to about 5 seconds for Save to hide the dialog.
		for ( int i = 0; i < 100 && display.isVisible(); i++ )
			Thread.sleep( 50 );
		assertEquals( "[select *\nfrom orders]", saved.toString() );

		Future<SbUser> user = async( () -> SbUserDialog.showDialog( "Sign in", null ) );
		Window login = window( "Sign in" );
		SwingUtilities.invokeAndWait( () -> { find( login, JTextField.class ).setText( "ann" ); find( login, JPasswordField.class ).setText( "s3cret" ); } );
		click( login, "OK" );
		// The result carries the typed user name.
		assertEquals( "ann", user.get( 10, TimeUnit.SECONDS ).getName() );
		user = async( () -> SbUserDialog.showDialog( "Sign in", null ) );
		click( window( "Sign in" ), "Close" );
		// Closing without OK gives null.
		assertNull( user.get( 10, TimeUnit.SECONDS ) );
	}

	@Test
	public void progressAndFileChooser() throws Exception
	{
		// Created hidden and then shown on the event thread, so that labStatus is on screen when
		// it is checked.
		SbProgressDialog progress = SbProgressDialog.getProgressDialog( false, (Frame) null, "Loading", null );
		List<String> cancelled = new ArrayList<String>();
		progress.setCancelListener( ae -> cancelled.add( ae.getActionCommand() ) );
		progress.setStatusText( "reading orders" );
		SwingUtilities.invokeAndWait( () -> progress.setVisible( true ) );
		assertTrue( progress.labStatus.isShowing() );
		// setStatusText adds the "Status: " prefix.
		assertEquals( "Status: reading orders", progress.labStatus.getText() );
		click( window( "Loading" ), "Cancel" );
		for ( int i = 0; i < 100 && progress.isVisible(); i++ )
			Thread.sleep( 50 );
		assertFalse( progress.isVisible() );
		// Cancel hid the dialog and sent the listener one event whose action command is Cancel.
		assertEquals( "[Cancel]", cancelled.toString() );

		SbFileChooser chooser = new SbFileChooser( _tmp.getRoot().getPath(), "csv", "CSV files" );
		SbFileFilter filter = new SbFileFilter( "csv", "CSV files" );
		// .csv files and directories are accepted and other extensions rejected; the files do not
		// need to exist.
		assertTrue( filter.accept( new File( "orders.csv" ) ) && !filter.accept( new File( "orders.txt" ) ) && filter.accept( _tmp.getRoot() ) );
		Future<String> selection = async( () -> chooser.getSelection( "Pick orders" ) );
		window( "Pick orders" );
		File picked = new File( _tmp.getRoot(), "orders.csv" );
		// The selection is made and approved on the event thread as if a user had picked
		// orders.csv, which is never created.
		SwingUtilities.invokeAndWait( () -> { chooser.setSelectedFile( picked ); chooser.approveSelection(); } );
		assertEquals( picked.getPath(), selection.get( 10, TimeUnit.SECONDS ) );
	}
}
