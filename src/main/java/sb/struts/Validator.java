/*
 * Declares a validator configured per field name with a pattern and an error message. It checks a
 * servlet request and reports each field's error.
 */
package sb.struts;

import javax.servlet.http.HttpServletRequest;

//=============================================================================
public
interface Validator
{

public
void
setPattern(
	String fieldName,
	String pattern
	);

public
void
setErrorMessage(
	String fieldName,
	String errorMessage
	);

public
String
getError(
	String fieldName
	);

public
boolean
validate(
	HttpServletRequest req
	);

}
