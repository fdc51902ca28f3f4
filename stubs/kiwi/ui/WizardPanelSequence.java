/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.ui.WizardPanelSequence, the ordered pages of a wizard and the current one
 * (currentIndex -1 before the first is shown); tells its change listeners when the state changes.
 */
package kiwi.ui;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WizardPanelSequence
{
	protected Vector panels = new Vector();
	protected int currentIndex = -1;
	Vector _vecListeners = new Vector();

	public WizardPanelSequence()
	{
	}

	public void addPanel(WizardPanel panel)
	{
		panels.addElement(panel);
		fireChangeEvent();
	}

	public void addChangeListener(ChangeListener listener)
	{
		_vecListeners.addElement(listener);
	}

	protected void fireChangeEvent()
	{
		ChangeEvent ce = new ChangeEvent(this);
		Vector vecListeners = (Vector)_vecListeners.clone();
		for (int i = 0; i < vecListeners.size(); i++)
			((ChangeListener)vecListeners.elementAt(i)).stateChanged(ce);
	}

	/** True when the wizard may go on: to the next panel, or finish on the last one. */
	public boolean canMoveForward()
	{
		return panels.size() > 0;
	}

	public boolean canMoveBackward()
	{
		return currentIndex > 0;
	}

	public boolean isLastPanel()
	{
		return currentIndex >= 0 && currentIndex == panels.size() - 1;
	}

	public WizardPanel getCurrentPanel()
	{
		if (currentIndex < 0 || currentIndex >= panels.size())
			return null;
		return (WizardPanel)panels.elementAt(currentIndex);
	}

	/** Moves to the next panel and returns it; null (and no move) after the last. */
	public WizardPanel getNextPanel()
	{
		if (currentIndex + 1 >= panels.size())
			return null;
		currentIndex++;
		fireChangeEvent();
		return getCurrentPanel();
	}

	/** Moves to the previous panel and returns it; null (and no move) on the first. */
	public WizardPanel getPreviousPanel()
	{
		if (currentIndex <= 0)
			return null;
		currentIndex--;
		fireChangeEvent();
		return getCurrentPanel();
	}
}
