/*
 * getInstance lazily creates one shared manager whose base directory comes from
 * SbUtilities.getOption with "./" and "FileBase". getProcessedTemplate reads a template file under
 * that directory and replaces tokens from a hashtable. getHTMLErrorDocument fills
 * templateError.html with a server reply's message and result.
 */
package sb.template;

import java.util.Hashtable;

import sb.connector.SbServerReply;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbUtilities;

//=============================================================================
/**
	Used to get a template and perform token replacement to create a piece
	of text.
*/

public
class  SbTemplateManager
	
{

private
static SbTemplateManager	__instance;

private String				_sBaseDir;


public
static 
SbTemplateManager	
getInstance(
	)
{
	if (__instance == null)
	{
		__instance = new SbTemplateManager(
			SbUtilities.getOption("./", "FileBase")
			);
	}
		
	return __instance;
}


public
static 
String	
getHTMLErrorDocument(
	SbServerReply reply
	)
{
	try
	{
		String sMessage = reply.getMessage();
		String sData = reply.getResult();
		
		Hashtable htTokens = new Hashtable();
		htTokens.put("errormessage", sMessage);
		htTokens.put("data", sData);
		
		String sDocument = getInstance().
			getProcessedTemplate("templateError.html", htTokens);
		SbMessage.println(sDocument);
		return sDocument;
	}
	catch (Exception e)
	{
		// Any failure, such as a missing template, falls back to the reply's bare message, so
		// callers always get some text.
		return reply.getMessage();
	}
}


//=============================================================================  

public 
SbTemplateManager(
	String sTemplateBaseDirectory
	)
{
	_sBaseDir = sTemplateBaseDirectory;
}


public
String
getProcessedTemplate(
	String sTemplateFileName,
	Hashtable htReplacements
	)
	throws
		SbException
{
	// The path is the base directory, a slash, then the file name; for example, base "./" and
	// "templateError.html" give ".//templateError.html".
	String sFileName = _sBaseDir + "/" + sTemplateFileName;
	String sTemplateText = new SbFile(sFileName).getFileContents().toString("\n");
	String sProcessedText = SbUtilities.replaceTokens(sTemplateText, htReplacements);
	return sProcessedText;
}

}
