package sb.html;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import sb.client.data.SbRecordSetRow;
import sb.util.SbException;

public interface SbHTMLFormValidator
{

	/**
	 * Examines the current request to see if the values represent a valid insert or update.<br>
	 */
	public abstract boolean validate(SbRecordSetRow currentValues, HttpServletRequest request) throws SbException;

	public abstract boolean validate(SbRecordSetRow currentValues, Map fieldMap) throws SbException;

	public abstract String[] getErrorMessages();

}
