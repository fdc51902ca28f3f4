/*
 * Shows the throwables held by an SbException in a single dialog, one at a time, with previous and
 * next buttons to move between them. showDialog stores the array from getExceptions, opens at its
 * last index and logs all messages as an error. showException fills the class field, message label
 * and stack-trace area, records the index in _iCurrent and calls setState to refresh the count and
 * the button states. One instance is shared through getInstance, and closeInstance hides it and
 * drops it.
 */
package sb.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;

public class SbMessageExceptionBox extends SbMessageExceptionBox_GUI 
	implements SbTestImpl {

	private static SbMessageExceptionBox __instance;

	/**
	 * Lazily builds the dialog on first call and returns that same object until closeInstance
	 * clears it.
	 */
	public static SbMessageExceptionBox getInstance() {
		if( __instance == null ) {
			__instance = new SbMessageExceptionBox();
		}
		return __instance;
	}

	/**
	 * After this, the next getInstance call constructs a fresh dialog with new components.
	 */
	public static void closeInstance() {
		if( __instance != null ) {
			__instance.setVisible( false );
			__instance = null;
		}
	}


	int _iCurrentException = 0;
	/**
	 * Filled by showDialog; showException indexes into it, so it must be set before any
	 * navigation.
	 */
	Throwable[] _throwables;
	int _iCurrent;

	/** Creates the exception dialog */
	private SbMessageExceptionBox() {
		String sTitle = SbOptions.getInstance().getProperty( "company_name", "" );
		sTitle += " Exception Dialog";
		setTitle(sTitle);
	
		_btnNext.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent ae ) {
					// Stays in range only because setState disables next at the last index and
					// previous at index 0.
					showException(_iCurrent + 1);
				}
			}
		);

		_btnPrevious.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent ae ) {
					showException(_iCurrent - 1);
				}
			}
		);

		// If an icon fails to load, the exception is ignored and the button simply has no icon.
		try {
			_btnPrevious.setIcon( SbUtilities.getImageIcon( "previousrecord.gif", true ) );
			_btnNext.setIcon( SbUtilities.getImageIcon( "nextrecord.gif", true ) );
		} catch( Exception e ) {}

		pack();

		SbUtilities.centerWindow( this );
	}

	public void showDialog( SbException throwable ) {
		_throwables = throwable.getExceptions();
		// Opens at the highest index; for an array of 11 this is index 10, shown as "11 of 11".
		showException( _throwables.length - 1 );
		SbLogger.postMessage( throwable.getAllMessages().toString( "  " ), "error" );
	}

	private void showException( int iWhich ) {
		_txtExceptionClass.setText( _throwables[ iWhich ].getClass().getName() );
		String sMsg = _throwables[ iWhich ].getMessage();
		_labMessage.setText( sMsg );
		_labMessage.setToolTipText( sMsg );
		_taMessage.setText( _throwables[ iWhich ].getMessage() );
		_taMessage.append( "\n\nStack Trace\n" );
		_taMessage.append( "+++++++++++++\n" );
		_taMessage.append( getStackTrace( _throwables[ iWhich ] ) );
		_taMessage.setCaretPosition( 0 );

		_iCurrent = iWhich;
		setState();

		setVisible( true );
	}

	private void setState() {
		// With 11 throwables and _iCurrent 0, this reads "1 of 11", disables previous and enables
		// next.
		_labCount.setText( _iCurrent + 1 + " of " + _throwables.length );
		if( _iCurrent + 1 >= _throwables.length ) {
			_btnNext.setEnabled( false );
		} else {
			_btnNext.setEnabled( true );
		}
		if( _iCurrent < 1 ) {
			_btnPrevious.setEnabled( false );
		} else {
			_btnPrevious.setEnabled( true );
		}
	}

	/**
	 * Captures printStackTrace output in memory so it can be appended to the text area.
	 */
	private String getStackTrace( Throwable throwable ) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter( sw );
		throwable.printStackTrace( pw );
		return sw.toString();
	}


	/**
	 * Wraps a base exception ten times in new SbExceptions, then passes the outermost one to
	 * showDialog.
	 */
	public void doTest( Object out, String sFromGUI ) 
		throws SbException {
		SbException se = new SbException( "This is a exception" );
		for( int i = 0; i < 10; i++ ) {
			se = new SbException( se, "This a exception: " + i );
		}
		
		showDialog( se );
	}

	public static void main( String[] as ) {
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
		SbMessageExceptionBox box = SbMessageExceptionBox.getInstance();
		tester.doTest( box );
	}
}
