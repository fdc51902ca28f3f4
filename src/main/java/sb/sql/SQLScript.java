/*
 * Parses SQL script text into an ordered list of statements, acting on dot-directive lines and
 * splitting the remaining text on a delimiter that the script can change. The constructor runs
 * processSQL once. processSQL recurses to flush pending text before a delimiter change or an
 * import, so every statement lands in order in the shared list. Directives also set variables, the
 * on-error mode and a base folder for imports, and getIterator hands the finished list to
 * SQLScriptIterator.
 */
package sb.sql;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class SQLScript {
	
	String _sScript;
	String _sDelimiter;
	List _list = new ArrayList();
	String _sOnError;
	String _sFileBase;
	Map _replacements;
	/**
	 * Substituted into each statement; .SET lines write into it, so a map supplied by the caller
	 * is changed.
	 */
	Map<String,String> _variables;
	
	public static int ASK = 0;
	public static int CONTINUE = 1;
	public static int ABORT = 2;
	public static int LOG = 3;
	
	boolean _bInComment;

	

	public SQLScript(String sScript) throws SbException {
		
		this(sScript, new HashMap<String, String>());
		
	}
	
	public SQLScript(String sScript, Map<String, String> variables) throws SbException {
		
		this(sScript, ";", variables);
		
	}
	
	public SQLScript(String sScript, String sDelimeter, Map<String, String> variables) throws SbException {

		_sScript = sScript;
		_sDelimiter = sDelimeter;
		
		_variables = variables;
		
		processSQL(_sScript, _sDelimiter);
		
	}
	
	
	/**
	 * No .ONERROR directive gives CONTINUE, and an unknown word gives ASK; the text after the
	 * directive is compared untrimmed.
	 */
	public int onError() {
		
		if (_sOnError == null) {
			
			return CONTINUE;
			
		} else {
			
			if (_sOnError.equalsIgnoreCase("continue")) {
				
				return CONTINUE;
				
			} else if (_sOnError.equalsIgnoreCase("ask")) {
				
				return ASK;
				
			} else if (_sOnError.equalsIgnoreCase("abort")) {
				
				return ABORT;
				
			} else if (_sOnError.equalsIgnoreCase("log")) {
				
				return LOG;
				
			} else {
				
				return ASK;
			
			}
		}
	}

	/**
	 * 
	 * processSQL
	 * 
	 * This is called by the constructor to process the SQL script the user has
	 * entered
	 * 
	 * 
	 * @param sElements the string buffer the user has entered
	 * @param sDelimiter the delimiter used to separate sql elements
	 * 
	 * @throws SbException 
	 */
	
	private void processSQL(String sElements, String sDelimiter) throws SbException {
		
		int iPos = 0;
		int i = 0;
		int iIndex = -1;
		
		SbStringList sbl = new SbStringList();
		sbl.addElements(sElements, '\n');
		
		sElements = "";
		
		while (sbl.isMore()) {
			
			String sLine = sbl.getNext();
			
			if (sLine.toUpperCase().startsWith(".DELIMITER")) {
				
				// Pending text is flushed under the old delimiter first; substring(11) skips
				// ".DELIMITER" and one space, so ".DELIMITER $$" sets "$$".
				processSQL(sElements, sDelimiter);
				sElements = "";
				sDelimiter = sLine.substring(11);
				
			} else if (sLine.toUpperCase().startsWith(".SET ")) {
				
				String var = sLine.substring(5);
				// Variables are applied only when a chunk is split below, so a .SET also affects
				// earlier statements in the same chunk.
				String varName = SbUtilities.getToken(var,1,"=");
				String varValue = SbUtilities.getToken(var,2,"=");
				
				_variables.put(varName, varValue);
				
			} else if (sLine.toUpperCase().startsWith(".ONERROR")) {
				
				_sOnError = sLine.substring(9);
				
			} else if (sLine.toUpperCase().startsWith(".FILEBASE")) {
				
				_sFileBase = sLine.substring(9).trim();
				
			} else if (sLine.toUpperCase().startsWith(".IMPORT")) {
				
				String sFile = sLine.substring(7).trim();
				
				if (_sFileBase != null) {
					
					sFile = _sFileBase + "/" + sFile;
					
				} 
				
				SbFile file = new SbFile(sFile);
				
				String sContents = file.getFileContents().toString("\n");
				
				// Flushing first keeps earlier statements ahead of the imported ones, which start
				// under the current delimiter.
				processSQL(sElements, sDelimiter);
				sElements = "";
				processSQL(sContents, sDelimiter);
									
			} else if (sLine.startsWith("//")) {
				
				continue;
				
			} else if (sLine.startsWith("/*")) {
				
				_bInComment = !sLine.endsWith("*/");
				continue;
				
			} else if (_bInComment && sLine.endsWith("*/")) {
				
				_bInComment = false;
				continue;
				
			} else if (!_bInComment) {
				
				sElements += sLine + "\n";
				
			}
		}
		
		int iLen = sElements.length();
		
		while (iLen > iPos) {

			// Example: ";" and "a;\n b;\n" give "a", "\n b" and a blank "\n" that is dropped; text
			// after the last delimiter still forms a statement.
			iIndex = sElements.indexOf(sDelimiter, iPos);

			String sNew;
			if (iIndex > -1) {

				sNew = sElements.substring(iPos, iIndex);
				iPos = iIndex + sDelimiter.length();

			} else {

				sNew = sElements.substring(iPos, iLen);
				iPos = iLen;

			}

			if (sNew != null && sNew.trim().length() > 0) {
				
				sNew = SbUtilities.replaceTokens(sNew, _variables);
				_list.add(sNew);
				
			}
		}
		
		
	}
	
	
	public Map<String, String> getBaseVariables(){
		
		Map<String, String> vars = new HashMap<String, String>();
		
		vars.put("time", new Date().toString());
		
		
		return vars;
		
		
	}
	
	
	
	public SQLScriptIterator getIterator() {
		
		return new SQLScriptIterator(this, _list);
		
	}

}
