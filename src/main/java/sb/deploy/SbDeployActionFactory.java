package sb.deploy;

import sb.client.field.SbFormDef;
import sb.deploy.action.SbDeployActionDefault;
import sb.html.SbHTMLFormValidatorImpl;
import sb.util.SbException;
import sb.util.SbStringList;

public class SbDeployActionFactory
{
	/** 
	 * Creates the action described by sAction.
	 * 
	 * @param formDef form definition whose field default value holds the action, or null if none
	 * @param sAction the action, or the field name when formDef is given
	 * @return the new action
	 * @throws SbException if the action type is unknown or creation fails
	 */
	public static SbDeployAction create(SbFormDef formDef, String sAction)
		throws SbException
	{
		try
		{
			String actionInit = sAction;
			if (formDef != null)
				actionInit = formDef.getFieldProperties(sAction).getDefaultValue();
			
            // A name that resolves to a predefined pattern is replaced by its action text (element
            // 0) and its message (element 1). Any other text is used as the action itself, with
            // the default message.
            String asMatch[] = SbHTMLFormValidatorImpl.getPredefinedValidationPattern(actionInit);
            
            String sErrorMessage = "Action failed";
            
            if (asMatch != null)
            {
                actionInit = asMatch[0];
                sErrorMessage = asMatch[1];
            }

			SbStringList sbl = new SbStringList(actionInit, " ");
			String args[] = sbl.getArray();

			SbDeployAction action = null;
			
			// The "http:" test comes first, so a URL containing ".bsh" or ".groovy" still becomes
			// a default action. Script actions take the first space-separated token as the script
			// and pass every token, that one included, as arguments.
			if (actionInit.startsWith("http:"))
				action = new SbDeployActionDefault(actionInit);
			else if (actionInit.indexOf(".bsh") > -1)
				action = new SbDeployActionBshScript(args[0], args);
			else if (actionInit.indexOf(".groovy") > -1)
				action = new SbDeployActionGroovyScript(args[0], args);
			else
				throw new SbException("Unknown action type: " + actionInit);
			
			action.setMessage(sErrorMessage);
			
			return action;
		}
		catch(Exception e)
		{
			// This also wraps the unknown-type exception. The message names sAction, which is the
			// field name when formDef is given.
			throw new SbException(e, "Error while creating new user action '" + sAction + "'");
		}  	    

	}

	public static SbDeployAction create(String sAction)
    	throws SbException

    {
		return create(null, sAction);
    }
	
	private SbDeployActionFactory()
	{
		
	}
}
