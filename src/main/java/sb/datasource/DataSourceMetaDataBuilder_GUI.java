/*
 * Builds a dialog for entering schema and object-name patterns, choosing tables or views and an
 * append option, with a progress bar, a status label and Build/Close buttons. Each constructor
 * picks a parent window and then calls jbInit, which sets the text, tooltips and layouts and nests
 * the panels. The form panel sits in the centre and a button row sits at the bottom. In the shown
 * code the dialog only builds its layout and reacts to no input.
 */
package sb.datasource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import sb.util.SbMessage;

public class DataSourceMetaDataBuilder_GUI extends JDialog
{
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField _txtSchemaPattern = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField _txtTablePattern = new JTextField();
    JLabel _labStatus = new JLabel();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel4 = new JPanel();
    JProgressBar _progress = new JProgressBar();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton _btnBuild = new JButton();
    JPanel jPanel5 = new JPanel();
    JButton _btnCancel = new JButton();
    FlowLayout flowLayout2 = new FlowLayout();
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JLabel jLabel3 = new JLabel();
    JCheckBox _btnAppend = new JCheckBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /**
     * With no arguments the dialog takes SbMessage.getApplicationFrame() as its owner and is
     * non-modal.
     */
    public DataSourceMetaDataBuilder_GUI()
    {
        this( SbMessage.getApplicationFrame(), false );
    }
    
    public DataSourceMetaDataBuilder_GUI( Frame frameParent, boolean modal )
    {
        super( frameParent, modal );
        // An exception from jbInit is printed and not rethrown, so construction still succeeds
        // with whatever layout was finished before the failure.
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
     * This does the same as the frame constructor but is owned by another dialog, so it stays on
     * top of that dialog.
     */
    public DataSourceMetaDataBuilder_GUI( JDialog dialogParent, boolean modal )
    {
        super( dialogParent, modal );
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {
        // jPanel1 holds the pattern form (jPanel3) in CENTER and the progress and button row
        // (jPanel2) in SOUTH.
        jPanel1.setLayout( borderLayout1 );
        jPanel2.setLayout( gridLayout1 );
        jPanel3.setLayout( gridBagLayout1 );
        jLabel1.setToolTipText( "Name of schema on database" );
        jLabel1.setText( "Schema Name:" );
        _txtSchemaPattern.setToolTipText( "Name of schema on database" );
        // % is the SQL LIKE wildcard for any run of characters, so both default patterns match
        // every name, which fits the 'like' tooltip.
        _txtSchemaPattern.setText( "%" );
        jLabel2.setToolTipText( "" );
        jLabel2.setText( "Object Names:" );
        _txtTablePattern.setText( "%" );
        _txtTablePattern.setToolTipText( "Match only tables that are 'like' this" );
        this.setTitle( "Data Source Meta Data Dialog" );
        _labStatus.setToolTipText( "Append new objects to existing meta data." );
        _labStatus.setHorizontalAlignment( SwingConstants.RIGHT );
        jPanel4.setLayout( flowLayout1 );
        flowLayout1.setAlignment( FlowLayout.LEFT );
        _btnBuild.setToolTipText( "Do the building of meta data" );
        _btnBuild.setText( "Build" );
        _btnCancel.setText( "Close" );
        jPanel5.setLayout( flowLayout2 );
        flowLayout2.setAlignment( FlowLayout.RIGHT );
        jRadioButton1.setToolTipText( "Get matching tables" );
        jRadioButton1.setText( "Tables" );
        jRadioButton2.setToolTipText( "Get matching views " );
        jRadioButton2.setText( "Views" );
        jLabel3.setText( "Object Types:" );
        jLabel3.setToolTipText( "" );
        // GridLayout() starts with one row, and while rows is non-zero the column count is
        // ignored, so jPanel4 and jPanel5 share one row in two equal-width cells.
        gridLayout1.setColumns( 3 );
        _btnAppend.setText( "Append" );
        getContentPane().add( jPanel1, BorderLayout.CENTER );
        jPanel1.add( jPanel2, BorderLayout.SOUTH );
        // The progress bar goes in the left-aligned cell and the Build and Close buttons go in the
        // right-aligned cell.
        jPanel2.add( jPanel4, null );
        jPanel4.add( _progress, null );
        jPanel2.add( jPanel5, null );
        jPanel5.add( _btnBuild, null );
        jPanel5.add( _btnCancel, null );
        jPanel1.add( jPanel3, BorderLayout.CENTER );
        // In the form grid, columns 0–1 hold labels and columns 2–3 hold inputs. Here weightx 1.0
        // with HORIZONTAL fill lets the field take extra width, and ipadx 132 widens its minimum
        // size.
        jPanel3.add( _txtSchemaPattern, new GridBagConstraints( 2, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 14, 0, 0, 70 ), 132, 0 ) );
        jPanel3.add( jLabel1, new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 14, 40, 0, 0 ), 11, 11 ) );
        // The Append check box sits alone in column 0 of row 3, below the labels.
        jPanel3.add( _btnAppend, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 15, 13, 5, 0 ), 0, 0 ) );
        jPanel3.add( _txtTablePattern, new GridBagConstraints( 2, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 15, 0, 0, 70 ), 132, 0 ) );
        jPanel3.add( jLabel2, new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 17, 44, 0, 0 ), 8, 2 ) );
        jPanel3.add( jLabel3, new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 50, 0, 0 ), 10, 2 ) );
        // Row 2 puts the Tables and Views radio buttons in columns 2 and 3. The negative ipady
        // makes them shorter than their preferred height.
        jPanel3.add( jRadioButton1, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 12, 0, 0, 0 ), 3, -8 ) );
        jPanel3.add( jRadioButton2, new GridBagConstraints( 3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 10, 20, 0, 61 ), 10, -5 ) );
        // The status label spans columns 1–3 of row 3, right of Append. Its ipadx of 235 keeps it
        // wide, and its right alignment pushes the text to the far edge.
        jPanel3.add( _labStatus, new GridBagConstraints( 1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 7, 0, 16, 21 ), 235, 5 ) );
    }
}
