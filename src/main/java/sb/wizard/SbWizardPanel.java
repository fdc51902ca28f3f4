/*
 * Wraps the component of a record-set viewable as the bordered center content of a wizard step,
 * and routes the step's verification calls to that component. syncData notifies the listener, then
 * saves the viewable's field values and shows any error in a message box. syncUI notifies the
 * listener, then clears the fields and fills them from the shared row. The displayed component
 * must implement SbWizardPanelVerifier, because beginWizardData, isVerified and endWizardData cast
 * it to that type.
 */
package sb.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.SoftBevelBorder;

import kiwi.ui.WizardPanel;
import kiwi.util.Config;
import kiwi.util.KiwiUtils;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetViewable;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

/**
 * Generic screen for contents of a wizard. Notifies its listener when
 * data or UI are synchronized with the record set row.
 */
public class SbWizardPanel extends WizardPanel implements SbTestImpl, SbWizardPanelVerifier
{
	Component _compToDisplay;
	ActionListener _aListener;
	SbRecordSetViewable _rsViewable;
	SbRecordSetRow _row;
	Config _config;
	
	/**
	 * rsViewable must not be null, because its component is read here and cast to JComponent.
	 */
	public SbWizardPanel(String sTitle, SbRecordSetViewable rsViewable, SbRecordSetRow row, ActionListener al)
	{
		_compToDisplay = rsViewable.getComponent();
		_aListener = al;
		_row = row;
		_config = config;
		_rsViewable = rsViewable;
		setUserComponent((JComponent)_compToDisplay);
		setTitle(sTitle);
	}

	public void syncData()
	{
		_aListener.actionPerformed(new ActionEvent(this, 0, "syncData"));
		try
		{
			_rsViewable.saveFieldValues();
		} catch (SbException sb1)
		{
			SbMessage.showMessageBox(sb1);
		}
	}
	public void syncUI()
	{
		_aListener.actionPerformed(new ActionEvent(this, 0, "syncUI"));
		if(_rsViewable!=null)
		{
			_rsViewable.clearFields();
			_rsViewable.setFieldValues(_row);
		}
	}
	
	/**
	 * Returns only a placeholder label; the real content is added through setUserComponent.
	 */
	protected Component buildUI() 
	{
		return new JLabel("Not Set");
	}

	public boolean beginWizardData()
	{
		return ((SbWizardPanelVerifier)_compToDisplay).beginWizardData();
	}
	
	public void setUserComponent(JComponent comp)
	{
		comp.setBorder(new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED), KiwiUtils.defaultBorder));
		this.add("Center", comp);
	}

	public boolean isVerified()
	{
		return ((SbWizardPanelVerifier)_compToDisplay).isVerified();
	}

	public void doTest(Object out, String sFromGUI)
	{
	}

	public boolean endWizardData()
	{
		return ((SbWizardPanelVerifier)_compToDisplay).endWizardData();
	}

	public static void main(String[] as)
	{
		new SbTesterFrameGeneric();
	}
}
