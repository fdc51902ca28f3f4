/*
 * A Swing file chooser opens in a start directory, optionally offers one extension filter, and
 * returns the chosen path as a string. Both constructors finish in setupDialog, which sets the
 * starting directory. getSelection then shows the dialog and turns any outcome other than approval
 * into an empty string. doTest and main run it inside a tester frame and print the result.
 */
package sb.util;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import sb.client.SbTesterFrameGeneric;

public class SbFileChooser
	extends JFileChooser
	implements SbTestImpl
{
	String _sStartDir				= null;
	Frame _parent;

	public SbFileChooser()
	{
		setupDialog();
	}

	public SbFileChooser( String sStart, String sFilter, String sDesc )
	{
		_sStartDir = sStart;
		FileFilter filter = new SbFileFilter( sFilter, sDesc );
		addChoosableFileFilter( filter );
		setupDialog();
	}

	private void setupDialog()
	{
		String sRet = "";

		// The no-argument constructor always leaves this null, so it falls back to the home
		// directory from SbOptions.
		if ( _sStartDir == null )
			_sStartDir = SbOptions.getInstance().getSbHome();

		File file = new File( _sStartDir );
		setCurrentDirectory( file );

		// With no parent the dialog is not centred on or owned by any frame.
		_parent = null;
	}

	/**
	 *    This method displays the JFileChooser
	 */
	public String getSelection()
	{
		return getSelection( "Please make a selection" );
	}

	/**
	 *    This method displays the JFileChooser with a title
	 */
	public String getSelection( String sTitle )
	{
		setDialogTitle( sTitle );
		
		// The second argument becomes the approve button's text.
		int returnVal = showDialog ( _parent, "OK" );
		// Cancel, closing the window or an error all leave this empty, so callers should test for
		// "" rather than null.
		String sRet = "";

		//
		// If approved, return the selected file
		//
                if (returnVal == JFileChooser.APPROVE_OPTION)
                {
			sRet = getSelectedFile().toString();
		}

		return sRet;
	}

        /**
         * Begin the test
         */
        public void doTest( Object obj, String sFromGUI )
            throws SbException
        {
		SbMessage.println( "Selection: " + getSelection() );
	}

	public static void main( String[] as )
	{
		SbTesterFrameGeneric test = new SbTesterFrameGeneric();
		Frame f = SbUtilities.getFrame( test );
		SbMessage.setApplicationFrame( f );

		// The added filter offers only files whose names end in "jar".
		test.doTest( new SbFileChooser( "/tmp", "jar", "jar" ));
        }
}
