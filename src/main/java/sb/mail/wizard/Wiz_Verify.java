/*
 * Swing wizard page for reviewing an outgoing email about a deployed object. It shows the object's
 * read-only name, the subject, the sender, the recipient list and a message, plus two checkboxes
 * for sending a link or an attachment. setFieldValues loads everything from a record row and keeps
 * that row, and saveFieldValues writes the edited values back into it, so the load must come
 * first. isVerified lets the wizard continue only when sender and subject are filled in. A preview
 * registers an IBOS callback that later renders the deploy data as HTML in a separate frame.
 */
package sb.mail.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import sb.client.SbHTMLFrame;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToHTML;
import sb.client.data.SbRecordSetViewable;
import sb.client.field.SbFormDef;
import sb.deploy.SbDeployObject;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImpl;
import sb.mail.SbMailManager;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.wizard.SbWizardPanelVerifier;

/**
 * Acts both as a record-set viewer (load/save a row) and as a wizard page verifier; all child
 * components are created as fields and wired together once in jbInit.
 */
public class Wiz_Verify extends JPanel implements SbRecordSetViewable,
        SbWizardPanelVerifier
{
    /**
     * Row handed in by setFieldValues; saveFieldValues and doPreview read it, so before the first
     * load it is null and those calls fail inside their try blocks.
     */
    SbRecordSetRow _row;
    /**
     * Owning wizard; null when the panel is built through the no-argument constructor.
     */
    SbMailWizard _wizard;
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JPanel _panMain = new JPanel();
    JCheckBox _btnAsAttachment = new JCheckBox();
    JCheckBox _btnSendLink = new JCheckBox();
    JPanel _panOptions = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JTextField _txtName = new JTextField();
    JTextField __txtSubject = new JTextField();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField __txtFrom = new JTextField();
    JLabel jLabel2 = new JLabel();
    JSplitPane _splitOptions = new JSplitPane();
    JScrollPane _scrollMessage = new JScrollPane();
    JPanel _panMessage = new JPanel();
    JTextArea _txtMessage = new JTextArea();
    JLabel jLabel6 = new JLabel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel _panEmailAddresses = new JPanel();
    JList _listNames = new JList();
    JScrollPane jScrollPane1 = new JScrollPane();
    JLabel jLabel4 = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    //Construct the panel
    public Wiz_Verify()
    {
        this( null );
    }

    public Wiz_Verify( SbMailWizard wizard )
    {
        _wizard = wizard;
        // Layout failures are only printed, so construction still succeeds with a possibly partial
        // panel.
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Always false, so this page never reports unsaved edits.
     */
    public boolean isDirty()
    {
        return false;
    }

    /**
     * Text lengths are checked without trimming, so a sender of a single space passes; recipients
     * and message are not required.
     */
    public boolean isVerified()
    {
        // Just make sure we do have all the information
        if( __txtFrom.getText().length() > 0
                && __txtSubject.getText().length() > 0 )
            return true;

        return false;
    }

    public void clearFields()
    {
    }

    public void setFieldValues( SbRecordSetRow row )
    {
        try
        {
            _row = row;
            // The cast fails with ClassCastException if the column holds another type, which the
            // catch below turns into a message box.
            SbDeployObject deployLET = (SbDeployObject)_row.getColumnValue( "deployedObject" );
            if( deployLET != null )
            {
                _txtName.setText( deployLET.getName() );
                
                // Don't allow send as link if a temporary LET
                if( deployLET.isTemporary() )
                    _btnSendLink.setEnabled( false );
            }
            else 
                _btnSendLink.setEnabled( false );
            

            // A missing or empty stored sender falls back to the mail manager's default sender.
            String sFromAddress = _row.getString( "MailFromAddress" );
            if( sFromAddress == null || sFromAddress.length() == 0 )
                sFromAddress = SbMailManager.getInstance().getFrom();

            __txtFrom.setText( sFromAddress );

            String sSubject = _row.getString( "SubjectLine" );
            // Default subject example: an object named Sales gives "DeployLET 'Sales'"; with no
            // object the subject becomes "Query Results".
            if( sSubject == null || sSubject.length() == 0 )
            {
                if( deployLET != null )
                    sSubject = "DeployLET '" + deployLET.getName() + "'";
                else
                    sSubject = "Query Results";
            }
            
            __txtSubject.setText( sSubject );
                
            SbStringList sblAddresses = new SbStringList( _row.getString(
                    "MailToAddresses" ), ";" );

            // Add each one to our list of e-mail addresses
            DefaultListModel lm = new DefaultListModel();
            while( sblAddresses.isMore() )
            {
                String sAddress = sblAddresses.getNext();
                lm.addElement( sAddress );
            }
            _listNames.setModel( lm );

            // Re-lays out the panel after the text and list contents changed.
            invalidate();
            validate();
        }
        catch( Exception e )
        {
            // Load errors are shown to the user instead of being propagated, so the wizard keeps
            // running with whatever fields were set before the failure.
            SbMessage.showMessageBox( e, "Error setting wizard field values" );
        }
    }

    public void saveFieldValues() throws SbException
    {
        try
        {
            // Only sender, subject, message and the two flags are written back; the name and
            // recipient list stay as loaded. Each flag is stored as "True" when checked and as an
            // empty string otherwise.
            _row.setColumnValue( "MailFromAddress",__txtFrom.getText() ); 
            _row.setColumnValue( "SubjectLine",__txtSubject.getText() ); 
            _row.setColumnValue( "SendAsLink", _btnSendLink.isSelected() ? "True" : ""  );
            _row.setColumnValue( "Message", _txtMessage.getText() ); 
            _row.setColumnValue( "SendAttachment", _btnAsAttachment.isSelected() ? "True" : "");
        }
        catch( Exception e )
        {
            // Any failure, including a missing row, surfaces to the caller as SbException.
            throw new SbException( e, "Error saving values" );
        }
    }

    public Component getComponent()
    {
        return this;
    }

    /**
     * No form definition is supplied for this page.
     */
    public SbFormDef getFormDef() throws SbException
    {
        return null;
    }

    //Component initialization
    private void jbInit() throws Exception
    {
        // The name, subject and sender rows occupy grid rows 0 to 2, with labels in column 0 and
        // fields in column 1. The split pane spans both columns in row 3 with weight 1.0 in each
        // direction, so it absorbs all extra space.
        this.setPreferredSize( new Dimension( 300, 200 ) );
        this.setLayout( borderLayout1 );
        jLabel1.setToolTipText( "" );
        jLabel1.setHorizontalAlignment( SwingConstants.CENTER );
        jLabel1.setText( "Verify the DeployLET email package .." );
        _panMain.setLayout( gridBagLayout1 );
        _btnAsAttachment.setText( "Attach" );
        _btnAsAttachment
                .setToolTipText( "The DeployLET is attached to the email instead of being 'message' in the email" );
        _btnAsAttachment.setActionCommand( "Attach" );
        _btnAsAttachment.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                _btnAsAttachment_actionPerformed( e );
            }
        } );
        _btnSendLink.setText( "Send Link" );
        _btnSendLink
                .setToolTipText( "Send link back to this server instead of static view" );
        _btnSendLink.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                _btnSendLink_actionPerformed( e );
            }
        } );
        _panOptions.setBorder( BorderFactory.createLoweredBevelBorder() );
        _panOptions.setLayout( flowLayout1 );
        flowLayout1.setAlignment( FlowLayout.RIGHT );
        _txtName.setToolTipText( "Name of the DeployLET to email" );
        // The name is display-only; saveFieldValues never reads it.
        _txtName.setEditable( false );
        __txtSubject.setToolTipText( "The email subject line" );
        jLabel5.setText( "From:" );
        jLabel5.setHorizontalAlignment( SwingConstants.RIGHT );
        jLabel3.setHorizontalAlignment( SwingConstants.RIGHT );
        jLabel3.setText( "Subject:" );
        __txtFrom.setToolTipText( "Who is this email from" );
        jLabel2.setHorizontalAlignment( SwingConstants.RIGHT );
        jLabel2.setText( "DeployLET Name" );
        _splitOptions.setLeftComponent( _panEmailAddresses );
        _splitOptions.setRightComponent( _panMessage );
        _scrollMessage.setToolTipText( "Message to be sent with DeployLET" );
        _panMessage.setLayout( borderLayout3 );
        _txtMessage.setWrapStyleWord( true );
        _txtMessage.setLineWrap( true );
        _txtMessage.setToolTipText( "The email message line" );
        jLabel6.setText( "Message:" );
        _panEmailAddresses.setLayout( borderLayout2 );
        jLabel4.setText( "Email to:" );
        _panEmailAddresses.setPreferredSize( new Dimension( 100, 100 ) );
        _listNames.setToolTipText( "Email will be emailed to these people" );
        // Single selection only; the list is for viewing recipients, and nothing here edits it.
        _listNames.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        this.add( jLabel1, BorderLayout.NORTH );
        this.add( _panMain, BorderLayout.CENTER );
        _panMain.add( jLabel3, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        11, 27, 0, 0 ), 31, 0 ) );
        _panMain.add( jLabel2, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5,
                        5, 0, 0 ), 0, 0 ) );
        _panMain.add( jLabel5, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 8,
                        26, 8, 0 ), 44, 0 ) );
        _panMain.add( _txtName, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 5, 10, 0, 65 ), 219, 0 ) );
        _panMain.add( __txtSubject, new GridBagConstraints( 1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 9, 10, 0, 65 ), 219, 0 ) );
        _panMain.add( __txtFrom, new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 12, 10, 0, 65 ), 219, 0 ) );
        _panMain.add( _splitOptions, new GridBagConstraints( 0, 3, 2, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets( 9, 5, 16, 8 ), 0, 30 ) );
        // For JSplitPane, BOTTOM and TOP are the same slots as right and left, so these calls put
        // the message and address panels back where setRightComponent and setLeftComponent already
        // placed them.
        _splitOptions.add( _panMessage, JSplitPane.BOTTOM );
        _panMessage.add( _scrollMessage, BorderLayout.CENTER );
        _panMessage.add( jLabel6, BorderLayout.NORTH );
        _splitOptions.add( _panEmailAddresses, JSplitPane.TOP );
        _panEmailAddresses.add( jScrollPane1, BorderLayout.CENTER );
        _panEmailAddresses.add( jLabel4, BorderLayout.NORTH );
        // Wrapping the list and text area in viewports lets long recipient lists and messages
        // scroll.
        jScrollPane1.getViewport().add( _listNames, null );
        _scrollMessage.getViewport().add( _txtMessage, null );
        // The right-aligned FlowLayout places the two option checkboxes against the right edge of
        // the bottom bar.
        this.add( _panOptions, BorderLayout.SOUTH );
        _panOptions.add( _btnSendLink, null );
        _panOptions.add( _btnAsAttachment, null );
    }

    /**
     * Checking Attach clears Send Link. setSelected fires no ActionEvent, so this does not bounce
     * back into the other handler. Unchecking leaves the other box as it is, so clicks allow at
     * most one of the two to be selected.
     */
    void _btnAsAttachment_actionPerformed( ActionEvent e )
    {
        if( _btnAsAttachment.isSelected() )
            _btnSendLink.setSelected( false );
    }

    /**
     * Mirror of the Attach handler: checking Send Link clears Attach.
     */
    void _btnSendLink_actionPerformed( ActionEvent e )
    {
        if( _btnSendLink.isSelected() )
            _btnAsAttachment.setSelected( false );
    }
    
    /**
     * Turns the deploy object's record set into HTML, using the current message text as the
     * transform input, and shows it in a new frame. A missing object or failed transform ends in a
     * message box.
     */
    private void doPreview()
    {
        try
        {
            SbDeployObject object = (SbDeployObject)_row.getColumnValue( "deployedObject" );
            SbRecordSet rsData = object.getDeployData();
            
            String sMsg = _txtMessage.getText();
            String sHTMLTrans = SbRecordSetToHTML.toHTMLTransform( rsData, sMsg );

            SbHTMLFrame htmlFrame = new SbHTMLFrame();
            htmlFrame.setHTML( sHTMLTrans );
            htmlFrame.setVisible( true );
        }
        catch( Exception ex )
        {
            SbMessage.showMessageBox( ex, "Error while previewing DeployLET" );
        }
    }
    
    /**
     * The preview is not drawn here; an anonymous request is registered with IBOS, and doPreview
     * runs only when IBOS calls ibosResults back. Its success flag and results are ignored.
     */
    void _btnPreview_actionPerformed( ActionEvent e )
    {
        // Show the preview from a callback; only the listener is passed along
        try 
        {
            SbIBOSRequestImpl request = new SbIBOSRequestImpl()
            {
                public void ibosResults( boolean bSuccess, int iRequestType,
                        String sRequestTag, Vector vecParamsFromCaller,
                        SbStringList hslResults )
                {
                    doPreview();
                }
            };
            SbIBOS.getIBOS().registerCallBack( request, null, null );
        }
        catch( Exception ex )
        {
            // Registration errors go to SbMessage.println rather than a dialog, so the user sees
            // nothing if registration fails.
            SbMessage.println( ex, "Error calling preview" );
        }
    }
    
    /**
     * Always true, so this page never blocks leaving it.
     */
    public boolean endWizardData()
    {
        return true;
    }

    /**
     * Always true, so entering the page is never refused; data is loaded separately through
     * setFieldValues.
     */
    public boolean beginWizardData()
    {
        return true;
    }
}
