/*
 * Advances an SbProgress on each timer tick. handleTimer reads the current value, resets exactly
 * 100 to 0, and adds the fixed increment: with an increment of 10, a value of 90 becomes 100, and
 * the next tick gives 10.
 */
package sb.util;

public final class SbProgressTimer extends SbTimer
{
    SbProgress hpProgress;
    int iAutoIncrementAmount;

    public SbProgressTimer(SbProgress hp, int iTimeToWait, int iAutoIncrementAmountIn)
    {
        super(1,iTimeToWait,true);

		iAutoIncrementAmount = iAutoIncrementAmountIn;
		hpProgress = hp;
    }

    @Override
    public void handleTimer(int iTag)
    {
        if (iTag == iTag && hpProgress != null)
        {
	        int iCurrVal = hpProgress.getValue();
	        if(iCurrVal == 100) iCurrVal = 0;
	        hpProgress.setValue(iCurrVal + iAutoIncrementAmount);
        }
    }
}
