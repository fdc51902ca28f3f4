/*
 * Callback the manager invokes on each change notification it fires.
 */
package sb.datasource;

public interface DataSourceManagerListener
{
	void handleEvent(DataSourceManagerEvent event);
}
