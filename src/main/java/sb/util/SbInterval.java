package sb.util;

/**
 *  Class to simulate {@link java.awt.Rectangle} for a single dimension line
 */
public class SbInterval
{
    public int start;
    public int end;
    
    public SbInterval(int iStart, int iEnd)
    {
        start  = iStart;
        end    = iEnd;
    }

    /**
	 *  Return true if the passed in point is between the start and end points
	 */
    public boolean isBetween(int iNum)
    {
        if (iNum >= start && iNum <= end)
            return true;
        
        return false;
    }
}
