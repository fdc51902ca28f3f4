/*
 * A callback that receives a request's success flag, type, tag, caller parameters and result
 * strings.
 */
package sb.ibos;

import java.util.Vector;

import sb.util.SbStringList;

public interface SbIBOSRequestImpl
{
	public void ibosResults(boolean bSuccess, int iRequest, String sRequestTag, Vector vecParamsFromCaller, SbStringList results);
	
}
