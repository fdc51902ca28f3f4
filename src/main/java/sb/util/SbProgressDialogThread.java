/*
 * Runs in the background for one progress dialog, adding a fixed amount to its bar every wake-up
 * interval. It calls the dialog's timeout once the time since the last start exceeds the limit.
 * pause and restart switch it off and on through a flag guarded by the thread's own monitor.
 */
package sb.util;

class SbProgressDialogThread extends Thread
{
    long lTimeOut;
    long lStartTime;
    int iWakeUp;
    int iAutoIncrementAmount = 1;
    SbProgressDialog hpdProgressDialog;
    boolean bPaused;

    public SbProgressDialogThread(long lTimeOutIn, int iWakeUpIn, SbProgressDialog hpdIn)
    {
        lTimeOut = lTimeOutIn;
        iWakeUp = iWakeUpIn;
        hpdProgressDialog = hpdIn;
    }

    public synchronized void restart() {
        lStartTime = System.currentTimeMillis();
        bPaused = false;
        notify();
    }

    public synchronized void pause() {
        bPaused = true;
    }
    public void run()
    {
        // initialize the start timer
        lStartTime = System.currentTimeMillis();

        while (true)
        {
            // sleep the specified amount of time
            try
            {
                sleep(iWakeUp);
            }
            catch (InterruptedException ie)
            {} // ok to ignore
            synchronized (this)
            {
                // The flag is checked after each sleep, so a pause made during the sleep takes
                // effect before the next increment.
                while (bPaused)
                    try { wait(); } catch (InterruptedException ie) {}
            }
            // add to the progress bar
            hpdProgressDialog.addPercentComplete(iAutoIncrementAmount);
            // time out once the limit has passed
            long lTimeNow = System.currentTimeMillis();
            // With the dialog's 20 000 ms limit and 200 ms interval, about 100 increments of 1
            // happen before this fires; pausing afterwards stops repeated timeouts until restart
            // resets the start time.
            if (lTimeNow - lStartTime > lTimeOut)
            {
                hpdProgressDialog.timeout();
                pause();
            }
        }
    }

}
