/*
 * Applies XSLT stylesheets to XML text and returns the result as a string. One TransformerFactory
 * is built in the constructor and reused by every transform. The File overload loads a stylesheet
 * from the server stylesheet directory and then calls the String overload, which runs the
 * transformation. doTest and main run a transform on two fixed files through the tester frame.
 */
package sb.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbTestImpl;

public class SbXSLTransform implements SbTestImpl
{
	/**
	 * Created once per instance and shared by every doTransform call.
	 */
	TransformerFactory _processor;
	
	public SbXSLTransform() throws SbException
	{
		try 
		{
			_processor = TransformerFactory.newInstance();
			try
			{
				// keep external entities and DTDs from being resolved
				_processor.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			}
			catch (IllegalArgumentException e)
			{
				// attribute not supported by this implementation
			}
		}
		catch (Exception e) 
		{
			// Any failure while creating the factory is wrapped, so construction either succeeds
			// with a usable factory or throws.
			throw new SbException(e, "Error while creating XSLTProcessor");
		}
	}
	
	public String doTransform(String sXML, File sStyleSheet) throws SbException
	{
		// Only the file's name is kept, so a File of /x/report.xsl is read from the
		// SbHome/server/stylesheets/report.xsl path.
		String sStyleDir = SbOptions.getInstance().getSbHome() + "/server/stylesheets";
		SbFile sbFile = new SbFile(sStyleDir + "/" + sStyleSheet.getName());
		String sStyle = sbFile.getFileContents().toString("\n");
		return doTransform(sXML, sStyle);
	}
	
	public String doTransform(String sXML, String sStyleSheet) throws SbException
	{
		try 
		{
			SbLogger.postMessage("XSLT Transforming ... xml length: " + sXML.length() + " stylelength: " + sStyleSheet.length(), "xslt");
			int junk=4;
			Reader str_xsl = new StringReader(sStyleSheet);
			Reader str_xml = new StringReader(sXML);

			Source src_xsl = new StreamSource(str_xsl);
			Source src_xml = new StreamSource(str_xml);

			ByteArrayOutputStream byte_out = new ByteArrayOutputStream();
			Result result = new StreamResult(byte_out);

			// The stylesheet is compiled again on each call, so nothing from one transform carries
			// over to the next.
			Transformer transformer = _processor.newTransformer(src_xsl);
			transformer.getOutputProperties();
			
			// These settings are made after compiling, so they override the stylesheet's own
			// output settings.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "html");
			transformer.transform(src_xml, result);
			// The bytes are decoded with the encoding the transformer reports, the same one it
			// used to write them.
			String sTrans = byte_out.toString(transformer.getOutputProperty(OutputKeys.ENCODING));
			return sTrans;
		} 
		catch (Exception e) 
		{
			throw new SbException(e, "Error while transforming XML document");
		}
	}

	@Override
	public void doTest(Object out, String sFromGUI) throws SbException
	{
		String sXML = new SbFile("c:/temp/sb_xsl.xml").getFileContents().toString("\n");
		String sXSL = new SbFile("c:/temp/sb_xsl.xsl").getFileContents().toString("\n");
		// The result is discarded, and both parameters are ignored.
		doTransform(sXML, sXSL);
	}

	public static void main(String[] args) 
	{
        try 
        {
            SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            SbXSLTransform transFormer = new SbXSLTransform();
            tester.doTest(transFormer);
        } 
        catch (Exception e) 
        {
            // Errors from building or running the tester are shown in a message box.
            SbMessage.showMessageBox(e, "Error");
        }
	}
}
