package sb.client;

import java.awt.Component;

import sb.util.SbException;

public interface SbFormFieldImpl
{
	public boolean ignoreEvents();

	public String getFieldValue();

	public Object getFieldValueObject();

	/**
	 *	Returns the name of the field
	 */
	public String getName();
	/**
	 *	Returns the index of the field into the form array
	 */
	public int getIndex();

	/**
	 * Get the Y position of the field in the form
	 */
	public int getRow();

	/**
	 * Set the Y position of the field in the form
	 */
	public void setRow(int iRow);

	/**
	 * Display, in other words, invert the visibility state of the panel it is
	 * in
	 */
	public void reshape();

	/**
	 *	Set the value displayed in the form field.
	 */
	public void setFieldValue(String sValue);

	public void setVisible(boolean bVisible);

	public void setEnabled(boolean bEnabled);

	public void setEditable(boolean bEditable);

	public boolean hasChanged();

	/**
	 * Return a reference to the component.
	 */
	public Component getComponent();

	/**
	 *  Commit any changes to the data. This is usually take to mean a
	 *  modification, not an insertion.
	 */
	public void flushChanges() throws SbException;

}
