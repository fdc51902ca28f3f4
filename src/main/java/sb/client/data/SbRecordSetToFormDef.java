/*
 * Loads a recordset from the text file whose path the GUI supplies and prints it as XML to
 * standard output; main starts a tester frame on a fixed query file.
 */
package sb.client.data;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbTestImpl;

/** Test harness that loads a recordset file and prints it as XML */
public class SbRecordSetToFormDef implements SbTestImpl
{
    public void doTest(Object out,String sFromGUI) throws SbException
    {
        SbFile file = new SbFile(sFromGUI);
        // The file's lines are rejoined with newlines before being parsed row by row.
        SbRecordSet rs=new SbRecordSetByRow(file.getFileContents().toString("\n"));
        System.out.println(SbRecordSetToXML.toXML(rs));
    }
    public static void main(String[] args)
    {
        SbTesterFrameGeneric tester = new SbTesterFrameGeneric("f:/xml/SbQueryDef.xml");
        tester.doTest(new SbRecordSetToXML());
    }
}
