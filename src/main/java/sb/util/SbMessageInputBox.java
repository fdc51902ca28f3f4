package sb.util;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import sb.client.SbTesterFrameGeneric;
import sb.client.field.SbFormField;
import sb.client.field.SbFormFieldComboBox;
import sb.client.field.SbFormFieldProperties;
import sb.logger.SbLogger;

/**
 * A simple input dialog using swing.
 */
public class SbMessageInputBox extends JDialog implements ActionListener {

	SbFormField jtf;
	JButton jbOk;
	JButton jbCancel;
	String sValue;

	/**
	 * Constructor of <code>SbMessageInputBox</code> displays the dialog centered
	 * in the middle of its parent's content pane.
	 * @param frmParent a frame parent but can be null
	 * @param sMessageIn the message box title
	 * @param sDefault the default value of the edit field
	 */
	public SbMessageInputBox( Frame frmParent, String questionName, String sMessageIn, String sDefault ) {
		super( frmParent, "Input Box" );
		buildGUI( frmParent, questionName, sMessageIn, sDefault );
	}

	/**
	 * Constructor of <code>SbMessageInputBox</code> displays the dialog centered
	 * in the middle of its parent's content pane.
	 * @param frmParent a frmParent but can be null
	 * @param sMessageIn the message box title
	 * @param sDefault the default value of the edit field
	 */
	public SbMessageInputBox( Dialog frmParent, String questionName, String sMessageIn, String sDefault ) {
		super( frmParent, "Input Box" );
		buildGUI( frmParent, questionName, sMessageIn, sDefault );
	}

	/**
	 * buildGUI
	 * Builds the gui once a constructor of <code>SbMessageInputBox</code> is used
	 * @param frameParent an object that can be used to locate the dialog
	 * @param sMessageIn the message box title
	 * @param sDefault the default value of the edit field
	 */ 
	private void buildGUI( Object frameParent, String questionName, String sMessageIn, String sDefault ) {

		setSize( 300, 400 );

		Container cont = getContentPane();
		// With a null parent Swing centres the dialog on the screen.
		this.setLocationRelativeTo( (Component)frameParent );

		FormLayout layout = new FormLayout( 
				"3dlu,pref,3dlu,50dlu:g,3dlu,min,3dlu,min,3dlu"
			,	"3dlu,45dlu,3dlu,20dlu,3dlu"
			);
		// Rows 1 and 3 are kept the same height as the outer margin rows.
		layout.setRowGroups( new int[][] { {1, 3} } );

		cont.setLayout( layout );

		CellConstraints cc = new CellConstraints();

		cont.add( new JLabel( sMessageIn + ": " )		,	cc.xy( 2, 2 ) );

		SbFormFieldProperties properties = new SbFormFieldProperties();

		String values = getQuestionValues( questionName );
		properties.setDefault( values );
		properties.setReadOnly( false );
		properties.setWidth( 45 );
		properties.setName( questionName );
		jtf = new SbFormFieldComboBox( properties );
		JComboBox combo = (JComboBox)jtf.getComponent();

		combo.setPreferredSize( new Dimension( 250, 30 ) );
		// Enter in the editable combo's text field takes the same path as the Ok button, including
		// saving the value.
		combo.getEditor().getEditorComponent().addKeyListener( 
			new KeyAdapter() {
				public void keyReleased( KeyEvent ke ) {
					if( ke.getKeyChar() == '\n' ) {
						ActionEvent ae = new ActionEvent( this, 0, "OK" );
						actionPerformed( ae );
					}
				}
			}
		);

		// set default value if there is one
		if( sDefault != null && sDefault.length() > 0 ) {
			combo.setSelectedItem( sDefault );
		} else {
			// Otherwise select the last item
			combo.setSelectedIndex( combo.getModel().getSize() -1 );
		}

		// Spans columns 4 to 8 so the field lines up with the Ok and Cancel buttons below it.
		cont.add( combo	
				, cc.xywh( 4, 2, 5, 1 ) );
		

		jbOk = new JButton( "Ok" );
		jbOk.setMnemonic( 'O' );
		jbOk.setActionCommand( "OK" );
		jbOk.addActionListener( this );

		cont.add( jbOk,		cc.xy( 6, 4 ) );

		jbCancel = new JButton( "Cancel" );
		jbCancel.setMnemonic( 'c' );
		jbCancel.addActionListener( this );

		cont.add( jbCancel	,	cc.xy( 8, 4 ) );

		pack();

		// Must be modal before setVisible(true) is called, or askQuestion would read the value
		// before the user answers.
		setModal( true );

	addWindowListener(
		new WindowAdapter() {
			public void windowOpened( WindowEvent we ) {
				// Initial focus goes to Cancel, not to the input field.
				jbCancel.requestFocus();
			}

			public void windowClosed( WindowEvent we ) {
			}
		}
	);

	}

	/**
	 * Reads the recent answers for this question from <sbHome>/<name>.qest, joined with ";"; a
	 * missing file or any error gives "", so the dialog still opens.
	 */
	private String getQuestionValues( String name ) {
		try {
			SbFile questionFile = new SbFile( SbOptions.getInstance().getSbHome() + "/" + name + ".qest" );
			if( !questionFile.exists() ) {
				return "";
			}
			return questionFile.getFileContents().toString( ";" );
		} catch( Exception e ) {
			SbLogger.postMessage( e );
			return "";
		}
	}

	/**
	 * Errors are only logged, so a failed save never stops the dialog from closing.
	 */
	private void saveQuestionValues( String name, String value ) {
		try {
			SbFile questionFile = new SbFile( SbOptions.getInstance().getSbHome() + "/" + name + ".qest" );
			SbStringList sbl = null;
			if( questionFile.exists() ) {
				sbl = questionFile.getFileContents();
			} else {
				questionFile.setFileContents( new SbStringList() );
				sbl 	= questionFile.getFileContents();
			}
			// Keeps the recent list short: with 11 stored values the oldest is dropped before the
			// new one is appended, so a save leaves at most 11.
			if( sbl.getCount() > 10 ) {
				sbl.removeElementAt( 0 );
			}
			// A repeated answer is moved to the end rather than stored twice, so the last entry is
			// always the newest answer.
			int index = sbl.Search( value );
			if( index > -1 ) {
				sbl.removeElementAt( index );
			}
			sbl.addElement( value );
			questionFile.writeFileOut();
		} catch( Exception e ) {
			SbLogger.postMessage( e );
		}
	}

	public String getValue() {
		return sValue;
	}

	/**
	 * Handles the Ok and Cancel buttons
	 * @param ae <code>ActionEvent</code> object passed from the system
	 */
	public void actionPerformed( ActionEvent ae ) {
		// Only Ok sets an "OK" command; Cancel keeps its default command (its label), so it just
		// closes the dialog and leaves sValue null.
		if ( ae.getActionCommand().equals( "OK" ) ) {
			sValue = jtf.getFieldValue();
			saveQuestionValues( jtf.getName(), sValue );
		}

		setVisible( false );
		dispose();
	}

	/**
	 * Static called method to use to ask a question
	 * using the simple input dialog of swing. 
	 * @param questionName the name of the question to get the recent items from
	 * @param sQuestion The question that will be asked
	 * @param sDefault The default value
	 * @return The entered value, or null if the dialog was cancelled
	 */
	public static String askQuestion( String questionName, String sQuestion, String sDefault ) {
		return askQuestion( questionName, sQuestion, sDefault, null );
	}

	/**
	 * Static called method to use to ask a question
	 * using the simple input dialog of swing. 
	 * @param sQuestion The question that will be asked
	 * @param sDefault The default value
	 * @return The entered value, or null if the dialog was cancelled
	 */
	public static String askQuestion( String sQuestion, String sDefault ) {
		// Answers given through this overload share the "question" recent-values file.
		return askQuestion( "question", sQuestion, sDefault, null );
	}

	/**
	 * Static called method to use to ask a question
	 * using the simple input dialog of swing. 
	 * @param questionName the name of the question to get the recent items from
	 * @param sQuestion The question that will be asked
	 * @param sDefault The default value
	 * @param objParent the parent but can be blank
	 * @return The entered value, or null if the dialog was cancelled
	 */
	public static String askQuestion( String questionName, String sQuestion, String sDefault, Object objParent ) {
		// Stays "" only when building or showing the dialog throws; a cancelled or closed dialog
		// returns null because sValue is never set.
		String ReturnVal = "";
		try {
			SbMessageInputBox hmib = null;
			if( objParent instanceof Frame ) {
				hmib = new SbMessageInputBox( (Frame)objParent, questionName, sQuestion, sDefault );
			} else if( objParent instanceof Dialog ) {
				hmib = new SbMessageInputBox( (Dialog)objParent, questionName, sQuestion, sDefault );
			} else {
				hmib = new SbMessageInputBox( (Frame)null, questionName, sQuestion, sDefault );
			}
			// The dialog is modal, so this blocks until actionPerformed disposes it or the window
			// is closed.
			hmib.setVisible( true );
			ReturnVal = hmib.getValue();
			hmib = null;
		} catch( Exception e ) {
			SbMessage.showMessageBox( e,"There was a problem asking question" );
		}
		return ReturnVal;
	}

	/**
	 * save text as
	 * @param sDefault the default file to which the text is saved
	 * @param sText the text to save
	 */
	public static void saveTextAs( String sDefault, String sText ) throws SbException {

		String sFile = askQuestion( "saveas", "Save text as: ", sDefault );

		// A cancelled dialog (null) or an empty answer writes no file.
		if( sFile != null && sFile.length() > 0 ) {
			SbFile file = new SbFile( sFile );
			SbStringList sbl = new SbStringList();
			sbl.addElement( sText );
			file.setFileContents( sbl );
			file.writeFileOut();
		}
	}
	/**
	 * Test method that is invoked when running the source.
	 * @param as arglist
	 */
	public static void main( String[] as ) {
		// Opens a tester frame whose test asks one question and shows the answer.
		try {
			new SbTesterFrameGeneric( 
				new SbTestImpl() {
					public void doTest( Object o, String v ) throws SbException {
						String sVal = SbMessageInputBox.askQuestion( "test", "Test Question", "Default" );
						SbMessage.showMessageBox( "Value: " + sVal );
					}
				}
			);
		} catch( Exception e ) {
			SbMessage.showMessageBox( e );
		}
	}
}
