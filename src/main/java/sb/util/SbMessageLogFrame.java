/*
 * Keeps a single message-log dialog that registers itself with SbMessage when it is created. It
 * appends every text it receives as a new line and scrolls to the end. The Verbose checkbox
 * switches SbMessage's debug state, and the left and right status calls are ignored.
 */
package sb.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

import sb.client.SbTesterFrameGeneric;

public class SbMessageLogFrame extends SbMessageLogFrameGUI implements SbTestImpl,
														SbMessageableImpl {

	JTextArea _textArea;
	private static SbMessageLogFrame _messageFrame;

	public static SbMessageLogFrame getInstance() {
		if( _messageFrame == null ) {
			_messageFrame = new SbMessageLogFrame();
		}
		return _messageFrame;
	}

	/** Creates the message log and registers it with SbMessage */
	private SbMessageLogFrame() {
		// Registration happens in the private constructor, so it runs once for each instance
		// getInstance creates.
		SbMessage.addMessageable( this );

		_btnDebug.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent ae ) {
					SbMessage.setDebugState( _btnDebug.isSelected() );
				}
			}
		);

		pack();
		setSize( 400, 300 );
	}
	
	public void doTest( Object out, String sFromGUI ) {
		setVisible( true );


		// The text from the test GUI is parsed as the message type.
		logMessage( SbUtilities.getInt( sFromGUI ), "Test Message" );
		SbMessage.debugln( "Debug String" );
	}

	public void setText( int iMsgType, String sMsg ) {
		logMessage( iMsgType, sMsg );
	}

	public void logMessage( int iMsgType, String sMsg ) {

		// Types above error, such as MSGTYPE_DEBUG (4), are clamped to MSGTYPE_ERROR (3).
		if( iMsgType > SbMessageableImpl.MSGTYPE_ERROR ) {
			iMsgType = SbMessageableImpl.MSGTYPE_ERROR;
		}

		_txtMessageLog.append( sMsg + "\n" );
		// Moving the caret to the document length scrolls the area so the newest line is visible.
		_txtMessageLog.setCaretPosition( _txtMessageLog.getDocument().getLength() );
	}

	public void showMessageRight( String sStatus ) {
	}
	public void showMessageLeft( String sStatus ) {
	}

	public static void main( String[] as ) {
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();

		tester.doTest( getInstance() );
	}
}
