/*
 * Carries an event name and optional data to listeners; this package's manager sends only
 * 'changed' with no data.
 */
package sb.datasource;

public class DataSourceManagerEvent
{

   public DataSourceManagerEvent(String event)
   {
     this(event, null);

   }

   public DataSourceManagerEvent(String event, Object data)
   {
   _event = event;
   _data = data;

   }

   public Object getData()
   {
   return _data;

   }

   public String getEvent()
   {
   return _event;

   }

   String _event;
   Object _data;

}
