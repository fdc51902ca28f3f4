/*
 * Turns a record set into text, either XML or CSV, building it line by line in an SbStringList and
 * joining the lines with newlines at the end. The XML has a root element carrying id, description,
 * paging and row-count attributes, then an optional escaped source SQL block, a meta section with
 * one entry per column, and a data section with one row element per row. Both formats take each
 * value from the record set's formatter when it has one, or from SbUtilities.getStringValue
 * otherwise. escapeString does the entity escaping for the XML, and doTest and main load a record
 * set from a file and print its XML.
 */
package sb.client.data;

import java.util.HashMap;
import java.util.Map;

import sb.client.SbTesterFrameGeneric;
import sb.datasource.DataSourceFormatter;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/**
XMLFORMAT_STANDARD writes each value as a child element of its row:
    <row><column>value</column></row>

XMLFORMAT_VATTRIB writes each value in a "v" attribute:
    <row><column v="value"/></row>

A column whose name token differs from its name is written with the name token
as its element name and listed with a nametoken attribute in the meta section.
*/
public class SbRecordSetToXML implements SbTestImpl{
    static final int    XMLFORMAT_STANDARD      = 0;
    static final int    XMLFORMAT_VATTRIB       = 1;
    static final int    XMLFORMAT_ALLCOLUMNS    = 2;
    
public SbRecordSetToXML() {
    super();
}


/**
 * Uses the defaults: null values produce no element, values are wrapped in CDATA, and with zero
 * paging no page attributes are written and total_rows is 0.
 */
public static String toXML(SbRecordSet rs) throws SbException   {
    return toXML(rs, false, false);
}

public static String toXML(SbRecordSet rs, boolean bShowAllColumns, boolean escapeData) throws SbException {    
    return toXML(rs, bShowAllColumns, escapeData, 0, 0, 0);
}

/**
 * When esacpeData is true, values are entity-escaped; otherwise each is wrapped in CDATA. When
 * bShowAllColumns is false, a null value writes no element, so rows can have different sets of
 * children.
 */
public static String toXML(SbRecordSet rs, boolean bShowAllColumns, boolean esacpeData,
    int totalRows, int page, int tpages) throws SbException     {    
        
    DataSourceFormatter _formatter = rs.getFormatter();
    SbStringList        sblOut  = new SbStringList();
    
    try {
            int     iXMLFormat              = XMLFORMAT_STANDARD;  

            // The description is escaped and given a leading space so it can follow the id inside
            // the same tag; a null or empty description adds nothing.
            String  sOtherAttributes        = rs.getAttribute("description");
            
            if ((sOtherAttributes != null) && (sOtherAttributes.length() > 0))	{
                    sOtherAttributes	= " description='" + escapeString(sOtherAttributes) + "'";
            }
            else {
                    sOtherAttributes	= "";
            }

            // The id is escaped because it sits inside a single-quoted attribute.
            String          sRsID           = escapeString(SbUtilities.ifNullOrEmpty(SbUtilities.getDateStamp(),  rs.getInfo().getName()));
        
            // The opening tag is spread over several list entries, so its attributes land on
            // separate lines of output; the tag stays open until the ">" entry.
            sblOut.addElement("<SbRecordSet id='" + sRsID + "'" + sOtherAttributes);
            // The page and pages attributes appear only when tpages is positive; the
            // three-argument overload passes 0, so they are left out there.
            if(tpages > 0)  {
                  sblOut.addElement(" page='" + page + "' pages='" + tpages + "'");
            }
            
            // total_rows echoes the caller's value and rows comes from getRowCount, while the data
            // loop below runs to getTotalRowCount, so these counts can differ.
            sblOut.addElement(" total_rows='" + totalRows + "' rows='"
                 + rs.getRowCount() + "'");
            
            sblOut.addElement(">");
            
            String  sSource   = rs.getInfo().getSourceSQL();
            if(sSource != null && sSource.length() > 0)     {
                sblOut.addElement("<sourcesql>");
                sblOut.addElement(escapeString(sSource));
                sblOut.addElement("</sourcesql>");
            }

// Meta data section              
            Map     colNameMap                  = new HashMap();

            sblOut.addElement("\t<meta>");

            int iTot    = rs.getColumnCount();
            for(int iCol = 0;iCol < iTot;iCol++)	{            
                    String				sName	= rs.getColumnName(iCol);
                    SbRecordSetColumn	col	= rs.getColumn(sName);

                    int		iType		            = col.getType();
                    int		iSize		            = col.getSize();
                    String	sDescription	        = col.getDescription();
                    String  sTokenName              = col.getNameToken();
                    
                    // A null name token throws a NullPointerException here, which the generic
                    // catch wraps in an SbException. A column "Last Name" with token "LastName" is
                    // listed with nametoken='LastName', and its data elements are named LastName.
                    if(sTokenName.equals(sName)) {
                        sTokenName = "";
                    }
                    else {
                        colNameMap.put(sName, sTokenName);
                        sTokenName = "nametoken='" + sTokenName + "'";
                    }
                    // A null description leaves the attribute out; an empty one is written as
                    // description=''.
                    if(sDescription == null) {
                        sDescription = "";
                    }
                    else    {
                        sDescription = "description='" + escapeString(sDescription) + "'";
                    }
                    
                    sblOut.addElement("\t\t<column name='" + escapeString(sName) + "' " + sTokenName + " type='"
                        + iType + "' size='" + iSize + "' " + sDescription + "/>");
            }

            sblOut.addElement("\t</meta>");

// Data section              
            String sXMLValue = "";

            sblOut.addElement("\t<data>");

            int iTotRow =  rs.getTotalRowCount();
            for(int iRow = 0;iRow < iTotRow;iRow++)	{
                    sblOut.addElement("\t\t<row>");
            
                    SbRecordSetRow row	= rs.getRow(iRow);
                    
                    int iTot1   = rs.getColumnCount();
                    for(int iCol = 0;iCol < iTot1;iCol++)	{
                        boolean bDef	= false;
                        Object	oVal  = row.getColumnValue(iCol);
                        bDef          = (oVal != null);
      
                    // With bShowAllColumns set, a null value still gets an element, whose text is
                    // whatever the formatter or getStringValue returns for null.
                    if(bShowAllColumns || bDef)	{
                        String	sCol	= rs.getColumnName(iCol);
                        // The element is named by the column's name token when that differs from
                        // the name, and by the column name otherwise.
                        String  nameToken   = (String)colNameMap.get(sCol);
                        if(nameToken == null) nameToken = sCol;
                        
                        String sval = null;

// Get the column value and format it as appropriate for the type.  For example, a numeric value of 1234567
// might be displayed as 1,234,567.
                          if(_formatter != null)	{
                                sval	= _formatter.formatValueAsString(oVal);
                          }
                          else	{
                                sval	= SbUtilities.getStringValue(oVal);
                          }
                        if(esacpeData) {
                            sval    = escapeString(sval);
                        }
                        else {
                           sval = "<![CDATA[" + sval + "]]>";
                        }
                          // In the v-attribute layout the value is placed inside double quotes.
                          if(iXMLFormat == XMLFORMAT_STANDARD)	{
                                sXMLValue = "\t\t\t<" + nameToken + ">" + sval + "</" + nameToken + ">";	
                          }	
                          else 	{	
                                sXMLValue	= ("\t\t\t<" + nameToken + " v=\"" + sval + "\"/>");
                        }

                        sblOut.addElement(sXMLValue);
                    }
                }

                sblOut.addElement("\t\t</row>");
            }

            sblOut.addElement("\t</data>");
            sblOut.addElement("</SbRecordSet>");

		
    }
    catch(SbException se)	{
            // An SbException is rethrown unchanged so the generic handler below does not wrap it a
            // second time.
            throw se;
    }
    
    catch(Exception e)	{
        throw new SbException(e, "Error converting to XML");
    }

    return sblOut.toString("\n");
}

/**
 * Writes a header line of column names (not name tokens) joined by ", ", then one line per row. A
 * null value skipped because bShowAllColumns is false still keeps its separator, so fields stay in
 * line with the header: with columns A and B, the row (null, "x,y") becomes , "x,y".
 */
public static String toCSV(SbRecordSet rs, boolean bShowAllColumns)  throws SbException    {
    DataSourceFormatter _formatter = rs.getFormatter();
    SbStringList        sblOut  = new SbStringList();
    
    try     {
        String  sOtherAttributes        = rs.getAttribute("description");
            
        if ((sOtherAttributes != null) && (sOtherAttributes.length() > 0))	{
                sOtherAttributes	= " description='" + sOtherAttributes + "'";
        }
        else {
                sOtherAttributes	= "";
        }

        String          sRsID           = escapeString(SbUtilities.ifNullOrEmpty(SbUtilities.getDateStamp(),  rs.getInfo().getName()));
        
        // Meta data section   
      String  cols                = "";
      Map     colNameMap                  = new HashMap();
      int iTot    = rs.getColumnCount();
      for(int iCol = 0;iCol < iTot;iCol++)	{            
              String				sName	= rs.getColumnName(iCol);
              SbRecordSetColumn	col	= rs.getColumn(sName);

              int		iType		            = col.getType();
              int		iSize		            = col.getSize();
              String	sDescription	        = col.getDescription();
              String  sTokenName              = col.getNameToken();
              
              if(sTokenName.equals(sName)) {
                  sTokenName = "";
              }
              else {
                  colNameMap.put(sName, sTokenName);
              }

              if(iCol > 0) cols += ", ";
              cols += sName;
      }
      
      sblOut.addElement(cols);

// Data section              

      int iTotRow =  rs.getTotalRowCount();
      for(int iRow = 0;iRow < iTotRow;iRow++)	{
              SbRecordSetRow row	= rs.getRow(iRow);
              String  rowS        = "";
              
              int iTot1   = rs.getColumnCount();
              for (int iCol = 0;iCol < iTot1;iCol++)	{
                  boolean bDef	= false;
                  Object	oVal  = row.getColumnValue(iCol);
                  bDef          = (oVal != null);
                  
                  // The separator is added before the null check so that skipped values leave an
                  // empty field instead of shifting later columns.
                  if(iCol > 0)    rowS    += ", ";
                  if(bShowAllColumns || bDef)	{
                      String	sCol	    = rs.getColumnName(iCol);
                      String  nameToken   = (String)colNameMap.get(sCol);
                      if(nameToken == null) nameToken = sCol;
                      
                      String sval = null;
                     
                      // Get the column value and format it as appropriate for the type.  For example, a numeric value of 1234567
                      // might be displayed as 1,234,567.
                      if(_formatter != null)	{
                            sval	= _formatter.formatValueAsString(oVal);
                      }
                      else	{
                            sval	= SbUtilities.getStringValue(oVal);
                      }
                      // Carriage returns and line feeds are removed so each record stays on a
                      // single output line.
                      sval = SbUtilities.replaceSubString(sval, "\r", "");
                      sval = SbUtilities.replaceSubString(sval, "\n", "");
                      
                     // Values holding a comma or a quote are quoted, with inner quotes doubled:
                     // a"b,c becomes "a""b,c".
                     if(sval != null && (sval.indexOf(',') >= 0 || sval.indexOf('"') >= 0)) {
                         sval = "\"" + SbUtilities.replaceSubString(sval, "\"", "\"\"") + "\"";
                     }
                      
                    rowS    += sval;
              }
          }
          sblOut.addElement(rowS);
      }
	}
	catch(Exception e)	{
		throw new SbException(e, "Error getting CSV");
	}

	return sblOut.toString("\n");
}

/**
 * Replaces the five XML predefined entities. The ampersand goes first so entities added by the
 * later steps are not escaped again: "<" becomes "&lt;", not "&amp;lt;".
 */
public static String escapeString(String sVal) {

	sVal	= SbUtilities.replaceSubString(sVal, "&", "&amp;");

	sVal	= SbUtilities.replaceSubString(sVal, "<", "&lt;");

	sVal	= SbUtilities.replaceSubString(sVal, ">", "&gt;");

	sVal	= SbUtilities.replaceSubString(sVal, "\"", "&quot;");

	sVal	= SbUtilities.replaceSubString(sVal, "'", "&apos;");

	// Not handling non-printable characters such as carriage returns.

	return sVal;
}
/**
 * Reads the file named by sFromGUI, joins its lines with newlines, parses that text as an
 * SbRecordSetByRow, and prints the default XML to standard output.
 */
public void doTest(Object out, String sFromGUI)throws SbException {
        SbFile      file    = new SbFile(sFromGUI);
        SbRecordSet rs      = new SbRecordSetByRow(file.getFileContents().toString("\n"));
        
        System.out.println(toXML(rs));
}
/**
 * test method, main stand alone test method.
 */
public static void main(String args[])	{
    // Opens the generic tester frame on a fixed file path and runs this class's doTest through it.
    SbTesterFrameGeneric tester    = new SbTesterFrameGeneric("f:/xml/SbQueryDef.xml");
    tester.doTest(new SbRecordSetToXML());
}
}
