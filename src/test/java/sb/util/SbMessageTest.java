/*
 * Drives SbMessage's modal boxes from the test thread. Each blocking call runs on another thread
 * through SbTestDriver.async, while window() waits for a box by its title, find() reads its
 * widgets and click() presses its buttons later on the event thread. The error test goes from the
 * box to Details, then to the Save As chooser, then to the file, and closes the dialogs in reverse
 * order so the blocked call can return. Each Future.get with its 10 second limit makes a box that
 * never closes fail the test instead of hanging it.
 */
package sb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sb.util.SbTestDriver.async;
import static sb.util.SbTestDriver.click;
import static sb.util.SbTestDriver.find;
import static sb.util.SbTestDriver.window;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Message boxes through SbMessage: information, error with its Details and Save As, yes/no.
 */
public class SbMessageTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void errorBoxShowsDetailsAndSavesThem() throws Exception
	{
		// The cause's message is what the box shows in brackets after the given text and a blank
		// line, as the next assertion expects.
		SbException e = new SbException( new FileNotFoundException( "/data/orders.csv" ), "Import failed" );
		Future<?> shown = async( () -> { SbMessage.showMessageBox( e, "Could not import orders" ); return null; } );

		Window box = window( "Error" );
		assertEquals( "Could not import orders\n\n[/data/orders.csv]", find( box, JTextArea.class ).getText() );
		// The first argument is only the failure message, so this checks that the label carries
		// some icon, not which one.
		assertNotNull( "metal_error.gif", find( box, JLabel.class ).getIcon() );
		click( box, "Details..." );

		Window details = window( "Exception Details" );
		String sDetails = find( details, JTextPane.class ).getText();
		// The details start with the text given to showMessageBox, then a "Probable cause" line
		// that matches the FileNotFoundException cause.
		assertTrue( sDetails, sDetails.startsWith( "Could not import orders\nProbable cause: A file that was named does not exist" ) );
		click( details, "Save As..." );

		JFileChooser chooser = find( window( "Save" ), JFileChooser.class );
		File saved = new File( _tmp.getRoot(), "details.log" );
		// The chooser is a Swing component, so it is driven on the event thread, and
		// approveSelection ends the Save dialog as if it had been confirmed.
		SwingUtilities.invokeAndWait( () -> { chooser.setSelectedFile( saved ); chooser.approveSelection(); } );
		// The file is written after the click returns, so this polls up to 100 times 50 ms (5
		// seconds) until the file has content.
		for ( int i = 0; i < 100 && saved.length() == 0; i++ )
			Thread.sleep( 50 );
		String sSaved = new SbFile( saved ).getFileContents().toString( "\n" );
		assertTrue( sSaved, sSaved.contains( "Stack Trace" ) && sSaved.contains( "java.io.FileNotFoundException: /data/orders.csv" ) );

		// The details dialog must close before the box it came from; showMessageBox only returns
		// once the box is gone, which shown.get waits for.
		click( details, "Close" );
		click( box, "OK" );
		shown.get( 10, TimeUnit.SECONDS );
	}

	@Test
	public void informationAndYesNo() throws Exception
	{
		Future<?> shown = async( () -> { SbMessage.showMessageBox( "Import complete" ); return null; } );
		Window box = window( "Information" );
		assertEquals( "Import complete", find( box, JTextArea.class ).getText() );
		// button() does not require the button to be showing, so it finds Details in the
		// information box, and isVisible false shows that the button is there but hidden.
		assertFalse( SbTestDriver.button( box, "Details..." ).isVisible() );
		click( box, "OK" );
		shown.get( 10, TimeUnit.SECONDS );

		// Each question is a new box on its own thread, so the second answer is asked for with a
		// fresh async call.
		Future<Integer> answer = async( () -> SbMessage.askYesNoQuestion( "Delete the row?" ) );
		click( window( "Question" ), "Yes" );
		assertEquals( SbMessage.YES_OPTION, answer.get( 10, TimeUnit.SECONDS ).intValue() );
		answer = async( () -> SbMessage.askYesNoQuestion( "Delete the row?" ) );
		click( window( "Question" ), "No" );
		assertEquals( SbMessage.NO_OPTION, answer.get( 10, TimeUnit.SECONDS ).intValue() );
	}
}
