/*
 * Shows HTML content in a dialog owned by the application frame, with a scrollable panel and a
 * button bar whose Refresh, Close and Print buttons all report to this class's single action
 * handler. Content arrives as a URL string, a URL or raw HTML. Loading a URL also makes the dialog
 * visible, while setHTML leaves visibility unchanged. The test hook reads a file and renders its
 * contents as HTML.
 */
package sb.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/** <p>Dialog that displays an HTML page in a scroll pane.</p>
 */
public final class SbHTMLFrame extends JDialog implements SbTestImpl, ActionListener
{
	SbButton btnClose;

	SbButton btnPrint;

	SbButton btnRefresh;

	SbHTMLPanel hhp;

	public SbHTMLFrame()
	{
		super( SbMessage.getApplicationFrame() );

		setTitle( "HTML Displayer" );

		Container cont = getContentPane();
		cont.setLayout( new BorderLayout() );

		hhp = new SbHTMLPanel();
		// The panel sits inside a scroll pane so pages larger than 500 by 400 pixels can be
		// scrolled.
		cont.add( "Center", new JScrollPane( hhp ) );

		btnClose = new SbButton( "Close", "Close page", 'c' );
		btnClose.addActionListener( this );
		btnPrint = new SbButton( "Print", "Print page", 'p' );
		btnPrint.addActionListener( this );
		btnRefresh = new SbButton( "Refresh", "Refresh", 'r' );
		btnRefresh.addActionListener( this );

		JPanel panelHead = new JPanel();
		panelHead.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
		panelHead.setBackground( Color.lightGray );
		panelHead.add( btnRefresh );
		panelHead.add( btnClose );
		panelHead.add( btnPrint );

		cont.add( "North", panelHead );
		
		// The window's own close control disposes the dialog, whereas the Close button only hides
		// it.
		setDefaultCloseOperation( javax.swing.JFrame.DISPOSE_ON_CLOSE );

		setSize( 500, 400 );
		SbUtilities.centerWindow( this );
	}

	public SbHTMLFrame( URL page )
	{
		this();

		setPage( page );
	}

	public void setHTML( String sHTML ) throws SbException
	{
		try
		{
			hhp.setHTML( sHTML );
		}
		catch( Exception e )
		{
			throw new SbException( e, "Problem while creating URL for page" );
		}
	}

	public void setPage( String sPage )
	{
		try
		{
			// A malformed string is reported through SbMessage rather than thrown, so callers
			// receive no error and the dialog stays unchanged.
			URL urlPage = new URL( sPage );

			setPage( urlPage );
		}
		catch( Exception e )
		{
			SbMessage.println( e, "Exception while creating URL for page: " + sPage );
		}
	}

	public void setPage( URL urlPage )
	{
		hhp.setPage( urlPage );
		this.setVisible( true );
	}

	public void actionPerformed( ActionEvent et )
	{
		// The cast relies on only SbButton instances being registered with this listener.
		SbButton btn = (SbButton) et.getSource();

		if( btn == btnClose )
			setVisible( false );
		else if( btn == btnPrint )
			SbMessage.showMessageBox( "Printing not currently supported" );
		else if( btn == btnRefresh )
			hhp.refresh();
	}

	public void doTest( Object out, String sFromGUI ) throws SbException
	{
		// sFromGUI is read as a file path, and the whole file becomes the HTML source.
		String sHTML = new SbFile( sFromGUI ).getFileContents().toString( "" );

		hhp.setHTML( sHTML );
	}

	public static void main( String[] sArgs )
	{
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();

		SbHTMLFrame frm = new SbHTMLFrame();
		frm.show();

		tester.doTest( frm );
	}

}
