/*
 * Keeps one shared manager that loads, creates and saves a variables file for each data source.
 * The file is an XML record-set database with name and value columns. getVariableRecordSet caches
 * each loaded database by data source name and creates the file from a template the first time it
 * is missing. getVariablesFor flattens the first record set into a name-to-value map, and
 * saveVariableRecordset writes a record set back to the same path.
 */
package sb.variable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToXML;
import sb.datasource.DataSource;
import sb.datasource.DataSourceMetaSbRecordSetDatabase;
import sb.util.SbFile;
import sb.util.SbOptions;

public class VariableManager
{
	private static VariableManager __instance;
	public static VariableManager getInstance()
	{
		if(__instance==null)
		{
			__instance = new VariableManager();
		}
		
		return __instance;
	}
	
	/**
	 * Keyed by data source name, so two sources with the same name share one cached database.
	 */
	Map<String, SbRecordSetDatabase> _recordSets = new HashMap<String, SbRecordSetDatabase>();
	
	private VariableManager()
	{
	}
	
	private String getVarFileName(DataSource source)
	{
		// For a source named "orders" this gives <SbHome>/datasource/orders/variables.xml.
		return SbOptions.getInstance().getSbHome() + "/datasource/" + source.getName() + "/variables.xml";
	}
	
	public SbRecordSetDatabase getVariableRecordSet(DataSource source) throws Exception
	{
		SbRecordSetDatabase dsDb = _recordSets.get(source.getName());
		
		if(dsDb==null)
		{
			String fileName = getVarFileName(source);
			File file = new File(fileName);
			if(!file.exists())
			{
				// Creates the parent directories first and then writes the template, so the first
				// load of a new source sees one placeholder row.
				createVariablesFile(file);
			}
			dsDb = new DataSourceMetaSbRecordSetDatabase(file);
			_recordSets.put(source.getName(), dsDb);
		}
		
		return dsDb;
	}
	
	public static Map<String, String> getVariablesFor(DataSource source)
	{
		Map<String, String> map = new HashMap<String, String>();
		
		try
		{
			SbRecordSetDatabase db = getInstance().getVariableRecordSet(source);
			SbRecordSet rs = db.getRecordSet(0);
			int t = rs.getTotalRowCount();
			for(int i=0;i<t;i++)
			{
				SbRecordSetRow row = rs.getRow(i);
				// Rows are read in order, so when a name appears twice the later row's value wins.
				map.put(row.getString("name"), row.getString("value"));
			}
		}
		catch(Exception e)
		{
			// Any failure is printed, and the map is returned with whatever rows were read before
			// it, which may be none.
			e.printStackTrace();
			// ignore variables
		}
		
		return map;
	}
	
	public void saveVariableRecordset(DataSource source, SbRecordSet rs) throws Exception
	{
		String xml = SbRecordSetToXML.toXML(rs);
		SbFile sbFile = new SbFile(getVarFileName(source));
		sbFile.setFileContents(xml);
		sbFile.writeFileOut();
	}
	
	private void createVariablesFile(File fileOut) throws Exception
	{
		fileOut.getParentFile().mkdirs();
		SbFile sbf = new SbFile(fileOut);
		sbf.setFileContents(DB_TEMPLATE);
		sbf.writeFileOut();
	}
	
	String DB_TEMPLATE = 
		"<SbDatabase>" +
		 "  <SbRecordSet id='VARIABLES' total_rows='0' rows='0'>" +
		 "    <meta>" +
		 "      <column name='name'  type='12' size='25' description='The variable name.'/>" +
		 "      <column name='value'  type='12' size='25' description='The variable value'/>" +
		 "    </meta>" +
		 "    <data>" +
		 "        <row>" +
		 "            <name>Variable Name</name>" +
		 "            <value>Variable Value</value>" +
		 "        </row>" +
		 "    </data>" +
		 "  </SbRecordSet>" +
		 "</SbDatabase>";

}
