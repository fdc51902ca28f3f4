/*
 * Runs one SQL query and turns its result set into a DOM tree. buildXMLDocumentDOMTree executes
 * the query, creates the document and adds an SbRecordSet element with Meta and Data children.
 * buildMeta then fills Meta with one Column per field, and buildData fills Data with one Row per
 * result row. Both read the field lists kept by SbQuery, so they rely on executeQuery having run
 * first. _sbDocument is only set during a build, so getDocument needs a prior build.
 */
package sb.server.xml;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import sb.client.data.SbRecordSetColumn;

import sb.server.SbDBConnection;
import sb.server.SbQuery;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

public class SbQueryXMLDOMTree extends SbQuery implements SbTestImpl
{
	SbXMLDocument	_sbDocument;
	Document		_document;
	String 			_sQuery;

	public SbQueryXMLDOMTree(String sQuery, SbDBConnection dbConn) throws SbException
	{
		super(dbConn, "XML RecordSet", sQuery);
		_sQuery = sQuery;
	}

	public void buildXMLDocumentDOMTree() throws SbException
	{
		executeQuery(_sQuery, true);
		_sbDocument	= SbXMLDocumentFactory.create();
		_document	= _sbDocument.getDocument();

		// Create Element(s) and add children / attributes
		Element	eleDoc	= _document.getDocumentElement();

		Element	eleRS = _document.createElement("SbRecordSet");
		eleRS.setAttribute("name", _sQuery);
		_document.appendChild(eleRS);
		Element	eleMeta = _document.createElement("Meta");
		eleRS.appendChild(eleMeta);
		Element	eleData = _document.createElement("Data");
		eleRS.appendChild(eleData);

		ResultSet rs = getResultSet();
		buildMeta(eleMeta);
		buildData(eleData, rs);
	}

	private void buildMeta(Element ele)
	{
		SbStringList sblCols	= getFieldNames();
		SbStringList sblTypes 	= getFieldTypes();

		sblTypes.setHead();sblCols.setHead();

		while (sblCols.isMore())
		{
			String sName = sblCols.getNext();
			Element	eleCol = _document.createElement("Column");
			// Meta column names are lowercased, while row child tags come from
			// makeColNameLegalXMLTag applied to the unchanged name.
			eleCol.setAttribute("name", sName.toLowerCase());
			eleCol.setAttribute("type", sblTypes.getNext());

			ele.appendChild(eleCol);
		}
		ele.setAttribute("count", String.valueOf(sblCols.getCount()));
	}

	private void buildData(Element ele, ResultSet rs) throws SbException
	{
		SbMessage.println("Formatting XML data ..");
		try
		{
			SbStringList sblCols		= getFieldNames();

			int iRowCount = 0;
			while (rs.next())
			{
				Element	eleRow = _document.createElement("Row");
				// Row numbers start at 1 and count only the rows read in this call.
				eleRow.setAttribute("n", String.valueOf(iRowCount + 1));
				ele.appendChild(eleRow);
				sblCols.setHead();
				int iCol = 0;
				while (sblCols.isMore())
				{
					String sName = sblCols.getNext();
					iCol++;
					Object obj = rs.getObject(iCol);
					// A null column value adds no child element, so a row can have fewer children
					// than the Meta count says.
					if (obj != null)
					{
						Element eleFld = _document.createElement(SbRecordSetColumn.makeColNameLegalXMLTag(sName));
						eleRow.appendChild(eleFld);
						eleFld.setAttribute("v",obj.toString());
					}
				}
				iRowCount++;
			}
			// Set after the loop, so it equals the number of rows appended; an empty result gives
			// "0".
			ele.setAttribute("count", String.valueOf(iRowCount));
		}
		catch(SQLException sq)
		{
			throw new SbException(sq, "Error building data");
		}

		SbMessage.println("Complete");
	}


	public Document getDocument()
	{
		return _sbDocument.getDocument();
	}

	public String fixupText(String sIn)
	{
		return SbUtilities.replaceSubString(sIn, "&", "&amp;");
	}

	@Override
	public void doTest(Object oTest, String sFromGUI)
	{
		try
		{
			// Replaces the query text before the build, so the build executes the text passed in
			// here.
			_sQuery = sFromGUI;
			buildXMLDocumentDOMTree();
			getDocument();
		}
		catch(Exception e)
		{
			 SbMessage.showMessageBox(e, "Error");
		}
	}
}
