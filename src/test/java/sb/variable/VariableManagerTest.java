/*
 * Builds an H2 home with the source "sample", edits the variable record set the manager hands out,
 * and saves it. It then reads variables.xml straight from disk and also through getVariablesFor,
 * to check that both views agree. The last assertion feeds the saved variables into SQLScript to
 * show that they replace $$name$$ markers.
 */
package sb.variable;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSource;
import sb.datasource.DataSourceMetaSbRecordSetDatabase;
import sb.datasource.H2Home;
import sb.sql.SQLScript;

/**
 * The variables of a data source are saved in datasource/<name>/variables.xml and read back.
 */
public class VariableManagerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesAndReadsVariables() throws Exception
	{
		H2Home.newHome(tmp.getRoot());
		DataSource source = sb.datasource.DataSourceManager.getInstance().getDataSource("sample");
		SbRecordSet rs = VariableManager.getInstance().getVariableRecordSet(source).getRecordSet(0);
		// Before saving, the source holds one placeholder row. Row 0 is overwritten rather than
		// added to, so the saved set has 2 rows, not 3.
		assertEquals("{Variable Name=Variable Value}", VariableManager.getVariablesFor(source).toString());
		rs.getRow(0).setColumnValue("name", "city");
		rs.getRow(0).setColumnValue("value", "Oslo");
		SbRecordSetRow row = new SbRecordSetRow(rs);
		row.setColumnValue("name", "limit");
		row.setColumnValue("value", "10");
		rs.addRow(row);
		VariableManager.getInstance().saveVariableRecordset(source, rs);

		// The file is read directly, bypassing the manager, so the row count checks what saving
		// actually wrote.
		SbRecordSet rsRead = new DataSourceMetaSbRecordSetDatabase(new File(tmp.getRoot(), "datasource/sample/variables.xml")).getRecordSet(0);
		assertEquals(2, rsRead.getTotalRowCount());
		assertEquals("limit=10", rsRead.getRow(1).getString("name") + "=" + rsRead.getRow(1).getString("value"));
		Map<String, String> vars = VariableManager.getVariablesFor(source);
		assertEquals("Oslo", vars.get("city"));
		// $$city$$ becomes Oslo and $$limit$$ becomes 10, and trim drops the whitespace around the
		// produced statement.
		assertEquals("select * from t where city = 'Oslo' limit 10",
			new SQLScript("select * from t where city = '$$city$$' limit $$limit$$", vars).getIterator().next().toString().trim());
	}
}
