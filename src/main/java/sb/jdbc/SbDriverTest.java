/*
 * Shows a JDBC query's result in a Swing grid: the constructor loads SbDriver by name, and doTest
 * opens a connection, runs the GUI text as a query and places the rows in a scrollable grid inside
 * this panel. main hands a new instance to the generic tester frame.
 */
package sb.jdbc;

import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import sb.client.SbGrid;
import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetFromResultSet;
import sb.client.data.SbRecordSetTableModel;
import sb.util.SbException;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class SbDriverTest extends JPanel implements SbTestImpl
{
	public SbDriverTest()
	{
		try
		{
			// Loading the class runs SbDriver's static block, which registers a driver with
			// DriverManager before doTest asks for a connection.
			Driver driver = (Driver)Class.forName("sb.jdbc.SbDriver").newInstance();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void doTest(Object tester, String sFromGUI) throws SbException
	{
		try
		{
			// Make a connection
			Connection connection = DriverManager.getConnection("jdbc:SbDriver::/tmp/nodedef_master.xml","","");
			Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery(sFromGUI);
			SbRecordSet rsResultSet = new SbRecordSetFromResultSet(rs,"Test");
			SbRecordSetTableModel model = new SbRecordSetTableModel(rsResultSet);
			setLayout(new GridLayout(1,1));
			add(new JScrollPane(new SbGrid(model)));
			invalidate();
			validate();
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error testing");
		}
			
	}

	public static void main(String[] as)
	{
		SbUtilities.isStandAlone(true);
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric("Select node_id from node_def");
		SbTestImpl test = new SbDriverTest();
		tester.doTest(test);
	}
}
