/*
 * Checks ImportManager.doImportAux, which creates a table in the data source from a file. A text
 * file with a delimiter directive and a header line becomes table PETS. A record-set XML file with
 * typed columns becomes VISITS, with a missing value stored as null. The imports run on the event
 * thread with message boxes closed, as H2Home arranges.
 */
package sb.datasource.importdata;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetToXML;
import sb.datasource.DataSource;
import sb.datasource.H2Home;
import sb.util.SbFile;

/**
 * ImportManager makes a table from a CSV file and from a record-set XML file.
 */
public class ImportManagerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the query result as CSV text with a header line.
	 */
	static String rows(DataSource source, String sql) throws Exception
	{
		return SbRecordSetToXML.toCSV((SbRecordSet) DataSource.executeQuerySynchronous(source, "", sql).getResultObject(), true);
	}

	/**
	 * Writes the text through SbFile and returns the file, so it can be used inline as an
	 * argument.
	 */
	static File write(File file, String text) throws Exception
	{
		SbFile sbFile = new SbFile(file);
		sbFile.setFileContents(text);
		sbFile.writeFileOut();
		return file;
	}

	@Test(timeout = 60000)
	public void importsCsvAndRecordSetXml() throws Exception
	{
		// The home is a subfolder, so the import files made in tmp lie outside it.
		DataSource source = H2Home.install(tmp.newFolder("home"));
		H2Home.closeMessageBoxes();
		H2Home.onEventThread(() -> ImportManager.getInstance().doImportAux(write(tmp.newFile("pets.txt"), ".delimiter=;\nname;kind\nRex;dog\nTom;cat"), source));
		assertEquals("NAME, KIND\nRex, dog\nTom, cat", rows(source, "select * from pets order by name"));

		// Column types 12, 4 and 91 are the java.sql.Types codes for VARCHAR, INTEGER and DATE;
		// the second row has no since element.
		H2Home.onEventThread(() -> ImportManager.getInstance().doImportAux(write(tmp.newFile("visits.xml"), "<SbDatabase><SbRecordSet id='x'><meta>"
			+ "<column name='pet' type='12' size='20'/><column name='times' type='4' size='6'/><column name='since' type='91' size='10'/>"
			+ "</meta><data><row><pet>Rex</pet><times>3</times><since>2024-02-01</since></row><row><pet>Tom</pet><times>1</times></row></data>"
			+ "</SbRecordSet></SbDatabase>"), source));
		// The cast and coalesce show Tom's missing date as "-".
		assertEquals("PET, TIMES, SINCE\nRex, 3, 2024-02-01\nTom, 1, -",
			rows(source, "select pet, times, coalesce(cast(since as varchar), '-') as since from visits order by pet"));
	}
}
