/*
 * Replaces System.out with a stream that echoes each byte to the console, appends it to a log
 * file, and hands each finished line to the static listener. start keeps the first console it
 * sees, so a later call still echoes to the real console rather than to the earlier log stream.
 */
package sb.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * SbStdOutLog<br>
 * Description: Copies standard output to a log file and hands each line to a
 * listener as the command of an ActionEvent.
 */
public class SbStdOutLog extends OutputStream
{
	static ActionListener _listener;
	static PrintStream __console;

	PrintStream _psConsole;
	OutputStream _osFile;
	StringBuffer _line = new StringBuffer();

	SbStdOutLog( PrintStream psConsole, OutputStream osFile )
	{
		_psConsole = psConsole;
		_osFile = osFile;
	}

	public static void start( String sLogFile )
	    throws Exception
	{
		if ( __console == null )
			__console = System.out;
		System.setOut( new PrintStream( new SbStdOutLog( __console, new FileOutputStream( sLogFile, true ) ), true ) );
	}

	public static void setLoggingActionListener( ActionListener listener )
	{
		_listener = listener;
	}

	public synchronized void write( int b )
	{
		_psConsole.write( b );
		try
		{
			// Failures writing the log file are swallowed, so console output and line delivery go
			// on.
			_osFile.write( b );
		}
		catch ( Exception e )
		{
		}
		// Only '\n' ends a line and '\r' is dropped, so "ab\r\n" delivers "ab".
		if ( b != '\n' )
		{
			if ( b != '\r' )
				_line.append( ( char ) b );
			return;
		}
		String sLine = _line.toString();
		_line.setLength( 0 );
		if ( _listener != null )
			_listener.actionPerformed( new ActionEvent( this, 0, sLine ) );
	}

	public void flush()
	{
		_psConsole.flush();
		try
		{
			_osFile.flush();
		}
		catch ( Exception e )
		{
		}
	}
}
