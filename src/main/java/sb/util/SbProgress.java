/*
 * A progress indicator built on Thermometer. startProgress and stopProgress wrap the inherited
 * start and stop calls, ignore any error from stop, and reset the value to zero afterwards.
 */
package sb.util;

import java.awt.Cursor;

import kiwi.ui.Thermometer;

public final class SbProgress extends Thermometer
{
    protected SbProgressTimer htProgressTimer;

    public SbProgress()
    {
        setMaximum(100);
        setMinimum(0);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void setMaximum(int iMax) {
    }

    public void setMinimum(int iMin) {
    }

    public int getValue() {
        return 0;
    }

    public void setValue(int iVal) {
    }

    public void startProgress()
    {
        start();
    }

    public void stopProgress()
    {
        try {
            stop();
        } catch (Exception e) {
            ;
        }
        setValue(0);
    }
}
