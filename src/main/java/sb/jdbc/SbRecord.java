/*
 * Linked record node holding an array of values and the next record.
 */
package sb.jdbc;

class SbRecord
{
	public Object[] data;
	public SbRecord next;
}
