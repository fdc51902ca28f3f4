/*
 * Checks how SbLogger fans out posted messages, and what the message log frame displays. The first
 * test registers a file listener for SQL, a plain listener for Mail and a verbose listener,
 * captures standard output while posting three messages, then compares the file, the captured
 * output and the logger dialog, whose type box filters its text. The second test drives the frame
 * through SbTestDriver and toggles Verbose to show or hide debug lines.
 */
package sb.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbMessageLogFrame;
import sb.util.SbTestDriver;

/**
 * SbLogger posts each message to the listeners interested in its type: standard output,
 * verbose, a log file, the logger dialog and (through SbMessage) the message log frame.
 */
public class SbLoggerTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void postsToEachInterestedListener() throws Exception
	{
		File log = new File( _tmp.getRoot(), "sql.log" );
		SbLogger.addLogListener( new SbLoggerListenerImplFile( log.getPath(), "SQL" ) );
		SbLogger.addLogListener( new SbLoggerListenerImpl( "Mail" ) );
		SbLogger.addLogListener( new SbLoggerListenerImplVerbose() );
		SbLoggerDialog dialog = SbLoggerDialog.getInstance();

		// Keeps the real stream so that finally can restore it even if a post throws.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, so output is in the buffer when it is read.
		System.setOut( new PrintStream( out, true ) );
		try
		{
			SbLogger.postMessage( "select * from orders", "SQL" );
			SbLogger.postMessage( "sent to ann", "Mail" );
			// This one carries an exception, whose class and message the file line writes after
			// the text.
			SbLogger.postMessage( "no table", "SQL", new IllegalStateException( "orders missing" ) );
		}
		finally
		{
			System.setOut( console );
		}

		String sFile = new SbFile( log ).getFileContents().toString( "\n" );
		assertTrue( sFile, sFile.contains( " --> select * from orders " ) );
		assertTrue( sFile, sFile.contains( " --> no table (java.lang.IllegalStateException) orders missing" ) );
		// Mail is not the file listener's type, so that message is not written there.
		assertFalse( sFile, sFile.contains( "sent to ann" ) );

		String sOut = out.toString();
		assertTrue( sOut, sOut.contains( "sent to ann \n" ) );	// the "Mail" listener
		assertTrue( sOut, sOut.contains( "\tselect * from orders\tSQL\t" ) );	// the verbose one, every type
		// The plain listener takes only Mail, so the SQL text never appears in its form; it shows
		// only as the verbose listener's tab-separated line.
		assertFalse( sOut, sOut.contains( "select * from orders \n" ) );

		assertEquals( "SQL: select * from orders\nMail: sent to ann\nSQL: no table -> orders missing\n", dialog._txtMessage.getText() );
		// The selection runs on the event thread and is waited for, so the filtered text is ready
		// to read.
		SwingUtilities.invokeAndWait( () -> dialog._cbTypes.setSelectedItem( "Mail" ) );
		assertEquals( "Mail: sent to ann\n", dialog._txtMessage.getText() );
	}

	@Test
	public void messageLogFrameShowsSbMessageLines() throws Exception
	{
		SbMessageLogFrame frame = SbMessageLogFrame.getInstance();
		// Writes the Test Message line that the next assertion expects first.
		frame.doTest( null, "1" );
		SbMessage.println( "Connected to orders" );
		Window win = SbTestDriver.window( "Message Log" );
		JTextArea area = SbTestDriver.find( win, JTextArea.class );
		assertEquals( "Test Message\nConnected to orders\n", area.getText() );
		// with Verbose ticked the debug lines show too; unticked they stay silent
		SbTestDriver.click( win, "Verbose" );
		// An empty invokeAndWait drains the event queue, so the Verbose click has taken effect
		// before debugln runs.
		SwingUtilities.invokeAndWait( () -> {} );
		SbMessage.debugln( "Reading orders" );
		SbMessage.debugln( new IllegalStateException( "gone" ), "Lost orders" );
		SbTestDriver.click( win, "Verbose" );
		SwingUtilities.invokeAndWait( () -> {} );
		// Posted after Verbose is unticked, so the endsWith check shows it was dropped.
		SbMessage.debugln( "Not shown" );
		assertTrue( area.getText(), area.getText().endsWith( "orders\nReading orders\nLost orders (java.lang.IllegalStateException: gone:gone)\n" ) );
		frame.setVisible( false );
	}
}
