/*
 * Renders a recordset as HTML in two ways: toHTML writes a table directly, escaping every header
 * and cell, while toHTMLTransform builds an XSL stylesheet from the recordset's columns and
 * applies it to the recordset's XML form. doTest loads a recordset from a file and prints the
 * plain table.
 */
package sb.client.data;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXSLTransform;

/** This class is able to generate an HTML
* representation of a recordset.
*/
public class SbRecordSetToHTML implements SbTestImpl
{

    /** Renders the recordset as a plain HTML table with a header row
      * of column names.
      */
    public static String  toHTML(SbRecordSet rs)
    {
      // Each tag or cell becomes one list element, and the elements are joined with newlines on
      // return.
      SbStringList sblOut=new SbStringList();
      try
      {
              sblOut.addElement("<table>");
              sblOut.addElement("<tr>");
              for(int iCol=0;iCol<rs.getColumnCount();iCol++)
              {
                String sName=rs.getColumnName(iCol);
                // A null name escapes to null, and string concatenation then writes the text
                // "null" into the cell.
                sblOut.addElement("<th>"+escapeHTML(sName)+"</th>");
              }
              sblOut.addElement("</tr>");
              for(int iRow=0;iRow<rs.getTotalRowCount();iRow++)
              {
                sblOut.addElement("<tr>");
                for(int iCol=0;iCol<rs.getColumnCount();iCol++)
                {
                    String sVal=SbUtilities.getStringValue(rs.getColumnValue(iRow,iCol));
                    sblOut.addElement("<td>"+escapeHTML(sVal)+"</td>");
                }
                sblOut.addElement("</tr>");
              }

              sblOut.addElement("</table>");

      }
      catch(SbException se)
      {
          // The error is reported and the markup built so far is returned, so the result can lack
          // its closing row and table tags.
          SbMessage.println(se,"Error converting recordset to HTML");
      }
      return sblOut.toString("\n");
    }

    /**
     * Replaces the five HTML-special characters with entities, so a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;; null is returned unchanged.
     */
    private static String escapeHTML(String s)
    {
        if(s==null)
        {
            return null;
        }
        // The initial capacity is only a lower bound, since each replaced character grows into a
        // longer entity.
        StringBuffer sb=new StringBuffer(s.length());
        for(int i=0;i<s.length();i++)
        {
            char c=s.charAt(i);
            switch(c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    /** Test entry point */
    public void doTest(Object out,String sFromGUI) throws SbException
    {
        SbFile file = new SbFile(sFromGUI);
        SbRecordSet rs=new SbRecordSetByRow(file.getFileContents().toString("\n"));
        System.out.println(toHTML(rs));
    }
    /**
    *  Convert a recordset to stylesheet based HTML
    * <B>Any HTML marks up will be preserved in the output</B>
    */
    public static String toHTMLTransform(SbRecordSet rs,String sMsg) throws SbException
    {
        try
        {
            // create a stylesheet from a message and a recordset object
            String sXSLTemplates = SbOptions.getInstance().getSbHome() + "/server/stylesheets";
            // The generated stylesheet imports the shared sbrecordset.xsl from the SbHome
            // stylesheets directory; under XSLT import precedence, the templates written here win
            // over imported ones that match the same nodes.
            String sTemplateBase = sXSLTemplates + "/sbrecordset.xsl";
            SbStringList sblTemplates = new SbStringList();
            sblTemplates.addElement("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>");
            sblTemplates.addElement("<xsl:import href='"+sTemplateBase+"'/>");
            sblTemplates.addElement("<xsl:variable name='SbMessage'>");
            // The message is inserted without escaping, so it must be well-formed XML, and any
            // markup it holds is carried into the output.
            sblTemplates.addElement(sMsg);
            sblTemplates.addElement("</xsl:variable>");
            // one cell template per column
            int colCount=rs.getColumnCount();
            for(int iCol=0;iCol<colCount;iCol++)
            {
              String name=rs.getColumnName(iCol);
              // Each column gets a template matching elements named by the column's name token; it
              // outputs a cell with the element's text followed by a non-breaking space, so an
              // empty value still yields a non-empty cell.
              sblTemplates.addElement("<xsl:template match='"+rs.getColumn(name).getNameToken()+"'>");
              sblTemplates.addElement("   <td><xsl:value-of select='.'/>&#xa0;</td>");
              sblTemplates.addElement("</xsl:template>");
            }

            sblTemplates.addElement("</xsl:stylesheet>");
            String sStyleSheet=sblTemplates.toString("\n");
            String sXML=SbRecordSetToXML.toXML(rs,true,false);
            SbXSLTransform trans=new SbXSLTransform();
            String sResult= trans.doTransform(sXML,sStyleSheet);
            return sResult;
        }
        catch(Exception e)
        {
            // Any failure while building the stylesheet, serializing or transforming is rethrown
            // wrapped as an SbException.
            throw new SbException(e,"Error transforming recordset");
        }

    }

    public static void main(String[] args)
    {
          SbTesterFrameGeneric tester=new SbTesterFrameGeneric("f:/xml/SbQueryDef.xml");
        tester.doTest(  new SbRecordSetToHTML());
    }

}
