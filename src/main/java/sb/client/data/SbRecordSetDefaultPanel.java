package sb.client.data;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import sb.client.SbDataModel;
import sb.client.field.SbFormDef;
import sb.client.field.SbFormDefPanelJGoodies;
import sb.client.field.SbFormField;
import sb.client.field.SbFormFieldProperties;
import sb.util.SbException;

/**
 * Form panel over a data model: the subclass builds the fields of the model's
 * record set into _panelHolder and keeps them, in form order, in _hmFields.
 */
public abstract class SbRecordSetDefaultPanel extends SbFormDefPanelJGoodies
{
	public SbRecordSetDefaultPanel(String title, SbDataModel model)
	{
		_hmFields = new LinkedHashMap();
		setName(title);
		buildForm(model);
	}

	protected abstract void buildForm(SbDataModel model);

	public Component getComponent()
	{
		return this;
	}

	/**
	 * The form definition of the fields shown, in form order, titled like the panel.
	 */
	public SbFormDef getFormDef() throws SbException
	{
		List props = new ArrayList();
		for (Iterator it = _hmFields.values().iterator(); it.hasNext();)
		{
			props.add(((SbFormField)it.next()).getProperties());
		}
		SbFormDef formDef = new SbFormDef((SbFormFieldProperties[])props.toArray(new SbFormFieldProperties[props.size()]));
		formDef.setTitle(getName());
		return formDef;
	}
}
