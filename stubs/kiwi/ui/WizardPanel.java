/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.ui.WizardPanel, one page of a wizard: a BorderLayout panel holding the component
 * buildUI() makes, with a title; syncUI() fills it from the data, syncData() saves it back.
 */
package kiwi.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import kiwi.util.Config;

public abstract class WizardPanel extends JPanel
{
	protected Config config = new Config();
	String _sTitle = "";

	public WizardPanel()
	{
		super(new BorderLayout());
		add(buildUI(), BorderLayout.CENTER);
	}

	protected abstract Component buildUI();

	public abstract void syncUI();

	public abstract void syncData();

	public void setTitle(String sTitle)
	{
		_sTitle = sTitle;
	}

	public String getTitle()
	{
		return _sTitle;
	}
}
