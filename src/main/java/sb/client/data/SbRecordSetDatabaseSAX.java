/*
 * Reads a record-set database from XML with a SAX parser, taking the XML from a string, a file or
 * a server reply. Each constructor that has XML ends in initialize, which empties the map and
 * refills it as the parser finishes each record set, so the record sets keep document order.
 */
package sb.client.data;

import java.io.File;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbUser;

/**
* An SbRecordSetDatabase read with the SAX parser ParseRecordSetDatabase.
*/
public class SbRecordSetDatabaseSAX extends SbRecordSetDatabase
{
	public SbRecordSetDatabaseSAX()
	{
	}

	public SbRecordSetDatabaseSAX(File file) throws SbException
	{
		// The file path becomes the database name, and the file's lines are joined with "\n"
		// before parsing.
		_sName = file.getPath();
		initialize(new SbFile(file).getFileContents().toString("\n"));
	}

	public SbRecordSetDatabaseSAX(String sXML) throws SbException
	{
		initialize(sXML);
	}

	/**
	* Gets the database of the given user from the server at the URL.
	*/
	public SbRecordSetDatabaseSAX(URL urlServer, SbUser user) throws SbException
	{
		SbServerRequest request = new SbServerRequest("sb.server.request.GetAvailableDataSources");
		request.setServerURL(urlServer);
		request.setAttribute("username", user.getName());
		request.setAttribute("password", user.getPassword());
		SbServerReply reply = request.sendRequest();
		// A failed request throws with the server's message, and nothing is parsed.
		if (!reply.wasRequestSucessful())
			throw new SbException(reply.getMessage());
		initialize(reply.getResult());
	}

	public void initialize(String sXML) throws SbException
	{
		try
		{
			// Adds the record sets in the order of the document
			ParseRecordSetDatabase parser = new ParseRecordSetDatabase()
			{
				public void saveRecordSet()
				{
					// _id is read before super.saveRecordSet() runs, and the record set stored
					// under that id is then added under the same name.
					String sID = _id;
					super.saveRecordSet();
					addRecordSet(sID, (SbRecordSet) getRecordSets().get(sID));
				}
			};
			parser.reset();
			_mapRecordSets.clear();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// External entities and external DTD loading are turned off, so parsing reads nothing
			// beyond the given string.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(new InputSource(new StringReader(sXML)), parser);
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error reading record set database");
		}
	}
}
