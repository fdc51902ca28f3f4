/*
 * Declares an empty search class with only a no-argument constructor.
 */
package sb.client.data;

public class SbRecordSetSearcher
{
	
	
	public SbRecordSetSearcher() {
	}
}
