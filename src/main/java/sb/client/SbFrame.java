/*
 * Top-level window whose titled constructor sets a 760 by 580 size, disposes the frame on close
 * and ends the process once the window has closed. The no-argument constructor keeps plain JFrame
 * defaults.
 */
package sb.client;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public class SbFrame extends JFrame
{

	public SbFrame()
	{
		super();
	}

	public SbFrame(String sTitle)
	{
		super(sTitle);
		
		setSize(760, 580);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		WindowListener l = new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				Window win = e.getWindow();
		        win.setVisible(false);
		        win.dispose();
		    	// Closing any frame built with a title ends the whole JVM, including every other
		    	// window that is still open.
		    	System.exit(0);
		    }
		};
		addWindowListener(l);		
	}
	
	public Container getMainContainer()
	{
		return getContentPane();
	}
	
	public static void main(String[] args)
	{
		new SbFrame("Test").setVisible(true);
	}
	
}
