package sb.util;

/*
 * SbTimer 
 * 
 * General Description
 * Timer thread. Sleeps for the given time and then fires handleTimer with its key,
 * once or repeatedly. Without a handler it calls its own handleTimer, so it
 * can be extended.
 * 
 */
public class SbTimer extends Thread implements SbTimed
{
   // Timer durations
	public static int HT_MINUTE=60000;
	public static int HT_SECOND=HT_MINUTE/60;
	
    SbTimed hsbTimed;
    int         iTime;
    int         iKey;
    boolean     bRecur;

        public SbTimer() {
        }
    
        public SbTimer(int iKeyIn, int iTimeIn, boolean bRecurIn) {
            hsbTimed=this;
            iTime=iTimeIn;
            iKey=iKeyIn;
            bRecur=bRecurIn;
        }

        public SbTimer(SbTimed hsbIn, int iKeyIn, int iTimeIn, boolean bRecurIn) {
            hsbTimed=hsbIn;
            iTime=iTimeIn;
            iKey=iKeyIn;
            bRecur=bRecurIn;
        }

        public void run() {

            while (true) {
                try {
                    sleep(iTime);
                    // Fire the timer
                    hsbTimed.handleTimer(iKey);
                    if (bRecur)
                        continue;
                    return;
                }
                catch (InterruptedException ie) {
                    // Interrupted: start waiting again
                }
            }  
       }

       // Stop recurring
       public void stopTimer() {
            bRecur=false;
       }

       public void handleTimer(int iTag) {

       }
    
}
