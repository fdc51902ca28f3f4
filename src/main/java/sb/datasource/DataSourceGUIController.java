/*
 * Declares a public class with no fields, methods or state of its own.
 */
package sb.datasource;

public class DataSourceGUIController
{
}
