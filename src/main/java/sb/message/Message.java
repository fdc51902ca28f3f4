/*
 * Static helpers that show info, warning and error boxes through the MessageBox singleton, ask yes
 * or no questions, and echo text, with exception details appended, to standard output.
 */
package sb.message;

import java.awt.Frame;

import javax.swing.JOptionPane;

import sb.util.SbException;

/**
 * Handles message notifications application-wide.
 *
 */
public class Message
{
  /**
   * Equal to JOptionPane.YES_OPTION and NO_OPTION, so results from askYesNoQuestion can be
   * compared with these.
   */
  public static final int YES_OPTION = 0;
  public static final int NO_OPTION = 1;

  static Frame _frameParent;
  static MessageBox _mb;

  /**
   * Ask a yes or no question of the user.
   */
  public static int askYesNoQuestion(String sQuestion, Frame frame)
  {
    // Returns YES_OPTION or NO_OPTION, or JOptionPane.CLOSED_OPTION (-1) if the dialog is closed
    // without an answer.
    return JOptionPane.showConfirmDialog(frame, sQuestion, "Examplecorp Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
  }
  
  public static int askYesNoQuestion(String sQuestion)
  {
    // Parents the dialog on the stored application frame; while that is null, JOptionPane uses a
    // default frame.
    return askYesNoQuestion(sQuestion, getApplicationFrame());
  }

  public static Frame getApplicationFrame()
  {
    return _frameParent;
  }

  // Prints info to debug-out
  public static String debugln(String sOut)
  {
    System.out.println (sOut);
    return sOut;
  }

  /**
   * Prints the stack trace, then appends " (" + e.toString() + ":" + detail + ")" to sOut; for an
   * IOException("disk full") and "Save failed" the result is "Save failed (java.io.IOException:
   * disk full:disk full)". For SbException the detail is all of its messages joined.
   */
  public static String debugln(Throwable e, String sOut)
  {
    if (e != null)
    {
      e.printStackTrace();
      String sMsg = "";
      if (e instanceof SbException)
      {
        SbException x = (SbException)e;
        
        sMsg = x.getAllMessages().toString("");
      }
      else
        sMsg = e.getMessage();
      
      sOut += " (" + e.toString() + ":" + sMsg + ")";
    }

    // Print to out
    return debugln(sOut);
  }
  
  public static String println (String sOut)
  {
    return debugln(sOut);
  }
  
  private static String println (int iType, String sOut)
  {
    return println(sOut);
  }
  
  public static String println (Throwable e, String sOut)
  {
    return debugln(e, sOut);
  }

  public static void reset()
  {
    // nothing to do
  }

  /**
   * Displays an error message in a message box, and
   * prints it to debug-out.
   */
  public static void showError(String sMsg)
  {
    MessageBox.getInstance().setMessage(MessageBox.MSGTYPE_ERROR, sMsg);
    println(sMsg);
  }

  public static void showWarning(String sMsg)
  {
    MessageBox.getInstance().setMessage(MessageBox.MSGTYPE_WARNING, sMsg);
    println(sMsg);
  }

  public static void showMessageBox(String sMsg)
  {
    MessageBox.getInstance().setMessage(MessageBox.MSGTYPE_INFO, sMsg);
  }

  /**
   * Shows the friendly text with the exception for detail and logs both to standard output.
   */
  public static void showMessageBox(Throwable exc, String sUserFriendlyMsg)
  {
    MessageBox.getInstance().setMessage(exc, sUserFriendlyMsg);
    println (exc, sUserFriendlyMsg);
  }

  public static void showMessageBox(String sMsg, String sTitle)
  {
    showMessageBox(sMsg);
  }

  public static void main(String[] args)
  {
  }
}
