/*
 * Lays out the wizard page as a border-layout panel with a bold, centred serif title at the top.
 * The constructor runs jbInit and prints any exception's stack trace instead of throwing it.
 */
package sb.sql.linkage_wizard;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public
class Wiz_LinkToTable_GUI
	extends JPanel
{
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel _title = new JLabel();
	//--------------------------------------------------------------------------
	public 
	Wiz_LinkToTable_GUI(
		)
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private
	void 
	jbInit(
		) 
		throws Exception
	{
		// Style 1 is Font.BOLD; alignment 0 is SwingConstants.CENTER.
		_title.setFont(new java.awt.Font("Serif", 1, 11));
		_title.setVerifyInputWhenFocusTarget(true);
		_title.setHorizontalAlignment(0);
		_title.setHorizontalTextPosition(0);
		_title.setText("How to link this table");
		_title.setVerticalAlignment(0);
		this.setLayout(borderLayout1);
		this.add(_title, "North");
	}

}
