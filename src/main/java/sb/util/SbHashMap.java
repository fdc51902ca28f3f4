/*
 * A raw HashMap subclass that adds no behaviour; main only builds one.
 */
package sb.util;

import java.util.HashMap;

public class SbHashMap
	extends HashMap
{
	public SbHashMap()
	{
	}

	public static void main( String[] as )
	{
		new SbHashMap();
		System.out.println ( "Hello" );
	}
}
