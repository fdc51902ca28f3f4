package sb.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives the windows a test opens, as a user would, from the test thread while a
 * modal call blocks another thread.
 */
public class SbTestDriver
{
	/**
	 * A cached pool gives each blocked modal call its own thread, so one call waiting on a dialog
	 * never holds up another. A thread idles out only after its call returns.
	 */
	static ExecutorService __pool = Executors.newCachedThreadPool();

	/** Runs a call that blocks on a modal dialog in its own thread. */
	public static <T> Future<T> async( Callable<T> call )
	{
		return __pool.submit( call );
	}

	/** The showing window with this title (waits up to 10 seconds). */
	public static Window window( String sTitle ) throws Exception
	{
		// 200 passes with a 50 ms pause each make about 10 seconds.
		for ( int i = 0; i < 200; i++ )
		{
			for ( Window w : Window.getWindows() )
			{
				// Only Dialog and Frame carry a title; any other window gives null and never
				// matches.
				String sWinTitle = w instanceof Dialog ? ( (Dialog) w ).getTitle() : w instanceof Frame ? ( (Frame) w ).getTitle() : null;
				if ( w.isShowing() && sTitle.equals( sWinTitle ) )
				{
					// let the window's own shown events run first
					Thread.sleep( 100 );
					// An empty task run with invokeAndWait returns only after the events queued
					// ahead of it have run. It throws if called on the event thread, so call
					// window() from the test thread.
					SwingUtilities.invokeAndWait( () -> {} );
					return w;
				}
			}
			Thread.sleep( 50 );
		}
		throw new AssertionError( "No window '" + sTitle + "'" );
	}

	/** The first showing component of this type inside the container, or null. */
	public static <T> T find( Container cont, Class<T> type )
	{
		for ( Component c : cont.getComponents() )
		{
			if ( type.isInstance( c ) && c.isShowing() )
				return type.cast( c );
			if ( c instanceof Container )
			{
				T found = find( (Container) c, type );
				if ( found != null )
					return found;
			}
		}
		return null;
	}

	/** Presses the button with this text later on the event thread (it may open a modal dialog). */
	public static void click( Container cont, String sText )
	{
		AbstractButton button = button( cont, sText );
		if ( button == null )
			throw new AssertionError( "No button '" + sText + "'" );
		// invokeLater returns at once, so the test thread is not held if the click opens a modal
		// dialog. The click has not happened yet on return, so wait for its effect (e.g. with
		// window()) before checking.
		SwingUtilities.invokeLater( button::doClick );
	}

	static AbstractButton button( Container cont, String sText )
	{
		for ( Component c : cont.getComponents() )
		{
			if ( c instanceof AbstractButton && sText.equals( ( (AbstractButton) c ).getText() ) )
				return (AbstractButton) c;
			// Unlike find(), this does not check isShowing, so a hidden button with the text can
			// be returned.
			if ( c instanceof Container && button( (Container) c, sText ) != null )
				return button( (Container) c, sText );
		}
		return null;
	}
}
