package sb.wizard;

import javax.swing.JDialog;

import kiwi.ui.WizardPanelSequence;
import kiwi.ui.WizardView;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbTestImpl;

/**
 * Wizard for data entry. Shows a wizard view for a panel sequence
 * in a dialog.
 */
public class SbWizard implements SbTestImpl
{
	public SbWizard() 
	{
		WizardPanelSequence sequence = new WizardPanelSequence();
		WizardView view = new WizardView(sequence);
		view.setVisible(true);

		JDialog dialog = new JDialog();
		dialog.getContentPane().add("Center", view);
		dialog.pack();
		dialog.setVisible(true);
	}
	
	public void doTest(Object out, String sFromGUI)
	{
	}

	public static void main(String[] as)
	{
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
		tester.doTest(new SbWizard());
	}
}
