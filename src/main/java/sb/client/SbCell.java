package sb.client;

/**
 * Holds a public, mutable row and column pair set by the constructor.
 */
public class SbCell
{
	public int row, column;

	public SbCell(int iR, int iC)
	{
		row = iR;
		column = iC;
	}
}
