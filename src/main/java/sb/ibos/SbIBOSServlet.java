package sb.ibos;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.logger.SbLogger;
import sb.session.SbSession;
import sb.util.SbException;
import sb.util.SbOptions;
import sb.xml.SbXMLDocumentFactory;

/**
 * Servlet that hosts the SbServletIBOS: reads the posted SbServerRequest XML,
 * processes it and writes the SbServerReply XML, a FAILED reply on error.
 */
public class SbIBOSServlet
	extends HttpServlet
{
	SbServletIBOS _ibos;


	public void init() throws ServletException
	{
		try
		{
			// the server's SbHome, installed there if it is new
			String sHome = System.getProperty("sqlkitchen.home");
			if (sHome != null)
			{
				SbOptions.createNewInstance(new File(sHome));
			}
			_ibos = new SbServletIBOS(SbOptions.getInstance().getHostPortInt());
		}
		catch (Exception e)
		{
			throw new ServletException("Error starting SbServletIBOS", e);
		}
	}


	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		String sReply;
		try
		{
			SbServerRequest request = new SbServerRequest(
				SbXMLDocumentFactory.create(req.getInputStream()));
			SbSession session = new SbSession(req, req.getSession());
			session.setServletContext(getServletConfig());
			sReply = _ibos.processConnection(session, request).getXML();
		}
		catch (Exception e)
		{
			SbException se = new SbException(e, "Error processing request");
			SbLogger.postMessage(se.getMessage(), "error", e);
			sReply = new SbServerReply("FAILED", "",
				se.getAllMessages(false).toString("\n")).getXML();
		}
		// HTTPClient reads only text content types
		resp.setContentType("text/xml; charset=UTF-8");
		resp.getWriter().print(sReply);
	}
}
