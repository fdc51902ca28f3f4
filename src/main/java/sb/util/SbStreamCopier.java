package sb.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SbStreamCopier<br>
 * Description: Copies all of an input stream to an output stream.
 */
public class SbStreamCopier
{
	public static void copy( InputStream is, OutputStream os )
	    throws IOException
	{
		byte[] buffer = new byte[ 8 * 1024 ];
		int n;
		while ( ( n = is.read( buffer ) ) > 0 )
			os.write( buffer, 0, n );
		os.flush();
	}
}
