/*
 * Contract for a component that shows a record-set row in fields, clears or saves them and reports
 * a dirty state.
 */
package sb.client.data;

import java.awt.Component;

import sb.client.field.SbFormDef;
import sb.util.SbException;

public interface SbRecordSetViewable
{
	public void clearFields();

	public void setFieldValues(SbRecordSetRow row);

	public void	 saveFieldValues() throws SbException;

	public boolean isDirty();

	public Component getComponent();

	public SbFormDef getFormDef() throws SbException;

}
