package sb.sql.linkage_wizard;

import java.awt.Component;

import javax.swing.JDialog;

import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetViewable;
import sb.client.field.SbFormDef;
import sb.util.SbException;
import sb.wizard.SbWizardPanelVerifier;

public
class Wiz_LinkToTable
	extends
		Wiz_LinkToTable_GUI
	implements
		SbRecordSetViewable,
		SbWizardPanelVerifier


{
	JDialog	_parent;
	
	//--------------------------------------------------------------------------
	public 
	Wiz_LinkToTable(
		JDialog parent
		)
	{
		_parent = parent;
	}
	
/**
	Clear the fields on the screen.
*/
public
void
clearFields(
) 
{
}

/**
	Fill the screen fields with values from a data row.
*/
public
void
setFieldValues(
	SbRecordSetRow row
	)
{
}

/**
	Fill the data row with values from the screen fields.
*/
public
void
saveFieldValues(
)
throws
	SbException
{
}

/**
	Return true if any change has taken place on the screen.
*/
public
boolean
isDirty(
)
{
	return false;
}

/**
	Get the Component for the screen.
*/
public
Component
getComponent(
)
{
	return this;
}

/**
	Get the form definition for the screen fields.
*/
public
SbFormDef
getFormDef(
)
throws
	SbException
{
	return null;
}

/**
	Return true if the view is valid.
*/
public
boolean
isVerified(
)
{
	return true;
}

/**
	Called when the user first reaches this page.
	
	@return true if the next button should be enabled.
*/

public 
boolean	
beginWizardData(
)
{
   	return false;
}

/**
	Called when the user moves from this page.
	
	@return true if the page was left OK.
	
	If the return value is false, then the transition to the next
	page is not made.
*/

public 
boolean	
endWizardData(
)
{
   	return false;
}

}
