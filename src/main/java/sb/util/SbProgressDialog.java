/*
 * Shows one shared, non-modal progress window with a status line, a progress bar, an optional icon
 * and a Cancel button. A background SbProgressDialogThread adds to the bar every 200 ms. Callers
 * get the window through getProgressDialog, then report progress with setPercentComplete or
 * addPercentComplete and text with setStatusText. Hiding the window pauses the background thread
 * and reset restarts it, so the timeout clock runs only while the window is in use. Cancelling, by
 * the button or by the 20 second timeout, informs any listener set with setCancelListener and
 * hides the window.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Progress dialog.
 *
 */

public class SbProgressDialog extends JDialog
{

    /**
     * Worker registered through setCancelThread; hide, reset and cancelOperation each clear it
     * back to null.
     */
    Thread threadCancel;

    /**
     * Demonstration entry point: opens a fresh dialog with no icon, then sets it to 30 and a test
     * status.
     */
    public static void main(java.lang.String[] args)
    {
        ImageIcon ii = null;
        SbProgressDialog hpd = SbProgressDialog.getProgressDialog(true,
                new Frame(), "Sample App Status", ii);
        hpd.show();
        hpd.setPercentComplete(30);
        hpd.setStatusText("Test");
    }

    final int GUTTER = 10;

    /**
     * Single shared instance handed out by getProgressDialog and cleared by destroyProgressDialog.
     */
    private static SbProgressDialog _theProgressDialog;

    private static int _preferredWidth = 200;

    private static int _preferredHeight = 110;

    private static Color _color;

    private static boolean _dialogUp;

    private static double dblPercent;

    private SbProgressDialogThread _progressBarAutoIncrementThread;

    /**
     * Milliseconds the auto-increment thread lets pass before it calls timeout, 20 000 here.
     */
    final int REQUESTTIMEOUT = 1000 * 20;

    /**
     * Milliseconds the auto-increment thread sleeps between increments of the bar.
     */
    final int AUTOINCREMENTTIME = 200;

    String sOrigTitle;

    JButton btnCancel;

    JLabel labStatus;

    Frame myFrame;

    private SbProgress bargauge;
    Container contentPanel;
    ActionListener alOnCancel;
   

    /**
     * This is a singleton class. Use this method to give the user a dialog. If
     * a new dialog is needed pass in false for bReuse.
     */
    public static SbProgressDialog getProgressDialog(boolean bReuse,
            Frame frame, String title, ImageIcon dialogIcon)
    {
        // Passing false drops the shared reference, so a new dialog with its own auto-increment
        // thread is built below.
        if (!bReuse)
            _theProgressDialog = null;
        if (_theProgressDialog == null)
        {
            _theProgressDialog = new SbProgressDialog(frame, title, dialogIcon);
        }
        else
        {
            _theProgressDialog.setTitle(title);
            // Reuse zeroes the bar and restarts the timeout clock, so the previous operation's
            // progress does not carry over.
            _theProgressDialog.reset();
        }
        return _theProgressDialog;
    }

    private SbProgressDialog(Frame frame, String title, ImageIcon dialogIcon)
    {
        // The false argument makes the dialog non-modal, so the caller keeps running while it is
        // shown.
        super(frame, title, false);

        // The wait cursor covers the whole dialog; the Cancel button sets its own cursor back to
        // the default further down.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.setLocationRelativeTo(frame);

        myFrame = frame;
        // setup this dialog
        contentPanel = this.getContentPane();
        contentPanel.setLayout(new BorderLayout());

        Box boxStatus = Box.createVerticalBox();
        boxStatus.add(Box.createVerticalGlue());
        
        labStatus = new JLabel();
        labStatus.setFont(new Font("Times Roman", Font.PLAIN, 12));
        
        boxStatus.add(labStatus);
        boxStatus.add(Box.createVerticalStrut(20));
        
        bargauge = new SbProgress();
        bargauge.setPreferredSize(new Dimension(200, 20));
        
        boxStatus.add(bargauge);
        boxStatus.add(Box.createVerticalStrut(5));
        contentPanel.add("Center", boxStatus);
        JLabel icon = new JLabel();
        icon.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        icon.setIcon(dialogIcon);
        contentPanel.add("West", icon);

        btnCancel = new JButton("Cancel");
        btnCancel.setCursor(Cursor.getDefaultCursor());
        btnCancel.setToolTipText("Cancel current operation");
        btnCancel.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                cancelOperation();

            }

        });
        JPanel jp = new JPanel();
        jp.add(btnCancel);
        contentPanel.add("South", jp);

        sOrigTitle = title;
        pack();
        // The thread starts at construction, before the dialog is shown, so the timeout clock
        // counts from here until hide pauses it.
        _progressBarAutoIncrementThread = new SbProgressDialogThread(
                REQUESTTIMEOUT, AUTOINCREMENTTIME, this);
        _progressBarAutoIncrementThread.start();

    }

    /**
     * Allow external cancel listener to be set.
     * 
     * @param al
     */
    public void setCancelListener(ActionListener al) {
        this.alOnCancel = al;
    }
    
    /**
     * Runs from the Cancel button and from timeout; any listener receives an ActionEvent with id 1
     * and command "Cancel" before the dialog is hidden.
     */
    public void cancelOperation()
    {
        setStatusText("Canceling ...");
        try
        {
            if(threadCancel != null) {
            }

        }
        catch (Exception e)
        {
            SbMessage.println(e, "Error while canceling operation");
        }
        threadCancel = null;
        if(alOnCancel != null) {
            alOnCancel.actionPerformed(new ActionEvent(this, 1, "Cancel"));
        }
        this.hide();
    }

    public void addPercentComplete(int iAddValue)
    {
        // Adds to the current bar value; the auto-increment thread moves the bar this way by 1
        // each tick, and a negative argument moves it back.
        int l = bargauge.getValue();
        l += iAddValue;
        bargauge.setValue(l);
    }

    public void setPercentComplete(int percent)
    {
        bargauge.setValue(percent);
        this.dblPercent = percent;
        // also use the percent to close the window
        if (percent == 100)
        {
            // Only exactly 100 closes the window, after a 100 ms sleep on the calling thread;
            // values above 100 leave it open.
            try { Thread.sleep(100); } catch(Exception e) {;}
            this.hide();
        }
    }

    @Override
    public void hide()
    {
        // Pausing before hiding stops increments and timeout checks while the dialog is not
        // visible.
        _progressBarAutoIncrementThread.pause();
        super.hide();
        // clean up thread reference
        this.threadCancel = null;
    }

    public void reset()
    {
        bargauge.setValue(0);
        // Restart resets the start time and wakes the thread if hide had paused it.
        _progressBarAutoIncrementThread.restart();
        this.threadCancel = null;
    }

    public void setCancelThread(Thread t)
    {
        this.threadCancel = t;
    }

    public void timeout()
    {
        // Only the current shared dialog reacts, so a dialog replaced through
        // getProgressDialog(false, ...) ignores its own thread's timeout.
        if (_theProgressDialog != this)
            return;
        // The message box is shown before cancelling, from the auto-increment thread that called
        // timeout.
        SbMessage.showMessageBox("Operation timed out.\n"
                + "It will be canceled.");

        cancelOperation();
    }

    public void setStatusText(String sText)
    {
        this.labStatus.setText("Status: " + sText);
        // Toggling visibility and revalidating make the label lay out and repaint with the new
        // text; for example, setStatusText("Test") shows "Status: Test".
        this.labStatus.setVisible(false);
        this.labStatus.setVisible(true);
        invalidate();
        validate();
        
    }

    /**
     * Disposes the shared instance, whichever dialog this is called on, so the next
     * getProgressDialog builds a fresh one.
     */
    public void destroyProgressDialog()
    {
        // make sure we do not show it any longer
        if (_theProgressDialog != null)
        {

            _theProgressDialog.dispose();
            _theProgressDialog = null;

        }

    }

}
