/*
 * Builds a Swing panel with an empty grid-laid-out main area filling the center and a
 * right-aligned OK button along the bottom edge; the constructor runs this layout setup once and
 * only prints any exception it raises.
 */
package sb.datasource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JDBCDataSourceMetaViewerGUI extends JPanel
{
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel _panelMain = new JPanel();
	JPanel jPanel1 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	JButton _btnOK = new JButton();
	GridLayout gridLayout1 = new GridLayout();
	
	public JDBCDataSourceMetaViewerGUI()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		_btnOK.setText("OK");
		// The grid panel is added empty, so any content must be put into it afterwards.
		_panelMain.setLayout(gridLayout1);
		this.add(_panelMain, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(_btnOK, null);
	}
}
