/*
 * Builds a three-step email wizard over one shared record-set row and shows it in a new dialog.
 * The row is created from a field list of eight named columns. Each panel receives that same row
 * and this object as its listener, so every step reads and writes one record. If building the
 * panels throws, the error is shown and the view is still built from the panels added so far. Each
 * sync event from a panel is printed together with the row's current contents.
 */
package sb.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import kiwi.ui.WizardView;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetRow;
import sb.mail.wizard.Wiz_Final;
import sb.mail.wizard.Wiz_SendWhen;
import sb.mail.wizard.Wiz_Verify;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

/**
 * Wizard for data entry. Shows a wizard view for a panel sequence
 * in a dialog.
 */
public class SbWizard implements SbTestImpl, ActionListener
{
	SbRecordSetRow _row;

	public SbWizard() 
	{
		SbWizardPanelSequence sequence = new SbWizardPanelSequence();
		try
		{
			SbRecordSet rs = new SbRecordSetByRow(new SbFieldInfo("<Name=DeployedObject><Name=MailToAddresses><Name=MailFromAddress><Name=SubjectLine><Name=SendAsLink><Name=SendAttachment><Name=SendWhen><Name=Message>"));
			_row = new SbRecordSetRow(rs);
			rs.addRow(_row);
			sequence.addPanel(new SbWizardPanel("Verify email package", new Wiz_Verify(), _row, this));
			sequence.addPanel(new SbWizardPanel("Send options", new Wiz_SendWhen(), _row, this));
			sequence.addPanel(new SbWizardPanel("Send EMail", new Wiz_Final(), _row, this));
		}
		catch (SbException e)
		{
			SbMessage.showMessageBox(e);
		}
		WizardView view = new WizardView(sequence);
		view.addActionListener(this);
		view.setVisible(true);

		JDialog dialog = new JDialog();
		dialog.getContentPane().add("Center", view);
		dialog.pack();
		dialog.setVisible(true);
	}
	
	public void doTest(Object out, String sFromGUI)
	{
	}

	public void actionPerformed(ActionEvent ae)
	{
		SbMessage.println(ae.getActionCommand() + ": " + _row);
	}

	public static void main(String[] as)
	{
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
		tester.doTest(new SbWizard());
	}
}
