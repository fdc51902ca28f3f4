/*
 * Allows moving forward only when there is no current panel, or when the current panel, cast to
 * SbWizardPanelVerifier, reports itself verified. Backward moves follow the base sequence.
 * resetState fires a change event so that listeners check these rules again.
 */
package sb.wizard;

import java.util.ArrayList;
import java.util.List;

import kiwi.ui.WizardPanelSequence;

public class SbWizardPanelSequence extends WizardPanelSequence
{
	List _listPanels = new ArrayList();
	
	public void resetState()
	{
		this.fireChangeEvent();
	}

	public boolean canMoveForward()
	{
		if(currentIndex<0)
			return true;

		// panels in this sequence are expected to implement SbWizardPanelVerifier
		SbWizardPanelVerifier verifier = (SbWizardPanelVerifier)panels.get(currentIndex);
		
		if(verifier.isVerified())
				return true;
		
		return false;
	}
	
	public boolean canMoveBackward()
	{
		return super.canMoveBackward();
	}
}
