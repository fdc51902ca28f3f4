/*
 * Declares a bean whose properties are set and read by name, either as strings or as objects.
 */
package sb.struts;

//=============================================================================
public
interface AutoBean
{

public
void
set(
	String name,
	Object value
	);
	
public
String
get(
	String name
	);
	
public
Object
getObject(
	String name
	);

}
