/*
 * Reads the major number, minor number and build date from a version.properties resource found
 * through the given class, and formats the version as major.minor.
 */
package sb.util;

import sb.logger.SbLogger;

/**
 * Retrieve the version information from the applications "version.properties"
 * file.
 */
public class SbVersion
{
	public String minor;
	public String major;
	public String builddate;
	
	public SbVersion(Class clazzLoader)
	{
		try
		{
			String v = SbUtilities.getResource("version.properties", clazzLoader);
			SbProperties props = new SbProperties(v);
			minor = props.getProperty("minor.number");
			major = props.getProperty("major.number");
			builddate = props.getProperty("build.date");
		} catch (Exception e)
		{
			// On any failure the error is logged and the fields stay null, so toString yields
			// "null.null".
			SbLogger.postMessage(e);
		}
	}

	public String toString()
	{
		return major + "." + minor;
	}
}
