/*
 * Shows modal message dialogs whose title and icon follow a numeric type, plus a variant that adds
 * an exception's message and a Details button opening ExceptionBox. getInstance lazily creates one
 * shared instance owned by the application frame. The exception and message are kept in fields
 * only while setMessage(Throwable, String) has the modal dialog open, so the Details handler can
 * reach them, and are cleared once it closes.
 */
package sb.message;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUtilities;

/**
 * Shows a dialog box with a message in it.
 *
 */
public class MessageBox extends MessageBox_GUI
{
  private static MessageBox __instance;

  /**
   * Types 3 and 4, and any unknown value, get the Error title and icon; only type 4 shows the
   * Details button.
   */
  static final int MSGTYPE_INFO    = 1;
  static final int MSGTYPE_WARNING = 2;
  static final int MSGTYPE_ERROR   = 3;
  static final int MSGTYPE_EXCEPT  = 4;

  public static MessageBox getInstance()
  {
    if (__instance == null)
      __instance = new MessageBox(SbMessage.getApplicationFrame());
    return __instance;
  }

  Throwable _exception = null;
  String _message = null;

  public MessageBox(Frame owner)
  {
    super(owner);
    this.setSize(480, 200);
    this.setModal(true);
  }

  /**
   * _exception is set only while setMessage(Throwable, String) has the dialog open.
   */
  void _btnDetails_actionPerformed(ActionEvent e)
  {
    if (_exception != null)
      new ExceptionBox(MessageBox.this, _exception, _message);
  }

  public void setMessage(int type, String message)
  {
    String title;
    String iconName;

    if (type == MSGTYPE_INFO)
    {
      title = "Information";
      iconName = "metal_inform.gif";
    }
    else if (type == MSGTYPE_WARNING)
    {
      title    = "Warning";
      iconName = "metal_warn.gif";
    }
    else
    {
      title    = "Error";
      iconName = "metal_error.gif";
    }

    try
    {
      _lblIcon.setIcon(SbUtilities.getImageIcon(iconName, true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    this.setTitle(title);
    _txtMessage.setText(message);
    _btnDetails.setVisible(type == MSGTYPE_EXCEPT);
    _btnOK.requestFocus();

    // Unlike the title-and-message overload, this one centres the dialog on its owner.
    this.setLocationRelativeTo(getOwner());
    this.setVisible(true);
  }

  public void setMessage(String title, String message)
  {
    try
    {
      _lblIcon.setIcon(SbUtilities.getImageIcon("metal_inform.gif", true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    this.setTitle(title);
    _txtMessage.setText(message);
    _btnDetails.setVisible(false);
    _btnOK.requestFocus();
    this.setVisible(true);
  }

  public void setMessage(Throwable exc, String message)
  {
    String emsg;

    _exception = exc;
    _message = message;

    if (exc != null)
    {
      emsg = exc.getMessage();
      if (exc instanceof SbException)
      {
        // For SbException, the message comes from the last entry of getExceptions rather than from
        // the exception itself.
        Throwable[] th = ((SbException) exc).getExceptions();
        emsg = th[th.length - 1].getMessage();
      }

      if (emsg != null)
        emsg = SbUtilities.replaceSubString(emsg, "\n", "");
      message = message + "\n\n[" + emsg + "]";
    }

    setMessage(MSGTYPE_EXCEPT, message);

    // Cleared after the modal dialog closes, so a later plain message shows no stale details.
    _exception = null;
    _message = null;
  }

  /**
   * Shows one dialog of each type in turn, then an exception dialog, and exits when it closes.
   */
  public static void main(String[] args)
  {
    MessageBox mb = new MessageBox(null);

    mb.setMessage(MSGTYPE_ERROR, "This is an error test!");
    mb.setMessage(MSGTYPE_WARNING, "This is a warning test!");
    mb.setMessage(MSGTYPE_INFO, "Here's something you should know about. No further action is required. Press OK to continue, and have a nice day!");

    try
    {
      throw new Exception("This is only a test.  No need to be alarmed."); //NON-NLS-1
    }
    catch (Exception e)
    {
      mb.setMessage(e, "Unexpected error during program initialization.");
      System.exit(0);
    }
  }
}
