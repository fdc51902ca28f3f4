package sb.client.data;

import java.awt.Component;

import sb.client.SbDataModel;
import sb.client.field.SbFormDefPanelJGoodies;

/**
 * Form panel over a data model: the subclass builds the fields of the model's
 * record set into _panelHolder and keeps them in _hmFields.
 */
public abstract class SbRecordSetDefaultPanel extends SbFormDefPanelJGoodies
{
	public SbRecordSetDefaultPanel(String title, SbDataModel model)
	{
		setName(title);
		buildForm(model);
	}

	protected abstract void buildForm(SbDataModel model);

	public Component getComponent()
	{
		return this;
	}
}
