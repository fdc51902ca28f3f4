/*
 * Test hook that reads a query file and builds a row record set from its text; main runs it
 * through a generic tester frame and shows any error in a message box.
 */
package sb.sql;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;

public class SQLFactory implements SbTestImpl
{
	
public static String getSQL(SbRecordSet rs)
{
	return "";
}

public void doTest(Object out,String sFromGUI)
	throws SbException
{
	// The GUI string is taken as a file path, and the file's contents, joined into one string,
	// feed SbRecordSetByRow.
	SbFile file = new SbFile(sFromGUI);
	SbStringList sl = file.getFileContents();
	new SbRecordSetByRow(sl.toString());
}

public static void main(String sArgs[])
{
	try
	{
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric("c:/temp/query.xml");
		tester.doTest(new SQLFactory());
	}
	catch (Exception e)
	{
		SbMessage.showMessageBox(e,"Error");
	}
}

}
